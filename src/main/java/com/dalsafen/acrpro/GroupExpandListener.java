/*
 * Keeps at most one help group expanded by collapsing the previously expanded group whenever
 * another group opens. It also hides the tip button while a group is open.
 */
package com.dalsafen.acrpro;

import android.view.View;
import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	int lastExpandedGroup = -1;
	final HelpFragment fragment;

	GroupExpandListener(HelpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		if (groupPosition != lastExpandedGroup) {
			fragment.helpList.collapseGroup(lastExpandedGroup);
		}
		lastExpandedGroup = groupPosition;
		fragment.tipButton.setVisibility(View.GONE);
	}

}
