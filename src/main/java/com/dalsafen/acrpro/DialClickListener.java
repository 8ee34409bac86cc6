/*
 * Opens the system dialer on click; ACTION_DIAL with no number shows the dial pad without placing
 * a call.
 */
package com.dalsafen.acrpro;

import android.content.Intent;
import android.view.View;

class DialClickListener implements View.OnClickListener {
	final MenuActivity activity;

	DialClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent dialIntent = new Intent(Intent.ACTION_DIAL);
		activity.startActivity(dialIntent);

	}
}
