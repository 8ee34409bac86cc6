/*
 * Starts an ACTION_CALL intent that dials the contact's hint value as a tel: URI, using the
 * ContactRowAdapter's context; a null hint makes the click do nothing.
 */
package com.dalsafen.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalsafen.data.AccountInfo;

class ContactCallListener implements View.OnClickListener {
	final ContactRowAdapter	adapter;

	final AccountInfo	contact;

	ContactCallListener(final ContactRowAdapter adapter,
	                final AccountInfo contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(final View v) {
		if (contact.getHint() != null) {
			final Uri uri = Uri.parse("tel:" + contact.getHint());
			final Intent callIntent = new Intent(
			                Intent.ACTION_CALL, uri);
			adapter.context.startActivity(callIntent);
		}

	}

}
