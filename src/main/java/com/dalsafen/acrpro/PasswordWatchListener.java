/*
 * Re-checks the password length after every edit and switches the fragment's confirm button on or
 * off.
 */
package com.dalsafen.acrpro;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables Confirm while the typed password has at least 4 characters (the fragment's sPW4Char
 * rule, on the trimmed text), and disables it otherwise.
 */
class PasswordWatchListener implements TextWatcher {
	final PasswordFragment fragment;

	PasswordWatchListener(PasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming happens before counting, so "  ab c " counts as 4 and enables the button, while
		// "  abc  " counts as 3 and disables it.
		fragment.confirmButton.setEnabled(s.toString().trim().length() >= 4);
	}
}
