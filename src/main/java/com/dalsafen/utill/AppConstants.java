/*
 * Holds app-wide mutable statics and small helpers: setting-name keys, shared caches for settings,
 * contacts and call log, audio recording parameters, a running-service check, email validation,
 * enc-tag wrapping, and recursive typeface application across view trees. The font helpers share
 * the static typeface fields and cachedFontType, which is read from the FONTTYPE setting once and
 * then reused for every later TextView.
 */
package com.dalsafen.utill;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsafen.data.Setting;

import java.util.ArrayList;
import java.util.regex.Pattern;

@SuppressLint("TrulyRandom")
public class AppConstants 
{

	public static String empty = "";
	public static  String keyRunInHidden = "RUNINHIDDEN";
	public static  String keyRecordCall = "RECORDCALL";
	public static String keyConfirmBox = "CONFIRMBOX";
	public static String keyFileEncryption = "FILEENCRYPTION";
	public static  String keyFileSecurityType = "FILESECURITYTYPE";
	public static  String keyFileFormatType = "FILEFORMATTYPE";
	public static  String keyLang = "LANG";
	public static  String keyFontType = "FONTTYPE";
	public static String keyAudioSource = "AUDIOSOURCE";

	public static ArrayList settingList = new ArrayList();
	public static ArrayList cachedContacts = new ArrayList();
	public static ArrayList cachedCallLog = new ArrayList();

	public static String callLogDetailName = "CallLogDetail";
	public static String contactListDetailName = "ContactListDetail";

	/**
	 * Compares serviceName with each running service's fully qualified class name; any failure,
	 * such as a null context or name, is printed and reported as false.
	 */
	public static boolean isServiceRunning(Context context,String serviceName) {
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if (serviceName.equals(service.service.getClassName())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Rejects text starting with a dot, then needs word characters, dots or hyphens, an @, one or
	 * more dot-ended labels and a final part of at least two letters, ignoring case; a null target
	 * throws inside the try and yields false.
	 */
	public static final boolean isValidEmail(String target) {
		boolean valid = false;
		try {
			if ((target.startsWith("."))
					|| (!Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE).matcher(target).matches()))
				valid = false;
			else
				valid = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valid;
	}

	/**
	 * Recording parameters are mutable statics, so any caller can change them for later
	 * recordings; channelCount 1 means mono.
	 */
	public static int sampleRate = 44100;
	public static int encodingBitRate = 64;
	public static int channelCount = 1;

	public static String wrapEncrypted(String content) {
		return "<enc>" + content + "</enc>";
	}

	static Typeface regularTypeface = null;

	static Typeface handyTypeface = null;
	/**
	 * Walks the tree depth first; only TextView leaves get a typeface, ViewGroups are just
	 * recursed into, and subclasses such as Button also match.
	 */
	public static void applyFont(Context context, View view) {
		try {
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int idx = 0; idx < group.getChildCount(); idx++) {
					applyFont(context, group.getChildAt(idx));
				}
			} else if (view instanceof TextView) {
				// The font type is read only while cachedFontType is -1; the stored string is
				// parsed as a double and truncated, so "2.0" gives 2, and later setting changes
				// are not seen until the cache is reset to -1.
				if(cachedFontType == -1) cachedFontType = Double.valueOf(Setting.loadByName(context, "FONTTYPE").getValue()).intValue();
				regularTypeface = FontUtils.getTypeface(context, cachedFontType);
				((TextView) view).setTypeface(regularTypeface);
			}
		} catch (Exception e) {
			// On failure the bundled Roboto Condensed asset is used instead.
			Typeface fallbackTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/RobotoCondensed-Regular.ttf");
			((TextView) view).setTypeface(fallbackTypeface);
		}
	}
	public static int cachedFontType = -1;
	public  static void applyHandyFont(Context context, View view) {
		try {
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int idx = 0; idx < group.getChildCount(); idx++) {
					applyHandyFont(context, group.getChildAt(idx));
				}
			} else if (view instanceof TextView) {
				// A new Typeface is built from the asset for every TextView visited.
				handyTypeface = Typeface.createFromAsset(context.getAssets(),
						"fonts/handycheeraregular.otf");
				((TextView) view).setTypeface(handyTypeface);
			}
		} catch (Exception e) {
			Typeface fallbackTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/handycheeraregular.otf");
			((TextView) view).setTypeface(fallbackTypeface);
		}
	}


}
