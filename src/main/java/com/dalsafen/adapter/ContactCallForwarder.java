/*
 * Forwards a click to the row's call icon through performClick, so whatever listener is set on
 * that icon runs instead.
 */
package com.dalsafen.adapter;

import android.view.View;

class ContactCallForwarder implements View.OnClickListener {
	final ContactRowAdapter		adapter;

	final ContactRowViewHolder	holder;

	ContactCallForwarder(final ContactRowAdapter adapter,
	                final ContactRowViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;

	}

	@Override
	public void onClick(final View v) {
		holder.callIcon.performClick();

	}

}
