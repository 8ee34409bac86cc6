/*
 * Forwards a click on one view to the given button by calling performClick, so both views run that
 * button's listener.
 */
package com.dalsafen.acrpro;

import android.view.View;
import android.widget.Button;

class ForwardClickListener implements View.OnClickListener {
	final HomeFragment fragment;
	final Button button;

	ForwardClickListener(HomeFragment fragment, Button button) {
		this.fragment = fragment;
		this.button = button;
	}
	
	@Override
	public void onClick(View v) {
		button.performClick();
		
	}

}
