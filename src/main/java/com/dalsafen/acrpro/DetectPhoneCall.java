/*
 * Reacts to call broadcasts to record phone calls, block listed incoming numbers and save each
 * recording. handleIntent checks the language, legal-warning and manual-recording settings in
 * canRecord, and normalises the number from an outgoing or ringing broadcast. It stores that
 * number and the call direction in shared preferences, then posts a PhoneStateHandler two seconds
 * later with the broadcast's state string. onCallOffHook starts a MediaRecorder through
 * startRecordIfEnabled, and onCallIdle stops it through stopRecording. stopRecording then encrypts
 * and saves the file, or opens a naming dialog. The recorder, the file path, the callRecording
 * flag and the context are static, so every receiver instance and the overlay service share them.
 */
package com.dalsafen.acrpro;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.data.IgnoreContact;
import com.dalsafen.data.RoboBlockNumber;
import com.dalsafen.data.Setting;
import com.dalsafen.utill.AesCrypto;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;
import com.dalsafen.utill.FunctionalSystemOverlayService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DetectPhoneCall extends BroadcastReceiver {

	/**
	 * Fetched lazily on the first intent that passes canRecord and carries extras; rejectIfBlocked
	 * gets its own TelephonyManager instead.
	 */
	TelephonyManager telephonyManager;
	/**
	 * Static, so it outlives a single receiver instance: onCallOffHook sets it before it starts
	 * the recorder, and onCallIdle clears it when the call ends.
	 */
	public static boolean callRecording = false; // true if recording already
													// started
	private ITelephony telephony;
	/**
	 * Set in startRecordIfEnabled just before recording starts, to switch the audio mode and raise
	 * the voice-call volume.
	 */
	AudioManager audioManager;

	/**
	 * Created in startRecording and released and nulled by stopRecording or by the startRecording
	 * failure path; null means no recorder is active.
	 */
	public static MediaRecorder recorder;
	/**
	 * Set by startRecording and cleared once the recording is saved or fails; stopRecording,
	 * saveRecordingToDb and showAlertDialog do nothing while it is null.
	 */
	public static String currentFilePath = null; // Audio
													// filePath
	protected static Context appContext;
	/**
	 * Holds the last encrypted file contents, which encryptRecordingFile writes back over the
	 * recording.
	 */
	byte[] encryptedBytes;

	int callState = TelephonyManager.CALL_STATE_IDLE;
	/**
	 * Becomes non-zero once a state check has been posted; while it is non-zero, handleIntent
	 * drops further intents on this instance. Only stopRecording resets it, after the recorder has
	 * stopped.
	 */
	int handledCount = 0;

	/**
	 * Posts the manual-recording notice with the same header as both title and text, and with no
	 * tap action. It uses id 1, so it replaces any other notification from this class.
	 */
	@SuppressLint("NewApi")
	public static void showManualRecordingNotice(Context context) {
		showNotification(
				context,
				context.getResources().getString(R.string.smanualhdr),
				context.getResources().getString(R.string.smanualhdr),
				context.getResources().getString(R.string.smanualrecordingon), 0);
		CallRecorderUtils
				.logMessage(
						"DetectPhoneCall",
						"ManualRecordingOnNotification",
						"PhoneCall Notification: Manual recording is in progress!");
	}

	/**
	 * Every broadcast goes through handleIntent, which catches all exceptions, so nothing is
	 * thrown back to the system.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		handleIntent(context, intent);
	}

	private void handleIntent(Context context, Intent intent) {
		try {
			// Stored first because every static helper called below (canRecord, getPhoneNumber,
			// closeChatHead, savePhoneInfo) reads appContext.
			appContext = context;
			if (!canRecord())
				return;

			if (intent.getExtras() == null)
				return;

			if (telephonyManager == null) {
				telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
			}

			// Only the first intent that gets this far on an instance is processed, until
			// stopRecording sets the count back to 0.
			if (handledCount != 0)
				return;

			// Must run before getPhoneNumber, because it writes the number that the next step
			// reads back.
			handleCallIntent(intent);

			// Returns "00" when no number was ever saved; it returns null only if a null number
			// was saved, for example when the broadcast lacked the number extra.
			String filePhoneNo = getPhoneNumber();

			if (filePhoneNo != null) {
				boolean isResult = IgnoreContact.isIgnored(appContext,
						filePhoneNo.trim());

				// For an ignored contact no state check is posted and handledCount stays 0, so
				// that contact's call never reaches the recording steps. Only a running overlay is
				// closed.
				if (isResult) {
					CallRecorderUtils.logMessage("DetectPhoneCall",
							"IntialCheckForCall()", "IgnoreContacts: for"
									+ filePhoneNo);

					boolean isRunning = AppConstants
							.isServiceRunning(
									appContext,
									"com.dalsafen.utill.FunctionalSystemOverlayService");
					if (isRunning)
						closeChatHead();
					return;
				}
			}

			// May be null when the broadcast carries no state extra; it is still passed on to the
			// delayed check.
			String phonestate = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			delayCallStateCheck(context, phonestate);
			handledCount++;
		} catch (Exception e) {
			// Any failure is only logged; handledCount is not incremented, so the next intent is
			// handled again.
			Log.e("Phone Receive Error", " " + e);
		}
	}

	/**
	 * The ticker argument becomes the content title, title becomes the content text, and msg fills
	 * the expanded text. showActivity 1 makes a tap open the app's market page, 99 opens
	 * SplashView, and any other value adds no tap action. Every call uses notification id 1, so it
	 * replaces the previous one.
	 */
	@SuppressLint("NewApi")
	public static void showNotification(Context context, String ticker, String title,String msg, int showActivity) {

		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context)
																				 .setSmallIcon(R.drawable.ic_launcher)
																				 .setLargeIcon(icon)
																				 .setContentTitle(ticker)
																				 .setContentText(title)
																				 .setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(msg)
																				  .setSummaryText(context.getResources().getString(R.string.app_name)));

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (showActivity == 1) {
			String myappPackageName = context.getPackageName();
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CallRecorderUtils.marketUrlPrefix + myappPackageName));
			PendingIntent playStoreintent = PendingIntent.getActivity(context, 0, marketIntent, 0);
			builder.setContentIntent(playStoreintent);
		} else if (showActivity == 99) {
			Intent permissionIntent = new Intent(appContext, SplashView.class);
			PendingIntent playStoreintent = PendingIntent.getActivity(appContext, 0, permissionIntent, 0);
			builder.setContentIntent(playStoreintent);
		}
		Notification notification = builder.build();
		// Priority, vibration and sound are set on the built Notification itself rather than on
		// the builder.
		notification.priority = Notification.PRIORITY_MAX;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notificationManager.notify(1, notification);
	}

	/**
	 * An outgoing-call action records direction 0; any other action records direction 1, but only
	 * when its state is RINGING. Off-hook and idle broadcasts leave the saved number untouched, so
	 * the number from the ringing or outgoing broadcast is the one used when recording starts.
	 */
	private void handleCallIntent(Intent intent) {
		try {

			// saving the information
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				String outgoingNo = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
				String formattedNumber = outgoingNo;
				try {
					// The number is parsed with India as the default region, and only the national
					// number is kept. For example, "+91 98765 43210" or "098765 43210" both become
					// "9876543210", because getNationalNumber is a long and drops the leading
					// zero.
					String getNumberISO = "IN";
					formattedNumber = ""
							+ phoneUtil.parse(outgoingNo, getNumberISO).getNationalNumber();
					if (formattedNumber != null) {
						// Type 0 only loads the telephony interface; rejectIfBlocked ends the call
						// only for type 1.
						rejectIfBlocked(0, formattedNumber);
					}
				} catch (com.google.i18n.phonenumbers.NumberParseException e) {
					System.err.println("NumberParseException was thrown: " + e.toString());
				}

				savePhoneInfo(formattedNumber, 0);
				Log.i("Outgoing", "call OUT:" + formattedNumber);
				CallRecorderUtils.logMessage("DetectPhoneCall", "getPhNo()", "Outgoing call: for"
						+ formattedNumber);
				return;
			}

			else {
				// States other than RINGING fall through with nothing saved.
				String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

				if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
					String incoming = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
					com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
					String incomeFormattedNumber = incoming;
					try {
						String incomeGetNumberISO = "IN";
						incomeFormattedNumber = ""
								+ phoneUtil.parse(incoming, incomeGetNumberISO).getNationalNumber();
						if (incomeFormattedNumber != null) {
							// Incoming numbers on the block list are ended here, before the number
							// is saved.
							rejectIfBlocked(1, incomeFormattedNumber);
						}
					} catch (com.google.i18n.phonenumbers.NumberParseException e) {
						System.err.println("NumberParseException was thrown: "
								+ e.toString());
					}

					savePhoneInfo(incomeFormattedNumber, 1);
					Log.i("Incoming", "call IN:" + incomeFormattedNumber);
					CallRecorderUtils.logMessage("DetectPhoneCall", "getPhNo()", "Incoming call: for "
									+ incomeFormattedNumber);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * commit() writes synchronously, so getPhoneNumber and getPhoneState right after see the new
	 * values. The state is 0 for outgoing and 1 for incoming, and it ends up as the call-type
	 * field of the saved record.
	 */
	public static void savePhoneInfo(String phoneNumber, int phoneState) {
		SharedPreferences pref = appContext.getSharedPreferences("PhoneInfo_Pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("PhoneNumber", phoneNumber);
		editor.putInt("PhoneState", phoneState);
		editor.commit();
	}

	/**
	 * Cancels id 1, the single id that every notification in this class uses; a null context is
	 * ignored.
	 */
	public static void cancelNotification(Context context) {
		try {
			if (context != null) {
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager nMgr = (NotificationManager) context.getSystemService(ns);
				nMgr.cancel(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the recording notices with the finished-call notice under the same id 1.
	 * FLAG_AUTO_CANCEL is added again after build, so a tap dismisses it.
	 */
	@SuppressLint("NewApi")
	public static void showNotificationAfterEndCall() {

		NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Resources res = appContext.getResources();
		Notification.Builder builder = new Notification.Builder(
				appContext);

		builder.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(
						BitmapFactory.decodeResource(res,
								R.drawable.ic_launcher))
				.setTicker(
						appContext.getResources().getString(R.string.sNotification))
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentTitle(appContext.getResources().getString(R.string.callrecordingtitile))
				.setContentText(appContext.getResources().getString(R.string.sInfoText));

		// A tap action to MenuActivity is added only when manualRecorderRunning is false. Both
		// branches build the same intent.
		if (CallRecorderUtils.manualRecorderRunning == false) {
			PendingIntent resultPendingIntent;
			try {
				Intent resultIntent = new Intent(appContext,MenuActivity.class);
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntent.putExtra("CallDetail", true);
				resultPendingIntent = PendingIntent.getActivity(
						appContext, 0, resultIntent, 0);
			} catch (Exception ex) {
				Intent resultIntent = new Intent(appContext,MenuActivity.class);
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntent.putExtra("CallDetail", true);
				resultPendingIntent = PendingIntent.getActivity(
						appContext, 0, resultIntent, 0);
			}
			builder.setContentIntent(resultPendingIntent);
		}
		Notification n = builder.build();
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(1, n);
		CallRecorderUtils.logMessage("DetectPhoneCall", "ShowNotificationAfterEndCall()", "PhoneCall: ShowNotificationAfterEndCall");
	}

	/**
	 * Stops the overlay service only when RUNINHIDDEN is "0"; a missing setting leaves it running,
	 * and a failure to stop is ignored.
	 */
	public static void closeChatHead() {
		Setting storeSetting = Setting.loadByName(appContext,
				"RUNINHIDDEN");

		if (storeSetting != null) {
			String runInHidden = storeSetting.getValue();
			if (runInHidden.equals("0")) {

				try {
					Intent serviceIntent = new Intent(appContext,
							FunctionalSystemOverlayService.class);

					appContext.stopService(serviceIntent);
					CallRecorderUtils.logMessage("DetectPhoneCall",
							"CloseChatHead()", "Close chathead");

				} catch (Exception ex) {
					return;
				}
			}
		}
	}

	/**
	 * "00" is the fallback number, the same one startRecordIfEnabled uses when nothing was saved.
	 */
	public static String getPhoneNumber() {
		SharedPreferences pref = appContext.getSharedPreferences("PhoneInfo_Pref",
				Context.MODE_PRIVATE);
		String telNo = pref.getString("PhoneNumber", "00");
		return telNo;
	}

	/**
	 * -1 when no call was ever saved, otherwise 0 for outgoing or 1 for incoming.
	 */
	public static int getPhoneState() {
		SharedPreferences pref = appContext.getSharedPreferences("PhoneInfo_Pref",
				Context.MODE_PRIVATE);
		int callType = pref.getInt("PhoneState", -1);
		return callType;
	}

	/**
	 * Returns false, and so blocks recording, when the legal warning is not accepted ("0"), when
	 * manualRecorderRunning is set (a manual recording in progress), or when any lookup throws,
	 * such as a missing LANG or FIRSTRUNWARNING row.
	 */
	private boolean canRecord() {

		try {
			Setting storedSetting = Setting.loadByName(appContext,
					"LANG");

			String lang = "en";
			// Applies the saved locale before any resource string is read, so the toast and
			// notifications below appear in the chosen language.
			if (storedSetting.getParameterName().equals("LANG")) {
				lang = storedSetting.getValue();
				CallRecorderUtils.setAppLocale(lang, appContext);
			}

			storedSetting = Setting.loadByName(appContext,
					"FIRSTRUNWARNING");
			String value = storedSetting.getValue();

			// A value of "0" means the warning was never accepted: the user gets both a toast and
			// a notification, and no recording happens.
			if (value.equals("0")) {
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(
						appContext,
						appContext.getResources().getString(
								R.string.plzacceptwar), duration);
				toast.show();

				CallRecorderUtils.logMessage("DetectPhoneCall", "IntialCheckForCall()", "legal warning not accepted by user: show Toast and Return;");

				String title = appContext.getResources().getString(R.string.smanualhdr);
				String tickerStr = appContext.getResources().getString(R.string.smanualhdr);
				String contentStr = appContext.getResources().getString(R.string.plzacceptwar);
				DetectPhoneCall.showNotification(appContext, title, tickerStr,contentStr, 0);

				return false;
			} else if (CallRecorderUtils.manualRecorderRunning) {// Recording manually going on so
														// return
				DetectPhoneCall.showManualRecordingNotice(appContext);
				CallRecorderUtils.logMessage("DetectPhoneCall", "IntialCheckForCall()", "Manual Recording is in progress during Call, So we send Notification");
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Acts only when FILEENCRYPTION is exactly "1"; "0", any other value or a missing row leaves
	 * the file as it is. The whole file is read into memory, encrypted and written back to the
	 * same path, so currentFilePath and the saved record keep pointing at it. On any error the
	 * trace is printed and the caller carries on saving.
	 */
	private void encryptRecordingFile() {
		String encryption;
		Setting storeSetting = Setting.loadByName(appContext, "FILEENCRYPTION");
		if (storeSetting != null) {
			encryption = storeSetting.getValue();
			if (!encryption.equals("0")) {
				if (encryption.equals("1")) {

					AesCrypto aesCrypto = new AesCrypto();
					String secretKey = "94A28D08-7690-408e-BEDE-63EACDC5A15A";
					try {
						byte[] inputdata = CallRecorderUtils
								.readFileBytes(currentFilePath);
						encryptedBytes = aesCrypto.encrypt(secretKey,
								inputdata);

						File file = new File(currentFilePath);
						FileOutputStream out = new FileOutputStream(
								file);
						try {
							out.write(encryptedBytes);
						} finally {
							out.close();
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Builds or updates the FileDetail row for currentFilePath, then adds the file to the media
	 * store. For a new row it also posts the end-of-call notification and clears the path. Any
	 * exception clears the path, so the recording is not saved again.
	 */
	@SuppressLint("SimpleDateFormat")
	private void saveRecordingToDb() {

		try {

			if (currentFilePath != null) {

				File file = new File(currentFilePath);
				byte[] photo = null;
				String fullFileName = file.getName();
				// The number is the text before the first underscore of the file name; a name
				// "a_b.amr" gives "a", and a name without an underscore gives the whole name.
				String textphNo = fullFileName.split("_")[0];

				long filesize = file.length();
				String fileSize = CallRecorderUtils.formatFileSize(filesize);

				// get contact name or unknown
				String contactName = CallRecorderUtils.getContactNameOrUnknown(
								textphNo, appContext);

				// A photo is looked up only for a known contact; "Unknown" leaves photo null.
				if (!contactName.equals("Unknown")) {

					// Get ContactId using his phone number
					long contactid = CallRecorderUtils.getContactId(textphNo,
							appContext);

					// get photo by contact id
					InputStream photoInStream = CallRecorderUtils
							.getContactPhotoStream(contactid, appContext);
					if (photoInStream != null) {
						photo = CallRecorderUtils.readStream(photoInStream);
					}
				}

				// The call time is the file's last-modified time. The English locale keeps the
				// digits ASCII whatever the app locale is.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(file.lastModified());
				String callTime = formatter.format(calendar.getTime());

				int callTypePh = getPhoneState();

				// check Record is already updated or not

				FileDetailRecord fileDetailRecord;
				String sFromTable = null;
				// Single quotes are doubled so the path fits inside the SQL string literal; for
				// example, O'Neil becomes O''Neil.
				String criteria = "Select * from FileDetail where FilePath='"
						+ currentFilePath.replace("'", "''") + "'";
				ArrayList<FileDetailRecord> aFileDetail = FileDetailRecord.loadRecords(appContext, criteria);

				// When a row already exists, only its call type, number and file name are updated
				// and it is re-added to the media store. This branch posts no notification and
				// leaves currentFilePath set.
				if (aFileDetail.size() > 0) {

					FileDetailRecord record = aFileDetail.get(0);
					sFromTable = record.getFilePath();

					if (sFromTable.equals(currentFilePath)) {

						record.setField1("" + callTypePh);
						record.setContactNo(textphNo);
						record.setFileName(file.getName());
						record.updateWhere("_id=?", record.getRowId());

						CallRecorderUtils.addToMediaStore(appContext, file,record);

					} else {
						// Saved int fileDetail table
						String encryption = Setting.loadByName(appContext,AppConstants.keyFileEncryption).getValue();
						fileDetailRecord = new FileDetailRecord(null, file.getName(),
								fileSize, photo, currentFilePath, contactName,
								textphNo, callTime, "" + callTypePh, ""+ filesize, null, "0", null, null, null, null, null,encryption, appContext);
						// save() returns the new row id, and only a positive id leads to the media
						// entry, the notification and clearing the path.
						long fileId = fileDetailRecord.save();
						fileDetailRecord.setRowId("" + fileId);

						// addtomedia
						if (fileId > 0L) {

							CallRecorderUtils.addToMediaStore(appContext, file, fileDetailRecord);

							fileDetailRecord.setRowId("" + fileId);
							// show notification with play option

							showNotificationAfterEndCall();
							currentFilePath = null;
							CallRecorderUtils.logMessage(
									"DetectPhoneCall", "SaveFileInDB()",
									"Auto save Call audio file in DB");
						}

					}

				} else {
					String encryption = Setting.loadByName(appContext,AppConstants.keyFileEncryption).getValue();
					fileDetailRecord = new FileDetailRecord(null, file.getName(), fileSize,photo, currentFilePath,
							contactName, textphNo, callTime, ""+ callTypePh, ""+ filesize, null, "0",
							null, null, null, null, null, encryption,appContext);
					long fileId = fileDetailRecord.save();
					fileDetailRecord.setRowId("" + fileId);

					// addtomedia
					if (fileId > 0L) {

						CallRecorderUtils.addToMediaStore(appContext, file,
								fileDetailRecord);

						fileDetailRecord.setRowId("" + fileId);

						// show notification with play option
						showNotificationAfterEndCall();

						currentFilePath = null;
						CallRecorderUtils
								.logMessage("DetectPhoneCall",
										"SaveFileInDB()",
										"Auto save Call audio file in DB");
					}

				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			CallRecorderUtils.logMessage("DetectPhoneCall", "SaveFileInDB()",
					"Fail Auto save Call audio file in DB:" + ex.getMessage());
			// Cleared on failure too, so a later stopRecording does not try to save this file
			// again.
			currentFilePath = null;
		}

	}

	/**
	 * Runs when the call ends: it stops an active recording and then always closes the overlay,
	 * even when stopping throws.
	 */
	protected void onCallIdle() {

		System.out.println("isAlreadyStart: " + callRecording
				+ " Before condition check in Idel State");
		try {
			// Stays 1 when the overlay button's tag cannot be read, for example when the overlay
			// was never created, so recording still stops as type 2.
			int tag = 1;
			try {
				tag = (Integer) FunctionalSystemOverlayService.recordButton
						.getTag();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (callRecording == true) {

				CallRecorderUtils.logMessage("DetectPhoneCall",
						"CallIdealState()", "isAlreadyStart: " + callRecording+ " if true then ready to stop record");

				int record = getRecordCallSetting();
				CallRecorderUtils.logMessage("DetectPhoneCall","CallIdealState()", "ToRecordCall: ISCallRecord:"+ record);

				// With RECORDCALL 1 the recording is stopped as type 1. Otherwise it is stopped as
				// type 2 only if the tag is 1. callRecording is cleared at the end of every call.
				callRecording = false;
				if (record == 1) {// recording is checked
					stopRecording(record);

					CallRecorderUtils.logMessage("DetectPhoneCall","CallIdealState()", "isAlreadyStart: "+ callRecording + " if false then ready to start new record");
				} else if (tag == 1) { // if overlay stop button is clicked.
					stopRecording(2);
					CallRecorderUtils.logMessage("DetectPhoneCall","CallIdealState()", "isAlreadyStart: "+ callRecording+ " stop due to click on overlay icon");
				}
			}
			// Reached whether or not a recording was active.
			closeChatHead();

		} catch (Exception e) {

			e.printStackTrace();
			closeChatHead();

		}

	}

	// Stop Recording on ideal State
	public void stopRecording(int record) {

		// Needs both currentFilePath and recorder to be set; otherwise it only cancels the
		// notification or does nothing. Type 1 saves according to the CONFIRMBOX setting. Type 2
		// always encrypts and saves. Any exception releases the recorder, closes the overlay and
		// posts a failure notice.
		try {
			if (currentFilePath != null) {

				cancelNotification(appContext);
				if (recorder != null) {

					// MediaRecorder.stop throws if nothing valid was recorded; that failure goes
					// to the catch below.
					recorder.stop();// Stop Recording
					// Allows the next call intent to be handled by this instance.
					handledCount = 0;
					recorder.reset();
					recorder.release();
					recorder = null;

					CallRecorderUtils.callRecorderRunning = false;
					if (record == 1) { // when recording is checked

						int saveFileBox = getConfirmBoxSetting();

						// With 1, the still-unsaved file is passed to the naming dialog; 0
						// encrypts and saves it at once. Any other value leaves the file neither
						// saved nor encrypted.
						if (saveFileBox == 1) { // if confirmbox is checked
							showAlertDialog();

							CallRecorderUtils.logMessage("DetectPhoneCall",
									"stopRecording",
									"PhoneCall: Stop Recording and show Alert dialog to save audio file");

						} else if (saveFileBox == 0) {
							// Encryption runs before the save, so the media-store entry is added
							// for the file's final contents.
							encryptRecordingFile();
							saveRecordingToDb();
							CallRecorderUtils.logMessage("DetectPhoneCall",
									"stopRecording",
									"PhoneCall: Stop Recording and Show Notification After End Call");
						}
					} else if (record == 2) { // if overlay stop button is clicked.
						encryptRecordingFile();
						saveRecordingToDb();

						CallRecorderUtils
								.logMessage("DetectPhoneCall",
										"stopRecording",
										"PhoneCall: Stop Recording from Overlay icon");
					}

					CallRecorderUtils.logMessage("DetectPhoneCall",
							"stopRecording",
							"PhoneCall: Stop Recording Successfully.");
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();

			CallRecorderUtils
					.logMessage("DetectPhoneCall", "stopRecording",
							"PhoneCall: in catch - Fail Stop Recording:"+ ex.getMessage());

			cancelNotification(appContext);

			closeChatHead();

			CallRecorderUtils.callRecorderRunning = false;
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			String title = appContext.getResources().getString(R.string.sCallFailhdr);
			String ticker = appContext.getResources().getString(R.string.sCallFailhdr);
			String content = appContext.getResources().getString(R.string.sCallFail_Sub);
			DetectPhoneCall.showNotification(appContext, title, ticker,content, 0);

			currentFilePath = null;

		}
	}

	/**
	 * The state string is checked two seconds after the broadcast, through a Handler on the
	 * calling thread's looper. If no looper is available, the Handler constructor throws and the
	 * overlay and notification are cleared instead.
	 */
	public void delayCallStateCheck(Context context, final String phonestate) {
		CallRecorderUtils.logMessage("DetectPhoneCall", "setListener()",
				"Inside Call setListener");
		try {
			Handler handler = new Handler();
			handler.postDelayed(new PhoneStateHandler(this, phonestate), 2000L);

		} catch (Exception e) {
			CallRecorderUtils.logMessage("DetectPhoneCall", "setListener()","catch:- Inside Call setListener");
			cancelNotification(appContext);
			closeChatHead();
		}
	}

	public void startRecording(String phoneNo) {

		// A null file name is treated as a full disk: no recorder is created and only a toast is
		// shown.
		currentFilePath = CallRecorderUtils.getPhoneCallFilename(phoneNo,
				appContext);

		if (currentFilePath != null) {

			int recordFormatInt = CallRecorderUtils
					.getFileFormatIndex(appContext);

			// The setters follow the order MediaRecorder requires: source, output format, encoder,
			// output file and parameters, then prepare and start.
			recorder = new MediaRecorder();
			try {
				recorder.setAudioSource(getAudioSource());
				// The file-format setting is an index into formatOrder.
				recorder.setOutputFormat(CallRecorderUtils.formatOrder[recordFormatInt]);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(currentFilePath);
				recorder.setAudioChannels(AppConstants.channelCount);
				recorder.setAudioEncodingBitRate(AppConstants.encodingBitRate);
				recorder.setAudioSamplingRate(AppConstants.sampleRate);

				recorder.prepare();
				recorder.start();
				CallRecorderUtils.logMessage("DetectPhoneCall",
						"startRecording()", "startRecording: 1 VOICE_CALL.");
				// The overlay is shown and the running flag is set only after start() has
				// succeeded.
				showChatHead();
				CallRecorderUtils.callRecorderRunning = true;
				CallRecorderUtils.logMessage("DetectPhoneCall",
						"startRecording()", "PhoneCall: Recording Start");

			} catch (Exception ex) {
				recorder.reset();
				recorder.release();
				recorder = null;
				CallRecorderUtils.logMessage("DetectPhoneCall",
						"startRecording()",
						"startRecording: 1 VOICE_CALL.Fail");// error in
																// recording

				recordingFailed();
			}

		} else { // Disk is full
			Toast toast = Toast.makeText(appContext,
					appContext.getResources().getString(R.string.diskfull),
					Toast.LENGTH_SHORT);
			toast.show();
			CallRecorderUtils.logMessage("DetectPhoneCall", "startRecording()",
					"PhoneCall: Disk Full not recording!");
		}

	}

	/**
	 * Loads the platform telephony interface by reflection and keeps it in the telephony field.
	 * Only type 1 with a blocked number ends the call, through TelecomManager. It returns whether
	 * endCall reported success, and false in every other case. If reflection throws, the
	 * block-list check is skipped as well, because it sits in the same try.
	 */
	public boolean rejectIfBlocked(int type, String phoneNo) {
		TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		boolean isCallRejected = false;
		try {
			Class<?> c = Class.forName(tm.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			telephony = (ITelephony) m.invoke(tm);
			if (type == 1) {
				boolean isBlocked = RoboBlockNumber.isBlocked(appContext, phoneNo);
				if (isBlocked == true) {
					isCallRejected = ((android.telecom.TelecomManager) appContext.getSystemService(Context.TELECOM_SERVICE)).endCall();
					int duration = Toast.LENGTH_LONG;
					String title = appContext.getResources().getString(R.string.sNumIsBlocked);
					Toast toast = android.widget.Toast.makeText(appContext, title, duration);
					toast.show();

					// show notification
					String title1 = appContext.getResources().getString(R.string.noti_block_hdr);
					String tickerStr = appContext.getResources().getString(R.string.noti_block_title);
					String contentStr = appContext.getResources().getString(R.string.noti_block_dtl);
					DetectPhoneCall.showNotification(appContext, title1, tickerStr,contentStr, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCallRejected;
	}

	/**
	 * Called when the call goes off hook.
	 */
	protected void onCallOffHook() {
		// showChatHead itself checks whether the overlay is already running, so calling it on
		// every off-hook event does not start a second overlay.
		showChatHead();

		if (callRecording == false) {
			// The flag is set before the attempt, even when recording is disabled or fails to
			// start. onCallIdle clears it when the call ends.
			callRecording = true;
			startRecordIfEnabled();
			CallRecorderUtils.logMessage("DetectPhoneCall", "CallOffHookState()", "isAlreadyStart: "+ callRecording+ " if false then ready to start record");
		}
	}

	/**
	 * Does nothing unless RECORDCALL is 1. It then raises the voice-call volume and starts the
	 * recorder with the saved number. A failure while setting the volume does not stop recording
	 * from starting.
	 */
	public void startRecordIfEnabled() {

		try {
			// Get setting from database
			int record = getRecordCallSetting();
			// "00" is used when the saved number is null.
			String phoneNo = "00";
			String savedPhoneNo = getPhoneNumber();
			if (savedPhoneNo != null) {
				phoneNo = savedPhoneNo;
			}
			CallRecorderUtils.logMessage("DetectPhoneCall", "AskforRecordCall()", "try:- Inside AskforRecordCall");

			if (record == 1) { // if recording is checked

				CallRecorderUtils.logMessage(
						"DetectPhoneCall",
						"AskforRecordCall()",
						"inside AskforRecordCall:- media recorder start when recording is checked frm setting");

				try {
					audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
					// make full volume, if it else to lower the volume when
					// recording the call
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				startRecording(phoneNo);

			}

		} catch (Exception e) {
			CallRecorderUtils.logMessage(
					"DetectPhoneCall",
					"AskforRecordCall()",
					"catch:- Inside AskforRecordCall");// recording is not started
			e.printStackTrace();
		}

	}

	/**
	 * The value is parsed as a double and truncated, so both "1" and "1.0" give 1. A missing row
	 * or a non-numeric value throws to the caller.
	 */
	public int getRecordCallSetting() {

		int record = 1; // by default 1

		Setting callRecord_setting = Setting.loadByName(appContext,
				"RECORDCALL");
		String callRecord = callRecord_setting.getValue();

		Double aDouble = Double.valueOf(callRecord);

		record = aDouble.intValue();

		return record;
	}

	/**
	 * Integer.parseInt accepts only whole-number text such as "0" or "1"; "1.0" or a missing row
	 * throws into the catch in stopRecording.
	 */
	public int getConfirmBoxSetting() {

		int confirm = 0; // by default it is 0

		Setting setting = Setting.loadByName(appContext,
				"CONFIRMBOX");
		String value = setting.getValue();

		confirm = Integer.parseInt(value);

		return confirm;
	}

	// get the audio source
	public int getAudioSource() {
		// Index 1, and any index not listed in the switch, keeps VOICE_CALL. For example, "2"
		// selects VOICE_COMMUNICATION. Text that does not parse throws, and startRecording then
		// treats it as a recording failure.
		int source = MediaRecorder.AudioSource.VOICE_CALL;

		Setting setting = Setting.loadByName(appContext,
				"AUDIOSOURCE");
		String audioSource = setting.getValue();

		int sourceIndex = Integer.parseInt(audioSource);

		switch (sourceIndex) {

		case 0:
			source = MediaRecorder.AudioSource.MIC;
			break;
		case 2:
			source = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			break;
		case 3:
			source = MediaRecorder.AudioSource.CAMCORDER;
			break;
		case 4:
			source = MediaRecorder.AudioSource.VOICE_UPLINK;
			break;
		case 5:
			source = MediaRecorder.AudioSource.VOICE_DOWNLINK;
			break;
		default:
			break;
		}

		return source;
	}

	/**
	 * Runs only when currentFilePath is set, because it builds a File from it. It deletes the
	 * partial recording, clears the path and posts a notice with action 99. A tap on that notice
	 * opens SplashView so the audio source can be changed.
	 */
	void recordingFailed() {

		boolean wasSuccessful = false;

		File file = new File(currentFilePath);

		if (file != null) {
			wasSuccessful = file.delete();
			if (wasSuccessful) {
				Log.w("Delete Check", "File deleted: " + currentFilePath
						+ wasSuccessful);
			}
		}
		currentFilePath = null;

		cancelNotification(appContext);
		DetectPhoneCall
				.showNotification(
						appContext,
						"Recording Fail!",
						"Modify Setting",
						"unable to record in this audio source.please change the audio source from setting.",
						99);

		closeChatHead();

		CallRecorderUtils.callRecorderRunning = false;
	}

	// show alert dialog. to save recording with name.
	public void showAlertDialog() {

		// Only the file path is passed to the dialog activity; this method neither saves nor
		// encrypts the file.
		if (currentFilePath != null) { // open activity only when current
										// recording is found

			Intent intent = new Intent(appContext, AlertDialogActivity.class);
			intent.putExtra(AlertDialogActivity.fileNameKey, currentFilePath);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);

		}
	}

	/**
	 * Starts the overlay service only when RUNINHIDDEN is "0" and the service is not already
	 * running. Any error in doing so is ignored.
	 */
	public void showChatHead() {
		Setting storeSetting = Setting.loadByName(appContext,"RUNINHIDDEN");
		if (storeSetting != null) {
			String runInHidden = storeSetting.getValue();
			if (runInHidden.equals("0")) {

				try {
					if (AppConstants.isServiceRunning(appContext,
							"com.dalsafen.utill.FunctionalSystemOverlayService") == false) {

						Intent intent = new Intent(appContext,
								FunctionalSystemOverlayService.class);
						// This instance is placed in the service's static detector field before
						// the service starts.
						FunctionalSystemOverlayService.detector = DetectPhoneCall.this;
						appContext.startService(intent);

						CallRecorderUtils.logMessage("DetectPhoneCall","ShowChatHead()", "Show chathead");
					}
				} catch (Exception ex) {
				}
			}
		}

	}

}
