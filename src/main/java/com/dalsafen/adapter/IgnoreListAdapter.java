/*
 * Backs a ListView of IgnoreContact entries. getView inflates a row once, and initHolder stores
 * its name, number and delete views in a ContactViewHolder kept as the row's tag. bindView fills
 * them in for the current position. A delete tap reaches onClick here, which reads the row
 * position from the button's tag and deletes the contact's database row. Only on success does it
 * update the list, inform ContactDeleteListener and redraw.
 */
package com.dalsafen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsafen.acrpro.R;
import com.dalsafen.data.IgnoreContact;
import com.dalsafen.utill.AppConstants;

import java.util.ArrayList;

/**
 * Lists IgnoreContact entries with a delete button on each row. The adapter itself handles those
 * button clicks.
 */
@SuppressLint("InflateParams")
public class IgnoreListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Must hold only IgnoreContact objects, because getContact and bindView cast every entry.
	 */
	ArrayList				items;
	LayoutInflater			inflater;

	Context					context;
	ContactDeleteListener	listener;

	public IgnoreListAdapter(final ArrayList items, final Context context,
	                final ContactDeleteListener listener) {
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater) context
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		notifyDataSetChanged();
	}

	/**
	 * Runs for both new and recycled rows, so everything tied to a position is set here, including
	 * the number taken from getField1.
	 */
	private void bindView(final ContactViewHolder holder, final int position) {
		holder.nameView.setText(((IgnoreContact) items.get(position))
		                .getContactName());
		holder.numberView.setText(((IgnoreContact) items.get(position))
		                .getField1());
		// The button carries its row position so the shared click handler knows which entry to act
		// on. Each bind refreshes the position for recycled rows.
		holder.deleteButton.setTag(position);
		holder.deleteButton.setOnClickListener(this);
	}

	/**
	 * Looks up the views once per inflated row; recycled rows reuse the holder and skip
	 * findViewById.
	 */
	private void initHolder(final ContactViewHolder holder, final View view) {
		holder.nameView = (TextView) view.findViewById(R.id.contactname);
		holder.numberView = (TextView) view.findViewById(R.id.contactno);
		holder.deleteButton = (ImageView) view.findViewById(R.id.delete_iv);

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
		// All rows report id 0, so ids cannot tell entries apart.
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView,
	                final ViewGroup parent) {
		// Any exception is printed and swallowed; convertView then returns unchanged, which is
		// null for a row whose first inflation failed.
		try {
			if (convertView == null) {
				// The parent is null here, so layout params from the root element are not applied.
				// This is why InflateParams is suppressed.
				convertView = inflater.inflate(
				                R.layout.contact_list_adapter_view, null);
				AppConstants.applyFont(context, convertView);
				final ContactViewHolder holder = new ContactViewHolder(this);
				initHolder(holder, convertView);
				bindView(holder, position);
				convertView.setTag(holder);
			} else {
				bindView((ContactViewHolder) convertView.getTag(), position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

			case R.id.delete_iv:
				// The Integer stored by bindView for this row; it is unboxed when passed to
				// items.get.
				final Integer position = (Integer) v.getTag();
				final IgnoreContact contact = (IgnoreContact) items
				                .get(position);
				// The list is changed only after the database delete reports at least one row
				// removed.
				final long res = contact.deleteWhere("_id=?",
				                contact.getRowId());
				if (res > 0) {
					items.remove(position);
					// The listener gets the position before the list redraws.
					listener.onItemDeleted(position);
					notifyDataSetChanged();
				}
				break;
			default:
				break;

		}

	}

}
