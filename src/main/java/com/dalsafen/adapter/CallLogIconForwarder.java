/*
 * Routes a tap to the holder's call button via performClick, so no number or call action is held
 * in this class.
 */
package com.dalsafen.adapter;

import android.view.View;

/**
 * Passes any click on to the holder's call button, which then places the call.
 */
class CallLogIconForwarder implements View.OnClickListener {
	final CallLogAdapter		adapter;

	final CallLogViewHolder	holder;

	CallLogIconForwarder(final CallLogAdapter adapter,
	                final CallLogViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;

	}

	@Override
	public void onClick(final View v) {
		holder.callButton.performClick();

	}

}
