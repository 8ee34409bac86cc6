/*
 * Shows the help fragment's floating tip button again whenever any group of the help list
 * collapses.
 */
package com.dalsafen.acrpro;

import android.view.View;
import android.widget.ExpandableListView;

class GroupCollapseListener implements
		ExpandableListView.OnGroupCollapseListener {
	final HelpFragment fragment;

	GroupCollapseListener(HelpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		fragment.tipButton.setVisibility(View.VISIBLE);
	}

}
