/*
 * Robolectric tests that launch the app through AppDriver, open one drawer page or start-page
 * control, act on its views, and check titles, intents, dialogs, toasts or stored files. The
 * feedback tests run a local FeedbackService that writes each request it gets into the inbox
 * directory, and stop() shuts it down after every test.
 */
package com.dalsafen.acrpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalsafen.customview.PopoverView;
import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.utill.CallRecorderUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.FeedbackService;

/** The drawer's pages: about, help, feedback, rate and report, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobsTest {

	Application app;
	MenuActivity menu;
	/**
	 * Set only by startService; tests that never start it leave it null, which stop() allows for.
	 */
	HttpServer service;
	File inbox = new File("target/feedback-test");

	@Before
	public void start() throws Exception {
		app = AppDriver.device();
	}

	@After
	public void stop() throws Exception {
		if (service != null)
			service.stop(0);
	}

	private void launch() throws Exception {
		menu = AppDriver.launch();
		AppDriver.acceptWarning();
	}

	private void openPage(int position) {
		// Clicks the drawer row at that position as if it were tapped; the 500 ms idle lets the
		// fragment change and any delayed work finish.
		menu.drawerList.performItemClick(null, position, position);
		AppDriver.idleFor(500);
	}

	private String title() {
		return ((TextView) menu.findViewById(R.id.toolbar_title)).getText().toString().trim();
	}

	private String text(int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	private String page(int position) {
		// A drawer page's expected title is its entry in the menu_items array at the same
		// position.
		return app.getResources().getStringArray(R.array.menu_items)[position];
	}

	@Test
	public void aboutShowsVersionAndOpensWebsite() throws Exception {
		launch();
		openPage(5);
		assertEquals(page(5), title());
		assertEquals("Version: 1.0", text(R.id.versioninfo));
		menu.findViewById(R.id.about_rb_link).performClick();
		// The click should start a view intent with the app's website address as its data.
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(CallRecorderUtils.websiteUrl, browser.getDataString());
	}

	@Test
	public void helpGroupExpandsAndClosesTheOneBefore() throws Exception {
		launch();
		openPage(6);
		assertEquals(page(6), title());
		ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.help_listview);
		String[] headers = app.getResources().getStringArray(R.array.help_header);
		assertEquals(headers.length, list.getExpandableListAdapter().getGroupCount());
		assertEquals(headers[0], list.getExpandableListAdapter().getGroup(0));
		// The tip button is read from the Help fragment before any group opens, so every later
		// check looks at the same view.
		View tip = ((HelpFragment) menu.getSupportFragmentManager().findFragmentByTag("Help")).tipButton;
		// With every group closed, flat position 0 is the first group's header.
		list.performItemClick(null, 0, 0);
		assertTrue(list.isGroupExpanded(0));
		assertEquals(app.getResources().getStringArray(R.array.help_detail)[0],
				list.getExpandableListAdapter().getChild(0, 0));
		// group 0 is open with its detail row below it, so group 1 is at flat position 2
		list.performItemClick(null, 2, 2);
		assertTrue(list.isGroupExpanded(1));
		assertFalse(list.isGroupExpanded(0));
		// the tip button hides while a group is open, even after the collapse of the one before
		assertEquals(View.GONE, tip.getVisibility());
		// Only group 1 is open now, so its header is at flat position 1; clicking it closes the
		// group and the tip button comes back.
		list.performItemClick(null, 1, 1);
		assertFalse(list.isGroupExpanded(1));
		assertEquals(View.VISIBLE, tip.getVisibility());
		// leaving the page takes its tip button away
		openPage(5);
		assertEquals(View.GONE, tip.getVisibility());
	}

	private void tap(View view, float x, float y) {
		// A down at time 0 and an up 10 ms later at the same point, sent to the given view, so the
		// child under the point gets a short tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		AppDriver.idleFor(100);
	}

	@Test
	public void helpPopoverOpensAndTapOutsideCloses() throws Exception {
		launch();
		openPage(6);
		HelpFragment help = (HelpFragment) menu.getSupportFragmentManager().findFragmentByTag("Help");
		ViewGroup page = (ViewGroup) menu.findViewById(R.id.main_relative);
		// The popover is added as the page's last child, so it ends up at index before.
		int before = page.getChildCount();
		help.tipButton.performClick();
		AppDriver.idleFor(500);
		assertEquals(before + 1, page.getChildCount());
		PopoverView popover = (PopoverView) page.getChildAt(before);
		View box = popover.getChildAt(0);
		// After 500 ms the 250 ms fade-in has finished, so alpha is back at 1.
		assertEquals(1f, popover.getAlpha(), 0f);
		assertTrue(box.getWidth() > 0 && box.getHeight() > 0);
		assertFalse(help.helpList.isEnabled());
		// a second tap on the tip button while it is open opens no second popover
		help.tipButton.performClick();
		assertEquals(before + 1, page.getChildCount());
		// Ten pixels inside the box's top-left corner: the clickable box takes the tap, so the
		// popover stays.
		tap(popover, box.getLeft() + 10, box.getTop() + 10);
		assertSame(page, popover.getParent());
		// Halfway between the parent's left edge and the box, level with the box's middle: the
		// dimmed layer takes this tap and removes itself.
		tap(popover, box.getLeft() / 2, box.getTop() + box.getHeight() / 2);
		assertEquals(before, page.getChildCount());
		assertTrue(help.helpList.isEnabled());
		help.tipButton.performClick();
		assertEquals(before + 1, page.getChildCount());
	}

	private void openFeedback() throws Exception {
		launch();
		// Feedback is opened from its own control on the start page, not through the drawer list.
		menu.findViewById(R.id.feedbacklay).performClick();
		AppDriver.idleFor(500);
		assertEquals(app.getString(R.string.feedback), title());
	}

	/**
	 * Sets all four fields, with the type given as a spinner position, and presses the send
	 * button.
	 */
	private void fill(String title, String email, int type, String content) {
		((EditText) menu.findViewById(R.id.feedbacktitle_edit)).setText(title);
		((EditText) menu.findViewById(R.id.email_edit)).setText(email);
		((Spinner) menu.findViewById(R.id.feedbacktype_sppiner)).setSelection(type);
		((EditText) menu.findViewById(R.id.feedbacktbriefedit)).setText(content);
		menu.findViewById(R.id.feeedback).performClick();
	}

	private File[] startService() throws Exception {
		// Files from a previous run are deleted first, so the count checks see only this test's
		// requests.
		File[] old = inbox.listFiles();
		if (old != null)
			for (File f : old)
				f.delete();
		// Port 80 on this machine is where the app's feedback request is expected to arrive.
		service = FeedbackService.start(80, inbox);
		return inbox.listFiles();
	}

	@Test
	public void feedbackReachesTheService() throws Exception {
		startService();
		openFeedback();
		// The content holds <, > and &, so the test can check that the app escapes them in the XML
		// it sends.
		fill("Loud noise", "asha@mail.example.com", 1, "The playback <crackles> & stops");
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(app.getString(R.string.SubmitFeedbacksuccessfully), ShadowToast.getTextOfLatestToast());
		File[] stored = inbox.listFiles();
		assertEquals(1, stored.length);
		String xml = new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<feedback_title>Loud noise</feedback_title>"));
		assertTrue(xml, xml.contains("<email>asha@mail.example.com</email>"));
		assertTrue(xml, xml.contains("<feedback_type>" + app.getResources().getStringArray(R.array.submit_feedback_array)[1] + "</feedback_type>"));
		assertTrue(xml, xml.contains("<content>The playback &lt;crackles&gt; &amp; stops</content>"));
		assertTrue(xml, xml.contains("<app_ver>1.0</app_ver>"));
		// back on the start page
		AppDriver.idleFor(500);
		assertEquals(app.getString(R.string.app_name), title());
	}

	@Test
	public void feedbackRefusesMissingFieldBadEmailOrNoNetwork() throws Exception {
		// A device account makes the email field start out filled with that address, as the next
		// assertion checks.
		shadowOf(AccountManager.get(app)).addAccount(new Account("asha@mail.example.com", "com.google"));
		startService();
		openFeedback();
		EditText title = (EditText) menu.findViewById(R.id.feedbacktitle_edit);
		EditText email = (EditText) menu.findViewById(R.id.email_edit);
		assertEquals("asha@mail.example.com", email.getText().toString());
		EditText content = (EditText) menu.findViewById(R.id.feedbacktbriefedit);
		fill("Title", "asha@mail.example.com", 0, "  ");
		assertEquals(app.getString(R.string.err_fieldrequire), content.getError());
		fill("  ", "asha@mail.example.com", 0, "Text");
		// Now the title fails and the content passes, so the content error is gone: each send
		// checks every field again.
		assertEquals(app.getString(R.string.err_fieldrequire), title.getError());
		assertNull(content.getError());
		fill("Title", "asha@mail", 0, "Text");
		assertNull(title.getError());
		// An incomplete address gets the email error while the other fields pass.
		assertEquals(app.getString(R.string.err_email), email.getError());
		// With no active network the form is valid, but sending stops at the network check with a
		// toast.
		shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fill("Title", "asha@mail.example.com", 0, "Text");
		assertNull(email.getError());
		assertEquals(app.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());
		AppDriver.idleFor(1000);
		// After a second of looper time nothing has reached the service, and the page is
		// unchanged.
		assertEquals(0, inbox.listFiles().length);
		assertEquals(app.getString(R.string.feedback), title());
	}

	@Test
	public void feedbackNotTakenStaysOnItsPage() throws Exception {
		openFeedback();
		// no service answers on this machine's port 80
		fill("Title", "asha@mail.example.com", 0, "Text");
		final Dialog progress = ShadowDialog.getLatestDialog();
		// Sending shows a progress dialog first; the wait ends when the failed request closes it,
		// and no toast appears.
		assertTrue(progress instanceof ProgressDialog);
		AppDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		assertNull(ShadowToast.getLatestToast());
		assertEquals(app.getString(R.string.feedback), title());
	}

	@Test
	public void rateOpensTheStorePage() throws Exception {
		launch();
		menu.findViewById(R.id.ratelay).performClick();
		AppDriver.idleFor(500);
		DialogFragment rate = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("rateus");
		// The rate dialog can't be dismissed with back or an outside tap; only its buttons close
		// it.
		assertFalse(rate.isCancelable());
		rate.getDialog().findViewById(R.id.rate_later).performClick();
		AppDriver.idleFor(500);
		assertNull(menu.getSupportFragmentManager().findFragmentByTag("rateus"));
		assertNull(shadowOf(app).getNextStartedActivity());

		menu.findViewById(R.id.ratelay).performClick();
		AppDriver.idleFor(500);
		rate = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("rateus");
		rate.getDialog().findViewById(R.id.rate_now).performClick();
		AppDriver.idleFor(500);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Rate now opens the store page for this app's package and also closes the dialog.
		assertEquals("market://details?id=com.dalsafen.acrpro", store.getDataString());
		assertNull(menu.getSupportFragmentManager().findFragmentByTag("rateus"));
	}

	private void recording(String name, String contactNo) throws Exception {
		File dir = new File(CallRecorderUtils.getAudioFilesPath());
		dir.mkdirs();
		File file = new File(dir, name);
		// The file is written, then a record pointing at it is saved. The test below expects
		// records with phone numbers to count as calls and the one marked Manual as a manual
		// recording.
		Files.write(file.toPath(), new byte[16]);
		new FileDetailRecord(null, name, "1 KB", null, file.getAbsolutePath(), "Asha", contactNo,
				"2026-01-02 10:00:00", "IN", "16", null, "0", null, null, null, null, null, "0", app).save();
	}

	@Test
	public void reportShowsTheCountsOfTheRecordings() throws Exception {
		recording("call1.mp3", "+919845012345");
		recording("call2.mp3", "9886054321");
		recording("voice1.mp3", "Manual");
		launch();
		openPage(4);
		assertEquals(page(4), title());
		assertEquals("2", text(R.id.call_count));
		assertEquals("1", text(R.id.manual_count));
	}
}
