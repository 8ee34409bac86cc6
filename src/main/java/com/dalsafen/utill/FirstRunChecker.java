/*
 * Wraps one boolean in the FirstRun preference file; a missing key counts as true.
 */
package com.dalsafen.utill;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the first-run flag in the app's preferences, so it lasts across starts. It reads true
 * until setFirstRun(false) clears it.
 */
public class FirstRunChecker
{
	SharedPreferences preferences;

	public FirstRunChecker(Context context)
	{
		preferences = context.getSharedPreferences("FirstRun", Context.MODE_PRIVATE);
	}

	public boolean isFirstRun()
	{
		return preferences.getBoolean("firstRun", true);
	}

	public void setFirstRun(boolean firstRun)
	{
		// commit() writes synchronously, so the flag is stored before this method returns.
		preferences.edit().putBoolean("firstRun", firstRun).commit();
	}
}
