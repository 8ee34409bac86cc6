/*
 * Cancel button handler: reports onCancelled to the fragment's lock listener, then hides the
 * keyboard and dismisses the dialog.
 */
package com.dalsafen.acrpro;

import android.view.View;

class PasswordCancelListener implements View.OnClickListener {
	final PasswordFragment fragment;

	PasswordCancelListener(PasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.lockListener.onCancelled();
		fragment.hideKeyboardAndDismiss(view);
	}
}
