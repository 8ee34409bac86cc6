package com.dalsafen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a contact row's name, number and delete button views.
 */
class ContactViewHolder {
	final ContactListAdapter2	adapter;

	TextView					nameView;
	TextView					numberView;
	ImageView					deleteButton;

	ContactViewHolder(final ContactListAdapter2 adapter) {
		this.adapter = adapter;
	}

}
