/*
 * Edits stored recorder settings. onViewCreated applies fonts and binds the views, then
 * applySettings pairs each Setting row with a checkbox or row view through its tag. Checkbox
 * clicks go to separate listener objects built with this fragment, while row clicks reach onClick,
 * which opens a single-choice dialog or another activity. The choice dialogs share the adapter and
 * alertDialog fields, which always describe the most recent dialog. File locking adds a second
 * loop: securityMode holds the pending lock type, the password and pattern fragments get this
 * fragment as lockListener, and onSave, onFinish and onCancelled store or reload that type.
 */
package com.dalsafen.acrpro;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsafen.adapter.SingleChoiceAdapter;
import com.dalsafen.data.ProtectionDetailRecord;
import com.dalsafen.data.SelectableItem;
import com.dalsafen.data.Setting;
import com.dalsafen.database.CallRecorderDatabase;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallActionListener;
import com.dalsafen.utill.CallRecorderUtils;

import java.util.ArrayList;

/**
 * Settings screen that shows stored Setting rows as checkboxes and choice dialogs, and writes each
 * change straight back to its row with updateWhere on the row id. applySettings tags each view
 * with its Setting, and every handler below reads the Setting from that tag, so applySettings has
 * to run first.
 */
@SuppressLint("ResourceAsColor")
public class SettingsFragment extends DialogFragment implements View.OnClickListener,
        CallActionListener {
    /**
     * Public and static, it is assigned only in getInstance here, so every later call returns the
     * same fragment with the launchMode and securityMode it last held.
     */
    public static SettingsFragment instance;

    /**
     * Returns one shared instance, created on the first call and reused afterward; the null check
     * is not synchronized.
     */
    public static SettingsFragment getInstance() {
        if (instance == null) {
            instance = new SettingsFragment();

        }
        return instance;
    }

    /**
     * Only the value 1 is acted on, in the view-created step: it requests a window without a title
     * and makes mainLayout visible. Any other value leaves both as the layout sets them.
     */
    int launchMode = -1;
    LinearLayout mainLayout;
    RelativeLayout runHiddenLayout;
    /**
     * Row whose enabled look follows hidden mode: the enable and disable methods recolor its first
     * two children and lock callCheck along with it.
     */
    RelativeLayout recordEveryCallLayout;
    RelativeLayout confirmBeforeSaveLayout;
    /**
     * ignoreLayout and callBlockLayout open other activities from onClick and never get a Setting
     * tag.
     */
    RelativeLayout ignoreLayout;
    RelativeLayout callBlockLayout;
    /**
     * Bound but given no listener or tag here; the encryption choice is driven only by
     * encryptSaveCheck.
     */
    RelativeLayout encryptionLayout;
    /**
     * Its tag carries the file-lock Setting, which onClick, saveSecurityInDb and onCancelled all
     * read, so it links the lock dialogs to the stored lock type.
     */
    RelativeLayout fileLockLayout;
    RelativeLayout fileFormatLayout;
    RelativeLayout audioSourceLayout;
    /**
     * Clickable text views rather than layouts; their tags carry the language and font Settings
     * that onClick passes to the dialogs.
     */
    TextView languageText;
    TextView fontText;
    /**
     * Each checkbox's tag is the Setting row that its save method casts back and updates, so a
     * save before applySettings has tagged it throws on the null tag.
     */
    CheckBox hiddenCheck;
    CheckBox callCheck;
    CheckBox saveCheck;
    CheckBox encryptSaveCheck;
    /**
     * Holds the most recently shown choice dialog. The OK listeners dismiss through this field, so
     * opening another dialog changes which one they close.
     */
    AlertDialog alertDialog = null;

    /**
     * Lock type: 0 removes the lock, 1 is a password and 2 a pattern, as onSave and
     * SecurityDialogListener branch on it. onCancelled reads it from the file-lock Setting and
     * saveSecurityInDb writes it back.
     */
    int securityMode;
    /**
     * Adapter of the dialog shown last. Each dialog replaces it, and the OK listeners read the
     * chosen row from it with findSelectedIndex.
     */
    SingleChoiceAdapter adapter;

    /**
     * Lists the audio source array and marks the row whose position equals the stored value; for
     * example, "2" marks the third entry. A non-numeric value throws NumberFormatException, and an
     * index outside the array throws IndexOutOfBoundsException.
     */
    private void showAudioSourceDialog(final Setting setting) {
        // The stored number is read as a position in this array, so the array order decides which
        // source a saved value selects.
        final String[] audiosource = getResources().getStringArray(
                R.array.Audio_Source_arrays);
        ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
        for (String s : audiosource) {
            items.add(new SelectableItem(s, false));
        }
        int index = Integer.parseInt(setting.getValue());
        items.get(index).selected = true;
        // Inflated with no parent; setView below attaches it to the dialog, so the list lives only
        // as long as that dialog.
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_list, null);
        ListView list = (ListView) view.findViewById(R.id.listview);
        adapter = new SingleChoiceAdapter(items, 0);
        list.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_ur_choice));
        builder.setMessage(getResources().getString(R.string.select_ur_choice_audiosource_sub));
        builder.setView(view);

        // No negative button is added, so the dialog closes through OK or a normal cancel, and
        // only OK reaches the listener.
        builder.setPositiveButton(getResources().getString(R.string.ok_alert),
                new AudioSourceDialogListener(this, setting));

        alertDialog = builder.create();
        alertDialog.show();

        // These lookups come after show() because they search the dialog's window for the message,
        // title and button views.
        TextView text = (TextView) alertDialog.getWindow().findViewById(
                android.R.id.message);
        TextView dialogTitle = (TextView) alertDialog.getWindow().findViewById(
                R.id.alertTitle);
        Button btnPositive = (Button) alertDialog.getWindow().findViewById(
                android.R.id.button1);
        // Fonts are set on the dialog's own views one by one because they sit outside the fragment
        // tree that onViewCreated styled.
        AppConstants.applyFont(getActivity(), text);
        AppConstants.applyFont(getActivity(), dialogTitle);
        AppConstants.applyFont(getActivity(), btnPositive);
    }

    /**
     * Fills the shared AppConstants.settingList only when it is empty. It then matches each row's
     * parameter name, ignoring case, to set a checkbox and tag a view with its Setting. A key that
     * has no row leaves that view's tag null.
     */
    private void applySettings() {
        // Only a non-empty list skips the load, so settingList must already be a non-null list.
        // The save methods change these same Setting objects in place, so the cached list tracks
        // this screen's writes without reloading.
        if (AppConstants.settingList.size() <= 0) {
            AppConstants.settingList = Setting.loadAll(getActivity());
        }
        // One pass over all rows: if two rows share a parameter name, the later one sets the final
        // checked state and replaces the tag.
        for (Setting setting : (ArrayList<Setting>) AppConstants.settingList) {
            if (setting.getParameterName().equalsIgnoreCase(
                    AppConstants.keyRunInHidden)) {

                // Hidden mode forces recording of every call on and locks the dependent rows;
                // clearing it enables them again.
                if (setting.getValue().equals("1")) {
                    hiddenCheck.setChecked(true);
                    disableRecordEveryCall();
                } else {
                    hiddenCheck.setChecked(false);
                    enableRecordEveryCall();
                }
                hiddenCheck.setTag(setting);
            } else if (setting.getParameterName().equalsIgnoreCase(
                    AppConstants.keyRecordCall)) {
                // The result depends on row order. A record-call row read after the hidden row
                // overwrites the checked state that disableRecordEveryCall set.
                if (setting.getValue().equals("1")) {
                    callCheck.setChecked(true);

                } else {
                    callCheck.setChecked(false);
                    // When the value is "1" nothing enables confirm-before-save here; it stays as
                    // enableRecordEveryCall or the layout left it.
                    disableConfirmBeforeSave();
                }
                callCheck.setTag(setting);

            } else if (setting.getParameterName().equalsIgnoreCase(
                    AppConstants.keyConfirmBox)) {
                if (setting.getValue().equals("1")) {
                    // This runs even when a disable step earlier in the loop cleared and locked
                    // saveCheck, so a later confirm row can check a box that stays disabled.
                    saveCheck.setChecked(true);
                } else {
                    saveCheck.setChecked(false);
                }

                saveCheck.setTag(setting);

            } else if (setting.getParameterName().equalsIgnoreCase(
                    AppConstants.keyFileEncryption)) {
                if (setting.getValue().equals("1")) {
                    encryptSaveCheck.setChecked(true);
                } else {
                    encryptSaveCheck.setChecked(false);
                }

                encryptSaveCheck.setTag(setting);

            } else if (setting.getParameterName().equalsIgnoreCase(
                    AppConstants.keyFileSecurityType)) {
                // These choice rows have no checkbox: only the tag is stored, and each dialog
                // reads the current value from it when its row is clicked.
                fileLockLayout.setTag(setting);

            } else if (setting.getParameterName().equalsIgnoreCase(
                    AppConstants.keyFileFormatType)) {
                fileFormatLayout.setTag(setting);

            } else if (setting.getParameterName().equalsIgnoreCase(
                    AppConstants.keyLang)) {
                languageText.setTag(setting);
            } else if (setting.getParameterName().equalsIgnoreCase(
                    AppConstants.keyFontType)) {
                fontText.setTag(setting);
            } else if (setting.getParameterName().equalsIgnoreCase(
                    AppConstants.keyAudioSource)) {
                audioSourceLayout.setTag(setting);
            }
        }
    }

    /**
     * The first two children of the row must be TextViews. Confirm-before-save is derived again
     * from callCheck, so it is enabled only while call recording is checked.
     */
    final void enableRecordEveryCall() {
        // setEnabled on the RelativeLayout does not reach its children, which is why the title
        // colors and callCheck are set separately below.
        recordEveryCallLayout.setEnabled(true);
        TextView txtTitle = (TextView) recordEveryCallLayout.getChildAt(0);
        // Black title and dark grey subtitle give the enabled look; both disable methods paint the
        // two children theme_gray instead.
        txtTitle.setTextColor(getResources().getColor(R.color.color_black));
        txtTitle = (TextView) recordEveryCallLayout.getChildAt(1);
        txtTitle.setTextColor(getResources().getColor(R.color.txt_gray_dark));
        callCheck.setEnabled(true);
        if (callCheck.isChecked()) {
            enableConfirmBeforeSave();
        } else {
            disableConfirmBeforeSave();
        }
    }

    /**
     * Restores the enabled colors and lets saveCheck be clicked again. The checked state is left
     * alone, so a box cleared by disableConfirmBeforeSave stays unchecked until the user ticks it.
     */
    final void enableConfirmBeforeSave() {
        confirmBeforeSaveLayout.setEnabled(true);
        TextView txtTitle = (TextView) confirmBeforeSaveLayout.getChildAt(0);
        txtTitle.setTextColor(getResources().getColor(R.color.color_black));
        txtTitle = (TextView) confirmBeforeSaveLayout.getChildAt(1);
        txtTitle.setTextColor(getResources().getColor(R.color.txt_gray_dark));
        saveCheck.setEnabled(true);
    }

    /**
     * Greys the row, checks and locks callCheck, then clears and locks confirm-before-save. Only
     * the views change; the caller has to save the new states.
     */
    final void disableRecordEveryCall() {
        recordEveryCallLayout.setEnabled(false);
        TextView txtTitle = (TextView) recordEveryCallLayout.getChildAt(0);
        txtTitle.setTextColor(getResources().getColor(R.color.theme_gray));
        txtTitle = (TextView) recordEveryCallLayout.getChildAt(1);
        txtTitle.setTextColor(getResources().getColor(R.color.theme_gray));
        callCheck.setChecked(true);
        callCheck.setEnabled(false);
        disableConfirmBeforeSave();
    }

    /**
     * Also unchecks saveCheck. The stored value stays as it was until saveSaveState runs.
     */
    final void disableConfirmBeforeSave() {
        confirmBeforeSaveLayout.setEnabled(false);
        TextView txtTitle = (TextView) confirmBeforeSaveLayout.getChildAt(0);
        txtTitle.setTextColor(getResources().getColor(R.color.theme_gray));
        txtTitle = (TextView) confirmBeforeSaveLayout.getChildAt(1);
        txtTitle.setTextColor(getResources().getColor(R.color.theme_gray));
        saveCheck.setChecked(false);
        saveCheck.setEnabled(false);
    }

    /**
     * Stores "1" or "0" in the Setting tagged on hiddenCheck and updates that row by id. The other
     * three save methods below follow the same encoding for their own checkbox.
     */
    final void saveHiddenState() {
        String value;
        if (hiddenCheck.isChecked()) {
            value = "1";
        } else {
            value = "0";
        }
        // A null tag throws NullPointerException here, so applySettings must have found a
        // run-in-hidden row.
        Setting setting = (Setting) hiddenCheck.getTag();
        setting.setValue(value);
        // The row id is the one argument bound to the ? placeholder, so only the tagged row is
        // changed.
        setting.updateWhere("_id=?",
                setting.getRowId());
    }

    final void saveCallState() {
        String value;
        if (callCheck.isChecked()) {
            value = "1";
        } else {
            value = "0";
        }

        // Same pattern against the record-call row; a check forced by disableRecordEveryCall
        // reaches the database only when this runs.
        Setting setting = (Setting) callCheck.getTag();
        setting.setValue(value);
        setting.updateWhere("_id=?",
                setting.getRowId());
    }

    final void saveSaveState() {
        String value;
        if (saveCheck.isChecked()) {
            value = "1";
        } else {
            value = "0";
        }
        // Writes whatever saveCheck shows now, including a clear made by disableConfirmBeforeSave.
        Setting setting = (Setting) saveCheck.getTag();
        setting.setValue(value);
        setting.updateWhere("_id=?",
                setting.getRowId());
    }

    final void saveEncryptState() {
        String value;
        if (encryptSaveCheck.isChecked()) {
            value = "1";
        } else {
            value = "0";
        }
        Setting setting = (Setting) encryptSaveCheck.getTag();
        setting.setValue(value);
        setting.updateWhere("_id=?",
                setting.getRowId());
    }

    /**
     * Must run before applySettings, which uses the fields assigned here. The four checkboxes get
     * their own listeners, so onClick below never receives their ids.
     */
    private void bindViews(View view) {
        // Each cast must match the view type in settings_view1; a mismatch throws
        // ClassCastException while binding.
        mainLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
        runHiddenLayout = (RelativeLayout) view.findViewById(R.id.rlrunhidden);
        recordEveryCallLayout = (RelativeLayout) view
                .findViewById(R.id.recordevrycall_lay);
        confirmBeforeSaveLayout = (RelativeLayout) view
                .findViewById(R.id.confirmbeforesave_lay);
        ignoreLayout = (RelativeLayout) view.findViewById(R.id.ignore_lay);
        callBlockLayout = (RelativeLayout) view.findViewById(R.id.callblack_lay);
        encryptionLayout = (RelativeLayout) view.findViewById(R.id.encryptionlay);
        fileLockLayout = (RelativeLayout) view.findViewById(R.id.filelocklay);
        fileFormatLayout = (RelativeLayout) view.findViewById(R.id.fileformatlay);
        audioSourceLayout = (RelativeLayout) view.findViewById(R.id.audiosourcelay);
        hiddenCheck = (CheckBox) view.findViewById(R.id.chkhidden);
        callCheck = (CheckBox) view.findViewById(R.id.callchk);
        saveCheck = (CheckBox) view.findViewById(R.id.savechk);
        encryptSaveCheck = (CheckBox) view.findViewById(R.id.encrypt_savechk);
        languageText = (TextView) view.findViewById(R.id.lng_txt);
        fontText = (TextView) view.findViewById(R.id.font_txt);

        // Only these rows and the two text views route to onClick; runHiddenLayout,
        // recordEveryCallLayout, confirmBeforeSaveLayout and encryptionLayout get no listener, so
        // taps on them are not handled here.
        ignoreLayout.setOnClickListener(this);
        callBlockLayout.setOnClickListener(this);
        fileFormatLayout.setOnClickListener(this);
        audioSourceLayout.setOnClickListener(this);
        fileLockLayout.setOnClickListener(this);
        languageText.setOnClickListener(this);
        fontText.setOnClickListener(this);

        // Each checkbox listener is built with this fragment as its only argument, which gives it
        // a reference to the fields and methods above.
        hiddenCheck.setOnClickListener(new HiddenCheckListener(this));

        callCheck.setOnClickListener(new CallCheckListener(this));

        saveCheck.setOnClickListener(new SaveCheckListener(this));

        encryptSaveCheck.setOnClickListener(new EncryptCheckListener(this));
    }

    /**
     * Uses the same index rule as the audio dialog, against the file lock array. OK goes through
     * SecurityDialogListener, which may open a password or pattern check before anything is
     * stored.
     */
    private void showFileLockDialog(final Setting setting) {
        final String[] filelock = getResources().getStringArray(R.array.filelock_arrays);
        ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
        for (String s : filelock) {
            items.add(new SelectableItem(s, false));
        }
        // The lock array positions line up with the securityMode codes, since onCancelled parses
        // this same stored value into securityMode.
        int index = Integer.parseInt(setting.getValue());
        items.get(index).selected = true;
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_list, null);
        ListView list = (ListView) view.findViewById(R.id.listview);
        adapter = new SingleChoiceAdapter(items, 0);
        list.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_ur_choice));
        builder.setMessage(getResources().getString(R.string.set_filelock_sub));
        builder.setView(view);

        builder.setPositiveButton(getResources().getString(R.string.ok_alert),
                new SecurityDialogListener(this, setting));

        alertDialog = builder.create();
        alertDialog.show();

        TextView text = (TextView) alertDialog.getWindow().findViewById(
                android.R.id.message);
        TextView dialogTitle = (TextView) alertDialog.getWindow().findViewById(
                R.id.alertTitle);
        Button btnPositive = (Button) alertDialog.getWindow().findViewById(
                android.R.id.button1);
        AppConstants.applyFont(getActivity(), text);
        AppConstants.applyFont(getActivity(), dialogTitle);
        AppConstants.applyFont(getActivity(), btnPositive);
    }

    /**
     * The stored value must parse as an index inside the file format array.
     */
    private void showFileFormatDialog(final Setting setting) {
        final String[] fileformat = getResources().getStringArray(R.array.fileformat_arrays);
        ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
        for (String s : fileformat) {
            items.add(new SelectableItem(s, false));
        }
        // For example, a stored "1" pre-selects the second format; an empty or non-numeric value
        // throws before the dialog is built.
        int index = Integer.parseInt(setting.getValue());
        items.get(index).selected = true;
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_list, null);
        ListView list = (ListView) view.findViewById(R.id.listview);
        adapter = new SingleChoiceAdapter(items, 0);
        list.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_ur_choice));
        builder.setMessage(getResources().getString(R.string.set_fileformat_sub));
        builder.setView(view);

        builder.setPositiveButton(getResources().getString(R.string.ok_alert),
                new FileFormatDialogListener(this, setting));

        alertDialog = builder.create();
        alertDialog.show();

        TextView text = (TextView) alertDialog.getWindow().findViewById(
                android.R.id.message);
        TextView dialogTitle = (TextView) alertDialog.getWindow().findViewById(
                R.id.alertTitle);
        Button btnPositive = (Button) alertDialog.getWindow().findViewById(
                android.R.id.button1);
        AppConstants.applyFont(getActivity(), text);
        AppConstants.applyFont(getActivity(), dialogTitle);
        AppConstants.applyFont(getActivity(), btnPositive);
    }

    /**
     * The stored code marks its row: "en" the first, "fr" the third, any other the second.
     */
    private void showLanguageDialog(final Setting setting) {
        String[] language = getResources().getStringArray(R.array.language_arrays);
        ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
        for (String s : language) {
            items.add(new SelectableItem(s, false));
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_list, null);
        ListView list = (ListView) view.findViewById(R.id.listview);
        // Compared with equals, so case matters: "EN" or "Fr" falls to the second row. The three
        // codes match languageCode, where position 1 is "hi".
        if (setting.getValue().equals("en")) {
            items.get(0).selected = true;
        } else if (setting.getValue().equals("fr")) {
            items.get(2).selected = true;
        } else {
            items.get(1).selected = true;
        }
        adapter = new SingleChoiceAdapter(items, 0);
        list.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_ur_choice);
        builder.setMessage(getResources().getString(R.string.sapp_restart));
        builder.setView(view);

        builder.setPositiveButton(
                getResources().getString(R.string.ok_alert),
                new LanguageSelectListener(this, setting));
        alertDialog = builder.create();
        alertDialog.show();

        TextView text = (TextView) alertDialog.getWindow().findViewById(
                android.R.id.message);
        TextView dialogTitle = (TextView) alertDialog.getWindow().findViewById(
                R.id.alertTitle);
        Button btnPositive = (Button) alertDialog.getWindow().findViewById(
                android.R.id.button1);
        AppConstants.applyFont(getActivity(), text);
        AppConstants.applyFont(getActivity(), dialogTitle);
        AppConstants.applyFont(getActivity(), btnPositive);
    }

    /**
     * Same index rule against the font array. The adapter is built with 1 here, where the other
     * dialogs pass 0.
     */
    private void showFontDialog(final Setting setting) {
        String[] font = getResources().getStringArray(R.array.font_arrays);
        ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
        for (String s : font) {
            items.add(new SelectableItem(s, false));
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_list, null);
        ListView list = (ListView) view.findViewById(R.id.listview);
        // Parsed after the list view is found but before any dialog exists, so a bad value stops
        // before anything is shown.
        int index = Integer.parseInt(setting.getValue());
        items.get(index).selected = true;

        adapter = new SingleChoiceAdapter(items, 1);
        list.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_ur_choice);
        builder.setMessage(getResources().getString(R.string.sapp_restart_font));
        builder.setView(view);

        builder.setPositiveButton(getResources().getString(R.string.ok_alert),
                new FontSelectListener(this, setting));
        alertDialog = builder.create();
        alertDialog.show();

        TextView text = (TextView) alertDialog.getWindow().findViewById(
                android.R.id.message);
        TextView dialogTitle = (TextView) alertDialog.getWindow().findViewById(
                R.id.alertTitle);
        Button btnPositive = (Button) alertDialog.getWindow().findViewById(
                android.R.id.button1);
        AppConstants.applyFont(getActivity(), text);
        AppConstants.applyFont(getActivity(), dialogTitle);
        AppConstants.applyFont(getActivity(), btnPositive);
    }

    /**
     * With checkPass, savedMode is 0 and confirmMode takes the pending securityMode, for checking
     * the stored password (see checkPreviousState); without it, savedMode is -1. Any exception is
     * logged and swallowed, and no dialog appears.
     */
    synchronized final void openPasswordDialog(boolean checkPass) {
        try {
            // A new fragment on each call; setting lockListener to this is how the password
            // fragment reaches this class's CallActionListener methods.
            PasswordFragment dlg = new PasswordFragment();
            dlg.lockListener = this;
            if (checkPass) {
                dlg.savedMode = 0;
                dlg.confirmMode = this.securityMode;
            } else {
                dlg.savedMode = -1;
            }
            // Shown through the child fragment manager so it belongs to this fragment.
            // setCancelable(false) keeps back presses and outside touches from closing it.
            dlg.show(getChildFragmentManager(), "Password");
            dlg.setCancelable(false);

        } catch (Exception e) {
            CallRecorderUtils.logMessage("SettingFragment1", "OpenPasswordDlg()",
                    "Fail:OpenPasswordDlg : SettingFragment1");
        }

    }

    // Returns true when no lock is stored; otherwise opens the check dialog of the stored lock.
    protected synchronized boolean checkPreviousState() {
        // Returns true only for an empty table; any stored record, or any exception on the way,
        // gives false.
        boolean noLockStored = true;
        try {
            ArrayList<ProtectionDetailRecord> records = ProtectionDetailRecord
                    .loadAll(getActivity());
            ProtectionDetailRecord record;

            // Empty table: there is no lock to check, so the caller may go straight on.
            if (records.size() <= 0)
                return noLockStored;
            int len = records.size();
            int i = 0;
            // Only the first record of type "0" (password) or "1" (pattern) opens a dialog. These
            // codes differ from securityMode, where a password is 1 and a pattern 2. If records
            // exist, false is returned even when none matched.
            while (i < len) {
                record = records.get(i);
                // Type codes are compared as exact strings; a record of any other type is skipped
                // and the loop moves on.
                if (record.getPasswordType().equals("0")) {
                    openPasswordDialog(true);
                    break;
                } else if (record.getPasswordType().equals("1")) {
                    openPatternDialog(true);
                    break;
                }
                i++;
            }
            return false;
        } catch (Exception e) {
            // Printed to standard output rather than through logMessage, then false is returned
            // below.
            System.out.println("Fail: openToCheckPreviousState : SettingFragment1");
            noLockStored = false;
        }
        return noLockStored;
    }

    /**
     * Pattern counterpart of openPasswordDialog. savedMode is 0 and confirmMode is securityMode
     * when checking, and savedMode is -1 otherwise.
     */
    synchronized protected void openPatternDialog(boolean checkPass) {
        try {
            PatternFragment dlg = new PatternFragment();
            // Same wiring as openPasswordDialog: lockListener is how the pattern fragment reaches
            // this class's CallActionListener methods.
            dlg.lockListener = this;
            if (checkPass) {
                dlg.savedMode = 0;
                dlg.confirmMode = this.securityMode;
            } else {
                dlg.savedMode = -1;
            }
            dlg.show(getChildFragmentManager(), "Pattern");
            dlg.setCancelable(false);
        } catch (Exception e) {
            CallRecorderUtils.logMessage("SettingFragment1", "openPatternDialog()",
                    "Fail: openPatternDialog : SettingFragment1");
        }

    }

    /**
     * Stores securityMode as decimal text in the file-lock row; for example, mode 2 is saved as
     * "2". Failures, including a missing tag, are logged and ignored.
     */
    protected void saveSecurityInDb() {
        try {
            Setting setting = (Setting) fileLockLayout.getTag();
            // Concatenating with "" builds the decimal text, the same form that onCancelled parses
            // back with Integer.parseInt.
            setting.setValue("" + this.securityMode);
            setting.updateWhere("_id=?",
                    setting.getRowId());
        } catch (Exception e) {
            CallRecorderUtils.logMessage("SettingFragment1", "rdoSaveSecurityinDB()",
                    "Fail: rdoSaveSecurityinDB : SettingFragment1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Only inflates; binding waits for onViewCreated, which receives the returned tree.
        return inflater.inflate(R.layout.settings_view1, container, false);
    }

    /**
     * Fonts are applied to the whole tree first. The views are then bound before applySettings
     * reads and tags them.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Styles the whole inflated tree once, before bindViews; dialogs opened later style their
        // own views.
        AppConstants.applyFont(getActivity(), view);

        bindViews(view);
        if (launchMode == 1) {
            // Needs the fragment to be shown as a dialog: when it is embedded, getDialog() returns
            // null and this call throws. The feature is requested here, before the dialog's
            // content is set.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            mainLayout.setVisibility(View.VISIBLE);
        }
        applySettings();
    }

    /**
     * Maps a list position to a language code: 0 → "en", 1 → "hi", 2 → "fr". Any other position
     * falls back to "en".
     */
    public String languageCode(int position) {
        String language = "en";
        switch (position) {
            case 0: {
                language = "en";
                break;
            }
            case 1: {
                // Position 1 gives "hi", which showLanguageDialog marks through its fallback
                // branch, so all three codes map back to their rows.
                language = "hi";
                break;
            }
            case 2: {
                language = "fr";
                break;
            }
        }

        return language;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Stretches the window to full width and height; the call is skipped when getDialog() is null.
            getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }

    }

    /**
     * Loads the stored lock type into securityMode, so the dialogs and onSave start from it. This
     * needs the file-lock tag from applySettings and a value that parses as an integer. The same
     * value is written back unchanged.
     */
    @Override
    public void onCancelled() {
        Setting setting = (Setting) fileLockLayout.getTag();
        securityMode = Integer.parseInt(setting.getValue());
        setting.setValue(setting.getValue());
        setting.updateWhere("_id=?",
                setting.getRowId());
    }

    /**
     * Persists the current securityMode whether or not a lock dialog has finished.
     */
    @Override
    public void onFinish() {

        // saveSecurityInDb catches every Exception and logs it, so this callback never throws from
        // the save.
        saveSecurityInDb();
    }

    /**
     * Mode 0 stores the choice, clears all protection details and shows a toast. Modes 1 and 2
     * open the password or pattern dialog without a check step and store nothing here. Other
     * values do nothing.
     */
    @Override
    public void onSave() {
        try {
            // Each branch reads securityMode as it stands when this callback runs; the value is
            // not changed here.
            if (securityMode == 0) {
                saveSecurityInDb();
                // Runs after the mode is stored; if either call throws, the toast is skipped and
                // only the message below is printed.
                CallRecorderDatabase.resetProtectionDetail(getActivity());
                String message = getResources().getString(R.string.sSecurityRemove);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            } else if (securityMode == 1) {
                // Opened with checkPass false, so savedMode is -1 and no stored lock is checked
                // first.
                openPasswordDialog(false);
            } else if (securityMode == 2) {
                openPatternDialog(false);
            }
        } catch (Exception e) {
            System.out.println("Fail: BackToCallingActivity : SettingFragment1");
        }
    }

    /**
     * Handles the plain rows only. Each choice row passes its tagged Setting to its dialog.
     */
    @Override
    public void onClick(View v) {
        // Ids with no case leave the switch with no effect.
        switch (v.getId()) {
            // bindViews gives no view the back id, so this case runs only when a view with that id
            // is handed this fragment as its click listener.
            case R.id.back: {
                dismiss();
                break;
            }
            case R.id.ignore_lay: {
                // Started without a result request, so nothing comes back to this screen when the
                // list closes.
                Intent intent = new Intent(getActivity(), ContactListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.callblack_lay: {
                Intent intent = new Intent(getActivity(), BlockListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.filelocklay: {
                // The tag is passed as is; if applySettings found no file-lock row it is null and
                // the dialog throws on getValue.
                Setting setting = (Setting) fileLockLayout.getTag();
                showFileLockDialog(setting);
                break;
            }
            case R.id.fileformatlay: {
                Setting setting = (Setting) fileFormatLayout.getTag();
                showFileFormatDialog(setting);
                break;
            }
            case R.id.audiosourcelay: {
                Setting setting = (Setting) audioSourceLayout.getTag();
                showAudioSourceDialog(setting);
                break;
            }
            case R.id.lng_txt: {
                Setting setting = (Setting) languageText.getTag();
                showLanguageDialog(setting);
                break;
            }
            case R.id.font_txt: {
                Setting setting = (Setting) fontText.getTag();
                showFontDialog(setting);
                break;
            }

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((MenuActivity) getActivity()).selectMenuItem(1);
        // getDialog() is null when the fragment is embedded, so the cancel step runs only in
        // dialog mode; the passed dialog is dismissed either way.
        if (getDialog() != null) {
            getDialog().cancel();
        }
        dialog.dismiss();
    }
}
