/*
 * Confirm button handler that forwards the click to PasswordFragment.onConfirmClicked, where entry
 * checking and saving happen.
 */
package com.dalsafen.acrpro;

import android.view.View;

class PasswordConfirmListener implements View.OnClickListener {
	final PasswordFragment fragment;

	PasswordConfirmListener(PasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.onConfirmClicked();
	}
}
