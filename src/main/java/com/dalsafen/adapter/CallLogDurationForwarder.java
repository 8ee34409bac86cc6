/*
 * Routes a tap on the view it is attached to to the holder's call button via performClick, so that
 * button's own listener does all the work.
 */
package com.dalsafen.adapter;

import android.view.View;

/**
 * Passes the click on to the holder's call button, so it dials the same number.
 */
class CallLogDurationForwarder implements View.OnClickListener {
	final CallLogAdapter		adapter;

	final CallLogViewHolder	holder;

	CallLogDurationForwarder(final CallLogAdapter adapter,
	                final CallLogViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;

	}

	@Override
	public void onClick(final View v) {
		holder.callButton.performClick();

	}

}
