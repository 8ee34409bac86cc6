/*
 * Runnable that starts a new ContactLoadTask, with the activity serving as both the activity and
 * the context. Each run builds a new task.
 */
package com.dalsafen.acrpro;

class ContactTaskStarter implements Runnable
{
	final ContactProgressActivity activity;


	ContactTaskStarter(ContactProgressActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void run()
	{

		new ContactLoadTask(this.activity,this.activity).execute(new Integer[0]);

	}

}
