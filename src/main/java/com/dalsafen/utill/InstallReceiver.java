/*
 * Reacts to a broadcast by opening SplashView in a new task, but only when the package named in
 * packageNameToSearch is installed.
 */
package com.dalsafen.utill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalsafen.acrpro.SplashView;

public class InstallReceiver extends BroadcastReceiver 
{
	int installFlag = 1;
	String packageNameToSearch = "com.dalsafen.advancedcallrecorder";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.d("InstallReceiver", "Install detected.");
		if (CallRecorderUtils.isPackageInstalled(packageNameToSearch, context)) 
		{
			Intent homeActivity = new Intent(context,SplashView.class);
			// NEW_TASK is needed because a receiver's context is not an activity.
			homeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(homeActivity);
		}
	}
}
