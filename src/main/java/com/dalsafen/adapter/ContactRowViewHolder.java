/*
 * Caches the call icon, contact icon, name, number and row layout of a ContactRowAdapter row, each
 * found once by id in the constructor. ContactCallForwarder and ContactIconForwarder read callIcon
 * from it to pass clicks on.
 */
package com.dalsafen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsafen.acrpro.R;

public class ContactRowViewHolder {
	final ContactRowAdapter	adapter;

	ImageView				callIcon;
	ImageView				contactIcon;
	TextView				nameView;
	TextView				numberView;
	LinearLayout			rowLayout;

	public ContactRowViewHolder(final ContactRowAdapter adapter,
	                final View view) {
		this.adapter = adapter;
		callIcon = (ImageView) view.findViewById(R.id.callme);
		contactIcon = (ImageView) view.findViewById(R.id.contacticon);
		nameView = (TextView) view.findViewById(R.id.contact_name);
		numberView = (TextView) view.findViewById(R.id.contact_no);
		rowLayout = (LinearLayout) view.findViewById(R.id.contactdisplaylay);

	}

}
