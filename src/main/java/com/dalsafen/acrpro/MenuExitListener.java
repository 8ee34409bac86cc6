/*
 * Exit button handler: clears the UILApplication.ready flag before finishing the activity, then
 * dismisses the dialog.
 */
package com.dalsafen.acrpro;

import android.content.DialogInterface;

class MenuExitListener implements DialogInterface.OnClickListener {
	final MenuActivity activity;

	MenuExitListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UILApplication.ready = false;
		activity.finish();
		dialog.dismiss();
	}
}
