package com.dalsafen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the name, time and icon views of an IconListAdapter row.
 */
class RowHolder {
	TextView				nameView;
	TextView				timeView;
	ImageView				iconView;
	final IconListAdapter	adapter;

	RowHolder(final IconListAdapter adapter) {
		this.adapter = adapter;
	}
}
