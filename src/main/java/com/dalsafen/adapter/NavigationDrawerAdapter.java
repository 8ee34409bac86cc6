/*
 * Builds navigation drawer rows from NameItem entries. Position 0 is a header that shows only the
 * name; each later position shows the name with an icon taken from the menu_imgs array at the same
 * index.
 */
package com.dalsafen.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsafen.acrpro.R;
import com.dalsafen.data.NameItem;
import com.dalsafen.utill.AppConstants;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends BaseAdapter {

	/**
	 * Raw list read as NameItem; its order must match menu_imgs, because the icon index is the
	 * list position.
	 */
	ArrayList			items;
	LayoutInflater		inflater;
	Context				context;

	public NavigationDrawerAdapter(final ArrayList items,
	                final Context context) {
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater) this.context
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public NameItem getMenuItem(final int position) {
		return (NameItem) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		return getMenuItem(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
	                final ViewGroup parent) {
		View v = convertView;
		// Recycled views are discarded; every row is inflated anew
		if (v != null) {
			v.destroyDrawingCache();
			v = null;
		}
		if (v == null) {

			// The typed array is opened for each row and recycled once the row is built, so no
			// handle outlives this call.
			TypedArray images = context.getResources().obtainTypedArray(
			                R.array.menu_imgs);

			if (position == 0) {
				v = inflater.inflate(R.layout.drawer_header, parent, false);
				AppConstants.applyFont(context, v);
				final TextView tv = (TextView) v.findViewById(R.id.header_text);
				tv.setText(((NameItem) items.get(position)).name);
			} else {
				v = inflater.inflate(R.layout.drawer_list_item, parent, false);
				AppConstants.applyFont(context, v);
				final ImageView imageView = (ImageView) v
				                .findViewById(R.id.image);
				final TextView tv = (TextView) v.findViewById(R.id.text1);
				tv.setText(((NameItem) items.get(position)).name);
				// Position 3, for example, shows the resource at menu_imgs index 3; getResourceId
				// returns -1 when that entry is not a resource.
				imageView.setImageResource(images.getResourceId(position, -1));

			}
			images.recycle();
		}
		return v;
	}
}
