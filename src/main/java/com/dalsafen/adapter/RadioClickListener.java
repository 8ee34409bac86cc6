/*
 * Click handler for one row of a SingleChoiceAdapter. It marks the SelectableItem at its position
 * as selected, clears every other item, and asks the adapter to redraw.
 */
package com.dalsafen.adapter;

import android.view.View;

import com.dalsafen.data.SelectableItem;

class RadioClickListener implements View.OnClickListener {
	final SingleChoiceAdapter	adapter;
	final int					position;

	RadioClickListener(final SingleChoiceAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {

		// Only the clicked row stays selected
		for (int i = 0; i < adapter.items.size(); i++) {
			if (i == position) {
				((SelectableItem) adapter.items.get(i)).selected = true;
			} else {
				((SelectableItem) adapter.items.get(i)).selected = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

}
