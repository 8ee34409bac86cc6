/*
 * Handles Save in the rename dialog: it hides the soft keyboard, trims the entered name and passes
 * it, with the dialog, to saveRecording. saveRecording dismisses the dialog only after the file is
 * renamed and its record is saved.
 */
package com.dalsafen.acrpro;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SaveRecordingListener implements View.OnClickListener {
	final HomeFragment fragment;
	final EditText input;
	final AlertDialog dialog;

	SaveRecordingListener(HomeFragment fragment, EditText input, AlertDialog dialog) {
		this.fragment = fragment;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) fragment.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

		String filename = input.getText().toString().trim();

		fragment.saveRecording(filename, dialog);							
	}

}
