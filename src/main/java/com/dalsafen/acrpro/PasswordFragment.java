/*
 * Dialog that sets or checks a text password, with the mode chosen by savedMode. At -1 the user
 * types a password, presses Continue, retypes it and presses Confirm; a match stores it and calls
 * lockListener.onFinish. Above -1 only Confirm shows, the entry is checked against the stored
 * password, and a match calls lockListener.onSave. savedMode, confirmMode and lockListener must be
 * set before the view is created and used.
 */
package com.dalsafen.acrpro;

import android.app.Service;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsafen.data.ProtectionDetailRecord;
import com.dalsafen.database.CallRecorderDatabase;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallActionListener;
import com.dalsafen.utill.CallRecorderUtils;

public class PasswordFragment extends android.support.v4.app.DialogFragment {
	Button cancelButton, continueButton, confirmButton;
	/**
	 * Holds the first, trimmed entry in setup mode; onConfirmClicked compares the second entry
	 * against it.
	 */
	String enteredPassword = null;
	public CallActionListener lockListener;
	EditText passwordField;
	TextView titleView;
	ImageView backImage;
	/**
	 * A savedMode above -1 selects verify mode; a confirmMode of 0 makes a successful verify also
	 * clear the stored protection detail.
	 */
	public int savedMode = -1, confirmMode = -1;

	final void onContinueClicked() {
		try {
			enteredPassword = passwordField.getText().toString().trim();
			// Length is checked after trimming, so "  abc " counts as 3 characters and is
			// rejected, while "abcd" passes.
			if (enteredPassword.length() < 4) {
				passwordField.setText("");
				String str = getResources().getString(
						R.string.sPW4Char);
				Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
				return;
			}
			passwordField.setText("");
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setEnabled(false);
			continueButton.setVisibility(View.GONE);
			titleView.setText(R.string.sPWTitle);
		} catch (Exception ex) {
			CallRecorderUtils.logMessage("PasswordView", "onClickContiune()", "Fail:onClickContiune() PW");
		}
	}

	final void onConfirmClicked() {
		try {
			String enteredConf = passwordField.getText().toString().trim();
			if (savedMode > -1) {
				ProtectionDetailRecord detail = ProtectionDetailRecord.loadPassword(getActivity());
				// With no stored password there is nothing to check against, so the dialog closes
				// without notifying lockListener.
				if (detail == null) {
					hideKeyboardAndDismiss(passwordField);
				} else if (enteredConf.compareTo(detail.getPassword()) == 0) {
					// A confirmMode of 0 clears the stored protection detail before onSave is
					// reported.
					if(confirmMode == 0)CallRecorderDatabase.resetProtectionDetail(getActivity());
					lockListener.onSave();
					hideKeyboardAndDismiss(passwordField);
				} else {
					passwordField.setText("");
					String nomatchMsg = getResources().getString(R.string.sPWNotMatch);
					Toast.makeText(getActivity(), nomatchMsg, Toast.LENGTH_SHORT).show();
					confirmButton.setEnabled(false);
				}
			} else if (enteredConf.compareTo(enteredPassword) == 0)
				savePassword(enteredConf);
			else {
				passwordField.setText("");
				String nomatchMsg = getResources().getString(R.string.sPWNotMatch);
				Toast.makeText(getActivity(), nomatchMsg, Toast.LENGTH_SHORT).show();
				confirmButton.setEnabled(false);
			}
		} catch (Exception ex) {
			// Any exception is logged and swallowed, leaving the dialog in the state it was in.
			CallRecorderUtils.logMessage("PasswordView", "onClickConfirm()", "Fail: onClickConfirm() PW");
		}
	}

	private void bindViews(View view) {
		cancelButton = view.findViewById(R.id.btnCancel);
		continueButton = view.findViewById(R.id.butContinue);
		confirmButton = view.findViewById(R.id.butConfirm);
		backImage = view.findViewById(R.id.back);
		passwordField = view.findViewById(R.id.editTextPW);
		titleView = view.findViewById(R.id.textView1);

		cancelButton.setOnClickListener(new PasswordCancelListener(this));
		continueButton.setOnClickListener(new PasswordContinueListener(this));
		confirmButton.setOnClickListener(new PasswordConfirmListener(this));

		confirmButton.setVisibility(View.GONE);
		passwordField.addTextChangedListener(new PasswordWatchListener(this));

		backImage.setOnClickListener(new PasswordBackListener(this));
		// Verify mode skips the Continue step and shows Confirm directly, starting disabled.
		if (savedMode > -1) {
			continueButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setEnabled(false);
			titleView.setText(R.string.sPWEnterTitle);
		}
	}

	private void savePassword(String password) {
		try {
			// Existing protection detail is reset before the new record is written.
			CallRecorderDatabase.resetProtectionDetail(getActivity());
			ProtectionDetailRecord detail = new ProtectionDetailRecord(null, "0", password, "", "", null, null, getActivity());
			// The success toast, onFinish and dismissal happen only when save returns a positive
			// value; otherwise the dialog stays open.
			if (detail.save() > 0) {
				String pwSaved = getResources().getString(R.string.sSavePW);
				Toast.makeText(getActivity(), pwSaved, Toast.LENGTH_SHORT).show();
				lockListener.onFinish();
				hideKeyboardAndDismiss(getView());
			}
		} catch (Exception ex) {
			CallRecorderUtils.logMessage("PasswordView", "SavePasswordInDB()", "Fail:SavePasswordInDB in PW");
		}
	}

	void hideKeyboardAndDismiss(View view) {
		// With no dialog attached nothing happens, so the keyboard also stays up.
		if (getDialog() != null) {
			InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getDialog().dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Title removal must be requested before the layout is inflated into the dialog window.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = inflater.inflate(R.layout.password, container, false);
		bindViews(root);
		AppConstants.applyFont(getActivity(), root);

		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sizing happens in onStart because the dialog window exists by then; the width fills the
		// screen and the height wraps the content.
		if (getDialog() != null)
			getDialog().getWindow().setLayout(
					android.view.WindowManager.LayoutParams.MATCH_PARENT,
					android.view.WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
