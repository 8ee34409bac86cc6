package com.dalsafen.acrpro;

import android.app.Application;

import com.dalsafen.data.Setting;
import com.dalsafen.utill.CallRecorderUtils;

public class UILApplication extends Application
{

	/**
	 * This class only ever assigns it false.
	 */
	public static boolean ready = false;


	@Override
	public void onCreate()
	{
	
		super.onCreate();


		ready = false;
		try
		{
			// Any exception while loading or applying the setting is printed, and startup
			// continues without changing the locale.
			Setting langSetting = Setting.loadByName(this,"LANG");
			if(langSetting.getParameterName().equals("LANG"))
				CallRecorderUtils.setAppLocale(langSetting.getValue(),this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}


}
