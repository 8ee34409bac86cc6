/*
 * Handles the rename dialog's cancel action by deleting the file at the fragment's current
 * recording path. Only when the delete succeeds does it hide the soft keyboard and dismiss the
 * dialog.
 */
package com.dalsafen.acrpro;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

class DeleteFileListener implements View.OnClickListener {
	final HomeFragment fragment;
	final AlertDialog dialog;

	DeleteFileListener(HomeFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		final File f = new File(fragment.recordingPath);
		boolean deleted = f.delete();
		Log.w("Delete Check", "File deleted: " + fragment.recordingPath + deleted);
		// A failed delete leaves the dialog open, and HomeFragment made that dialog
		// non-cancelable.
		if (deleted) {
			final InputMethodManager imm = (InputMethodManager) fragment.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			dialog.dismiss();
		}
	}

}
