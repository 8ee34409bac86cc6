/*
 * Opens CallRecorderUtils.websiteUrl with an ACTION_VIEW intent started from the about fragment.
 * If no app can handle the URI, startActivity throws ActivityNotFoundException.
 */
package com.dalsafen.acrpro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalsafen.utill.CallRecorderUtils;

class OpenLinkListener implements View.OnClickListener {
	final AboutFragment launcher;

	OpenLinkListener(AboutFragment launcher) {
		this.launcher = launcher;
	}
	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse(CallRecorderUtils.websiteUrl);
		 
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
		launcher.startActivity(launchBrowser);
		
	}

}
