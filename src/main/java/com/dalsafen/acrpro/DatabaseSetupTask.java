/*
 * Runs the splash screen's startup work off the main thread and then hands over after a delay.
 * doInBackground starts ContactChecker unless this is the first run, then calls
 * CallRecorderUtils.ensureNoMediaFile and SplashView's syncRecordings, removeMissingRecords and
 * updateUnknownContactNames, in that order. onPostExecute waits 2 s and runs SplashNavigator,
 * which reads context and splashView from this task.
 */
package com.dalsafen.acrpro;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dalsafen.services.ContactChecker;
import com.dalsafen.utill.CallRecorderUtils;
import com.dalsafen.utill.FirstRunChecker;

class DatabaseSetupTask extends AsyncTask<String, Integer, Void> {
    Context context;
    final SplashView splashView;
    String tag;

    public DatabaseSetupTask(SplashView view, Context context) {
        this.tag = "CreateDatabaseTask";
        this.splashView = view;
        this.context = context;
    }

    protected Void setupDatabase(String... strings) {
        try {
            // The first run is handled by SplashNavigator, which clears the flag; this task only
            // reads it.
            if (!new FirstRunChecker(this.context).isFirstRun()) {
                Intent contactIntent = new Intent(this.splashView, ContactChecker.class);
                this.splashView.startService(contactIntent);
            }
            CallRecorderUtils.ensureNoMediaFile();
            this.splashView.syncRecordings(this.context);
            this.splashView.removeMissingRecords();
            this.splashView.updateUnknownContactNames(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onSetupFinished(Void result) {
        super.onPostExecute(result);
        // onPostExecute runs on the main thread, so this Handler runs the navigation there 2000 ms
        // later.
        new Handler().postDelayed(new SplashNavigator(this), 2000);
    }

    @Override
    protected Void doInBackground(String... params) {
        return setupDatabase(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onSetupFinished(result);
    }

    @Override
    protected void onPreExecute() {
        Log.d(this.tag, "Hello from onPreExecute");
    }
}
