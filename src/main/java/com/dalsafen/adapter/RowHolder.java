package com.dalsafen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the name, number and delete button views of a BlockListAdapter row.
 */
class RowHolder {
	TextView				nameView;
	TextView				numberView;
	ImageView				deleteButton;
	final BlockListAdapter	adapter;

	RowHolder(final BlockListAdapter adapter) {
		this.adapter = adapter;
	}
}
