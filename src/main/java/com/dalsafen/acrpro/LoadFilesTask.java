/*
 * Loads the manually recorded file list for AudioFilesFragment off the UI thread. onPreExecute
 * swaps the list for a wait message, doInBackground fills the fragment's displayList, and
 * onPostExecute hands off to showFiles, which AsyncTask runs only after the background step
 * finishes.
 */
package com.dalsafen.acrpro;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.dalsafen.data.FileDetailRecord;

import java.util.ArrayList;

class LoadFilesTask extends AsyncTask<String, Void, String> {
	final AudioFilesFragment fragment;
	Context context;

	LoadFilesTask(AudioFilesFragment fragment, Context context) {
		super();
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		loadFileList(context);
		return null;
	}

	public void loadFileList(Context context) {

		// Starts from an empty list so that a failed query leaves displayList empty rather than
		// null or stale.
		fragment.displayList = new ArrayList<FileDetailRecord>();
		try {
			fragment.displayList = FileDetailRecord.loadRecords(context,
				"Select * from FileDetail where ContactNo =='Manual'  order by [DateTime] desc");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			fragment.fileListView.setVisibility(View.GONE);
			fragment.emptyText.setVisibility(View.VISIBLE);
			fragment.emptyText.setText(context.getResources().getString(R.string.plswaitdd));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		onLoadFinished(result);
	}

	protected void onLoadFinished(String result) {
		super.onPostExecute(result);
		fragment.showFiles(context);

	}
}
