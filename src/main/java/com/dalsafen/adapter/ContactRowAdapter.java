/*
 * Shows AccountInfo entries as contact rows, each with an avatar, name, number and call icon.
 * getView inflates a row once, builds a ContactRowViewHolder from it and stores the holder as the
 * view's tag, and recycled rows reuse that holder. bindView then fills in the texts, chooses the
 * avatar and attaches fresh click listeners. ContactCallListener goes on the call icon, and
 * forwarders on the row and the avatar route their taps to that icon.
 */
package com.dalsafen.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalsafen.acrpro.R;
import com.dalsafen.customview.LetterDrawable;
import com.dalsafen.data.AccountInfo;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.AvatarColors;
import com.dalsafen.utill.CallRecorderUtils;

import java.util.ArrayList;

/*
 * Adapter to display contact list
 */
public class ContactRowAdapter extends BaseAdapter {

	/**
	 * Entries must be AccountInfo objects. getPassword is shown as the name, and getHint is shown
	 * and dialled as the number.
	 */
	ArrayList				items;
	LayoutInflater			inflater;

	Context					context;

	public ContactRowAdapter(final Context context, final ArrayList data) {
		// A null list becomes an empty one, so getCount and getView never meet a null list.
		items = data != null ? data : new ArrayList();
		this.context = context;
		inflater = (LayoutInflater) context
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * New listener objects are created on every bind, so a recycled row always acts on the
	 * AccountInfo of its current position.
	 */
	private void bindView(final ContactRowViewHolder holder,
	                final AccountInfo info, final int position) {
		holder.nameView.setText(info.getPassword());
		holder.numberView.setText(info.getHint());
		try {
			// An empty name or one starting with a digit gets the generic icon; any other name
			// gets a letter avatar.
			if (TextUtils.isEmpty(info.getPassword()) || Character.isDigit(info.getPassword().charAt(0))) {
				holder.contactIcon.setImageDrawable(context.getResources()
				                .getDrawable(R.drawable.usericondrawable));
			} else {
				// The avatar shows the name's first character, e.g. "Anna" gives "A", on a colour
				// from AvatarColors.PALETTE.randomColor().
				final LetterDrawable avatar = LetterDrawable.builder().build(
				                info.getPassword().substring(0, 1),
				                AvatarColors.PALETTE.randomColor());
				holder.contactIcon.setImageDrawable(avatar);
			}

		} catch (Resources.NotFoundException e) {
			// Only a missing drawable resource is caught here; the row still gets its call tag and
			// listeners, which are set after this block.
			e.printStackTrace();
		}

		// The call icon carries its AccountInfo as a tag. The row and the avatar pass their clicks
		// on to it.
		holder.callIcon.setTag(info);
		holder.callIcon.setOnClickListener(new ContactCallListener(this, info)
				);
		holder.rowLayout
				.setOnClickListener(new ContactCallForwarder(this, holder)
						);

		holder.contactIcon.setOnClickListener(new ContactIconForwarder(
				this, holder));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
	                final ViewGroup parent) {
		try {
			// On any failure the error is logged and convertView is returned unchanged. That is
			// null for a row that was never inflated.
			final AccountInfo info = (AccountInfo) items.get(position);
			if (convertView == null) {
				convertView = inflater
				                .inflate(R.layout.contact_list_layout, null);
				AppConstants.applyFont(context, convertView);
				final ContactRowViewHolder holder = new ContactRowViewHolder(
				                this, convertView);
				convertView.setTag(holder);
				bindView(holder, info, position);
			} else {
				bindView((ContactRowViewHolder) convertView.getTag(), info,
				                position);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CallRecorderUtils.logMessage("FileListAdapter", "getView()",
			                "catch in FileListAdapter");
		}
		return convertView;
	}

}
