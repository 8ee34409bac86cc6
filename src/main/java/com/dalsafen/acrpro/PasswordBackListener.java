package com.dalsafen.acrpro;

import android.view.View;

class PasswordBackListener implements View.OnClickListener {
	final PasswordFragment activity;

	PasswordBackListener(PasswordFragment fragment) {
		this.activity = fragment;
	}

	@Override
	public void onClick(View view) {
		activity.lockListener.onCancelled();
		activity.hideKeyboardAndDismiss(view);
	}
}
