/*
 * Each start command runs one AsyncTask that reloads contacts and then call logs through
 * CallRecorderUtils. When the task finishes, back on the main thread, the service stops itself.
 */
package com.dalsafen.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.dalsafen.utill.CallRecorderUtils;

/**
 * Started on every start but the first. It refreshes the cached contact and call-log lists in
 * the background, as the first-run screen does in the foreground, then stops itself.
 */
public class ContactChecker extends Service
{

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		new RefreshTask().execute();
		// With START_NOT_STICKY, if the process dies mid-refresh the system does not restart the
		// service, and the next start does the work.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	class RefreshTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			// A failure (no provider, no permission) is only printed; the caches stay as they were.
			try
			{
				CallRecorderUtils.fetchContacts(ContactChecker.this);
				CallRecorderUtils.fetchCallLogs(ContactChecker.this);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			stopSelf();
		}
	}
}
