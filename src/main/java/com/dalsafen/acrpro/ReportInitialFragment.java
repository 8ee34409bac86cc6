/*
 * Inflates the report layout and fills its two count views from
 * FileDetailRecord.countByContactType, passing contact type 1 for call_count and 0 for
 * manual_count, and turns each number into text with String.valueOf.
 */
package com.dalsafen.acrpro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.utill.AppConstants;

/**
 * Report page: how many call recordings and manual recordings the FileDetail table holds.
 */
public class ReportInitialFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.report_view, container, false);
		((TextView) view.findViewById(R.id.call_count))
				.setText(String.valueOf(FileDetailRecord.countByContactType(getActivity(), 1)));
		((TextView) view.findViewById(R.id.manual_count))
				.setText(String.valueOf(FileDetailRecord.countByContactType(getActivity(), 0)));
		// Runs once on the finished tree, so both count views already hold their text when the
		// font is applied.
		AppConstants.applyFont(getActivity(), view);
		return view;
	}
}
