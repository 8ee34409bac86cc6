/*
 * Shows help topics as an expandable list. Each group is a header string from the groups list, and
 * each group has exactly one child: the string mapped to that header in the children map. Group
 * and child rows are inflated only when no recycled view is offered, and the app font is applied
 * then. Their single TextView is refilled on every call.
 */
package com.dalsafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalsafen.acrpro.R;
import com.dalsafen.utill.AppConstants;

import java.util.HashMap;
import java.util.List;

public class HelpExpandableListAdapter extends BaseExpandableListAdapter {

	private Context				context;
	private List				groups;
	private HashMap				children;
	String						htmlTemplate	= "<html><body style=\"text-align:justify\"> %s </body></Html>";

	public HelpExpandableListAdapter(final Context context,
	                final List expandableListHeaderList,
	                final HashMap expandableListDetail) {
		this.context = context;
		groups = expandableListHeaderList;
		children = expandableListDetail;
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {

		// childPosition is ignored: the header string at groupPosition is the map key and its
		// whole value is the child, which getChildView casts to String, so map values must be
		// Strings.
		return children.get(groups.get(groupPosition));
	}

	/**
	 * Positions double as ids; hasStableIds returns false, so the list does not rely on them
	 * across data changes.
	 */
	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
	                final boolean isLastChild, View convertView,
	                final ViewGroup parent) {
		final String childText = (String) this.
		                getChild(groupPosition, childPosition);
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
			                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout root's layout parameters are not applied
			// against the list.
			convertView = layoutInflater.inflate(
			                R.layout.textview_help_detail, null);
			AppConstants.applyFont(context, convertView);

		}
		TextView txtListChild = (TextView) convertView.findViewById(
		                R.id.textview_detail);
		txtListChild.setText(childText);
		return convertView;
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		// Fixed at one child per group, matching getChild's single value per header.
		return 1;
	}

	@Override
	public Object getGroup(final int groupPosition) {

		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
	                View convertView, final ViewGroup parent) {
		String headerTitle = (String) this.getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
			                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
			                R.layout.textview_help_header, null);
			AppConstants.applyFont(context, convertView);
		}
		TextView lblListHeader = (TextView) convertView.findViewById(
		                R.id.textview_header);
		lblListHeader.setText(headerTitle);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition,
	                final int childPosition) {
		return true;
	}
}
