/*
 * Holds a multiselect row's name, number and checkbox views, which MultiSelectAdapter.initHolder
 * fills in.
 */
package com.dalsafen.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class MultiSelectViewHolder {
	final MultiSelectAdapter	adapter;

	TextView					nameView;
	TextView					numberView;
	CheckBox					checkBox;

	MultiSelectViewHolder(final MultiSelectAdapter adapter) {
		this.adapter = adapter;
	}

}
