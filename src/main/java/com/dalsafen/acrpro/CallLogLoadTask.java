/*
 * Loads the call log off the UI thread and shows it in a CallLogFragment. onPreExecute shows the
 * wait text. doInBackground chooses between a fresh fetch, the shared cache and a load, and stores
 * the list in owner.items. onPostExecute shows the list or the nodata text, clears the search box
 * and hides the keyboard. The task reaches straight into the fragment's fields, so the fragment's
 * views must be bound for the result to show.
 */
package com.dalsafen.acrpro;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalsafen.adapter.CallLogAdapter;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;

import java.util.ArrayList;

/**
 * Fills owner.items in the background, then rebuilds the adapter and views on the UI thread.
 */
class CallLogLoadTask extends AsyncTask {

    /**
     * The fragment whose fields the task reads and overwrites.
     */
    final CallLogFragment owner;
    /**
     * The activity passed at creation; used for the fetch, the adapter and string lookups.
     */
    Context context;

    CallLogLoadTask(final CallLogFragment fragment, final Context context) {
        this.owner = fragment;
        this.context = context;
    }

    // "Reset" forces a fresh fetch; otherwise the cached list is used when present
    protected String loadCallLogs(final String... args) {

        // Uses contains(), so any argument holding "Reset" forces a fetch.
        if (args[0].contains("Reset")) {
            this.owner.items = CallRecorderUtils.fetchCallLogs(context);
        } else {
            final ArrayList cachedCallLog = AppConstants.cachedCallLog;

            // A null or empty cache falls back to loadCallLogs. Otherwise items refers to the same
            // list object as AppConstants.cachedCallLog.
            if (cachedCallLog != null && cachedCallLog.size() > 0) {
                owner.items = cachedCallLog;
            } else {
                owner.items = CallRecorderUtils.loadCallLogs(context);
            }
        }

        // Always null, so onPostExecute passes null on to showResult.
        return null;
    }

    protected void showResult(final String s) {
        super.onPostExecute(s);

        // An empty result shows the nodata text in place of the list.
        if (this.owner.items.size() > 0) {

            // Each load replaces the adapter, which CallLogScrollListener reads for its count.
            this.owner.adapter = new CallLogAdapter(this.context, this.owner.items);
            this.owner.listView.setAdapter(this.owner.adapter);
            this.owner.listView.setVisibility(View.VISIBLE);
            this.owner.emptyView.setVisibility(View.GONE);
        } else {

            this.owner.listView.setVisibility(View.GONE);
            this.owner.emptyView.setVisibility(View.VISIBLE);
            this.owner.emptyView.setText(this.context.getResources().getString(R.string.nodata));
        }

        // A failure here, for example with no search box attached, is only printed and does not
        // stop the keyboard from being hidden.
        try {
            this.owner.searchBox.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the list's window token, so listView must already be bound.
        try {
            ((InputMethodManager) this.owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.owner.listView.getWindowToken(), 0);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // CallLogFragment calls execute with a String array, which Java passes as the varargs
        // array itself, so this cast succeeds; separate arguments would arrive as an Object[] and
        // fail here.
        return loadCallLogs((String[]) params);
    }

    @Override
    protected void onPostExecute(final Object o) {
        showResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the wait text is visible while the fetch
        // runs.
        super.onPreExecute();

        try {
            this.owner.listView.setVisibility(View.GONE);
            this.owner.emptyView.setVisibility(View.VISIBLE);
            this.owner.emptyView.setText(this.context.getResources().getString(R.string.plswaitdd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*Class End*/
