/*
 * Enables or disables one Save button after each edit of the watched text, using only the final
 * text length.
 */
package com.dalsafen.acrpro;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Rename dialog: Save is enabled while the name is not empty.
 */
class NameTextWatcher implements TextWatcher {
	final Button saveButton;

	NameTextWatcher(HomeFragment fragment, EditText input, Button saveButton) {
		this.saveButton = saveButton;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every character counts, so a name made only of spaces still enables Save.
		saveButton.setEnabled(s.length() > 0);
	}
}
