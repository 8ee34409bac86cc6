/*
 * Shows a save-or-discard prompt for one recorded call file whose path arrives as an Intent extra.
 * onCreate reads the path, then setupViews wires both buttons and schedules autoSaveTask on a
 * Handler to run 5 seconds later. Choosing save runs encryptRecording before saveFileInDb, so the
 * file on disk has already been rewritten when its size and length are stored. Choosing discard
 * deletes the file. Both paths finish the activity and send its task to the back, but discard does
 * so only when the delete succeeds.
 */
package com.dalsafen.acrpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.data.Setting;
import com.dalsafen.utill.AesCrypto;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AlertDialogActivity extends Activity implements View.OnClickListener {
    /**
     * Null until onCreate finds the extra; while it stays null the save button skips both
     * encryption and the database work.
     */
    String filePath = null;
    Handler handler;
    /**
     * Holds the encrypted bytes last written by encryptRecording.
     */
    byte[] fileBytes;
    /**
     * Extra key under which onCreate reads the recording's path.
     */
    public static String fileNameKey = "Filename";
    LinearLayout mainLayout;
    /**
     * Posted by setupViews with a 5000 ms delay. The save path removes it from the handler, and so
     * does the discard path when the delete succeeds.
     */
    Runnable autoSaveTask = new AlertDismissRunnable(this);

    /**
     * Initialize and configure all the buttons used in an activity...
     */
    private void setupViews() {
        mainLayout = (LinearLayout) findViewById(R.id.mainlay1);
        Button save = (Button) findViewById(R.id.btnYes);
        Button reject = (Button) findViewById(R.id.btnNo);
        save.setOnClickListener(this);
        reject.setOnClickListener(this);
        // The Handler is created here, and onClick and deleteAudioFile use it to cancel the
        // delayed task, so this must run before any click.
        handler = new Handler();
        handler.postDelayed(autoSaveTask, 5000);
    }

    /**
     * This method is used to encrypt a recorded file.
     */

    final void encryptRecording() {
        // Value "0" leaves the file as it is and "1" encrypts it; any other value, or a missing
        // setting, does nothing.
        Setting setting = Setting.loadByName(this, "FILEENCRYPTION");


        if (setting != null) {
            String value = setting.getValue();
            if (!value.equals("0")) {

                if (value.equals("1")) {
                    AesCrypto aesCrypto = new AesCrypto();


                    try {
                        // Reads the whole file, encrypts it with a fixed key string, then writes
                        // the result over the same path; any failure is printed and not rethrown.
                        fileBytes = aesCrypto.encrypt("94A28D08-7690-408e-BEDE-63EACDC5A15A", CallRecorderUtils.readFileBytes(filePath));
                        File file = new File(filePath);
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            fos.write(fileBytes);
                        } finally {
                            // Closing in finally releases the stream even when write throws.
                            fos.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }


    /**
     * This method is used to save record in database
     */
    @SuppressLint("SimpleDateFormat")
    final void saveFileInDb() {
        try {

            File audioFile = new File(filePath);

            byte[] byteArray = null;

            String fileName = audioFile.getName();
            // The contact number is the part of the name before the first underscore, e.g.
            // "5551234_20.amr" gives "5551234"; a name with no underscore is used whole.
            String[] split = fileName.split("_");
            String contactNo = split[0];
            // Read after encryptRecording has rewritten the file, so this is the current size of
            // the stored file.
            long length = audioFile.length();

            String fileSize = CallRecorderUtils.formatFileSize(length);

            String contactName = CallRecorderUtils.getContactNameOrUnknown(contactNo, getApplicationContext());
            // A photo is looked up only for a contact found by name; byteArray stays null
            // otherwise, or when the contact has no photo.
            if (!contactName.equals("Unknown")) {
                long contactId = CallRecorderUtils.getContactId(contactNo, getApplicationContext());
                InputStream photo = CallRecorderUtils.getContactPhotoStream(contactId, getApplicationContext());
                if (photo != null) {
                    byteArray = CallRecorderUtils.readStream(photo);
                }
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(audioFile.lastModified());
            String startTime = formatter.format(calendar.getTime());

            int phonecallType = DetectPhoneCall.getPhoneState();

            // Stored as text, e.g. state 2 becomes "2".
            String callType = "" + phonecallType;

            // Single quotes are doubled so the path stays one SQL string literal: a path
            // containing it's becomes it''s.
            String sql = "Select * from FileDetail where FilePath='" + filePath.replace("'", "''") + "'";
            ArrayList<FileDetailRecord> fileDetailRecords = FileDetailRecord.loadRecords(getApplicationContext(), sql);

            if (fileDetailRecords.size() > 0) {
                FileDetailRecord fileDetailRecord = fileDetailRecords.get(0);
                // A matching row is updated in place rather than duplicated, and only its call
                // type, number and file name are refreshed.
                if (fileDetailRecord.getFilePath().equals(filePath)) {
                    fileDetailRecord.setField1(callType);
                    fileDetailRecord.setContactNo(contactNo);
                    fileDetailRecord.setFileName(audioFile.getName());
                    fileDetailRecord.updateWhere("_id=?", fileDetailRecord.getRowId());
                    CallRecorderUtils.addToMediaStore(this, audioFile, fileDetailRecord);
                } else {
                    // Reached only if the query returned a row whose path differs from filePath;
                    // this branch then inserts a new row, just like the no-match branch.
                    Setting fileEncryption = Setting.loadByName(this, AppConstants.keyFileEncryption);
                    String encryption = fileEncryption.getValue();
                    FileDetailRecord fdr = new FileDetailRecord(null, audioFile.getName(),
                            fileSize, byteArray, filePath, contactName, contactNo, startTime, callType, "" + length,
                            null, "0", null, null, null, null, null, encryption, getApplicationContext());


                    long rowId = fdr.save();
                    // A row id of 0 or less means nothing was stored, so the media store entry is
                    // skipped.
                    if (rowId > 0) {

                        fdr.setRowId("" + rowId);
                        CallRecorderUtils.addToMediaStore(this, audioFile, fdr);
                    }

                }
            } else {
                Setting fileEncryption = Setting.loadByName(this, AppConstants.keyFileEncryption);
                String encryption = fileEncryption.getValue();
                FileDetailRecord fdr = new FileDetailRecord(null, audioFile.getName(),
                        fileSize, byteArray, filePath, contactName, contactNo, startTime, callType, "" + length, null,
                        "0", null, null, null, null, null, encryption, getApplicationContext());


                long rowId = fdr.save();
                if (rowId > 0) {

                    fdr.setRowId("" + rowId);
                    CallRecorderUtils.addToMediaStore(this, audioFile, fdr);
                }

            }
            CallRecorderUtils.logMessage("AlertDialogActivity", "SaveFileInDB()", "Call record insertion in DB");
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Runs after the try, so the notification, finish and move to back happen even when saving
        // failed.
        DetectPhoneCall.showNotificationAfterEndCall();
        finish();
        moveTaskToBack(true);


    }


    private void deleteAudioFile() {
        File f = new File(filePath);
        // Only a successful delete cancels the notification, the pending task and the screen; if
        // the delete fails, the prompt stays and the timer keeps running.
        boolean delete = f.delete();
        if (delete) {
            Log.w("Delete Check", "File deleted: " + filePath + delete);
            DetectPhoneCall.cancelNotification(getApplicationContext());
            handler.removeCallbacks(autoSaveTask);
            finish();
            moveTaskToBack(true);
            CallRecorderUtils.logMessage("AlertDialogActivity", "deleteAudioFiles()", "Call audio file deleted");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnYes:
                try {
                    // Encryption must come before saving so the database records the size of the
                    // rewritten file.
                    if (filePath != null) {
                        encryptRecording();
                        saveFileInDb();
                    }
                    handler.removeCallbacks(autoSaveTask);
                } catch (Exception e) {
                    // Any exception that escapes the save steps discards the recording.
                    deleteAudioFile();
                    e.printStackTrace();
                }
                break;
            case R.id.btnNo: {
                deleteAudioFile();

            }
            break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.alertdialog);


        // Without extras, filePath stays null and the prompt still shows.
        if (getIntent().getExtras() != null) {
            filePath = getIntent().getExtras().getString(fileNameKey);
        }
        setupViews();
        // Runs after setupViews because mainLayout is assigned there.
        AppConstants.applyFont(this, mainLayout);


    }


}
