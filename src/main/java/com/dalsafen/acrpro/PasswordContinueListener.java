/*
 * Continue button handler that forwards to PasswordFragment.onContinueClicked, which validates and
 * holds the first password entry.
 */
package com.dalsafen.acrpro;

import android.view.View;

class PasswordContinueListener implements View.OnClickListener {
	final PasswordFragment fragment;

	PasswordContinueListener(PasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.onContinueClicked();
	}
}
