/*
 * Back-arrow handler for PasswordFragment: reports cancellation to the lock listener first, then
 * hides the keyboard and dismisses the dialog.
 */
package com.dalsafen.acrpro;

import android.view.View;

class PasswordBackListener implements View.OnClickListener {
	final PasswordFragment fragment;

	PasswordBackListener(PasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.lockListener.onCancelled();
		fragment.hideKeyboardAndDismiss(view);
	}
}
