/*
 * Dialog button handler that only closes the dialog and leaves the MenuActivity untouched.
 */
package com.dalsafen.acrpro;

import android.content.DialogInterface;

class MenuCancelListener implements DialogInterface.OnClickListener {
	final MenuActivity activity;

	MenuCancelListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
