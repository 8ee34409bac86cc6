/*
 * Builds the help screen: an expandable list of header and detail strings taken from resources,
 * plus a floating tip button that opens a popover. The fragment is that popover's delegate, so a
 * dismissal re-enables the list and resets tipClickCount. The expand, collapse and popover click
 * listeners read and write the package-private fields helpList, tipButton and tipClickCount
 * directly. initViews must run before any of those listeners fire, because it creates the list and
 * the button they use.
 */
package com.dalsafen.acrpro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.dalsafen.adapter.HelpExpandableListAdapter;
import com.dalsafen.customview.FloatingButton;
import com.dalsafen.customview.FloatingButtonBuilder;
import com.dalsafen.customview.PopoverView;
import com.dalsafen.customview.PopoverViewDelegate;
import com.dalsafen.utill.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpFragment extends Fragment implements PopoverViewDelegate {

	// View Objects
	ExpandableListView helpList;

	// Other Tools
	HashMap<String, String> details;
	/**
	 * Holds the headers in resource order. details maps each header text to the detail at the same
	 * index, so a duplicate header keeps only the last detail.
	 */
	List<String> headers;

	/**
	 * -1 means no popover is open. HelpPopoverClickListener increments this count on every tap and
	 * only opens a popover when it reaches 0, so taps made while a popover is showing do nothing.
	 */
	int tipClickCount = -1;

	FloatingButton tipButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.help_view, container, false);
		initViews(view);

		AppConstants.applyFont(getActivity(), view);

		return view;
	}

	// ------------------------------------Popover Stuff----------------------------------//

	@Override
	public void onPopoverShowing(PopoverView popoverView) {
	}

	@Override
	public void onPopoverShown(PopoverView popoverView) {
	}

	@Override
	public void onPopoverDismissing(PopoverView popoverView) {
	}

	@Override
	public void onPopoverDismissed(PopoverView popoverView) {
		/* Enable List */
		helpList.setEnabled(true);
		// Reset so the next tap on the tip button opens a new popover.
		tipClickCount = -1;
	}

	// ---------------------------View processing------------------------------//

	@Override
	public void onDestroy() {
		tipButton.setVisibility(View.GONE);
		tipButton = null;
		super.onDestroy();
	}

	private void loadHelpData() {

		headers = new ArrayList<String>();
		details = new HashMap<String, String>();

		final String[] help_header_array = getResources().getStringArray(
				R.array.help_header);
		final String[] help_detail_array = getResources().getStringArray(
				R.array.help_detail);

		// Assumes help_detail has at least as many entries as help_header; any extra details are
		// ignored.
		for (int index = 0; index < help_header_array.length; index++) {
			headers.add(help_header_array[index]);
			details.put(headers.get(index), help_detail_array[index]);
		}
	}

	private void initViews(View view) {

		final RelativeLayout main_relative = (RelativeLayout) view
				.findViewById(R.id.main_relative);

		helpList = (ExpandableListView) view.findViewById(R.id.help_listview);

		loadHelpData();

		final HelpExpandableListAdapter helpAdapter = new HelpExpandableListAdapter(
				getActivity(), headers, details);
		helpList.setAdapter(helpAdapter);

		// -------------tipButton Design-------------------//
		{
			tipButton = new FloatingButtonBuilder(
					getActivity())
					.setIcon(getResources().getDrawable(R.drawable.help1))
					.setColor(getActivity().getResources().getColor(R.color.theme_dark))
					.setGravity(Gravity.BOTTOM | Gravity.RIGHT)
					.setMargins(0, 0, 10, 10)
					.build();
			tipButton.setOnClickListener(new HelpPopoverClickListener(this,
					main_relative));
		}
		// ---------------------------------------------//

		{

			helpList.setOnGroupExpandListener(new GroupExpandListener(this));

			helpList.setOnGroupCollapseListener(new GroupCollapseListener(this));

		}
	}
}
