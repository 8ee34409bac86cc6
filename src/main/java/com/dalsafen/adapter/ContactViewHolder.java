/*
 * Holds IgnoreListAdapter row views; the constructor sets only the adapter, so callers must assign
 * each view.
 */
package com.dalsafen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
	final IgnoreListAdapter	adapter;

	TextView					nameView;
	TextView					numberView;
	ImageView					deleteButton;

	ContactViewHolder(final IgnoreListAdapter adapter) {
		this.adapter = adapter;
	}

}
