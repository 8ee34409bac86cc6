/*
 * Loads phone contacts and then the call log on a background thread. The results fill
 * AppConstants.cachedContacts and cachedCallLog, and each list is written to CacheStore.
 * onPreExecute cancels the activity's pending starter, and doInBackground runs
 * loadContactsAndCallLogs. Percentages from publishProgress reach updateProgress on the UI thread,
 * and onPostExecute opens MenuActivity and finishes the progress activity. An exception outside
 * the cache writes ends loading early, but the task still returns and navigates.
 */
package com.dalsafen.acrpro;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;

import com.dalsafen.data.AccountInfo;
import com.dalsafen.data.HistoryRecord;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CacheStore;
import com.dalsafen.utill.CallRecorderUtils;

import java.util.ArrayList;
import java.util.Date;

class ContactLoadTask extends AsyncTask
{

	final ContactProgressActivity activity;
	Context context;
	String tag = "MyTask";
	/**
	 * Shared with the count runnables, which read it later on the UI thread. It is reset to 0 at
	 * the start and again between the contact phase and the call-log phase.
	 */
	int progressCount = 0;

	public ContactLoadTask(ContactProgressActivity activity,Context context)
	{
		super();
		this.activity = activity;
		this.context = context;
	}
	protected String loadContactsAndCallLogs(Integer...numbers)
	{
		try
		{

			progressCount = 0;

			ArrayList<AccountInfo> TempContacts = new ArrayList<AccountInfo>();

			ContentResolver cr = context.getContentResolver();
			String[] projection = {
					ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.HAS_PHONE_NUMBER,
					ContactsContract.Contacts._ID,
			};

			String selection = null;
			String[] selectionArgs = null;
			String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

			Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArgs,
					sortOrder);

			// With no contact rows, the whole block is skipped, so the existing contact cache is
			// neither cleared nor rewritten.
			if (cursor.getCount() > 0) {

				while (cursor.moveToNext()) {
					progressCount++;

					// Posted once for every contact row, including contacts that have no phone
					// number.
					activity.runOnUiThread(new ContactCountUpdater(this, cursor));

					int hasNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
					if (hasNumber > 0) {
						String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

						String[] projectionPhones = {
								ContactsContract.CommonDataKinds.Phone.NUMBER
						};
						// Looks up the phone rows of this one contact by its CONTACT_ID. A contact
						// whose query yields no rows leaves number null and is skipped.
						Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projectionPhones,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);


						// The last number of the contact is kept
						String number = null;
						while (phones.moveToNext()) {
							number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						phones.close();

						if (number != null) {
							// The contact id goes into name, the display name into password, and
							// the last phone number into hint.
							AccountInfo info = new AccountInfo();
							info.setName(id);
							info.setPassword(name);
							info.setHint(number);

							TempContacts.add(info);
							// Integer percentage of contact rows seen so far: the 3rd of 12 rows
							// gives 3*100/12 = 25. It is published only for contacts that were
							// kept.
							publishProgress(new Integer[]{progressCount * 100 / cursor.getCount()});
						}

					}
				}

				// The list is built in TempContacts and swapped in only after the loop, so the
				// shared cache is never seen half-filled during loading.
				AppConstants.cachedContacts.clear();
				AppConstants.cachedContacts.addAll(TempContacts);

				// A failed cache write is caught on its own, so the call log still loads.
				try
				{
					CacheStore.writeObject(context, AppConstants.contactListDetailName, AppConstants.cachedContacts);
				}catch(Throwable t)
				{
					t.printStackTrace();
				}	

			}




			// Restarts the bar at 0% for the call-log phase.
			progressCount = 0;
			publishProgress(new Integer[]{0});


			ArrayList<HistoryRecord> TempContactCallLogList = new ArrayList<HistoryRecord>();
			Cursor managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					null, null, null, android.provider.CallLog.Calls.DATE + " DESC");
			int numberColumn = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
			int typeColumn = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
			int dateColumn = managedCursor.getColumnIndex(CallLog.Calls.DATE);
			int durationColumn = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
			int nameColumn = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);

			while (managedCursor.moveToNext()) {

				progressCount++;
				activity.runOnUiThread(new CallLogCountUpdater(this, managedCursor));

				String phNumber = managedCursor.getString(numberColumn);
				String callType = managedCursor.getString(typeColumn);
				String callDate = managedCursor.getString(dateColumn);
				// DATE holds milliseconds since the epoch, stored as a string, so it is parsed to
				// a long before building the Date.
				Date callDayTime = new Date(Long.valueOf(callDate));
				String callDuration = managedCursor.getString(durationColumn);
				String Contactname = managedCursor.getString(nameColumn);
				// The name falls back from the call log's cached name to a contacts lookup, and
				// then to an empty string.
				if (Contactname == null) {
					Contactname = CallRecorderUtils.getContactDisplayName(context, phNumber);
				}
				if(Contactname==null)
				{
					Contactname="";
				}
				// TYPE is stored as text and parsed to the int code that HistoryRecord takes.
				int dircode = Integer.parseInt(callType);

				TempContactCallLogList.add
						(
								new HistoryRecord(phNumber, dircode, callDate, callDayTime, callDuration, Contactname)
						);

				publishProgress(new Integer[]{progressCount * 100 / managedCursor.getCount()});

			}

			AppConstants.cachedCallLog.clear();
			AppConstants.cachedCallLog.addAll(TempContactCallLogList);


			try
			{
				CacheStore.writeObject(context, AppConstants.callLogDetailName, AppConstants.cachedCallLog);
			}catch(Throwable t)
			{
				t.printStackTrace();
			}

		}
		catch(Exception e)
		{
			// Any exception lands here and the method still returns null, so onPostExecute still
			// opens the menu.
			e.printStackTrace();
		}
		return null;

	}
	protected void finishLoading(String str)
	{
		// Runs AsyncTask's base post-execute, then opens MenuActivity and finishes the progress
		// screen so that Back does not return to it.
		super.onPostExecute(str);

		Intent intent = new Intent(activity,MenuActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	protected void updateProgress(Integer...numbers)
	{
		// numbers[0] is the 0–100 percentage computed in loadContactsAndCallLogs.
		activity.progressBar.setProgress(numbers[0]);
		activity.percentText.setText(numbers[0]+"%");

	}
	@Override
	protected Object doInBackground(Object[] params) 
	{
		// The cast holds because ContactTaskStarter executes with an Integer[].
		return loadContactsAndCallLogs((Integer[])params);
	}
	@Override
	protected void onPostExecute(Object result) 
	{
		finishLoading((String)result);
	}
	@Override
	protected void onPreExecute()
	{
	       Log.d(tag, "Hello from onPreExecute");
	       // Removes the activity's pending taskStarter before the task starts reporting
	       // progress itself.
	       activity.handler.removeCallbacks(activity.taskStarter);

	}
	@Override
	protected void onProgressUpdate(Object[] values) 
	{	
		// Every publishProgress call passes an Integer[], so this cast holds.
		updateProgress((Integer[])values);
	}


}
