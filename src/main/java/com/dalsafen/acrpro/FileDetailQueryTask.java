/*
 * Loads FileDetail records for a FileListFragment off the UI thread and hands them back to it.
 * onPreExecute swaps the file list for the wait text. doInBackground fills owner.displayedFiles
 * from a query that leaves out rows whose ContactNo is 'Manual' and sorts the rest newest DateTime
 * first. onPostExecute then calls owner.showFiles.
 */
package com.dalsafen.acrpro;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.dalsafen.data.FileDetailRecord;

import java.util.ArrayList;

class FileDetailQueryTask extends AsyncTask {
    final FileListFragment owner;
    Context context;

    FileDetailQueryTask(final FileListFragment owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    protected String queryFileDetails(final String... params) {
        loadFileDetails(this.context);

        return null;
    }

    public void loadFileDetails(final Context context) {
        // Starts from an empty list, so a query that throws leaves displayedFiles empty instead of
        // holding the previous results.
        owner.displayedFiles = new ArrayList<>();

        try {
            owner.displayedFiles = FileDetailRecord.loadRecords(context, "Select * from FileDetail where ContactNo !='Manual'  order by [DateTime] desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void applyResult(final String s) {
        super.onPostExecute(s);
        // hands the loaded records back to the fragment for display
        this.owner.showFiles(this.context);
    }

    @Override
    protected Object doInBackground(final Object[] params) {

        return queryFileDetails((String[]) params);
    }

    @Override
    protected void onPostExecute(final Object o) {
        applyResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            this.owner.fileList.setVisibility(View.GONE);
            this.owner.emptyView.setVisibility(View.VISIBLE);
            this.owner.emptyView.setText(this.context.getResources().getString(R.string.plswaitdd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*Class End*/
