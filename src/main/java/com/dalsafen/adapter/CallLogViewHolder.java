/*
 * Caches the eight views of a call-log row, looked up by id once when the row is inflated.
 * CallLogAdapter.bindView can then refill them on each recycle without searching the view tree
 * again. The fields are package-private and are read directly by the adapter, which also passes
 * the holder to the row's click listeners.
 */
package com.dalsafen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsafen.acrpro.R;

public class CallLogViewHolder {
	final CallLogAdapter	adapter;

	TextView				contactName;

	TextView				contactNumber;

	TextView				callDuration;

	TextView				dateTime;

	ImageView				indicator;

	ImageView				callButton;

	ImageView				contactIcon;

	LinearLayout			rowLayout;
	
	public CallLogViewHolder(final CallLogAdapter adapter, final View view) {
		this.adapter = adapter;
		contactName = (TextView) view.findViewById(R.id.contctName);
		contactNumber = (TextView) view.findViewById(R.id.contctNo);
		callDuration = (TextView) view.findViewById(R.id.callduration);
		dateTime = (TextView) view.findViewById(R.id.dttime);
		contactIcon = (ImageView) view.findViewById(R.id.contacticon);
		indicator = (ImageView) view.findViewById(R.id.indicator);
		callButton = (ImageView) view.findViewById(R.id.callme);
		rowLayout = (LinearLayout) view.findViewById(R.id.calllogdisplaylay);

	}

}
