/*
 * Shows a legal notice in a web view, with an acknowledgement checkbox and accept and ignore
 * buttons. The accept button is enabled only while the checkbox is ticked. Accepting writes "1"
 * into settingsStore and updates its database row, and closes the dialog only if at least one row
 * changed. Ignoring logs the choice and closes the dialog. settingsStore is never assigned here,
 * so the caller must set it before accept is tapped.
 */
package com.dalsafen.acrpro;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.Locale;

import com.dalsafen.data.Setting;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;

public class FirstRunWarningFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    WebView messageView;

    /**
     * The %s receives the legal message, shown as justified text.
     */
    String htmlTemplate = "<html><body style=\"text-align:justify\"> %s </body></Html>";
    /**
     * Filled in onCreateView before initViews formats it into the template.
     */
    String legalMessage = null;

    Button ignoreButton;
    Button acceptButton;
    CheckBox warningCheckBox;

    Setting settingsStore;

    private void initViews(View container) {
        messageView = (WebView) container.findViewById(R.id.message);

        // Loaded as UTF-8 HTML so that non-ASCII characters in the message display correctly.
        messageView.loadData(String.format(htmlTemplate, legalMessage, Locale.ENGLISH), "text/html; charset=utf-8", "utf-8");

        ignoreButton = (Button) container.findViewById(R.id.btn_ignore);
        acceptButton = (Button) container.findViewById(R.id.btn_accept);

        warningCheckBox = (CheckBox) container.findViewById(R.id.chk_warning);

        ignoreButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        // The accept button starts in whatever state the layout gives it; this listener changes
        // that state only when the box is toggled.
        warningCheckBox.setOnCheckedChangeListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Requested before the view is inflated, because window features must be set before the
        // dialog's content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.firstrun_warning_dialog, container, false);

        legalMessage = getActivity().getResources().getString(R.string.legal_msg);

        initViews(view);

        AppConstants.applyFont(getActivity(), view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Full width, with height that fits the content.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.chk_warning:
                // The colour shows the state: primary when the button is enabled, black when it is
                // disabled.
                if (isChecked) {
                    acceptButton.setEnabled(true);
                    acceptButton.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                } else {
                    acceptButton.setEnabled(false);
                    acceptButton.setTextColor(getActivity().getResources().getColor(R.color.color_black));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_ignore:
                CallRecorderUtils.logMessage("FirstRunWarningFragment", "onClick()", "Ignore Legal Warning");
                getDialog().dismiss();
                break;

            case R.id.btn_accept:

                // Checked again here, so accept does nothing while the box is clear.
                if (warningCheckBox.isChecked()) {
                    settingsStore.setValue("1");

                    // Updates the row matching the setting's own id; a count of zero keeps the
                    // dialog open, but the accept log line below is still written.
                    long updatedRows = settingsStore.updateWhere("_id=?", settingsStore.getRowId());

                    if (updatedRows > 0) {
                        getDialog().dismiss();
                    }

                    CallRecorderUtils.logMessage("FirstRunWarningFragment", "onClick()", "Accept Legal Warning");
                }

                break;
        }
    }

}
