package com.dalsafen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the name, time and icon views of a ContactListAdapter row.
 */
class RowHolder {
	TextView				nameView;
	TextView				timeView;
	ImageView				iconView;
	final ContactListAdapter	adapter;

	RowHolder(final ContactListAdapter adapter) {
		this.adapter = adapter;
	}
}
