/*
 * Makes a tap on the view it is attached to act as a tap on the call button, so that view needs no
 * call logic of its own.
 */
package com.dalsafen.adapter;

import android.view.View;

/**
 * Passes any click on to the holder's call button, which places the call.
 */
class CallLogRowForwarder implements View.OnClickListener {
	final CallLogAdapter		adapter;

	final CallLogViewHolder	holder;

	CallLogRowForwarder(final CallLogAdapter adapter,
	                final CallLogViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;

	}

	@Override
	public void onClick(final View v) {
		holder.callButton.performClick();

	}

}
