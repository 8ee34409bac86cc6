/*
 * Robolectric tests that drive the app's call and manual recording from its start screen. Each
 * call is simulated with phone-state broadcasts sent to a fresh DetectPhoneCall, and each test
 * then checks what the app leaves behind: DetectPhoneCall's and HomeFragment's static recorders,
 * the notification with id 1, toasts, overlay windows and the rows the recording lists show.
 * Helpers must run in order: start() first, then settings() to tick options, then call() or
 * phone() steps, then listed() to reopen the start page and read a list. Because the recorder
 * writes nothing, every test writes a generated byte pattern into the recording file between
 * answering and hanging up.
 */
package com.dalsafen.acrpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsafen.utill.CallRecorderUtils;
import com.dalsafen.utill.FunctionalSystemOverlayService;
import com.dalsafen.utill.InstallReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.PhoneProviders;

/**
 * The recording jobs, run from the app's start: calls recorded through the phone-state
 * broadcasts (each to a new DetectPhoneCall, as the system does), the confirm box, the ignore and
 * block lists, the in-call overlay, manual recording, encryption and the install receiver.
 * MediaRecorder writes no file here, so the test writes the recorded sound (the microphone's part).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingJobsTest {

    /**
     * Numbers are written here without the spacing the contacts below store, so the tests depend
     * on the app matching the two forms to find the names.
     */
    static final String ASHA = "+919845012345", VIKRAM = "9886054321";
    Application app;
    MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        // Contact ids 1 and 2 matter: the ignore-list test picks contact 1 by its id to mean Asha.
        app = AppDriver.device();
        PhoneProviders.addContact(1, "Asha Rao", "+91 98450 12345", Phone.TYPE_MOBILE);
        PhoneProviders.addContact(2, "Vikram Shah", "98860 54321", Phone.TYPE_HOME);
    }

    private void start() throws Exception {
        // Tests that call start() accept the warning before any call; the warning test launches
        // without it to check that nothing is recorded until then.
        menu = AppDriver.launch();
        AppDriver.acceptWarning();
    }

    /** A phone-state broadcast to a new receiver, then the 2 s until PhoneStateHandler has acted. */
    private void phone(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        // A new receiver per broadcast means state kept between RINGING, OFFHOOK and IDLE must
        // live in static fields, which is why the tests read DetectPhoneCall.recorder and
        // currentFilePath statically. The number extra is null for OFFHOOK and IDLE.
        new DetectPhoneCall().onReceive(app, intent);
        AppDriver.idleFor(2000);
    }

    /** A whole call: ringing or dialled, answered, the sound recorded, hung up. Returns the file. */
    private File call(boolean incoming, String number, byte[] sound) throws Exception {
        if (incoming) {
            phone(TelephonyManager.EXTRA_STATE_RINGING, number);
        } else {
            // An outgoing call gets no wait here; the OFFHOOK step below does the waiting for both
            // directions.
            new DetectPhoneCall().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        }
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // The path is read only after OFFHOOK, once recording has begun, and the sound is written
        // before IDLE so the end-of-call steps see a file of the given size.
        File file = new File(DetectPhoneCall.currentFilePath);
        write(file, sound);
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        return file;
    }

    private static void write(File file, byte[] bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    private static byte[] read(File file) throws Exception {
        // The buffer is sized from the file's length, so the bytes compared are exactly what is
        // stored.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        in.read(bytes);
        in.close();
        return bytes;
    }

    private static byte[] sound(int size, int seed) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each byte is i times seed, cut to 8 bits; with seed 3 the bytes run 0, 3, 6, and so
            // on until i 86, where 258 becomes 2. Different seeds give different content for the
            // encryption check.
            bytes[i] = (byte) (i * seed);
        }
        return bytes;
    }

    private NotificationManager notices() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String noticeText() {
        // Reads the expanded text of notification 1, the form the warning and manual-recording
        // notices are checked in.
        return shadowOf(notices()).getNotification(1).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
    }

    private String noticeTitle() {
        Notification notice = shadowOf(notices()).getNotification(1);
        // Null when no notification with id 1 has been posted.
        return notice == null ? null : notice.extras.getString(Notification.EXTRA_TITLE);
    }

    /** Ticks the settings page's checkboxes, in order. */
    private void settings(int... checks) {
        // Drawer item 3 opens the settings page, found by the tag "Setting"; item 1 below returns
        // to the start page the later steps use.
        menu.drawerList.performItemClick(null, 3, 3);
        AppDriver.idleFor(100);
        View page = menu.getSupportFragmentManager().findFragmentByTag("Setting").getView();
        for (int id : checks) {
            // Each click toggles a checkbox, so listing an id twice would untick it.
            page.findViewById(id).performClick();
        }
        menu.drawerList.performItemClick(null, 1, 1);
        AppDriver.idleFor(100);
    }

    /** The page's fragment on the start page's tab: 2 call recordings, 3 manual recordings. */
    private static Fragment fragmentOf(TabContainerFragment tabs, int position) {
        // The tab position chooses the fragment class, and the pager's first fragment of that
        // class is returned.
        Class<?> type = position == 2 ? FileListFragment.class : AudioFilesFragment.class;
        for (Object f : tabs.pagerAdapter.fragments) {
            if (type.isInstance(f)) {
                return (Fragment) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the start page afresh at the tab and waits for its list (2 call, 3 manual recordings). */
    private ListView listed(int position) throws Exception {
        // Moving to drawer item 5 and back to item 1 rebuilds the start page, so files written
        // since it was last shown are read again.
        menu.drawerList.performItemClick(null, 5, 5);
        AppDriver.idleFor(100);
        menu.drawerList.performItemClick(null, 1, 1);
        AppDriver.idleFor(100);
        TabContainerFragment tabs = tabsOf(menu);
        tabs.tabLayout.getTabAt(position).select();
        return loaded(fragmentOf(tabs, position));
    }

    private static TabContainerFragment tabsOf(MenuActivity menu) {
        return (TabContainerFragment) menu.getSupportFragmentManager().findFragmentByTag("TabContainerFragment");
    }

    private static ListView loaded(Fragment page) throws Exception {
        // The list's adapter is set some time after the page appears, so this waits a fixed 600 ms
        // and then polls until an adapter is there.
        AppDriver.idleFor(600);
        final ListView list = (ListView) page.getView().findViewById(R.id.filelist);
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    private static View row(ListView list, int i) {
        // Builds the row view straight from the adapter, without laying out the list.
        return list.getAdapter().getView(i, null, list);
    }

    /** The names the list shows, in order of name (rows of one second have no fixed order). */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(row(list, i), R.id.name));
        }
        // Sorting makes the comparison independent of row order, so tests that inspect one row
        // must find its index by name, as below.
        Collections.sort(names);
        return names;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void incomingAndOutgoingCallsAreRecordedAndListed() throws Exception {
        start();
        File in = call(true, ASHA, sound(1500, 3));
        // The notice checked after each call is notification 1's title.
        assertEquals(app.getString(R.string.callrecordingtitile), noticeTitle());
        File out = call(false, VIKRAM, sound(3000, 5));
        // The stored file keeps the 1500 bytes written, unchanged by ending the call.
        assertEquals(1500, in.length());

        // the end-of-call notice opens the call recordings tab
        Intent tap = shadowOf(shadowOf(notices()).getNotification(1).contentIntent).getSavedIntent();
        menu = Robolectric.buildActivity(MenuActivity.class, tap).setup().get();
        AppDriver.idleFor(1600);
        TabContainerFragment tabs = tabsOf(menu);
        assertEquals(2, tabs.viewPager.getCurrentItem());
        ListView calls = loaded(fragmentOf(tabs, 2));
        assertEquals(Arrays.asList("Asha Rao", "Vikram Shah"), names(calls));
        // Finds Asha's row because the two rows can appear in either order.
        int asha = text(row(calls, 0), R.id.name).equals("Asha Rao") ? 0 : 1;
        // The row shows the number without its +91 prefix, and 1500 bytes show as 1500 / 1024 =
        // 1.46 KB; 3000 bytes give 2.93 KB on the next line.
        assertRow(row(calls, asha), "9845012345", R.drawable.indicator_in, "1.46 KB");
        assertRow(row(calls, 1 - asha), "9886054321", R.drawable.indicator_out, "2.93 KB");
        assertTrue(in.exists() && out.exists());
        // the media store takes seconds
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsLong(MediaStore.Audio.AudioColumns.DATE_ADDED) <= System.currentTimeMillis() / 1000);
    }

    private static void assertRow(View row, String number, int direction, String size) {
        assertEquals(number, text(row, R.id.contactname));
        assertTrue(text(row, R.id.size), text(row, R.id.size).endsWith(size));
        ImageView arrow = (ImageView) row.findViewById(R.id.img_indicator);
        assertEquals(direction, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void confirmBeforeSaveKeepsOnYesDeletesOnNoAndSavesUnanswered() throws Exception {
        start();
        // Ticks the options under R.id.chkhidden and R.id.savechk; the confirm box below appears
        // after each call.
        settings(R.id.chkhidden, R.id.savechk);
        File kept = call(true, ASHA, sound(700, 3));
        AlertDialogActivity ask = AppDriver.next(AlertDialogActivity.class);
        ask.findViewById(R.id.btnYes).performClick();
        // Yes finishes the box and keeps the file.
        assertTrue(ask.isFinishing() && kept.exists());

        File dropped = call(false, VIKRAM, sound(900, 5));
        ask = AppDriver.next(AlertDialogActivity.class);
        ask.findViewById(R.id.btnNo).performClick();
        assertTrue(ask.isFinishing());
        // No finishes the box and deletes the file.
        assertFalse(dropped.exists());

        File unanswered = call(false, VIKRAM, sound(1100, 7));
        ask = AppDriver.next(AlertDialogActivity.class);
        // Left unanswered for 5 s, the box closes by itself and the file is kept.
        AppDriver.idleFor(5000);
        assertTrue(ask.isFinishing() && unanswered.exists());

        ListView calls = listed(2);
        // Only two names: the Vikram call dropped with No is gone, the unanswered one stays.
        assertEquals(Arrays.asList("Asha Rao", "Vikram Shah"), names(calls));
    }

    @Test
    public void ignoredNumberIsNotRecorded() throws Exception {
        start();
        menu.drawerList.performItemClick(null, 3, 3);
        AppDriver.idleFor(100);
        menu.getSupportFragmentManager().findFragmentByTag("Setting").getView().findViewById(R.id.ignore_lay).performClick();
        ContactListActivity ignoreList = AppDriver.next(ContactListActivity.class);
        ignoreList.findViewById(R.id.addContact).performClick();
        // The pick request the ignore list started is answered with the contact URI for id 1,
        // Asha, as a contacts picker would return it.
        Intent pick = shadowOf(ignoreList).getNextStartedActivityForResult().intent;
        shadowOf(ignoreList).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));

        phone(TelephonyManager.EXTRA_STATE_RINGING, ASHA);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // No recorder is made for an ignored caller even after the call is answered.
        assertNull(DetectPhoneCall.recorder);
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        call(false, VIKRAM, sound(500, 3));
        ListView calls = listed(2);
        // Vikram's later call is still recorded, so the ignore list skips only the listed number.
        assertEquals(Arrays.asList("Vikram Shah"), names(calls));
    }

    private ServiceController<FunctionalSystemOverlayService> overlay() {
        // Asserts that the app started the overlay service, then runs its create and start command
        // by hand with start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FunctionalSystemOverlayService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(FunctionalSystemOverlayService.class, started).create().startCommand(0, 1);
    }

    /** The overlay windows on the screen. */
    private int overlays() {
        int shown = 0;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Overlay windows are told apart from other windows by holding the
            // R.id.Recoring_handle view.
            shown += window.findViewById(R.id.Recoring_handle) == null ? 0 : 1;
        }
        return shown;
    }

    @Test
    public void overlayBlocksTheCallerAndABlockedRingingNumberIsEndedWithNotice() throws Exception {
        start();
        settings(R.id.chkhidden);
        phone(TelephonyManager.EXTRA_STATE_RINGING, ASHA);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        overlay();
        ImageView block = FunctionalSystemOverlayService.blockButton;
        block.performClick();
        // Tapping block during a call puts the caller on the block list, shows a toast and
        // disables the button.
        assertEquals(app.getString(R.string.sAddToBlockList), ShadowToast.getTextOfLatestToast());
        assertFalse(block.isEnabled());
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);

        phone(TelephonyManager.EXTRA_STATE_RINGING, ASHA);
        // A blocked number ringing again gets a toast and a block notice instead of a recording.
        assertEquals(app.getString(R.string.sNumIsBlocked), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.noti_block_hdr), noticeTitle());
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);

        // only incoming calls are ended: a call to the blocked number is recorded
        assertTrue(call(false, ASHA, sound(300, 3)).exists());
        assertEquals(app.getString(R.string.callrecordingtitile), noticeTitle());
    }

    @Test
    public void overlayRecordToggleAndSettingsButtonAct() throws Exception {
        start();
        settings(R.id.chkhidden);
        phone(TelephonyManager.EXTRA_STATE_RINGING, ASHA);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        ServiceController<FunctionalSystemOverlayService> shown = overlay();
        ImageView record = FunctionalSystemOverlayService.recordButton;
        File first = new File(DetectPhoneCall.currentFilePath);
        // The sound is written before the toggle is tapped, because tapping stops this recording.
        write(first, sound(600, 3));
        record.performClick();
        assertEquals(app.getString(R.string.stoprecording), ShadowToast.getTextOfLatestToast());
        // After stopping, the button shows the start image, the recorder is gone and the
        // end-of-call notice is posted.
        assertEquals(R.drawable.start_overlay, shadowOf(record.getDrawable()).getCreatedFromResId());
        assertNull(DetectPhoneCall.recorder);
        assertEquals(app.getString(R.string.callrecordingtitile), noticeTitle());

        record.performClick();
        assertEquals(app.getString(R.string.startrecording), ShadowToast.getTextOfLatestToast());
        // A second tap starts a new recording with a new path, so one call yields two files.
        assertNotNull(DetectPhoneCall.recorder);
        File second = new File(DetectPhoneCall.currentFilePath);
        write(second, sound(800, 5));
        // the app asks for the overlay again: one window stays, none after the service ends
        shown.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(1, overlays());

        FunctionalSystemOverlayService.settingsButton.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The settings button starts MenuActivity with the extra OpenSetting set to true, and that
        // activity opens on the settings page.
        assertTrue(opened.getBooleanExtra("OpenSetting", false));
        MenuActivity settingsPage = Robolectric.buildActivity(MenuActivity.class, opened).setup().get();
        assertNotNull(settingsPage.getSupportFragmentManager().findFragmentByTag("Setting"));

        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        shown.destroy();
        // Destroying the service removes its window.
        assertEquals(0, overlays());
        ListView calls = listed(2);
        // Both recordings of the call are listed as separate rows.
        assertEquals(2, calls.getAdapter().getCount());
        assertTrue(first.exists() && second.exists());
    }

    /** From the app's start: the voice button, then a tap on the record image. */
    private HomeFragment startManualRecording() throws Exception {
        start();
        // The voice button shows HomeFragment, and a tap on its image starts a manual recording.
        menu.voiceFab.performClick();
        AppDriver.idleFor(100);
        HomeFragment home = (HomeFragment) menu.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        home.tapImage.performClick();
        AppDriver.idleFor(600);
        return home;
    }

    @Test
    public void manualRecordingIsMadeNamedAndListed() throws Exception {
        HomeFragment home = startManualRecording();
        assertNotNull(HomeFragment.recorder);
        assertEquals(app.getString(R.string.txt_hintStop), home.hintText.getText().toString());
        write(new File(home.recordingPath), sound(1200, 3));
        AppDriver.idleFor(1000);
        // After one second of idle time the timer shows 00:00:01.
        assertTrue(home.timerText.getText().toString().startsWith("00:00:01"));

        home.tapImage.performClick();
        AppDriver.idleFor(600);
        assertNull(HomeFragment.recorder);
        // Stopping opens a naming dialog whose save button stays disabled until a usable name is
        // entered.
        AlertDialog naming = ShadowAlertDialog.getLatestAlertDialog();
        Button save = (Button) naming.findViewById(R.id.butSave);
        EditText name = (EditText) naming.findViewById(R.id.editText);
        assertFalse(save.isEnabled());
        name.setText("Team-Call");
        // The field ends up empty after "Team-Call" is set, so that name is not taken and save
        // stays off.
        assertEquals("", name.getText().toString());
        assertFalse(save.isEnabled());
        name.setText("Meeting");
        assertTrue(save.isEnabled());
        save.performClick();
        assertFalse(naming.isShowing());

        ListView manual = listed(3);
        assertEquals(Arrays.asList("Meeting"), names(manual));
        // 1200 bytes show as 1200 / 1024 = 1.17 KB.
        assertTrue(text(row(manual, 0), R.id.size).endsWith("1.17 KB"));
    }

    @Test
    public void encryptedRecordingIsStoredScrambledAndPlaysAsRecorded() throws Exception {
        start();
        // Ticks the option under R.id.encrypt_savechk.
        settings(R.id.encrypt_savechk);
        byte[] said = sound(2048, 11);
        File stored = call(true, ASHA, said);
        // The stored file must differ from the bytes written, showing they were changed on save.
        assertFalse(Arrays.equals(said, read(stored)));

        // the phone's decoder takes any sound of 2 s
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source is reported as 2000 ms long and ready with no delay, so
                // playback starts whatever the bytes are.
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
        ListView calls = listed(2);
        row(calls, 0).findViewById(R.id.play).performClick();
        AppDriver.idleFor(100);
        // The player is a child dialog of the call-recordings fragment, tagged "fragmentDialog".
        AudioPlayerDialog player = (AudioPlayerDialog) fragmentOf(tabsOf(menu), 2).getChildFragmentManager().findFragmentByTag("fragmentDialog");
        assertTrue(player.mediaPlayer.isPlaying());
        File played = null;
        for (File f : app.getCacheDir().listFiles()) {
            // The cache file starting with "ACRPro" is the copy handed to the player; the loop
            // keeps the last match.
            if (f.getName().startsWith("ACRPro")) {
                played = f;
            }
        }
        // The played copy must equal the bytes first written, so decoding restores them exactly.
        assertArrayEquals(said, read(played));
    }

    @Test
    public void packageInstallOpensSplashOnlyWhileTheTrialIsInstalled() {
        Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.other"));
        new InstallReceiver().onReceive(app, installed);
        // An install with the trial package absent starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo trial = new PackageInfo();
        trial.packageName = "com.dalsafen.advancedcallrecorder";
        shadowOf(app.getPackageManager()).installPackage(trial);
        new InstallReceiver().onReceive(app, installed);
        // Once the trial package is installed, the same broadcast opens SplashView.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashView.class.getName(), opened.getComponent().getClassName());
        SplashView splash = Robolectric.buildActivity(SplashView.class, opened).setup().get();
        // The splash asks for an uninstall through an activity started for a result.
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, shadowOf(splash).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void withoutRecordEveryCallOnlyTheOverlayToggleRecords() throws Exception {
        start();
        // Ticks the options under R.id.chkhidden and R.id.callchk; with these, answering does not
        // start a recording.
        settings(R.id.chkhidden, R.id.callchk);
        phone(TelephonyManager.EXTRA_STATE_RINGING, ASHA);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertNull(DetectPhoneCall.recorder);
        overlay();
        ImageView record = FunctionalSystemOverlayService.recordButton;
        // The overlay then starts with its start image, and a tap begins recording.
        assertEquals(R.drawable.start_overlay, shadowOf(record.getDrawable()).getCreatedFromResId());
        record.performClick();
        assertNotNull(DetectPhoneCall.recorder);
        File file = new File(DetectPhoneCall.currentFilePath);
        write(file, sound(400, 3));
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        // Hanging up ends a recording started from the overlay and posts the end-of-call notice.
        assertNull(DetectPhoneCall.recorder);
        assertEquals(app.getString(R.string.callrecordingtitile), noticeTitle());
        assertEquals(Arrays.asList("Asha Rao"), names(listed(2)));
    }

    @Test
    public void callsAreNotRecordedBeforeTheWarningIsAcceptedNorBesideAManualRecording() throws Exception {
        menu = AppDriver.launch();
        phone(TelephonyManager.EXTRA_STATE_RINGING, ASHA);
        // Before the warning is accepted, a ringing call gets a toast and a notice of the same
        // text.
        assertEquals(app.getString(R.string.plzacceptwar), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.plzacceptwar), noticeText());
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertNull(DetectPhoneCall.recorder);
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        AppDriver.acceptWarning();

        menu.voiceFab.performClick();
        AppDriver.idleFor(100);
        HomeFragment home = (HomeFragment) menu.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        home.tapImage.performClick();
        AppDriver.idleFor(600);
        File manual = new File(home.recordingPath);
        write(manual, sound(100, 3));
        phone(TelephonyManager.EXTRA_STATE_RINGING, VIKRAM);
        // While a manual recording runs, a call gets a notice instead of a recording.
        assertEquals(app.getString(R.string.smanualrecordingon), noticeText());
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertNull(DetectPhoneCall.recorder);
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);

        // stopped, then dropped with the naming dialog's back arrow
        home.tapImage.performClick();
        AppDriver.idleFor(600);
        AlertDialog naming = ShadowAlertDialog.getLatestAlertDialog();
        // The back arrow closes the naming dialog and deletes the unnamed file.
        naming.findViewById(R.id.back).performClick();
        assertFalse(naming.isShowing() || manual.exists());

        // while a call is recorded a tap records nothing
        phone(TelephonyManager.EXTRA_STATE_RINGING, VIKRAM);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertNotNull(DetectPhoneCall.recorder);
        home.tapImage.performClick();
        AppDriver.idleFor(600);
        // During a recorded call a tap on the record image only shows a toast and starts no manual
        // recorder.
        assertEquals(app.getString(R.string.sCallInProgress), ShadowToast.getTextOfLatestToast());
        assertNull(HomeFragment.recorder);
    }

    /** 40 KB left: no room for a recording. */
    private static void fillStorage() {
        // Both the external storage and data directories are registered with 1000 blocks, 10 free
        // and 10 available, so either one the app checks reports little space.
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            ShadowStatFs.registerStats(dir, 1000, 10, 10);
        }
    }

    @Test
    public void aFullStorageRecordsNoCall() throws Exception {
        start();
        fillStorage();
        phone(TelephonyManager.EXTRA_STATE_RINGING, ASHA);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(app.getString(R.string.diskfull), ShadowToast.getTextOfLatestToast());
        // Answering then shows the disk-full toast and makes no recorder.
        assertNull(DetectPhoneCall.recorder);
    }

    @Test
    public void overlayRecordOnAFullStorageKeepsTheStartIcon() throws Exception {
        start();
        settings(R.id.chkhidden, R.id.callchk);
        phone(TelephonyManager.EXTRA_STATE_RINGING, ASHA);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        overlay();
        // Storage is filled after the overlay appears, so only the tap meets the full disk.
        fillStorage();
        ImageView record = FunctionalSystemOverlayService.recordButton;
        record.performClick();
        assertEquals(app.getString(R.string.diskfull), ShadowToast.getTextOfLatestToast());
        // The button keeps its start image because no recording began.
        assertEquals(R.drawable.start_overlay, shadowOf(record.getDrawable()).getCreatedFromResId());
    }

    /** The phone's recorder when too little sound came in: stop fails. */
    @Implements(MediaRecorder.class)
    public static class SilentRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            // Every stop throws, including the one the manual stop tap triggers.
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = SilentRecorder.class)
    public void aManualRecordingWhoseStopFailsFreesTheRecorder() throws Exception {
        HomeFragment home = startManualRecording();
        home.tapImage.performClick();
        AppDriver.idleFor(600);
        assertNull(HomeFragment.recorder);
        // Even though stop throws, the recorder is released and the running flag is cleared.
        assertFalse(CallRecorderUtils.manualRecorderRunning);
    }
}
