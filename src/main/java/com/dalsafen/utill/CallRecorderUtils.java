/*
 * Static helpers for a call-recording app: they pick and create storage folders, build recording
 * file paths, register finished files in the media store, and read contacts, call history, contact
 * photos and package details from Android providers. Every folder helper chooses its storage root
 * from DiskUtils.useInternalStorage and returns nothing when DiskUtils.isFreeSpaceAvailable() is
 * false. Recording file names take their extension from the saved FILEFORMATTYPE setting, through
 * getFileFormatIndex. Contact and call-log lists go through a two-level cache: the lists in
 * AppConstants plus objects written by CacheStore. The load methods read that cache first and fall
 * back to the matching fetch method, which rebuilds both levels.
 */
package com.dalsafen.utill;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.util.Log;

import com.dalsafen.data.AccountInfo;
import com.dalsafen.data.Contact;
import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.data.HistoryRecord;
import com.dalsafen.data.Setting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CallRecorderUtils
{

	/**
	 * Shared resolver, filled lazily from whichever Context first reaches getRecordings,
	 * addToMediaStore, getContactDisplayName, fetchContacts or fetchCallLogs; the photo,
	 * name-or-unknown and contact-id lookups use their own context's resolver instead.
	 */
	public static ContentResolver	contentResolver;
	public static boolean			manualRecorderRunning	= false;
	public static boolean			callRecorderRunning		= false;

	public static boolean			logEnabled				= false;
	public static String			appFolderName			= ".ACR";
	/**
	 * Built once when the class initialises, so a later change to appFolderName does not carry
	 * over into this path.
	 */
	public static String			logFolderPath			= appFolderName + "/Logs";

	public static String			marketUrlPrefix			= "market://details?id=";
	public static String			playStoreUrl			= "https://play.google.com/store/apps/details?id=com.example.app";
	public static String			websiteUrl				= "http://www.app-site.example";
	/**
	 * Parallel to audioExtensions: the same index picks the output format here and the extension
	 * there, so both arrays must keep the same order and length.
	 */
	public static int[]				formatOrder				= { MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP, MediaRecorder.OutputFormat.AMR_NB };
	public static String[]			audioExtensions			= { ".mp3", ".3gp", ".amr" };

	/**
	 * Returns the name of the first account of type com.google, or null when the device has none.
	 */
	public static String getGoogleAccountName(Context context)
	{
		AccountManager accountManager = AccountManager.get(context);
		Account account = findGoogleAccount(accountManager);
		String accountName = (account == null) ? null : account.name;
		return accountName;
	}

	private static Account findGoogleAccount(AccountManager accountManager)
	{
		// Takes the first account the AccountManager returns; with several such accounts the
		// others are ignored.
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if(accounts.length > 0)
		{
			account = accounts[0];
		}
		else
		{
			account = null;
		}
		return account;
	}

	/**
	 * Looks up the contact's photo sub-directory and wraps the blob of the first row in an
	 * in-memory stream. It returns null when the cursor is null, empty, or holds no blob, and the
	 * cursor is closed in every case where it was opened.
	 */
	@SuppressLint("InlinedApi")
	public static InputStream getContactPhotoStream(long contactId, Context context)
	{
		InputStream photoDataStream = null;
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		Uri photoUri = Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY);
		Cursor cursor = context.getContentResolver().query(photoUri, new String[] { Contacts.Photo.PHOTO }, null, null, null);
		if(cursor != null)
			try
			{
				if(cursor.moveToFirst())
				{
					byte[] data = cursor.getBlob(0);
					if(data != null)
					{
						photoDataStream = new ByteArrayInputStream(data);
					}
				}
			}
			finally
			{
				cursor.close();
			}
		return photoDataStream;
	}

	/**
	 * Returns the absolute path of the AudioFiles folder and creates it if needed, or null when
	 * space is short or no folder can be made.
	 */
	public static String getAudioFilesPath()
	{
		String path = null;
		File file = null;
		if(DiskUtils.isFreeSpaceAvailable())
		{

			if(DiskUtils.useInternalStorage)
			{
				String sdSt = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
				file = new File(sdSt, "AdvancedCallRecorder/AudioFiles");
			}
			else
			{
				String sdSt = DiskUtils.getSecondaryStoragePath();
				file = new File(sdSt, "AdvancedCallRecorder/AudioFiles");
			}

			if(!file.exists())
			{
				file.mkdirs();
				// If the folder cannot be made on the chosen root, the primary external storage
				// directory is tried as a fallback before the method gives up with null.
				if(!file.exists())
				{
					String sdSt = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
					file = new File(sdSt, "AdvancedCallRecorder/AudioFiles");
					if(!file.exists())
						file.mkdirs();

					if(!file.exists())
						return path;
				}
			}

			path = file.getAbsolutePath();
		}
		return path;
	}

	/**
	 * Sizes of zero or less return "0 byte"; larger sizes are scaled by powers of 1024 and shown
	 * with up to two decimals and English grouping.
	 */
	public static String formatFileSize(long size)
	{
		String formattedSize = "0 byte";
		if(size <= 0)
			return formattedSize;
		String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		// digitGroups is floor(log1024(size)). For 1536, log10(1536)/log10(1024) is about 1.06,
		// giving 1 and so the unit KB; for 500 it gives 0, the unit B.
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
		decimalFormat.applyPattern("#,##0.##");
		// For 1536 this formats 1536/1024 = 1.5 as "1.5 KB"; for 500 it gives "500 B".
		formattedSize = decimalFormat.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
		return formattedSize;
	}

	/**
	 * Builds a unique path for a manual recording in the AudioFiles folder. It uses the same root
	 * choice and fallback as getAudioFilesPath, and returns null when space is short or the folder
	 * cannot be created.
	 */
	public static String getManualRecordingFilename(Context context)
	{
		String fullName = null;

		if(DiskUtils.isFreeSpaceAvailable())
		{

			logMessage("GlobalVariables", "getFilenameforManual()", "Manual Rec: check Available space");

			File folder;

			if(DiskUtils.useInternalStorage)
			{
				String sdSt = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
				folder = new File(sdSt, "AdvancedCallRecorder/AudioFiles");
			}
			else
			{
				String sdSt = DiskUtils.getSecondaryStoragePath();
				folder = new File(sdSt, "AdvancedCallRecorder/AudioFiles");
			}

			if(!folder.exists())
			{
				folder.mkdirs();
				if(!folder.exists())
				{
					String sdSt = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
					folder = new File(sdSt, "AdvancedCallRecorder/AudioFiles");
					if(!folder.exists())
					{
						folder.mkdirs();
						logMessage("GlobalVariables", "getFilenameforManual()", "Try to mkdirs():" + folder.getAbsolutePath());
					}
					if(!folder.exists())
					{
						logMessage("GlobalVariables", "getFilenameforManual()", "File not Exists:" + folder.getAbsolutePath());
						return null;
					}
				}
			}

			int fileFormatType = getFileFormatIndex(context);

			// The name is Manual_ plus the current time in milliseconds plus the extension for the
			// saved format, e.g. index 1 gives Manual_<millis>.3gp.
			fullName = folder.getAbsolutePath() + "/" + "Manual_" + System.currentTimeMillis() + audioExtensions[fileFormatType];
			logMessage("GlobalVariables", "getFilenameforManual()", "Manual rec. File Path:" + fullName);

		}
		else
		{
			logMessage("GlobalVariables", "getFilenameforManual()", "Manual rec: Disk Full return null");
		}

		return fullName;
	}

	/**
	 * Resolves str inside the temp folder, creating the folder with the same root choice and
	 * fallback as the audio paths.
	 */
	public static String getTempFilename(Context context, String str)
	{
		String fullName = null;

		if(DiskUtils.isFreeSpaceAvailable())
		{

			logMessage("GlobalVariables", "getTempFilename()", "Manual Rec: check Available space");

			File folder;

			if(DiskUtils.useInternalStorage)
			{
				String sdSt = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
				folder = new File(sdSt, "AdvancedCallRecorder/temp");
			}
			else
			{
				String sdSt = DiskUtils.getSecondaryStoragePath();
				folder = new File(sdSt, "AdvancedCallRecorder/temp");
			}

			if(!folder.exists())
			{
				folder.mkdirs();
				if(!folder.exists())
				{
					String sdSt = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
					folder = new File(sdSt, "AdvancedCallRecorder/temp");
					if(!folder.exists())
					{
						folder.mkdirs();
						logMessage("GlobalVariables", "getTempFilename()", "Try to mkdirs():" + folder.getAbsolutePath());
					}
					if(!folder.exists())
					{
						logMessage("GlobalVariables", "getTempFilename()", "File not Exists:" + folder.getAbsolutePath());
						return null;
					}
				}

			}

			// No timestamp is added, so two calls with the same str yield the same path.
			fullName = folder.getAbsolutePath() + "/" + str;
			logMessage("GlobalVariables", "getTempFilename()", "Temp File Path:" + fullName);

		}
		else
		{
			logMessage("GlobalVariables", "getTempFilename()", "Temp File: Disk Full return null");
		}

		return fullName;
	}

	/**
	 * Converts a dd-MM-yyyy string to yyyy-MM-dd; if parsing fails, the input comes back
	 * unchanged.
	 */
	public static String convertDateFormat(String date)
	{
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
			Date parsed = sdf.parse(date);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			String output = sdf1.format(parsed);
			return output;
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Builds fileName_<millis><extension> in the AudioFiles folder, with the same space check,
	 * root choice and fallback as the other path builders.
	 */
	public static String getPhoneCallFilename(String fileName, Context context)
	{
		String fullName = null;
		if(DiskUtils.isFreeSpaceAvailable())
		{

			logMessage("GlobalVariables", "getFilename()", "PhoneCall: check Available space");

			File folder;

			if(DiskUtils.useInternalStorage)
			{
				String sdSt = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
				folder = new File(sdSt, "AdvancedCallRecorder/AudioFiles");
			}
			else
			{
				String sdSt = DiskUtils.getSecondaryStoragePath();
				folder = new File(sdSt, "AdvancedCallRecorder/AudioFiles");
			}

			if(!folder.exists())
			{
				folder.mkdirs();
				if(!folder.exists())
				{

					String sdSt = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
					folder = new File(sdSt, "AdvancedCallRecorder/AudioFiles");
					if(!folder.exists())
						folder.mkdirs();
					if(!folder.exists())
					{
						logMessage("GlobalVariables", "getFilename()", "PhoneCall: file path NOT exists:" + folder.getAbsolutePath());
						return null;
					}
				}
			}

			int fileFormatType = getFileFormatIndex(context);

			// Example: fileName "Out" with format index 2 gives <folder>/Out_<millis>.amr.
			fullName = folder.getAbsolutePath() + "/" + fileName + "_" + System.currentTimeMillis() + audioExtensions[fileFormatType];
			logMessage("GlobalVariables", "getFilename()", "PhoneCall: file path" + fullName);

		}
		else
		{
			logMessage("GlobalVariables", "getFilename()", "PhoneCall: space not Available, NULL");
		}

		return fullName;
	}

	/**
	 * Queries audio rows at uri and returns one Contact per row, built from title, artist, album,
	 * size, MIME type and date added, all read as strings in that order.
	 */
	public static ArrayList getRecordings(Context con, Uri uri)
	{
		ArrayList<Contact> contact = new ArrayList<Contact>();
		try
		{
			try
			{
				if(contentResolver == null)
				{
					contentResolver = con.getContentResolver();
				}

				String[] columns = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.SIZE,
						MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DATE_ADDED };
				Cursor music = contentResolver.query(uri, columns, null, null, null);

				if(music.moveToFirst())
				{
					do
					{
						// If any exception is thrown partway through, it is printed and the rows
						// already added are still returned.
						contact.add(new Contact(music.getString(0), music.getString(1), music.getString(2), music.getString(3), music.getString(4), music.getString(5)));
					}
					while(music.moveToNext());
				}
				music.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		finally
		{

		}
		return contact;
	}

	/**
	 * Inserts a media-store row for the recording file. On success it stores the new row's URI in
	 * field3 of fileDetail and saves that record by its row id; any failure is printed and leaves
	 * fileDetail unchanged.
	 */
	public static void addToMediaStore(Context context, File f, FileDetailRecord fileDetail)
	{
		try
		{
			if(contentResolver == null)
			{
				contentResolver = context.getContentResolver();
			}
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.AudioColumns.DATA, f.getAbsolutePath());
			values.put(MediaStore.Audio.AudioColumns.TITLE, f.getName());
			values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.AudioColumns.SIZE, f.length());
			// DATE_ADDED is in seconds, so the file's millisecond timestamp is divided by 1000.
			values.put(MediaStore.Audio.AudioColumns.DATE_ADDED, f.lastModified() / 1000);
			values.put(MediaStore.Audio.AudioColumns.ARTIST, "Call Recording");
			values.put(MediaStore.Audio.AudioColumns.ALBUM, "Example Audio Suite");
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
			Uri newUri = contentResolver.insert(uri, values);
			if(newUri != null)
			{
				// The row URI is kept as a string so the recording can be matched to its
				// media-store entry later.
				fileDetail.setField3(newUri + "");
				fileDetail.updateWhere(BaseColumns._ID + "=?", fileDetail.getRowId());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void logMessage(String className, String methodName, String message)
	{
		return;
	}

	/**
	 * Returns at once, as logMessage does.
	 */
	public static void refresh()
	{
		return;
	}

	/**
	 * Returns true only when date1 is strictly later than date2, both given as dd-MM-yyyy. Equal
	 * dates, or a date that cannot be parsed, give false.
	 */
	public static boolean isFirstDateAfter(String date1, String date2)
	{
		boolean isAfter = false;
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
		Date strDate;
		try
		{
			strDate = sdf.parse(date1);

			if(strDate.compareTo(sdf.parse(date2)) > 0)
			{
				Log.e("Date Compare:", "date1 is greater then date2 date.");
				isAfter = true;
			}
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
		return isAfter;
	}

	/**
	 * Copies the stream one byte at a time until read returns -1. The stream stays open, so the
	 * caller has to close it.
	 */
	public static byte[] readStream(InputStream is) throws IOException
	{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		int i = is.read();
		while (i != -1)
		{
			bo.write(i);
			i = is.read();
		}
		return bo.toByteArray();
	}

	/**
	 * Reads the FILEFORMATTYPE setting as an int and returns it unchanged; callers use it directly
	 * as an index into audioExtensions, so it must lie between 0 and 2.
	 */
	public static int getFileFormatIndex(Context context)
	{
		Setting setting = Setting.loadByName(context, "FILEFORMATTYPE");
		return Integer.parseInt(setting.getValue());
	}

	/**
	 * Unlike getTempFilename, this never creates the folder or falls back to the primary root. It
	 * returns null when space is short or the folder is absent.
	 */
	public static File getTempFolder()
	{

		if(DiskUtils.isFreeSpaceAvailable())
		{
			File folder;
			if(DiskUtils.useInternalStorage)
			{
				String sdSt = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
				folder = new File(sdSt, "AdvancedCallRecorder/temp");
			}
			else
			{
				String sdSt = DiskUtils.getSecondaryStoragePath();
				folder = new File(sdSt, "AdvancedCallRecorder/temp");
			}
			if(folder.exists())
			{
				return folder;
			}
		}
		return null;
	}

	/**
	 * Returns the display name of the first contact matching phoneNumber through PhoneLookup, or
	 * null when there is no match or the cursor is null.
	 */
	public static String getContactDisplayName(Context context, String phoneNumber)
	{
		String name = null;

		// The number is URI-encoded because it is appended as a path segment of the filter URI.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		String[] projection = new String[] { PhoneLookup.DISPLAY_NAME };

		// Fills the shared contentResolver on first use, as getRecordings does.
		if(contentResolver == null)
			contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(uri, projection, null, null, null);
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			}

			if(cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return name;
	}

	/**
	 * Same lookup as getContactDisplayName, but it falls back to "Unknown" instead of null and
	 * always closes the cursor.
	 */
	public static String getContactNameOrUnknown(String phoneNo, Context context)
	{
		String name = "Unknown";
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo));
		Cursor cursor = context.getContentResolver().query(uri, new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME }, null, null, null);
		try
		{
			if(cursor != null)
			{
				if(cursor.getCount() > 0)
				{
					// On a cursor that has rows, moveToNext from the start position lands on the
					// first row.
					cursor.moveToNext();
					name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
				}
			}
		}
		catch(Exception e)
		{
			// a failed read keeps the default name
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return name;
	}

	/**
	 * Reads the whole file into a buffer sized from File.length() with one read call, and returns
	 * null if an IOException occurs.
	 */
	public static byte[] readFileBytes(String path)
	{
		byte[] data = null;
		try
		{
			File file = new File(path);
			// The length is cast to int, so the buffer size depends on the file fitting in an int.
			data = new byte[(int) file.length()];
			FileInputStream fileInputStream = new FileInputStream(file);
			fileInputStream.read(data); // read file into bytes[]
			fileInputStream.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return null;
		}
		return data;
	}

	/**
	 * Returns the _ID of the first PhoneLookup match for phoneNo, or -1 when there is none.
	 */
	public static int getContactId(String phoneNo, Context context)
	{
		int id = -1;
		Cursor cursor = null;
		try
		{
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo));
			cursor = context.getContentResolver().query(uri, new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME }, null, null, null);
			if(cursor != null)
			{
				if(cursor.getCount() > 0)
				{
					cursor.moveToNext();
					id = cursor.getInt(cursor.getColumnIndex(PhoneLookup._ID));
				}
			}
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return id;
	}

	/**
	 * Deletes each entry of the existing temp folder, then the folder itself; any exception is
	 * printed and stops the rest.
	 */
	public static void deleteTempFolder()
	{
		try
		{
			File folder = getTempFolder();
			if(folder != null)
			{
				File[] files = folder.listFiles();
				for(int i = 0; i < files.length; i++)
				{
					final File file = new File(files[i].getAbsolutePath());
					file.delete();
				}
				// File.delete removes a directory only once it is empty, so one entry that could
				// not be deleted leaves the folder in place.
				boolean deleted = folder.delete();
				if(deleted)
				{
					System.out.print("Temp Folder Deleted!");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the trimmed versionName of this package, or "0.0" if the package manager cannot find
	 * it.
	 */
	public static String getAppVersion(Context context)
	{
		String version = "0.0";
		PackageManager pm = context.getPackageManager();
		try
		{
			version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
			version = version.trim();
		}
		catch(NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * An empty code leaves the locale alone. Otherwise the code becomes both the JVM default
	 * locale and the locale in the resources configuration for this context.
	 */
	public static void setAppLocale(String localeCode, Context context)
	{
		if(!localeCode.equalsIgnoreCase(""))
		{
			Locale myLocale = new Locale(localeCode);
			Locale.setDefault(myLocale);

			Configuration config = new Configuration();
			config.locale = myLocale;
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}
	}

	/**
	 * Makes sure the folder holds a .nomedia file, which tells the Android media scanner to skip
	 * it. The file is tried on the chosen root, then on primary external storage.
	 */
	public static boolean ensureNoMediaFile()
	{
		if(DiskUtils.isFreeSpaceAvailable())
		{
			File myFile;
			if(DiskUtils.useInternalStorage)
			{
				String sdSt = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
				myFile = new File(sdSt, "AdvancedCallRecorder/.nomedia");
			}
			else
			{
				String sdSt = DiskUtils.getSecondaryStoragePath();
				myFile = new File(sdSt, "AdvancedCallRecorder/.nomedia");
			}
			if(!myFile.exists())
			{
				try
				{
					myFile.createNewFile();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				if(!myFile.exists())
				{
					String sdSt = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
					myFile = new File(sdSt, "AdvancedCallRecorder/.nomedia");
					if(!myFile.exists())
					{
						try
						{
							myFile.createNewFile();
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
					if(!myFile.exists())
					{
						return false;
					}
				}
			}
		}
		// True also when free space is lacking, since the file check is skipped then; false only
		// when both roots fail.
		return true;
	}

	/**
	 * Reports whether the package manager knows the named package; NameNotFoundException is the
	 * "not installed" signal.
	 */
	public static boolean isPackageInstalled(String packagename, Context context)
	{
		PackageManager pm = context.getPackageManager();
		try
		{
			pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
		}
		catch(NameNotFoundException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Prefers the cached list. On a hit it refills cachedContacts and writes the cache back. A
	 * missing cache or a read failure falls through to a provider query.
	 */
	public static ArrayList loadContacts(Context context)
	{
		ArrayList contactList = null;
		try
		{
			// The cast throws if the cached object is not an ArrayList; being a Throwable, that is
			// caught too and treated like a missing cache.
			contactList = (ArrayList) CacheStore.readObject(AppConstants.contactListDetailName, context);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		if(contactList != null)
		{
			AppConstants.cachedContacts.clear();
			AppConstants.cachedContacts.addAll(contactList);
			try
			{
				CacheStore.writeObject(context, AppConstants.contactListDetailName, AppConstants.cachedContacts);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			return AppConstants.cachedContacts;
		}
		else
		{
			// The fetch path returns fetchContacts' own new list, while the cache path returns the
			// shared AppConstants.cachedContacts.
			return fetchContacts(context);
		}
	}

	/**
	 * Queries every contact sorted by localized display name, and for each one with
	 * HAS_PHONE_NUMBER above zero queries its phone rows. It keeps one AccountInfo per contact
	 * that yields a number.
	 */
	public static ArrayList fetchContacts(Context context)
	{
		ArrayList<AccountInfo> contactList = new ArrayList<AccountInfo>();
		if(contentResolver == null)
		{
			contentResolver = context.getContentResolver();
		}
		String[] projection = { Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER, Contacts._ID };
		Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if(cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
			{
				int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)));
				if(hasPhoneNumber > 0)
				{
					String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String phoneValue = null;
					projection = new String[] { Phone.NUMBER };
					Cursor phoneCursor = contentResolver.query(Phone.CONTENT_URI, projection, Phone.CONTACT_ID + " = ?", new String[] { id }, null);
					// phoneValue ends up as the last number the cursor returns, so a contact with
					// several numbers keeps only one.
					while (phoneCursor.moveToNext())
					{
						phoneValue = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
					}
					phoneCursor.close();

					if(phoneValue != null)
					{
						AccountInfo accountInfo = new AccountInfo();
						// The AccountInfo fields carry contact data: setName gets the contact id,
						// setPassword the display name, setHint the phone number.
						accountInfo.setName(id);
						accountInfo.setPassword(name);
						accountInfo.setHint(phoneValue);
						contactList.add(accountInfo);
					}
				}
			}
			// Cache refresh happens only when the contacts query had rows; with no contacts, the
			// old cachedContacts and stored cache remain and an empty list is returned.
			AppConstants.cachedContacts.clear();
			AppConstants.cachedContacts.addAll(contactList);
			try
			{
				CacheStore.writeObject(context, AppConstants.contactListDetailName, AppConstants.cachedContacts);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
		cursor.close();

		return contactList;
	}

	/**
	 * Returns the stored call log if CacheStore has one, after copying it into
	 * AppConstants.cachedCallLog; unlike loadContacts, it does not write the cache back.
	 */
	public static ArrayList loadCallLogs(Context context)
	{
		ArrayList callList = null;
		try
		{
			callList = (ArrayList) CacheStore.readObject(AppConstants.callLogDetailName, context);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		if(callList != null)
		{
			AppConstants.cachedCallLog.clear();
			AppConstants.cachedCallLog.addAll(callList);
			return AppConstants.cachedCallLog;
		}
		else
		{
			return fetchCallLogs(context);
		}
	}

	/**
	 * Reads the whole call log newest first, builds one HistoryRecord per call, then replaces
	 * AppConstants.cachedCallLog and writes it through CacheStore; the shared list is returned.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList fetchCallLogs(Context context)
	{
		if(contentResolver == null)
		{
			contentResolver = context.getContentResolver();
		}
		ArrayList callList = new ArrayList();
		Cursor managedCursor = contentResolver.query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
		int numberColumn = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
		int typeColumn = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
		int dateColumn = managedCursor.getColumnIndex(CallLog.Calls.DATE);
		int durationColumn = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
		int nameColumn = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
		while (managedCursor.moveToNext())
		{
			String phNumber = managedCursor.getString(numberColumn);
			String callType = managedCursor.getString(typeColumn);
			String callDate = managedCursor.getString(dateColumn);
			// The DATE column holds milliseconds since the epoch as text, and is parsed into a
			// Date.
			Date callDayTime = new Date(Long.valueOf(callDate));
			String callDuration = managedCursor.getString(durationColumn);
			String name = managedCursor.getString(nameColumn);
			// A missing cached name is looked up in contacts; if that also finds nothing, the name
			// becomes an empty string.
			if(name == null)
			{
				name = CallRecorderUtils.getContactDisplayName(context, phNumber);
			}
			if(name == null)
			{
				name = "";
			}
			int dircode = Integer.parseInt(callType);
			callList.add(new HistoryRecord(phNumber, dircode, callDate, callDayTime, callDuration, name));
		}
		managedCursor.close();
		// The shared list is cleared before refilling, so holders of its reference see the new
		// call log.
		AppConstants.cachedCallLog.clear();
		AppConstants.cachedCallLog.addAll(callList);
		try
		{
			CacheStore.writeObject(context, AppConstants.callLogDetailName, AppConstants.cachedCallLog);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return AppConstants.cachedCallLog;
	}
}
