/*
 * Turns a click on the contact icon into a performClick on the same row's call icon, running that
 * icon's listener.
 */
package com.dalsafen.adapter;

import android.view.View;

class ContactIconForwarder implements View.OnClickListener {
	final ContactRowAdapter		adapter;

	final ContactRowViewHolder	holder;

	ContactIconForwarder(final ContactRowAdapter adapter,
	                final ContactRowViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;

	}

	@Override
	public void onClick(final View v) {
		holder.callIcon.performClick();

	}

}
