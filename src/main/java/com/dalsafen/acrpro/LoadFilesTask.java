package com.dalsafen.acrpro;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.dalsafen.data.FileDetailRecord;

import java.util.ArrayList;

class LoadFilesTask extends AsyncTask<String, Void, String> {
	final AudioFilesFragment fileList;
	Context context;

	LoadFilesTask(AudioFilesFragment fragment, Context context) {
		super();
		fileList = fragment;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		loadFileList(context);
		return null;
	}

	public void loadFileList(Context context) {

		fileList.displayList = new ArrayList<FileDetailRecord>();
		try {
			fileList.displayList = FileDetailRecord.loadRecords(context,
				"Select * from FileDetail where ContactNo =='Manual'  order by [DateTime] desc");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			fileList.fileListView.setVisibility(View.GONE);
			fileList.emptyText.setVisibility(View.VISIBLE);
			fileList.emptyText.setText(context.getResources().getString(R.string.plswaitdd));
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
		fileList.showFiles(context);

	}
}
