package com.dalsafen.acrpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.utill.AesCrypto;
import com.dalsafen.utill.CallRecorderUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import standin.PhoneProviders;

@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {

    /**
     * Set in setUp; it is the context for saving and loading FileDetail rows and the source of
     * started intents.
     */
    Application app;
    MenuActivity menu;
    /**
     * Found by fragment tag after start(); it must be looked up again whenever the start page is
     * rebuilt.
     */
    TabContainerFragment tabs;

    @Before
    public void setUp() {
        // Every shadow MediaPlayer reports a 60000 ms duration, so the player shows its end time
        // as 00:01:00; a test may set a shorter duration after this.
        app = AppDriver.device();
        // The phone's player knows every file as a one-minute recording.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        // The media info provider is static, so it is cleared here to keep one test's duration out
        // of the next.
        ShadowMediaPlayer.resetStaticState();
    }

    /** A recording as the recorder leaves it: the file in the audio folder and its FileDetail row. */
    void recording(String fileName, String name, String number, String date, byte[] content, String encrypt) throws Exception {
        // The file goes into the app's own audio folder because rows are matched to files by that
        // absolute path.
        File file = new File(CallRecorderUtils.getAudioFilesPath(), fileName);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        // The size is stored twice, formatted for display and as a raw byte count, and the last
        // flag marks whether the file's content is encrypted.
        new FileDetailRecord(null, fileName, CallRecorderUtils.formatFileSize(content.length), null, file.getAbsolutePath(),
                name, number, date, "1", "" + content.length, null, "0", null, null, null, null, null, encrypt, app).save();
    }

    /** Two call recordings (Vikram's the newer) and one manual one. */
    void threeRecordings() throws Exception {
        // Sizes 2048 and 1024 give the call recordings tab a total of 3 KB, and the manual memo's
        // 512 bytes count only on the manual tab.
        recording("9845012345_1_Asha.mp3", "Asha", "9845012345", "2024-01-02 10:00:00", new byte[2048], "0");
        recording("9886054321_2_Vikram.mp3", "Vikram", "9886054321", "2024-01-03 10:00:00", new byte[1024], "0");
        recording("Manual_1_Memo.mp3", "Memo", "Manual", "2024-01-01 09:00:00", new byte[512], "0");
    }

    /**
     * Every test seeds its data before calling this, because the tabs load when the start page
     * first shows.
     */
    void start() throws Exception {
        menu = AppDriver.launch();
        AppDriver.acceptWarning();
        tabs = (TabContainerFragment) menu.getSupportFragmentManager().findFragmentByTag("TabContainerFragment");
    }

    /**
     * Child 0 of the tab layout is the strip that holds one view per tab; the 600 ms idle lets the
     * pager settle on the new page.
     */
    void showTab(int i) {
        ((ViewGroup) tabs.tabLayout.getChildAt(0)).getChildAt(i).performClick();
        AppDriver.idleFor(600);
    }

    View view(int tab, int id) {
        // Index the pager adapter's fragment list by tab: 0 contacts, 1 call log, 2 call
        // recordings, 3 manual recordings.
        return ((Fragment) tabs.pagerAdapter.fragments.get(tab)).getView().findViewById(id);
    }

    ListView shownList(final int tab, final int rows) throws Exception {
        // Lists load asynchronously, so this waits until the adapter exists, holds exactly the
        // expected count and the list is visible; a stale count from an earlier filter would
        // otherwise be read.
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView l = (ListView) view(tab, R.id.filelist);
                return l.getAdapter() != null && l.getAdapter().getCount() == rows && l.getVisibility() == View.VISIBLE;
            }
        });
        // A short idle lets the list lay out its child views before the caller reads them by
        // position.
        AppDriver.idleFor(100);
        return (ListView) view(tab, R.id.filelist);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    String shown(int tab, int id) {
        return text(view(tab, id), id);
    }

    void search(String s) {
        // Changing the text drives the filter, and the short idle lets the filtered list be
        // published.
        tabs.searchEditText.setText(s);
        AppDriver.idleFor(100);
    }

    Intent started() {
        // Each call removes the intent it returns, so consecutive calls see consecutive starts,
        // and null means nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The FileDetail row of a file name, or null. */
    FileDetailRecord stored(String fileName) {
        // Loads every FileDetail row and scans them, so the result is the first row whose name
        // matches exactly.
        for (Object row : FileDetailRecord.loadRecords(app, "Select * from FileDetail")) {
            if (((FileDetailRecord) row).getFileName().equals(fileName)) {
                return (FileDetailRecord) row;
            }
        }
        return null;
    }

    /** Taps an unencrypted recording's play button and picks a player: 0 another app, 1 (preset) the app's. */
    void playIn(View row, int option) {
        row.findViewById(R.id.play).performClick();
        AppDriver.idleFor(100);
        // The options dialog lists the player choices in a list view; the chosen child is clicked
        // before the positive button confirms it.
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ListView) options.findViewById(R.id.listview)).getChildAt(option).performClick();
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
    }

    /** Opens a recording row's actions (the arrow) and taps one. */
    void action(View row, int id) {
        // The arrow opens the row's action panel, and the action view is then clicked on the same
        // row.
        row.findViewById(R.id.more).performClick();
        row.findViewById(id).performClick();
        AppDriver.idleFor(100);
    }

    @Test
    public void fourTabsListTheirRows() throws Exception {
        PhoneProviders.addContact(1, "Asha Rao", "+91 98450 12345", Phone.TYPE_MOBILE);
        PhoneProviders.addContact(2, "Vikram Shah", "98860 54321", Phone.TYPE_HOME);
        long now = System.currentTimeMillis();
        // The outgoing call is two hours old and the incoming one one hour old, so the
        // newest-first call log shows the incoming call first.
        PhoneProviders.addCall("9886054321", CallLog.Calls.OUTGOING_TYPE, now - 7200000, 40, "Vikram Shah");
        PhoneProviders.addCall("+919845012345", CallLog.Calls.INCOMING_TYPE, now - 3600000, 95, null);
        threeRecordings();
        start();

        ListView contacts = shownList(0, 2);
        assertEquals("Asha Rao", text(contacts.getChildAt(0), R.id.contact_name));
        assertEquals("98860 54321", text(contacts.getChildAt(1), R.id.contact_no));
        showTab(1);
        ListView calls = shownList(1, 2);
        assertEquals("+919845012345", text(calls.getChildAt(0), R.id.contctNo));
        // 95 seconds is shown as hours, minutes and seconds: 00:01:35.
        assertEquals("00:01:35", text(calls.getChildAt(0), R.id.callduration));
        assertEquals("Vikram Shah", text(calls.getChildAt(1), R.id.contctName));
        showTab(2);
        ListView recordings = shownList(2, 2);
        // The call recordings are ordered by date, newest first, so the later-dated recording
        // leads; the manual memo is left out of this tab.
        assertEquals("Vikram", text(recordings.getChildAt(0), R.id.name));
        assertEquals("9845012345", text(recordings.getChildAt(1), R.id.contactname));
        // Two files of 2048 and 1024 bytes make 3072 bytes, shown as 3 KB.
        assertEquals("Total files: 2/3 KB", shown(2, R.id.txt_totalfiles));
        showTab(3);
        ListView manual = shownList(3, 1);
        assertEquals("Memo", text(manual.getChildAt(0), R.id.name));
    }

    @Test
    public void searchNarrowsTheShownTabAndIsClearedOnTabChange() throws Exception {
        PhoneProviders.addContact(1, "Asha Rao", "+91 98450 12345", Phone.TYPE_MOBILE);
        PhoneProviders.addContact(2, "Vikram Shah", "98860 54321", Phone.TYPE_HOME);
        threeRecordings();
        start();
        shownList(0, 2);
        search("vik");
        ListView contacts = shownList(0, 1);
        assertEquals("Vikram Shah", text(contacts.getChildAt(0), R.id.contact_name));

        showTab(2);
        // Changing tab empties the search box.
        assertEquals("", tabs.searchEditText.getText().toString());
        // The contacts tab also returns to its full list when its filter is cleared.
        shownList(0, 2);
        shownList(2, 2);
        search("ash");
        ListView recordings = shownList(2, 1);
        assertEquals("Asha", text(recordings.getChildAt(0), R.id.name));
        // Only the 2048-byte recording is left, so the total reads 1/2 KB.
        assertEquals("Total files: 1/2 KB", shown(2, R.id.txt_totalfiles));

        showTab(3);
        assertEquals("", tabs.searchEditText.getText().toString());
        shownList(2, 2);
        shownList(3, 1);
        search("zzz");
        // With no match the list is hidden and the empty message is shown in its place.
        assertEquals(View.GONE, view(3, R.id.filelist).getVisibility());
        assertEquals("No data found", shown(3, R.id.emptyElement));
        // Clearing the search brings back the full list.
        search("");
        shownList(3, 1);
    }

    @Test
    public void contactAndCallLogRowsStartACall() throws Exception {
        PhoneProviders.addContact(1, "Asha Rao", "+91 98450 12345", Phone.TYPE_MOBILE);
        PhoneProviders.addCall("9886054321", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), 40, null);
        start();
        shownList(0, 1).getChildAt(0).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The contact row dials its number exactly as stored, spaces and country code included.
        assertEquals("tel:+91 98450 12345", call.getData().toString());

        showTab(1);
        View row = shownList(1, 1).getChildAt(0);
        // A call log entry without a cached name is labelled Unknown.
        assertEquals("Unknown", text(row, R.id.contctName));
        row.performClick();
        call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9886054321", call.getData().toString());
    }

    @Test
    public void recordingPlaysInTheAppsPlayerAndInAnotherApp() throws Exception {
        threeRecordings();
        start();
        showTab(2);
        // Row 1 is the older recording, because the newest is listed first.
        View row = shownList(2, 2).getChildAt(1);
        // Option 1 is the app's own player, which opens as a dialog fragment tagged fragmentDialog
        // inside the tab's child fragment manager.
        playIn(row, 1);
        AudioPlayerDialog player = (AudioPlayerDialog) ((Fragment) tabs.pagerAdapter.fragments.get(2))
                .getChildFragmentManager().findFragmentByTag("fragmentDialog");
        Dialog shown = player.getDialog();
        assertEquals("9845012345_1_Asha.mp3", text(shown.getWindow().getDecorView(), R.id.filenm));
        // The end timer comes from the 60000 ms duration set in setUp.
        assertEquals("00:01:00", text(shown.getWindow().getDecorView(), R.id.endtimer));
        MediaPlayer sound = player.mediaPlayer;
        assertTrue(sound.isPlaying());

        View playPause = shown.findViewById(R.id.play_pause_view);
        playPause.performClick();
        assertFalse(sound.isPlaying());
        SeekBar seek = (SeekBar) shown.findViewById(R.id.seekBar1);
        int paused = seek.getProgress();
        // A right key press on the seek bar moves playback 3000 ms, so from the paused position of
        // 0 the start timer shows 00:00:03.
        seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        AppDriver.idleFor(100);
        assertEquals(paused + 3000, sound.getCurrentPosition());
        assertEquals("00:00:03", text(shown.getWindow().getDecorView(), R.id.starttimer));
        playPause.performClick();
        assertTrue(sound.isPlaying());
        shown.findViewById(R.id.ok_button).performClick();
        AppDriver.idleFor(100);
        assertFalse(shown.isShowing());
        // Closing the dialog releases the player, so its shadow reaches the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());

        // In another app: the first choice, the phone's default player.
        playIn(row, 0);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/mp3", view.getType());
        assertEquals(Uri.fromFile(new File(CallRecorderUtils.getAudioFilesPath(), "9845012345_1_Asha.mp3")), view.getData());
    }

    @Test
    public void favouriteShareCallSmsInfoNotesRenameAndDeleteOneRecording() throws Exception {
        threeRecordings();
        start();
        showTab(2);
        View row = shownList(2, 2).getChildAt(1);
        action(row, R.id.favlinear);
        assertEquals(View.VISIBLE, row.findViewById(R.id.is_fav).getVisibility());
        assertEquals("Remove from favourites", text(row, R.id.txt_addfav));
        assertEquals("1", stored("9845012345_1_Asha.mp3").getIsFavorite());

        action(row, R.id.sharelinear);
        // Sharing starts a chooser, and the actual send intent is carried in its EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(new File(CallRecorderUtils.getAudioFilesPath(), "9845012345_1_Asha.mp3")), streams.get(0));
        action(row, R.id.calllinear);
        // The call and SMS actions use the recording's stored number, not a contact lookup.
        assertEquals("tel:9845012345", started().getData().toString());
        action(row, R.id.msglinear);
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:9845012345", sms.getData().toString());
        action(row, R.id.fileinfolinear);
        Dialog info = ShadowDialog.getLatestDialog();
        // 2048 bytes are shown as 2 KB.
        assertEquals("2 KB", text(info.getWindow().getDecorView(), R.id.filesize));
        info.findViewById(R.id.ok_button).performClick();

        action(row, R.id.txt_addNotes);
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.editText)).setText(" call back on Monday ");
        notes.findViewById(R.id.butSave).performClick();
        assertFalse(notes.isShowing());
        // Surrounding spaces in the note are trimmed before it is stored.
        assertEquals("call back on Monday", stored("9845012345_1_Asha.mp3").getCallNotes());

        action(row, R.id.txt_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editText)).setText("Asha Home");
        rename.findViewById(R.id.butSave).performClick();
        AppDriver.idleFor(100);
        assertFalse(rename.isShowing());
        // A rename keeps the number and counter prefix and the extension, changes only the name
        // part, and renames the file on disk.
        assertTrue(new File(CallRecorderUtils.getAudioFilesPath(), "9845012345_1_Asha Home.mp3").exists());
        assertEquals("Asha Home", stored("9845012345_1_Asha Home.mp3").getContactName());
        // The renamed row stays at position 1 and shows its new name.
        assertEquals("Asha Home", text(shownList(2, 2).getChildAt(1), R.id.name));

        action(shownList(2, 2).getChildAt(1), R.id.txt_delete);
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete 1 file(s)?", text(delete.getWindow().getDecorView(), R.id.msg_txt));
        delete.findViewById(R.id.delete_btn).performClick();
        // After the delete, the tab reloads with only the newer recording.
        ListView left = shownList(2, 1);
        assertEquals("Vikram", text(left.getChildAt(0), R.id.name));
        assertFalse(new File(CallRecorderUtils.getAudioFilesPath(), "9845012345_1_Asha Home.mp3").exists());
        assertEquals(null, stored("9845012345_1_Asha Home.mp3"));
        // One 1024-byte file is left, so the total reads 1/1 KB.
        assertEquals("Total files: 1/1 KB", shown(2, R.id.txt_totalfiles));
    }

    @Test
    public void selectAllShareSelectedAndDeleteSelected() throws Exception {
        threeRecordings();
        recording("Manual_2_Todo.mp3", "Todo", "Manual", "2024-01-04 09:00:00", new byte[1536], "0");
        start();
        showTab(3);
        ListView manual = shownList(3, 2);
        // A long press starts selection mode on that row: the newest memo, of 1536 bytes, shown as
        // 1.5 KB.
        assertTrue(manual.getChildAt(0).findViewById(R.id.relativeLayout1).performLongClick());
        assertEquals("Selected: 1/1.5 KB", shown(3, R.id.txt_totalSelected));
        assertEquals(View.VISIBLE, view(3, R.id.action_layout).getVisibility());
        view(3, R.id.txt_Selectall).performClick();
        // Select all adds the 512-byte memo: 1536 + 512 = 2048 bytes, shown as 2 KB.
        assertEquals("Selected: 2/2 KB", shown(3, R.id.txt_totalSelected));
        assertEquals("Unselect all", shown(3, R.id.txt_Selectall));

        view(3, R.id.txt_shareall).performClick();
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        view(3, R.id.txt_deleteall).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete 2 file(s)?", text(delete.getWindow().getDecorView(), R.id.msg_txt));
        delete.findViewById(R.id.delete_btn).performClick();
        AppDriver.idleFor(100);
        // Deleting every selected row leaves an empty list, a zero total and the action bar
        // hidden.
        assertEquals(0, manual.getAdapter().getCount());
        assertEquals("Total files: 0/0 byte", shown(3, R.id.txt_totalfiles));
        assertEquals(View.GONE, view(3, R.id.action_layout).getVisibility());
        // Type 0 rows, the manual ones just deleted, are all gone, while the two type 1 call
        // recording rows are untouched.
        assertEquals(0, FileDetailRecord.countByContactType(app, 0));
        assertEquals(2, FileDetailRecord.countByContactType(app, 1));
        assertFalse(new File(CallRecorderUtils.getAudioFilesPath(), "Manual_2_Todo.mp3").exists());
    }

    @Test
    public void callRecordingsSearchMatchesTheNameNotTheNumber() throws Exception {
        threeRecordings();
        start();
        showTab(2);
        shownList(2, 2);
        // The digits occur only in a number and a file name, never in a contact name, so nothing
        // matches.
        search("98450");
        assertEquals(View.GONE, view(2, R.id.filelist).getVisibility());
        assertEquals("No data found", shown(2, R.id.emptyElement));
        // A search that matched nothing does not stop the next one: the tab has recordings.
        search("vik");
        assertEquals("Vikram", text(shownList(2, 1).getChildAt(0), R.id.name));
        search("");
        // The search ignores case.
        search("VIK");
        assertEquals("Vikram", text(shownList(2, 1).getChildAt(0), R.id.name));
    }

    @Test
    public void leavingTheCallRecordingsTabAtOnceKeepsThePickedPage() throws Exception {
        threeRecordings();
        start();
        ((ViewGroup) tabs.tabLayout.getChildAt(0)).getChildAt(2).performClick();
        AppDriver.idleFor(100);
        menu.voiceFab.performClick();
        AppDriver.idleFor(600);
        // Waits until no background task is running or queued and the main looper is idle, so any
        // late result from the tab has already been delivered.
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        AppDriver.waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
        // The late result must not replace the page picked by the voice button; the start page's
        // fragment stays in the content frame.
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }

    @Test
    public void contactsTabStillListsContactsAfterTheSettingsPage() throws Exception {
        PhoneProviders.addContact(1, "Asha Rao", "+91 98450 12345", Phone.TYPE_MOBILE);
        start();
        shownList(0, 1);
        // Drawer item 3 leaves the start page, and item 1 returns to it, rebuilding the tab
        // container.
        menu.drawerList.performItemClick(null, 3, 3);
        AppDriver.idleFor(500);
        menu.drawerList.performItemClick(null, 1, 1);
        AppDriver.idleFor(500);
        // The tab container was recreated, so the reference must be looked up again.
        tabs = (TabContainerFragment) menu.getSupportFragmentManager().findFragmentByTag("TabContainerFragment");
        assertEquals("Asha Rao", text(shownList(0, 1).getChildAt(0), R.id.contact_name));
    }

    @Test
    public void encryptedRecordingPlaysAndIsSharedDecrypted() throws Exception {
        byte[] sound = "a short call".getBytes();
        // The content is encrypted with the same key string the app passes to AesCrypto, and the
        // row's flag is set to "1".
        recording("9845012345_1_Asha.mp3", "Asha", "9845012345", "2024-01-02 10:00:00",
                new AesCrypto().encrypt("94A28D08-7690-408e-BEDE-63EACDC5A15A", sound), "1");
        start();
        showTab(2);
        View row = shownList(2, 1).getChildAt(0);
        // For an encrypted recording the play button opens the app's player at once, with no
        // choice of player.
        row.findViewById(R.id.play).performClick();
        AppDriver.idleFor(100);
        AudioPlayerDialog player = (AudioPlayerDialog) ((Fragment) tabs.pagerAdapter.fragments.get(2))
                .getChildFragmentManager().findFragmentByTag("fragmentDialog");
        assertTrue(ShadowDialog.getLatestDialog() == player.getDialog());
        assertTrue(player.mediaPlayer.isPlaying());
        player.getDialog().findViewById(R.id.ok_button).performClick();

        action(row, R.id.sharelinear);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri copy = (Uri) share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // Sharing an encrypted recording shares a decrypted copy under the same file name, and its
        // bytes equal the original text.
        assertEquals("9845012345_1_Asha.mp3", new File(copy.getPath()).getName());
        assertEquals("a short call", new String(CallRecorderUtils.readFileBytes(copy.getPath())));
    }

    @Test
    public void playerResetsAtTheEndAndStartsAgainOnTap() throws Exception {
        // A 2000 ms duration lets playback finish within the 2500 ms idle below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        recording("Manual_1_Memo.mp3", "Memo", "Manual", "2024-01-01 09:00:00", new byte[512], "1");
        start();
        showTab(3);
        // Tapping an encrypted manual recording's row opens the player directly.
        shownList(3, 1).getChildAt(0).findViewById(R.id.relativeLayout1).performClick();
        AppDriver.idleFor(100);
        AudioPlayerDialog player = (AudioPlayerDialog) ((Fragment) tabs.pagerAdapter.fragments.get(3))
                .getChildFragmentManager().findFragmentByTag("fragmentDialog");
        Dialog shown = player.getDialog();
        assertEquals(View.GONE, shown.findViewById(R.id.v_plyer).getVisibility());
        AppDriver.idleFor(2500);
        // At the end of playback the player is released and set to null, and the seek bar returns
        // to 0.
        assertEquals(null, player.mediaPlayer);
        assertEquals(0, ((SeekBar) shown.findViewById(R.id.seekBar1)).getProgress());
        // Play then builds a new player that starts from position 0.
        shown.findViewById(R.id.play_pause_view).performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(0, player.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void selectionFollowsTheRowTapsAndEndsWithTheLastOne() throws Exception {
        threeRecordings();
        start();
        showTab(2);
        ListView list = shownList(2, 2);
        View first = list.getChildAt(0).findViewById(R.id.relativeLayout1);
        // While selection mode is on, a tap toggles a row's selection instead of opening the
        // player choice.
        first.performLongClick();
        AppDriver.idleFor(100);
        Dialog before = ShadowDialog.getLatestDialog();
        list.getChildAt(1).findViewById(R.id.relativeLayout1).performClick();
        // 2048 + 1024 bytes are shown as 3 KB.
        assertEquals("Selected: 2/3 KB", shown(2, R.id.txt_totalSelected));
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // Unselecting both rows ends selection mode: the count drops to zero, the action bar hides
        // and the check boxes go away.
        first.performClick();
        list.getChildAt(1).findViewById(R.id.relativeLayout1).performClick();
        AppDriver.idleFor(100);
        assertEquals("Selected: 0/0 byte", shown(2, R.id.txt_totalSelected));
        assertEquals(View.GONE, view(2, R.id.action_layout).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.checkBox).getVisibility());
        // Out of selection mode a tap plays again.
        list.getChildAt(0).findViewById(R.id.relativeLayout1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aRecordingWhoseFileHasGoneNeitherPlaysNorLeavesTheList() throws Exception {
        threeRecordings();
        start();
        showTab(2);
        View row = shownList(2, 2).getChildAt(0);
        // The file is removed after the list loaded, so the row still points at a missing path.
        new File(CallRecorderUtils.getAudioFilesPath(), "9886054321_2_Vikram.mp3").delete();
        playIn(row, 0);
        // Playing a missing file shows a toast and starts no activity.
        assertEquals("File not found or not ready to play", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started());

        action(row, R.id.txt_delete);
        // Deleting a row whose file is missing changes nothing: the row and its database entry
        // stay.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        assertEquals("Vikram", text(shownList(2, 2).getChildAt(0), R.id.name));
        assertEquals(2, FileDetailRecord.countByContactType(app, 1));
    }

    @Test
    public void renameKeepsOnlyAllowedCharactersAndRefusesAnEmptyName() throws Exception {
        threeRecordings();
        start();
        showTab(3);
        View row = shownList(3, 1).getChildAt(0);
        action(row, R.id.txt_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = (EditText) rename.findViewById(R.id.editText);
        // The name field's input filter drops this text entirely, leaving the field empty.
        name.setText("New memo");
        assertEquals("", name.getText().toString());
        // Saving an empty name keeps the dialog open and leaves the file as it was.
        rename.findViewById(R.id.butSave).performClick();
        assertTrue(rename.isShowing());
        assertTrue(new File(CallRecorderUtils.getAudioFilesPath(), "Manual_1_Memo.mp3").exists());
        // A name made only of letters and digits is accepted, and the file is renamed.
        name.setText("Memo2");
        rename.findViewById(R.id.butSave).performClick();
        assertFalse(rename.isShowing());
        assertTrue(new File(CallRecorderUtils.getAudioFilesPath(), "Manual_1_Memo2.mp3").exists());
    }

    @Test
    public void aContactWithoutANameIsCalledFromItsRow() throws Exception {
        // A contact with an empty name is still listed, and its row dials its number.
        PhoneProviders.addContact(1, "", "98450 12345", Phone.TYPE_MOBILE);
        start();
        shownList(0, 1).getChildAt(0).performClick();
        assertEquals("tel:98450 12345", started().getData().toString());
    }

    @Test
    public void manualRecordingsLoadWhenTheStartPageFirstResumes() throws Exception {
        threeRecordings();
        start();
        // Tab 3 is never selected here, so its list must have been filled when the start page
        // first resumed.
        assertEquals("Memo", text(shownList(3, 1).getChildAt(0), R.id.name));
    }
}
