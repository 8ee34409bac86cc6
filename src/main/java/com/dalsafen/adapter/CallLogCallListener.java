/*
 * Click listener that starts an ACTION_CALL intent for a history record, dialling its name field,
 * the value bindView shows as the number; nothing happens when that field is null.
 */
package com.dalsafen.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalsafen.data.HistoryRecord;

class CallLogCallListener implements View.OnClickListener {

	final CallLogAdapter		adapter;

	final HistoryRecord	info;

	CallLogCallListener(final CallLogAdapter adapter, final HistoryRecord info) {
		this.adapter = adapter;
		this.info = info;

	}

	@Override
	public void onClick(final View v) {
		if (info.getName() != null) {

			final Uri uri = Uri.parse("tel:" + info.getName());
			final Intent callIntent = new Intent(
			                Intent.ACTION_CALL, uri);
			adapter.context.startActivity(callIntent);

		}

	}

}
