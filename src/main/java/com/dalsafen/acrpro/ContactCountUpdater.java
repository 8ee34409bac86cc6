/*
 * UI-thread runnable posted for each contact row. It writes the contacts cursor's row count and
 * the task's progressCount, as read at run time, into the progress screen.
 */
package com.dalsafen.acrpro;

import android.database.Cursor;

class ContactCountUpdater implements Runnable
{
	final ContactLoadTask task;
	final Cursor cursor;


	ContactCountUpdater(ContactLoadTask task,Cursor cursor)
	{
		this.task = task;
		this.cursor = cursor;
	}

	@Override
	public void run() 
	{
		task.activity.totalText.setText(""+cursor.getCount());
		task.activity.curText.setText(""+task.progressCount);
	}

}
