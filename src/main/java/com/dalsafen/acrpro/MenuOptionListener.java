/*
 * Dialog button handler that selects MenuActivity menu item 3 for any button, without dismissing
 * the dialog here.
 */
package com.dalsafen.acrpro;

import android.content.DialogInterface;

class MenuOptionListener implements DialogInterface.OnClickListener {
	final MenuActivity activity;

	MenuOptionListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectMenuItem(3);

	}
}
