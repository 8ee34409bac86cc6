package com.dalsafen.acrpro;

import android.view.View;

class PasswordContinueListener implements View.OnClickListener {
	final PasswordFragment activity;

	PasswordContinueListener(PasswordFragment fragment) {
		this.activity = fragment;
	}

	@Override
	public void onClick(View view) {
		activity.onContinueClicked();
	}
}
