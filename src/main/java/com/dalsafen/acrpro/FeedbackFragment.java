/*
 * Shows a full-screen feedback form, checks that title, email and content are filled and that the
 * email is valid, then builds an XML body from the feedback.xml asset and hands it to a background
 * upload task. The submit button's listener calls submitFeedback, which runs the checks in order
 * and calls sendFeedback only once all pass and a network is available. sendFeedback stores the
 * built XML in feedbackBody, which the uploader later reads from this fragment, so the field must
 * be set before the task starts. Every dismiss tells the hosting activity to select menu item 1.
 */
package com.dalsafen.acrpro;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.InputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;
import com.dalsafen.utill.NetworkUtils;

public class FeedbackFragment extends DialogFragment {

    EditText titleInput;
    EditText emailInput;
    EditText contentInput;
    Spinner typeSpinner;
    Button submitButton;

    /**
     * Serialized feedback XML; empty until sendFeedback succeeds, and read by FeedbackUploader on
     * the background thread during the upload.
     */
    String feedbackBody = "";

    // Fills the feedback.xml asset template with the form values and uploads the result.
    private void sendFeedback() {
        // Any failure while reading the template or serializing is printed and swallowed, so no
        // task is started and the user sees no message.
        try {
            XmlPullParserFactory inputFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = inputFactory.newPullParser();
            InputStream template = getActivity().getAssets().open("feedback.xml");
            parser.setInput(template, null);

            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            // Writes an XML declaration with UTF-8 encoding and standalone set to yes.
            serializer.startDocument("UTF-8", true);


            // Copies the template's element structure event by event: each start tag is re-emitted
            // with text chosen from its name, and each end tag closes it. Text and other events in
            // the template fall to the default case, so template text is replaced, not merged.
            int eventType = parser.getEventType();
            // Kept outside the loop, so the last assigned value carries over to the next start tag
            // whose branch does not assign it.
            String text = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        serializer.startTag("", parser.getName());

                        // Tag names are matched exactly and case-sensitively; names not listed
                        // fall to the final branch and get empty text.
                        if (parser.getName().equals("appname")) {
                            text = getString(R.string.app_name);
                        } else if (parser.getName().equals("email")) {
                            text = emailInput.getText().toString();
                        } else if (parser.getName().equals("feedback_type")) {
                            // The spinner's display string is sent, so the value follows the text
                            // and order of the submit_feedback_array resource.
                            text = typeSpinner.getSelectedItem().toString();
                        } else if (parser.getName().equals("content")) {
                            text = contentInput.getText().toString();
                        } else if (parser.getName().equals("feedback_title")) {
                            text = titleInput.getText().toString();
                        } else if (parser.getName().equals("logs_Data")) {
                            text = "";
                        } else if (parser.getName().equals("os_version")) {
                            text = Build.VERSION.RELEASE;
                        } else if (parser.getName().equals("proc_name")) {
                            text = "";
                        } else if (parser.getName().equals("ram_info")) {
                            text = "";
                        } else if (parser.getName().equals("keyvalue")) {
                            text = "";
                        } else if (parser.getName().equals("machineid")) {
                            text = "";
                        } else if (parser.getName().equals("registered_email_id")) {
                            text = "";
                        } else if (parser.getName().equals("affiliateid")) {
                            text = "";
                        } else if (parser.getName().equals("utm_campaign")) {
                            text = "";
                        } else if (parser.getName().equals("utm_content")) {
                            text = "";
                        } else if (parser.getName().equals("utm_medium")) {
                            text = "";
                        } else if (parser.getName().equals("utm_source")) {
                            // utm_source is written with the text of the previous tag
                        } else if (parser.getName().equals("utm_term")) {
                            text = "";
                        } else if (parser.getName().equals("x-at")) {
                            text = "";
                        } else if (parser.getName().equals("URL_BUYNOW")) {
                            text = "";
                        } else if (parser.getName().equals("app_ver")) {
                            text = CallRecorderUtils.getAppVersion(getActivity());
                        } else {
                            text = "";
                        }

                        // Called for every start tag, empty or not, before any nested tags from
                        // the template are written.
                        serializer.text(text);
                        break;


                    case XmlPullParser.END_TAG:
                        serializer.endTag("", parser.getName());
                        break;

                    default:
                        break;
                }

                // next() also steps through text and whitespace events, but only start and end
                // tags change the output.
                eventType = parser.next();
            }
            serializer.endDocument();
            template.close();

            // Must be stored before the task starts, because the uploader reads this field from
            // the fragment, not from the task.
            feedbackBody = writer.toString();
            // The upload runs asynchronously; the empty Void array reaches doInBackground unused.
            new FeedbackSubmitTask(FeedbackFragment.this, getActivity()).execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This method checks if an EditText is empty; if so it marks it with an error.
    private boolean checkRequired(EditText fieldToValidate) {

        // Whitespace-only input counts as empty. Returns true when the field fails, so callers
        // treat true as a reason to stop.
        if (TextUtils.isEmpty(fieldToValidate.getText().toString().trim())) {
            fieldToValidate.setError(getActivity().getResources().getString(R.string.err_fieldrequire));
            // Focus moves to the failing field so that its error popup is shown.
            fieldToValidate.requestFocus();
            return true;
        }
        return false;
    }

    // This method initialises all the views in the feedback layout.
    private void initViews(View container) {
        submitButton = (Button) container.findViewById(R.id.feeedback);
        titleInput = (EditText) container.findViewById(R.id.feedbacktitle_edit);
        emailInput = (EditText) container.findViewById(R.id.email_edit);
        contentInput = (EditText) container.findViewById(R.id.feedbacktbriefedit);
        typeSpinner = (Spinner) container.findViewById(R.id.feedbacktype_sppiner);
        // Spinner choices come from a string array resource, and index 0 is preselected below.
        String[] types = getResources().getStringArray(R.array.submit_feedback_array);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, types);

        //Set the view to use when the list of choices appear
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Set the Spinner's adapter to the one just created.
        typeSpinner.setAdapter(adapter);
        typeSpinner.setSelection(0);

        // Prefills the email with the account name from CallRecorderUtils; the user can still edit
        // it.
        emailInput.setText(CallRecorderUtils.getGoogleAccountName(getActivity()));

        submitButton.setOnClickListener(new SubmitClickListener(FeedbackFragment.this));
    }

    // Removes error of a EditText view
    private void clearError(EditText editText) {
        editText.setError(null);
    }

    // This method checks all the EditText views are filled up, then sends the feedback.
    protected void submitFeedback() {
        // Errors from an earlier attempt are cleared first, so only the current failures show.
        clearError(titleInput);
        clearError(emailInput);
        clearError(contentInput);

        // Short-circuit order means only the first empty field, checked as title, then email, then
        // content, gets the error and focus; for example, with an empty title and empty content,
        // only the title is marked.
        if (checkRequired(titleInput) || checkRequired(emailInput) || checkRequired(contentInput)) {

        } else {
            // The format check runs only after all three fields are non-empty, and it checks the
            // trimmed address.
            boolean isValid = AppConstants.isValidEmail(emailInput.getText().toString().trim());
            if (!isValid) {
                emailInput.setError(getActivity().getResources().getString(R.string.err_email));
                emailInput.requestFocus();
            } else {
                // With no network a toast is shown, and nothing is built or sent.
                if (!NetworkUtils.isNetworkAvailable(getActivity()))
                    Toast.makeText(getActivity(), getString(R.string.no_internet_msg), Toast.LENGTH_LONG).show();
                else {
                    sendFeedback();
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.feedback_view, container, false);

        initViews(view);

        AppConstants.applyFont(getActivity(), view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is embedded as a plain view instead of shown as a
        // dialog, so the window is sized to full screen only in dialog mode.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismiss, whether or not the feedback was sent; the cast requires the host
        // to be a MenuActivity.
        super.onDismiss(dialog);
        ((MenuActivity) getActivity()).selectMenuItem(1);

        if (getDialog() != null) {
            getDialog().cancel();
        }

        dialog.dismiss();
    }


}
