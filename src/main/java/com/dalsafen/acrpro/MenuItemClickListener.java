/*
 * Maps a drawer list tap to MenuActivity.selectMenuItem and closes the drawer; positions 0 and 1
 * both select item 1, and other positions pass through unchanged.
 */
package com.dalsafen.acrpro;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MenuActivity activity;

	MenuItemClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
						long id) {
		if (position == 0) {
			activity.selectMenuItem(1);
		} else
			activity.selectMenuItem(position);
		activity.drawerLayout.closeDrawer(activity.drawerContainer);
	}
}
