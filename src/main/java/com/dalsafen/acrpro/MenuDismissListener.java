/*
 * Dialog button handler that dismisses the dialog for any button index it receives, taking no
 * other action.
 */
package com.dalsafen.acrpro;

import android.content.DialogInterface;

class MenuDismissListener implements DialogInterface.OnClickListener {
	final MenuActivity activity;

	MenuDismissListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
