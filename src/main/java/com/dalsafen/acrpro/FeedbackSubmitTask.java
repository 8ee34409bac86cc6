/*
 * Runs the feedback upload off the UI thread behind a non-cancelable spinner dialog. onPreExecute
 * shows the dialog, doInBackground builds a unique file name and calls FeedbackUploader, and
 * onPostExecute dismisses the dialog. On a true result it posts FeedbackSuccessRunnable, which
 * reads this task's context and fragment.
 */
package com.dalsafen.acrpro;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

class FeedbackSubmitTask extends AsyncTask {

    final FeedbackFragment feedbackFragment;
    Context context;
    String tag = "GetFileTask";
    ProgressDialog progressDialog;

    public FeedbackSubmitTask(FeedbackFragment feedbackFragment, Context c) {
        this.feedbackFragment = feedbackFragment;
        this.context = c;
    }

    @SuppressLint("SimpleDateFormat")
    protected Boolean uploadFeedback(Void... params) {
        int dupThreshhold = 100000;
        // The timestamp only resolves to minutes, so a random number from 0 to 99999 separates
        // sends made in the same minute.
        int myrand = new Random().nextInt(dupThreshhold);
        String date = new SimpleDateFormat("yyyyMMdd HHmm").format(new Date());
        String fileName = "AdvancedCallRecorderPro-Feedback" + date + " " + myrand + ".xml";

        return new FeedbackUploader(feedbackFragment, fileName).upload();
    }

    protected void handleResult(Boolean result) {
        Log.d(tag, "Inside onPostExecute");
        // The dialog is dismissed for both outcomes; a false result leaves the user on the form
        // with no message.
        progressDialog.dismiss();

        if (result) {
            Log.e("Tag", "" + result);
            feedbackFragment.getActivity().runOnUiThread(new FeedbackSuccessRunnable(FeedbackSubmitTask.this));
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected Object doInBackground(Object[] params) {
        // The raw Object array from the untyped AsyncTask is cast back to Void[] before being
        // passed on.
        return uploadFeedback((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Boolean) result);
    }

    @Override
    protected void onPreExecute() {

        Log.d(tag, "Hello from onPreExecute");
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(feedbackFragment.getResources().getString(R.string.list_wait));
        progressDialog.show();
        progressDialog.setCancelable(false);
    }
}
