/*
 * Besides the launch flow, it keeps the FileDetail table in step with the recording folder.
 * Recording file names are split on underscores. The first part is parsed as a phone number with
 * region IN, and a third part, if present, supplies the contact name. A contacts lookup on that
 * number supplies the name and photo otherwise. Each import, update and delete helper opens and
 * closes its own CallRecorderDatabase. onStop posts the trial notification, and onResume cancels
 * the call notification from DetectPhoneCall.
 */
package com.dalsafen.acrpro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat.BigTextStyle;
import android.support.v4.app.NotificationCompat.Builder;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.dalsafen.database.CallRecorderDatabase;
import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Launch screen. While the package in targetPackage is installed, it keeps asking the user to
 * uninstall it. Otherwise it asks for READ_CONTACTS where needed, then starts DatabaseSetupTask.
 */
public class SplashView extends Activity 
{
	/**
	 * Root of splash_view. initViews sets it, and it must be set before applyFont is called in
	 * onCreate.
	 */
	LinearLayout splashLayout;


	/**
	 * Sent with the uninstall request and matched in onActivityResult to recognise its result.
	 */
	int uninstallRequestCode = 1;

	/**
	 * Package whose presence decides, in onCreate and in onStop, whether the uninstall prompt and
	 * the trial notification are shown.
	 */
	String targetPackage = "com.dalsafen.advancedcallrecorder";


	/**
	 * On API 23 and above, DatabaseSetupTask starts only once READ_CONTACTS is granted. Otherwise
	 * a request with code 100 is made, and onRequestPermissionsResult calls back into this method.
	 * Below API 23 the task starts at once.
	 */
	private void loadContactsOrRequestPermission()
	{
		if(Build.VERSION.SDK_INT>=23)
		{
			if (checkSelfPermission(
					Manifest.permission.READ_CONTACTS)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[]{Manifest.permission
								.READ_CONTACTS},
						100);


			}
			else
			{
				new DatabaseSetupTask(this,this).execute(new String[0]);
			}

		}
		else
		{
			new DatabaseSetupTask(this,this).execute(new String[0]);
		}

	}

	/**
	 * Brings the FileDetail table in line with the audio folder. If the table is empty, every file
	 * in the folder is imported. If the table has rows, it is dropped when the folder is empty;
	 * otherwise only files not yet stored are added.
	 */
	final void syncRecordings(Context context)
	{

		CallRecorderDatabase dbHelper= new CallRecorderDatabase(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery("Select * from FileDetail", null);

		// An empty table means a first import of every file in the folder.
		if (!cursor.moveToFirst()) {


			File[] listFile;
			File file = new File(CallRecorderUtils.getAudioFilesPath());
			listFile = file.listFiles();
			// A null listing means the folder could not be read. The early returns close the
			// cursor, database and helper here because they skip the closes at the end.
			if (listFile == null) {

				cursor.close();
				db.close();
				dbHelper.close();

				return;
			}

			if (listFile.length == 0) {

				cursor.close();
				db.close();
				dbHelper.close();

				return;
			}


			// Lists the folder again itself and saves one row for each file.
			importOldRecordings();

		}
		else {

			File[] listNewFile;
			// The table already has rows, so the folder is compared against them.
			File newFile = new File(CallRecorderUtils.getAudioFilesPath());
			listNewFile = newFile.listFiles();

			// An unreadable folder (null listing) keeps the stored rows; an empty one discards them all.
			if (listNewFile != null && listNewFile.length == 0) {
				CallRecorderDatabase.dropTable(FileDetailRecord.TABLE_NAME, getApplicationContext());
			}
			else if (listNewFile != null) {
				importNewFiles(listNewFile);
			}
		}


		cursor.close();
		db.close();
		dbHelper.close();

	}


	private void initViews()
	{
		splashLayout = (LinearLayout)findViewById(R.id.splash_main);
	}
	/**
	 * Posts an ongoing notification telling the user about the trial conflict. Tapping it reopens
	 * SplashView.
	 */
	@SuppressLint("NewApi")
	private void showTrialNotification()
	{
		Resources res = getResources();

		String hdr = res.getString(R.string.cant_trial_hdr);
		String dtl= res.getString(R.string.cant_trial_dtl);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


		BigTextStyle style = new BigTextStyle();
		style.setBigContentTitle(hdr);
		style.setSummaryText(res.getString(R.string.app_name));
		style.bigText(dtl);

		Builder builder = new Builder(getApplicationContext());


		builder
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
				.setContentTitle(hdr)
				.setContentText(dtl)
				.setStyle(style);

		// Request code 0 with no flags; the intent simply relaunches this activity.
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(
						getApplicationContext(),
						0,
						new Intent(getApplicationContext(),SplashView.class),
						0
				);
		builder.setContentIntent(resultPendingIntent);
		Notification noti=builder.build();
		// Assigned rather than combined, so FLAG_ONGOING_EVENT becomes the only flag and the
		// notification stays until it is cancelled by id.
		noti.flags=Notification.FLAG_ONGOING_EVENT;
		noti.priority = Notification.PRIORITY_MAX;



		// Id 1, so repeated calls replace the same notification.
		notificationManager.notify(1, noti);

	}
	/**
	 * Saves one FileDetail row for each file in the audio folder, with no check for existing rows.
	 * syncRecordings calls it only when the table is empty.
	 */
	@SuppressLint("SimpleDateFormat")
	public void importOldRecordings()
	{

		try {

			String filepath = CallRecorderUtils.getAudioFilesPath();
			File file = new File(filepath);
			File[] FilesList = file.listFiles();

			for (int i = 0; i < FilesList.length; i++) {


				String fileName = FilesList[i].getName();

				// For example, "5551234_x_Alice.amr" splits into the number "5551234", a middle
				// part "x", and "Alice.amr", which later becomes the name "Alice".
				String[] listNames = fileName.split("_");

				String CallNoOriginal = listNames[0];
				String CallNo = CallNoOriginal;

				PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
				try {
					// The national number drops any country prefix. If parsing fails, CallNo keeps
					// the raw first part.
					CallNo = "" + phoneUtil.parse(CallNoOriginal, "IN").getNationalNumber();

				} catch (NumberParseException e) {
					System.err.println("NumberParseException was thrown: " + e.toString());
				}


				byte[] imageArray = null;

				File f = new File(FilesList[i].getAbsolutePath());
				long fileSizeInBytes = f.length();
				String FileSize = CallRecorderUtils.formatFileSize(fileSizeInBytes);
				String ContactName = CallRecorderUtils.getContactNameOrUnknown(CallNo, getApplicationContext());

				// A photo is loaded only when the lookup found a contact name.
				if (!ContactName.equals("Unknown")) {
					InputStream inputStream = CallRecorderUtils.getContactPhotoStream(CallRecorderUtils.getContactId(CallNo, getApplicationContext()), getApplicationContext());

					if (inputStream != null) {
						imageArray = CallRecorderUtils.readStream(inputStream);
					}

				}

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				java.util.Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(f.lastModified());

				String FileDate = formatter.format(cal.getTime());
				String CallNature = "OLD";

				// A third name part overrides the looked-up name, but any photo already loaded
				// from the lookup is kept.
				if (listNames.length > 2) {
					if (listNames[2] != null) {
						ContactName = listNames[2].split(Pattern.quote("."))[0];
					}
				}


				// The row id is passed as null and filled in from save() below. CallNature is
				// "OLD", and the size is stored both formatted and as a byte count.
				FileDetailRecord record = new FileDetailRecord(
						null,
						fileName,
						FileSize,
						imageArray,
						f.getAbsolutePath(),
						ContactName,
						CallNo,
						FileDate,
						CallNature,
						"" + fileSizeInBytes,
						null,
						"0",
						null,
						null,
						null,
						null,
						null,
						"1",
						getApplicationContext()
				);
				// save() returns the new row id, which is kept on the record as a string.
				String rowId = ""+record.save();
				record.setRowId(rowId);
			}
		}
		catch(IOException e){
			e.printStackTrace();
		}


	}
	/**
	 * Retries the contact lookup for rows still named Unknown, skipping rows whose number is
	 * Manual, and writes any name that is now found.
	 */
	public void updateUnknownContactNames(Context context)
	{
		ArrayList<FileDetailRecord>recordsList=FileDetailRecord.loadRecords(context,"select * from FileDetail where  ContactName = 'Unknown' and ContactNo != 'Manual'");
		if(recordsList.size()>0)
		{
			for(FileDetailRecord callRecord:recordsList) {

				String ContactName = CallRecorderUtils.getContactNameOrUnknown(callRecord.getContactNo().trim(), context);
				// The case-insensitive check keeps rows whose lookup still gives "Unknown" in any
				// case unchanged.
				if (!ContactName.equalsIgnoreCase("Unknown")) {
					callRecord.setContactName(ContactName.trim());

					CallRecorderDatabase dbHelper = new CallRecorderDatabase(context);

					SQLiteDatabase db = dbHelper.getReadableDatabase();

					// The name is bound as a parameter, while the row id comes from the stored
					// record.
					String query = "update  [FileDetail] set [ContactName] = ? where _id=" + callRecord.getRowId();

					db.execSQL(query, new Object[]{ContactName.trim()});
					db.close();
					dbHelper.close();
				}
			}
		}
	}
	@SuppressLint("SimpleDateFormat")
	public void importNewFiles(File[] FilesList)
	{
		for (int i = 0; i < FilesList.length; i++) {

			String fileName = (FilesList[i]).getName();

			CallRecorderDatabase dbHelper= new CallRecorderDatabase(getApplicationContext());

			SQLiteDatabase db = dbHelper.getReadableDatabase();

			// Looks up the exact file name. A match means the file was already imported and is
			// skipped.
			Cursor cursor = db.rawQuery("Select * from FileDetail where FileName=?", new String[]{fileName});

			if (!cursor.moveToFirst()) {


				// An exception here skips this file only, and the loop continues with the rest.
				try {
					String[] listNames = fileName.split("_");

					String CallNoOriginal = listNames[0];
					String CallNo = CallNoOriginal;

					PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
					try{
					CallNo = (""+phoneUtil.parse(CallNoOriginal, "IN").getNationalNumber());

					}catch(NumberParseException e)
					{
					System.err.println("NumberParseException was thrown: " + e.toString());
					}

					byte[] imageArray = null;

					File f = new File(FilesList[i].getAbsolutePath());
					long fileSizeInBytes = f.length();
					String FileSize= CallRecorderUtils.formatFileSize(fileSizeInBytes);
					String ContactName= CallRecorderUtils.getContactNameOrUnknown(CallNo, getApplicationContext());

				if(!ContactName.equals("Unknown"))
				{	InputStream inputStream=CallRecorderUtils.getContactPhotoStream(CallRecorderUtils.getContactId(CallNo, getApplicationContext()), getApplicationContext());

					if(inputStream!=null)
					{
					imageArray=CallRecorderUtils.readStream(inputStream);
					   }
				 }

					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
					java.util.Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(f.lastModified());

					String FileDate = formatter.format(cal.getTime());
					String CallNature = "OLD";

					if(listNames.length>2) {
						if (listNames[2] != null) {
							ContactName = listNames[2].split(Pattern.quote("."))[0];
						}
					}


					FileDetailRecord record = new FileDetailRecord(
							null,
							fileName,
							FileSize ,
							imageArray,
							f.getAbsolutePath(),
							ContactName,
							CallNo,
							FileDate,
							CallNature,
							""+fileSizeInBytes,
							null,
							"0",
							null,
							null,
							null,
							null,
							null,
							"1",
							getApplicationContext()
					);
					String rowId = ""+record.save();
					record.setRowId(rowId);

				} catch (Exception e) {
					e.printStackTrace();
				}


			}
			// The database is opened and closed once for each file, whether or not the file was
			// imported.
			cursor.close();
			db.close();
			dbHelper.close();
		}
	}
	/**
	 * Deletes every FileDetail row whose stored path no longer exists on disk.
	 */
	public void removeMissingRecords()
	{
		CallRecorderDatabase dbHelper = new CallRecorderDatabase(getApplicationContext());

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery("Select * from FileDetail ", null);

		if (cursor.moveToFirst()) {
			do {
				
				// Column 4 holds the absolute path, in the same position the imports pass
				// f.getAbsolutePath().
				String path = cursor.getString(4);
				File file = new File(path);
				if(!file.exists())
				{
					
					// The row's 18 columns are rebuilt into a record by position, with column 0
					// where the imports pass the row id, so deleteWhere can target this _id.
					FileDetailRecord record = new FileDetailRecord(
							 cursor.getString(0),
							 cursor.getString(1),
							 cursor.getString(2),
							 cursor.getBlob(3),
							 cursor.getString(4),
							 cursor.getString(5),
							 cursor.getString(6),
							 cursor.getString(7),
							 cursor.getString(8),
							 cursor.getString(9),
							 cursor.getString(10),
							 cursor.getString(11),
							 cursor.getString(12),
							 cursor.getString(13),
							 cursor.getString(14),
							 cursor.getString(15),
							 cursor.getString(16),
							 cursor.getString(17),
							 getApplicationContext()
					);
					record.deleteWhere("_id=?", record.getRowId());
					
				}
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		dbHelper.close();
	
	}
	/**
	 * EXTRA_RETURN_RESULT makes the system report the outcome back to onActivityResult under
	 * uninstallRequestCode.
	 */
	public void requestUninstall(Context context){
		Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE );
		intent.setData(Uri.parse("package:" + targetPackage));
		intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
		startActivityForResult(intent, uninstallRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// A successful uninstall starts database setup. A cancel asks again, so the splash stays
		// on the uninstall prompt until the uninstall succeeds or fails. A failure closes the
		// activity.
		if(requestCode == uninstallRequestCode) {
			if(resultCode == Activity.RESULT_OK) {
				Log.d("TAG", "onActivityResult: user accepted the (un)install");
				new DatabaseSetupTask(this,this).execute(new String[0]);
			} else if(resultCode == Activity.RESULT_CANCELED) {
				Log.d("TAG", "onActivityResult: user canceled the (un)install");
				requestUninstall(this);
			} else if(resultCode == Activity.RESULT_FIRST_USER) {
				Log.d("TAG", "onActivityResult: failed to (un)install");
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_view);
		
		// Must run before applyFont, which uses splashLayout.
		initViews();

		AppConstants.applyFont(this, splashLayout);

		// The uninstall prompt takes precedence; contacts and database setup wait until it
		// succeeds.
		if(CallRecorderUtils.isPackageInstalled(targetPackage,this))
		{
			requestUninstall(this);
		}
		else
		{
			loadContactsOrRequestPermission();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only request code 100, from loadContactsOrRequestPermission, is handled; any other code
		// is ignored.
		switch (requestCode) {
			case 100: {
				// When granted, the permission check now passes and DatabaseSetupTask starts. When
				// denied, only a toast is shown and setup does not start.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					loadContactsOrRequestPermission();


				} else {
					Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();


		// A failure to cancel the notification is printed and does not stop the resume.
		try {
			DetectPhoneCall.cancelNotification(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onStop() {
		// While the package is still installed, for example when the user leaves during the
		// prompt, the trial notification is posted.
		if(CallRecorderUtils.isPackageInstalled(targetPackage,this))
		{
			showTrialNotification();
		}
		super.onStop();
	}

}
