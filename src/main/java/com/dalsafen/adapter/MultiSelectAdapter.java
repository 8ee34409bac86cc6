/*
 * Lists IgnoreContact entries with a checkbox each and keeps the checked state in the contacts
 * themselves. getView inflates a row, builds a MultiSelectViewHolder through initHolder and binds
 * it; recycled rows reuse the tagged holder. bindView stores the row position in the checkbox tag
 * and makes this adapter its click handler. onClick can then find the contact, copy the checkbox
 * state into it and report the change to the ContactSelectionListener.
 */
package com.dalsafen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalsafen.acrpro.R;
import com.dalsafen.data.IgnoreContact;
import com.dalsafen.utill.AppConstants;

import java.util.ArrayList;

public class MultiSelectAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Raw list whose elements are cast to IgnoreContact on every read.
	 */
	ArrayList					items;
	LayoutInflater				inflater;
	ContactSelectionListener	listener;
	Context						context;

	public MultiSelectAdapter(final ArrayList items, final Context context,
	                final ContactSelectionListener callback) {
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater) context
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listener = callback;
		notifyDataSetChanged();
	}

	private void bindView(final MultiSelectViewHolder holder,
	                final int position) {
		holder.nameView.setText(((IgnoreContact) items.get(position))
		                .getContactName());
		holder.numberView.setText(((IgnoreContact) items.get(position))
		                .getField1());
		holder.checkBox.setChecked(((IgnoreContact) items.get(position))
		                .isSelected());
		// The position tag is rewritten on every bind, so a recycled checkbox points at the
		// contact of its current row.
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(this);
	}

	private void initHolder(final MultiSelectViewHolder holder,
	                final View view) {
		holder.nameView = (TextView) view.findViewById(R.id.contactname);
		holder.numberView = (TextView) view.findViewById(R.id.contactno);
		holder.checkBox = (CheckBox) view.findViewById(R.id.multiselect_chk);
		// On API levels below Lollipop the checkbox gets the custom_checkbox drawable instead of
		// the platform one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			holder.checkBox.setButtonDrawable(R.drawable.custom_checkbox);

	}

	public IgnoreContact getContact(final int position) {
		return (IgnoreContact) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		return getContact(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView,
	                final ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = inflater.inflate(
				                R.layout.multiselect_list_adpater_view, null);
				AppConstants.applyFont(context, convertView);
				final MultiSelectViewHolder holder = new MultiSelectViewHolder(
				                this);
				initHolder(holder, convertView);
				bindView(holder, position);
				convertView.setTag(holder);
			} else {
				bindView((MultiSelectViewHolder) convertView.getTag(), position);
			}
		} catch (Exception e) {
			// Any exception while inflating or binding is printed, and the current convertView is
			// returned.
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

			case R.id.multiselect_chk:
				final CheckBox checkBox = (CheckBox) v;
				final Integer position = (Integer) checkBox.getTag();
				final IgnoreContact contact = (IgnoreContact) items.get(position);
				// The model follows the checkbox, so a later bind shows the same state; a check
				// calls onSelected, a clear calls onDeselected.
				contact.setSelected(checkBox.isChecked());
				if (contact.isSelected())
					listener.onSelected(contact);
				else
					listener.onDeselected(contact);
				break;
			default:
				break;
		}

	}

}
