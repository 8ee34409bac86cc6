/*
 * Runnable that ContactLoadTask posts to the UI thread for each call-log row. It shows the wait
 * message, the cursor's total row count and progressCount as it stands when the runnable runs.
 */
package com.dalsafen.acrpro;

import android.database.Cursor;

class CallLogCountUpdater implements Runnable
{
	final ContactLoadTask task;
	final Cursor cursor;


	CallLogCountUpdater(ContactLoadTask task,Cursor cursor)
	{
		this.task = task;
		this.cursor = cursor;
	}

	@Override
	public void run() 
	{
		task.activity.messageText.setText(task.context.getResources().getString(R.string.plswaitcalllogs));
		task.activity.totalText.setText(""+cursor.getCount());
		task.activity.curText.setText(""+task.progressCount);
	}

}
