package com.dalsafen.acrpro;

import android.view.View;

class PasswordConfirmListener implements View.OnClickListener {
	final PasswordFragment activity;

	PasswordConfirmListener(PasswordFragment fragment) {
		this.activity = fragment;
	}

	@Override
	public void onClick(View view) {
		activity.onConfirmClicked();
	}
}
