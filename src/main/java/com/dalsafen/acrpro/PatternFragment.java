/*
 * Dialog that sets or checks an unlock pattern drawn on a PatternView, which calls onResult here
 * through resultListener. In setup mode (savedMode -1), Continue saves the first drawing to a
 * temporary table and advances stage, the redraw is compared with it, and Confirm writes the
 * points as the stored protection detail. In verify mode (savedMode above -1), each drawing is
 * compared with the stored cells, and a match calls lockListener.onSave. Every exit through
 * closeDialog clears the temporary table.
 */
package com.dalsafen.acrpro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsafen.customview.PatternPoint;
import com.dalsafen.customview.PatternView;
import com.dalsafen.data.ProtectionDetailRecord;
import com.dalsafen.database.CallRecorderDatabase;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallActionListener;
import com.dalsafen.utill.CallRecorderUtils;
import com.dalsafen.utill.ResultListener;

import java.util.ArrayList;

public class PatternFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener,
		ResultListener {

	Button confirmButton, clearButton, continueButton;
	PatternView patternView = null;
	TextView titleView, hintView;
	LinearLayout patternContainer;
	public CallActionListener lockListener;
	/**
	 * stage counts setup progress: 0 before Continue, 1 after it, and 2 once the confirming redraw
	 * arrives; onResult uses it only when savedMode is -1.
	 */
	public int savedMode = -1, stage = 0, confirmMode = -1;
	ImageView backImage;

	/**
	 * Temporary pattern rows are cleared only when a dialog is attached, together with the
	 * dismissal.
	 */
	private void closeDialog() {
		if (getDialog() != null) {
			CallRecorderDatabase.resetTempProtectionTable(getActivity());
			getDialog().dismiss();
		}
	}

	/**
	 * stage moves to 1 before saving, so the next onResult treats the drawing as the confirming
	 * redraw.
	 */
	private void onContinuePattern() {
		stage++;
		saveTempPattern(patternView.getPattern());
	}

	private void savePattern() {
		try {
			ArrayList<PatternPoint> currentPattern = patternView.getPattern();
			// ret keeps only the last save result, so success is judged by the final point's
			// insert.
			long ret = -1;

			CallRecorderDatabase.resetProtectionDetail(getActivity());

			for (PatternPoint point : currentPattern) {
				ProtectionDetailRecord record = new ProtectionDetailRecord(null,
						"1", "", point.getCellI() + "", point.getCellJ()
								+ "", null, null, getActivity());
				ret = record.save();
			}
			if (ret > 0) {
				Toast.makeText(getActivity(), R.string.set_ptrn_success, 100).show();
				lockListener.onFinish();
				closeDialog();
			}
		} catch (Exception ex) {
			CallRecorderUtils.logMessage("PatternViewDialog", "savePattern()",
					"Pattern save fail!");
		}
	}

	private void bindViews(View view) {
		titleView = (TextView) view.findViewById(R.id.textView1);
		hintView = (TextView) view.findViewById(R.id.pattern_hint);

		patternContainer = (LinearLayout) view.findViewById(R.id.ll1);
		confirmButton = (Button) view.findViewById(R.id.confirm_ptrn);
		continueButton = (Button) view.findViewById(R.id.continue_ptrn);
		clearButton = (Button) view.findViewById(R.id.clr_ptrn);
		backImage = (ImageView) view.findViewById(R.id.back);

		// PatternView is created in code and placed into patternContainer; setting resultListener
		// routes its results to onResult here.
		patternView = new PatternView(getActivity());
		patternView.resultListener = this;
		patternView.clearAnimation();
		resetPatternView();

		patternContainer.addView(patternView);

		confirmButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		backImage.setOnClickListener(this);

		if (savedMode > -1) {
			continueButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setEnabled(false);
			titleView.setText(R.string.sEnterPatterTitle);
		}
	}

	private void saveTempPattern(ArrayList<PatternPoint> currentPattern) {
		long ret = -1;
		try {
			ProtectionDetailRecord.deleteTempByType(getActivity(), "1");

			for (PatternPoint point : currentPattern) {
				ProtectionDetailRecord record = new ProtectionDetailRecord(null,
						"1", "", point.getCellI() + "", point.getCellJ()
								+ "", null, null, getActivity());
				ret = record.saveTemp();
			}

			// The view is reset for the redraw only if the last temporary insert returned a
			// positive value.
			if (ret > 0) {
				resetPatternView();
				continueButton.setVisibility(View.GONE);
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setEnabled(false);
				hintView.setText(getResources().getString(
						R.string.redrawforconfirm));
				titleView.setText(R.string.sPatterTitle);
			}

		} catch (Exception ex) {
			CallRecorderUtils.logMessage("PatternViewDialog",
					"savePatternTemp()", "Fail: savePatternTemp");
		}
	}

	public void resetPatternView() {
		patternView.clearPattern();
		patternView.resetView();
	}

	/**
	 * Shared failure path: shows the mismatch hint, keeps Confirm disabled and clears the drawing
	 * for another try.
	 */
	public void onPatternMismatch() {
		hintView.setText(getResources().getString(R.string.patternnotmatch));
		confirmButton.setEnabled(false);
		resetPatternView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = inflater.inflate(R.layout.pattern_view_dialog, container, false);
		bindViews(root);
		AppConstants.applyFont(getActivity(), root);

		return root;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onResult(ArrayList currentPattern) {
		boolean match = true;
		// Verify mode: the drawing must have the same number of points as the stored pattern and
		// match each one in order.
		if (savedMode > -1) {
			try {
				ArrayList<ProtectionDetailRecord> savedPattern = ProtectionDetailRecord
						.loadPatternCells(getActivity());

				if (currentPattern.size() == savedPattern.size()) {
					for (int k = 0; k < savedPattern.size(); k++) {
						ProtectionDetailRecord detail = savedPattern.get(k);

						// Stored cells are strings parsed as doubles and truncated, so "2" becomes
						// 2.0 and then 2.
						PatternPoint savedPoint = new PatternPoint(
								(int) Double.valueOf(detail.getCellI())
										.doubleValue(),
								(int) Double.valueOf(detail.getCellJ())
										.doubleValue());
						PatternPoint drawnPoint = (PatternPoint) currentPattern.get(k);

						if (savedPoint.getCellJ() != drawnPoint.getCellJ()
								|| savedPoint.getCellI() != drawnPoint.getCellI()) {
							match = false;
							break;
						}
					}
				} else
					match = false;

				if (match) {
					hintView.setText(getResources().getString(R.string.patternmatch));
					// A confirmMode of 0 clears the stored protection detail after a correct
					// pattern, before onSave is reported.
					if(confirmMode == 0)CallRecorderDatabase.resetProtectionDetail(getActivity());
					lockListener.onSave();
					closeDialog();
				} else {
					onPatternMismatch();
				}
			} catch (Exception ex) {
				onPatternMismatch();
			}
		} else {

			// The first drawing after Continue moves stage from 1 to 2; before Continue, with
			// stage at 0, drawings are ignored here.
			if (stage == 1)
				stage++;

			if (stage > 1) {
				try {
					ArrayList<ProtectionDetailRecord> enteredPattern = ProtectionDetailRecord
							.loadTempPatternCells(getActivity());

					if (currentPattern.size() == enteredPattern.size()) {
						for (int k = 0; k < enteredPattern.size(); k++) {
							ProtectionDetailRecord detail = enteredPattern.get(k);

							PatternPoint savedPoint = new PatternPoint(
									(int) Double.valueOf(detail.getCellI())
											.doubleValue(),
									(int) Double.valueOf(detail.getCellJ())
											.doubleValue());
							PatternPoint drawnPoint = (PatternPoint) currentPattern.get(k);
							if (savedPoint.getCellJ() != drawnPoint.getCellJ()
									|| savedPoint.getCellI() != drawnPoint.getCellI()) {
								match = false;
								break;
							}
						}
					} else
						match = false;
					// A matching redraw enables Confirm and disables the PatternView.
					if (match) {
						hintView.setText(getResources().getString(R.string.patternmatch));
						confirmButton.setEnabled(true);
						patternView.setEnabled(false);
					} else {
						onPatternMismatch();
					}
				} catch (Exception ex) {
					onPatternMismatch();
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// clr_ptrn and back both report onCancelled and close the whole dialog.
		case R.id.clr_ptrn:
			lockListener.onCancelled();
			closeDialog();
			break;

		// At least four points are needed; a three-point drawing is ignored without feedback.
		case R.id.continue_ptrn:
			if (patternView.getPattern().size() > 3)
				onContinuePattern();
			break;
		case R.id.confirm_ptrn:
			savePattern();
			break;
		case R.id.back:
			lockListener.onCancelled();
			closeDialog();
			break;
		}
	}

}
