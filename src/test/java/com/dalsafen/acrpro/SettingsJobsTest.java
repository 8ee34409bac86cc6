package com.dalsafen.acrpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsafen.adapter.SingleChoiceAdapter;
import com.dalsafen.customview.PatternView;
import com.dalsafen.data.IgnoreContact;
import com.dalsafen.data.ProtectionDetailRecord;
import com.dalsafen.data.RoboBlockNumber;
import com.dalsafen.data.Setting;
import com.dalsafen.utill.FunctionalSystemOverlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import standin.PhoneProviders;

/**
 * The settings page, the app lock, the ignore list and the block list, run from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    Application app;
    MenuActivity menu;
    ActivityController<MenuActivity> menuController;
    Locale locale;

    @Before
    public void start() throws Exception {
        locale = Locale.getDefault();
        app = AppDriver.device();
        PhoneProviders.addContact(1, "Asha Rao", "+91 98450 12345", Phone.TYPE_MOBILE);
        PhoneProviders.addContact(2, "Vikram Shah", "98860 54321", Phone.TYPE_HOME, "080 2345 6789", Phone.TYPE_WORK);
        PhoneProviders.addContact(3, "Nobody", "1234", Phone.TYPE_MAIN);
    }

    @After
    public void end() {
        AppDriver.resetProcess();
        Locale.setDefault(locale);
    }

    // ---- helpers ----

    static void idle() {
        AppDriver.idleFor(100);
    }

    void firstStart() throws Exception {
        menu = launch();
        AppDriver.acceptWarning();
    }

    /** AppDriver.launch, keeping the MenuActivity's controller for a later stop. */
    MenuActivity launch() throws Exception {
        Robolectric.buildActivity(SplashView.class).setup();
        Intent started = AppDriver.nextStarted();
        if (started.getComponent().getClassName().equals(ContactProgressActivity.class.getName())) {
            Robolectric.buildActivity(ContactProgressActivity.class, started).setup();
            started = AppDriver.nextStarted();
        }
        assertEquals(MenuActivity.class.getName(), started.getComponent().getClassName());
        menuController = Robolectric.buildActivity(MenuActivity.class, started).setup();
        return menuController.get();
    }

    /** Starts the app again as a new process does. */
    MenuActivity nextStart() throws Exception {
        AppDriver.resetProcess();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        menu = launch();
        idle();
        return menu;
    }

    SettingsFragment openSettings() {
        menu.drawerList.performItemClick(null, 3, 3);
        idle();
        return (SettingsFragment) menu.getSupportFragmentManager().findFragmentByTag("Setting");
    }

    String stored(String name) {
        return Setting.loadByName(app, name).getValue();
    }

    static void click(Object host, int id) {
        View root = host instanceof Fragment ? ((Fragment) host).getView()
                : host instanceof Dialog ? ((Dialog) host).getWindow().getDecorView()
                : ((Activity) host).getWindow().getDecorView();
        root.findViewById(id).performClick();
        idle();
    }

    /** Opens a choice row of the settings page, picks the given entry and presses OK. */
    static AlertDialog choose(SettingsFragment host, int rowId, int index) {
        click(host, rowId);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview);
        list.getChildAt(index).performClick();
        idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    static DialogFragment lockDialog(FragmentManager fm, String tag) {
        DialogFragment f = (DialogFragment) fm.findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    static void type(DialogFragment password, String text) {
        ((EditText) password.getDialog().findViewById(R.id.editTextPW)).setText(text);
    }

    /** Draws the cells (row * 3 + column) on the pattern grid with one finger. */
    static void draw(DialogFragment pattern, int... cells) {
        PatternView grid = (PatternView) ((ViewGroup) pattern.getDialog().findViewById(R.id.ll1)).getChildAt(0);
        float size = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        assertTrue(size > 0);
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < cells.length; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + k, action, size * (cells[k] % 3 + 0.5f), size * (cells[k] / 3 + 0.5f), 0));
        }
        int last = cells[cells.length - 1];
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP, size * (last % 3 + 0.5f), size * (last / 3 + 0.5f), 0));
        idle();
    }

    boolean startPageShown() {
        return menu.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TabContainerFragment;
    }

    /** Sets a password from the settings page, as the user does. */
    void setPassword(SettingsFragment host, String password) {
        choose(host, R.id.filelocklay, 1);
        DialogFragment dlg = lockDialog(host.getChildFragmentManager(), "Password");
        type(dlg, password);
        click(dlg.getDialog(), R.id.butContinue);
        type(dlg, password);
        click(dlg.getDialog(), R.id.butConfirm);
    }

    void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        new DetectPhoneCall().onReceive(app, intent);
        AppDriver.idleFor(2100);
    }

    /** An incoming call is answered; returns the recorder, if the app started one. */
    MediaRecorder answerCall(String number) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        return DetectPhoneCall.recorder;
    }

    /** The microphone writes the recording; then the call ends. Returns the file. */
    File hangUp(byte[] audio) throws Exception {
        File file = new File(DetectPhoneCall.currentFilePath);
        FileOutputStream out = new FileOutputStream(file);
        out.write(audio);
        out.close();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        return file;
    }

    ArrayList<String> startedServices() {
        ArrayList<String> names = new ArrayList<String>();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    // ---- jobs ----

    @Test
    public void runHiddenAndRecordEveryCall() throws Exception {
        firstStart();
        SettingsFragment host = openSettings();
        CheckBox hidden = host.getView().findViewById(R.id.chkhidden);
        CheckBox record = host.getView().findViewById(R.id.callchk);
        CheckBox confirm = host.getView().findViewById(R.id.savechk);
        assertTrue(hidden.isChecked());
        assertFalse(record.isEnabled());

        // hidden off: the in-call controls show during a call
        hidden.performClick();
        assertEquals("0", stored("RUNINHIDDEN"));
        assertTrue(record.isEnabled() && record.isChecked() && confirm.isEnabled());
        startedServices();
        assertTrue(answerCall("9845012345") != null);
        assertTrue(startedServices().contains(FunctionalSystemOverlayService.class.getName()));
        hangUp(new byte[]{1, 2, 3});

        // record every call off takes confirm-before-save off with it
        confirm.performClick();
        record.performClick();
        assertEquals("0", stored("RECORDCALL"));
        assertEquals("0", stored("CONFIRMBOX"));
        assertFalse(confirm.isEnabled());

        // hidden on again forces recording on and confirm off, and hides the controls
        hidden.performClick();
        assertEquals("1", stored("RUNINHIDDEN"));
        assertEquals("1", stored("RECORDCALL"));
        assertTrue(record.isChecked() && !record.isEnabled() && !confirm.isEnabled());
        startedServices();
        assertTrue(answerCall("9845012345") != null);
        assertFalse(startedServices().contains(FunctionalSystemOverlayService.class.getName()));
        hangUp(new byte[]{1, 2, 3});

        // with record every call off, a call is not recorded
        hidden.performClick();
        record.performClick();
        assertEquals("0", stored("RECORDCALL"));
        assertNull(answerCall("9845012345"));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        // record every call on again: the very next call is recorded and saved
        record.performClick();
        assertEquals("1", stored("RECORDCALL"));
        assertTrue(answerCall("9886054321") != null);
        File file = hangUp(new byte[]{1, 2, 3});
        assertTrue(file.getName().startsWith("9886054321_"));
        assertEquals(3, com.dalsafen.data.FileDetailRecord.loadRecords(app, "Select * from FileDetail").size());
    }

    @Test
    public void confirmBeforeSaveAndEncryption() throws Exception {
        firstStart();
        SettingsFragment host = openSettings();
        click(host, R.id.chkhidden);
        click(host, R.id.savechk);
        assertEquals("1", stored("CONFIRMBOX"));

        // confirm on: the end of the call asks whether to keep the recording
        answerCall("9845012345");
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        File file = hangUp(new byte[]{1, 2, 3});
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(file.getPath(), ask.getStringExtra(AlertDialogActivity.fileNameKey));

        // confirm off, encryption on: the recording is saved at once, encrypted
        click(host, R.id.savechk);
        click(host, R.id.encrypt_savechk);
        assertEquals("0", stored("CONFIRMBOX"));
        assertEquals("1", stored("FILEENCRYPTION"));
        answerCall("9845012345");
        byte[] audio = "sound of the call".getBytes();
        file = hangUp(audio);
        assertFalse(Arrays.equals(audio, Files.readAllBytes(file.toPath())));
        assertEquals(1, com.dalsafen.data.FileDetailRecord.loadRecords(app, "Select * from FileDetail").size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void audioSourceAndFileFormat() throws Exception {
        firstStart();
        // the settings page also opens from the toolbar's settings button (record page)
        menu.drawerList.performItemClick(null, 2, 2);
        idle();
        menu.settingButton.performClick();
        idle();
        SettingsFragment host = (SettingsFragment) menu.getSupportFragmentManager().findFragmentByTag("Setting");

        choose(host, R.id.audiosourcelay, 3);
        choose(host, R.id.fileformatlay, 1);
        assertEquals("3", stored("AUDIOSOURCE"));
        assertEquals("1", stored("FILEFORMATTYPE"));

        MediaRecorder recorder = answerCall("9845012345");
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, shadowOf(recorder).getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, shadowOf(recorder).getOutputFormat());
        assertTrue(shadowOf(recorder).getOutputPath().endsWith(".3gp"));
        hangUp(new byte[]{1, 2, 3});

        // the dialog opens again on the stored choice
        click(host, R.id.audiosourcelay);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertTrue(((android.widget.CheckedTextView) list.getChildAt(3)).isChecked());
        assertFalse(((android.widget.CheckedTextView) list.getChildAt(0)).isChecked());
    }

    @Test
    public void languageWithRestart() throws Exception {
        firstStart();
        SettingsFragment host = openSettings();
        click(host, R.id.lng_txt);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview);
        list.getChildAt(2).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("fr", stored("LANG"));
        assertTrue(menu.isFinishing());
        assertEquals(SplashView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        menuController.pause().stop().destroy();

        menu = launch();
        assertEquals("Paramètres", menu.getResources().getStringArray(R.array.menu_items)[3]);
        host = openSettings();
        assertEquals("Mode discret", ((TextView) host.getView().findViewById(R.id.rlrunhidden_title)).getText().toString());
        // the stored French marks its own row
        click(host, R.id.lng_txt);
        ListView again = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(2, ((SingleChoiceAdapter) again.getAdapter()).findSelectedIndex());
    }

    @Test
    public void fontWithRestart() throws Exception {
        firstStart();
        SettingsFragment host = openSettings();
        click(host, R.id.font_txt);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.listview)).getChildAt(3).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("3", stored("FONTTYPE"));
        assertEquals(SplashView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        menuController.pause().stop().destroy();

        menu = launch();
        host = openSettings();
        Typeface font = ((TextView) host.getView().findViewById(R.id.rlrunhidden_title)).getTypeface();
        assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/Existence-UnicaseLight.otf"), font);
    }

    @Test
    public void passwordAskedAtNextStart() throws Exception {
        firstStart();
        setPassword(openSettings(), "4321");
        assertEquals(app.getString(R.string.sSavePW), ShadowToast.getTextOfLatestToast());
        assertEquals("1", stored("FILESECURITYTYPE"));

        nextStart();
        DialogFragment ask = lockDialog(menu.getSupportFragmentManager(), "Password");
        assertFalse(startPageShown());
        type(ask, "1111");
        click(ask.getDialog(), R.id.butConfirm);
        assertEquals(app.getString(R.string.sPWNotMatch), ShadowToast.getTextOfLatestToast());
        assertFalse(startPageShown());
        type(ask, "4321");
        click(ask.getDialog(), R.id.butConfirm);
        assertTrue(startPageShown());
        assertNull(lockDialog(menu.getSupportFragmentManager(), "Password"));

        // cancel leaves the start page shut
        nextStart();
        ask = lockDialog(menu.getSupportFragmentManager(), "Password");
        click(ask.getDialog(), R.id.btnCancel);
        assertNull(lockDialog(menu.getSupportFragmentManager(), "Password"));
        assertFalse(startPageShown());
    }

    @Test
    public void passwordChangedToPatternThenRemoved() throws Exception {
        firstStart();
        SettingsFragment host = openSettings();
        setPassword(host, "4321");

        // a pattern replaces the password once the password is given
        choose(host, R.id.filelocklay, 2);
        DialogFragment check = lockDialog(host.getChildFragmentManager(), "Password");
        type(check, "4321");
        click(check.getDialog(), R.id.butConfirm);
        DialogFragment pattern = lockDialog(host.getChildFragmentManager(), "Pattern");
        draw(pattern, 0, 1, 2, 5);
        click(pattern.getDialog(), R.id.continue_ptrn);
        draw(pattern, 0, 1, 2, 8);
        assertEquals(app.getString(R.string.patternnotmatch), ((TextView) pattern.getDialog().findViewById(R.id.pattern_hint)).getText().toString());
        assertFalse(pattern.getDialog().findViewById(R.id.confirm_ptrn).isEnabled());
        draw(pattern, 0, 1, 2, 5);
        click(pattern.getDialog(), R.id.confirm_ptrn);
        assertEquals("2", stored("FILESECURITYTYPE"));
        assertNull(ProtectionDetailRecord.loadPassword(app));

        // the next start asks for the pattern
        nextStart();
        pattern = lockDialog(menu.getSupportFragmentManager(), "Pattern");
        assertNull(lockDialog(menu.getSupportFragmentManager(), "Password"));
        draw(pattern, 0, 3, 6, 7);
        assertFalse(startPageShown());
        draw(pattern, 0, 1, 2, 5);
        assertTrue(startPageShown());

        // removing the lock asks for the pattern first
        host = openSettings();
        choose(host, R.id.filelocklay, 0);
        draw(lockDialog(host.getChildFragmentManager(), "Pattern"), 0, 1, 2, 5);
        assertEquals(app.getString(R.string.sSecurityRemove), ShadowToast.getTextOfLatestToast());
        assertEquals("0", stored("FILESECURITYTYPE"));
        assertEquals(0, ProtectionDetailRecord.loadAll(app).size());
        nextStart();
        assertTrue(startPageShown());
    }

    @Test
    public void ignoreListAddsOneAndSeveralNumbersAndDeletes() throws Exception {
        firstStart();
        click(openSettings(), R.id.ignore_lay);
        ContactListActivity ignore = AppDriver.next(ContactListActivity.class);
        ListView list = ignore.findViewById(R.id.contact_listview);

        pick(ignore, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(IgnoreContact.isIgnored(app, "+91 98450 12345"));

        // several numbers: the user ticks them in the dialog
        pick(ignore, 2);
        Dialog numbers = ShadowDialog.getLatestDialog();
        ListView choices = numbers.findViewById(R.id.multiselect_listview);
        assertEquals(2, choices.getAdapter().getCount());
        choices.getChildAt(0).findViewById(R.id.multiselect_chk).performClick();
        choices.getChildAt(1).findViewById(R.id.multiselect_chk).performClick();
        click(numbers, R.id.back);
        idle();
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(IgnoreContact.isIgnored(app, "9886054321"));
        assertTrue(IgnoreContact.isIgnored(app, "08023456789"));

        // delete the first entry
        String gone = ((IgnoreContact) list.getAdapter().getItem(0)).getContactNo();
        list.getChildAt(0).findViewById(R.id.delete_iv).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(IgnoreContact.isIgnored(app, gone));
        assertEquals(2, IgnoreContact.loadContacts(app, "Select * from IgnoreContacts").size());
    }

    /** Answers the contacts picker with the contact, as the contacts app does. */
    void pick(ContactListActivity ignore, long contactId) {
        ignore.findViewById(R.id.addContact).performClick();
        Intent picker = shadowOf(ignore).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(ignore).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
        idle();
    }

    @Test
    public void blockListShowsEntriesAndDeletes() throws Exception {
        // entries as the call overlay's block button stores them
        new RoboBlockNumber(null, "Vikram Shah", "9886054321", true, null, null, null, null, null, RuntimeEnvironment.getApplication()).save();
        new RoboBlockNumber(null, "Asha Rao", "9845012345", true, null, null, null, null, null, RuntimeEnvironment.getApplication()).save();
        firstStart();
        click(openSettings(), R.id.callblack_lay);
        BlockListActivity block = AppDriver.next(BlockListActivity.class);
        ListView list = block.findViewById(R.id.contact_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Asha Rao", ((TextView) list.getChildAt(0).findViewById(R.id.contactname)).getText().toString());
        assertEquals("9886054321", ((TextView) list.getChildAt(1).findViewById(R.id.contactno)).getText().toString());

        list.getChildAt(0).findViewById(R.id.delete_iv).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(RoboBlockNumber.isBlocked(app, "9845012345"));
        assertTrue(RoboBlockNumber.isBlocked(app, "9886054321"));

        // the last entry too; the empty text shows
        list.getChildAt(0).findViewById(R.id.delete_iv).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, block.findViewById(R.id.emptyElement).getVisibility());
        assertEquals(0, RoboBlockNumber.loadNumbers(app, "Select * from RoboBlockNumbers").size());
    }

    // ---- rules and refusals ----

    @Test
    public void passwordRefusedWhenShortOrNotRepeated() throws Exception {
        firstStart();
        SettingsFragment host = openSettings();
        choose(host, R.id.filelocklay, 1);
        DialogFragment dlg = lockDialog(host.getChildFragmentManager(), "Password");
        type(dlg, "12");
        click(dlg.getDialog(), R.id.butContinue);
        assertEquals(app.getString(R.string.sPW4Char), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dlg.getDialog().findViewById(R.id.butConfirm).getVisibility());

        type(dlg, "1234");
        click(dlg.getDialog(), R.id.butContinue);
        View confirm = dlg.getDialog().findViewById(R.id.butConfirm);
        type(dlg, "123");
        assertFalse(confirm.isEnabled());
        type(dlg, "1235");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        idle();
        assertEquals(app.getString(R.string.sPWNotMatch), ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isEnabled());
        assertEquals("0", stored("FILESECURITYTYPE"));
        assertNull(ProtectionDetailRecord.loadPassword(app));

        // a pattern shorter than four cells is not taken
        click(dlg.getDialog(), R.id.btnCancel);
        choose(host, R.id.filelocklay, 2);
        DialogFragment pattern = lockDialog(host.getChildFragmentManager(), "Pattern");
        draw(pattern, 0, 1, 2);
        click(pattern.getDialog(), R.id.continue_ptrn);
        assertEquals(View.VISIBLE, pattern.getDialog().findViewById(R.id.continue_ptrn).getVisibility());
        assertEquals(View.GONE, pattern.getDialog().findViewById(R.id.confirm_ptrn).getVisibility());
    }

    @Test
    public void ignoreListRefusesRepeatsAndContactsWithoutNumber() throws Exception {
        PhoneProviders.addContact(4, "No Number");
        firstStart();
        click(openSettings(), R.id.ignore_lay);
        ContactListActivity ignore = AppDriver.next(ContactListActivity.class);
        ListView list = ignore.findViewById(R.id.contact_listview);
        pick(ignore, 1);
        pick(ignore, 1);
        assertEquals(app.getString(R.string.sAlreadyExist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());

        pick(ignore, 4);
        assertEquals(app.getString(R.string.sContactNo), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());

        // a number of a type such as main is taken as well
        pick(ignore, 3);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(IgnoreContact.isIgnored(app, "1234"));

        // a number ticked and then cleared in the dialog leaves the list again
        pick(ignore, 2);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.multiselect_listview);
        View tick = choices.getChildAt(0).findViewById(R.id.multiselect_chk);
        tick.performClick();
        assertEquals(3, list.getAdapter().getCount());
        tick.performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, IgnoreContact.loadContacts(app, "Select * from IgnoreContacts").size());
    }
}
