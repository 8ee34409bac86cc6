package com.dalsafen.acrpro;

import android.view.View;

class PasswordCancelListener implements View.OnClickListener {
	final PasswordFragment activity;

	PasswordCancelListener(PasswordFragment fragment) {
		this.activity = fragment;
	}

	@Override
	public void onClick(View view) {
		activity.lockListener.onCancelled();
		activity.hideKeyboardAndDismiss(view);
	}
}
