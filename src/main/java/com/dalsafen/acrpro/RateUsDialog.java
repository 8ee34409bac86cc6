/*
 * Shows the rate prompt as a dialog with no title bar; both buttons go through onClick, which
 * opens the store page only for Rate and closes the dialog either way.
 */
package com.dalsafen.acrpro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;

/**
 * Asks the user to rate the app: Rate opens the app's store page and closes, Later closes.
 */
public class RateUsDialog extends DialogFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A window feature must be requested before the dialog's content is set, so this comes
		// first in onCreateView.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.rate_us_view, container, false);
		view.findViewById(R.id.rate_now).setOnClickListener(this);
		view.findViewById(R.id.rate_later).setOnClickListener(this);
		AppConstants.applyFont(getActivity(), view);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rate_now) {
			// The link is marketUrlPrefix followed by the running app's package name, so it points
			// at the installed package.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(CallRecorderUtils.marketUrlPrefix + getActivity().getPackageName())));
		}
		// Reached for both buttons, so the prompt also closes after Rate.
		dismiss();
	}
}
