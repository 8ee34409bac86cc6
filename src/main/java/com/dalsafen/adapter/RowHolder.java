package com.dalsafen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the name, number and delete button views of a ContactListAdapter row.
 */
class RowHolder {
	TextView				nameView;
	TextView				numberView;
	ImageView				deleteButton;
	final ContactListAdapter	adapter;

	RowHolder(final ContactListAdapter adapter) {
		this.adapter = adapter;
	}
}
