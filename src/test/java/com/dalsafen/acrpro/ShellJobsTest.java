package com.dalsafen.acrpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalsafen.data.AccountInfo;
import com.dalsafen.data.HistoryRecord;
import com.dalsafen.services.ContactChecker;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CacheStore;
import com.dalsafen.utill.CallRecorderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import standin.PhoneProviders;

/** The main shell's jobs: the app's start, the trial prompt, the drawer, the floating buttons, share and back. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    static final String TRIAL = "com.dalsafen.advancedcallrecorder";
    Application app;

    @Before
    public void setUp() {
        app = AppDriver.device();
        PhoneProviders.addContact(1, "Asha Rao", "+91 98450 12345", Phone.TYPE_MOBILE);
        PhoneProviders.addContact(2, "Vikram Shah", "98860 54321", Phone.TYPE_HOME);
        PhoneProviders.addContact(3, "No Number");
        long now = System.currentTimeMillis();
        PhoneProviders.addCall("+919845012345", CallLog.Calls.INCOMING_TYPE, now - 3600000, 95, null);
        PhoneProviders.addCall("9886054321", CallLog.Calls.OUTGOING_TYPE, now - 7200000, 40, "Vikram Shah");
        PhoneProviders.addCall("5550000", CallLog.Calls.MISSED_TYPE, now - 9000000, 0, null);
    }

    @Test
    public void firstStartCountsContactsAndCallsThenWarnsOnce() throws Exception {
        Robolectric.buildActivity(SplashView.class).setup();
        ContactProgressActivity progress = Robolectric.buildActivity(ContactProgressActivity.class, AppDriver.nextStarted()).setup().get();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, AppDriver.nextStarted()).setup().get();
        // The first-run screen ends on the call log: 3 rows, all loaded.
        assertEquals("3", progress.totalText.getText().toString());
        assertEquals("3", progress.curText.getText().toString());
        assertEquals("100%", progress.percentText.getText().toString());
        // Cached: the contacts that have a number, and every call, named from the call log or the contacts.
        List<AccountInfo> contacts = (List<AccountInfo>) CacheStore.readObject(AppConstants.contactListDetailName, app);
        assertEquals(2, contacts.size());
        List<HistoryRecord> calls = (List<HistoryRecord>) CacheStore.readObject(AppConstants.callLogDetailName, app);
        assertEquals(3, calls.size());
        assertEquals("Asha Rao", calls.get(0).getExtra2());
        assertEquals("Vikram Shah", calls.get(1).getExtra2());
        assertEquals("", calls.get(2).getExtra2());

        // The legal warning: Accept is enabled only once the box is ticked.
        DialogFragment warning = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("FirstRunDialog");
        assertTrue(warning.getDialog().isShowing());
        Button accept = (Button) warning.getDialog().findViewById(R.id.btn_accept);
        assertFalse(accept.isEnabled());
        ((CheckBox) warning.getDialog().findViewById(R.id.chk_warning)).performClick();
        assertTrue(accept.isEnabled());
        accept.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("FirstRunDialog"));

        // The next start goes straight to the start page, without the warning.
        MenuActivity again = AppDriver.launch();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("FirstRunDialog"));
        assertTrue(page(again) instanceof TabContainerFragment);
    }

    @Test
    public void laterStartOpensStartPageAndContactServiceRefreshesCaches() throws Exception {
        AppDriver.launch();
        AppDriver.acceptWarning();
        assertNull(shadowOf(app).getNextStartedService());
        PhoneProviders.addContact(4, "Meera Iyer", "90000 11111", Phone.TYPE_WORK);
        PhoneProviders.addCall("9000011111", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 12, null);

        MenuActivity menu = AppDriver.launch();
        assertTrue(page(menu) instanceof TabContainerFragment);
        assertEquals(2, ((List<?>) CacheStore.readObject(AppConstants.contactListDetailName, app)).size());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ContactChecker.class.getName(), started.getComponent().getClassName());

        ServiceController<ContactChecker> controller = Robolectric.buildService(ContactChecker.class, started).create();
        final ContactChecker service = controller.get();
        controller.startCommand(0, 1);
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        List<AccountInfo> contacts = (List<AccountInfo>) CacheStore.readObject(AppConstants.contactListDetailName, app);
        assertEquals(3, contacts.size());
        List<HistoryRecord> calls = (List<HistoryRecord>) CacheStore.readObject(AppConstants.callLogDetailName, app);
        assertEquals(4, calls.size());
        assertEquals("Meera Iyer", calls.get(0).getExtra2());
    }

    @Test
    public void trialPackageInstalledAsksToUninstallUntilGone() throws Exception {
        installTrial();
        ActivityController<SplashView> controller = Robolectric.buildActivity(SplashView.class).setup();
        SplashView splash = controller.get();
        ShadowActivity.IntentForResult prompt = prompt(splash);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, prompt.intent.getAction());
        assertEquals("package:" + TRIAL, prompt.intent.getDataString());

        // The prompt covers the splash: its reminder is posted, and it cannot be swiped away.
        controller.pause().stop();
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(app.getString(R.string.cant_trial_hdr), reminder.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((reminder.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Cancel asks again; nothing else starts while the package stays.
        shadowOf(splash).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        prompt = prompt(splash);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, prompt.intent.getAction());
        AppDriver.idleFor(2500);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once uninstalled, the start goes on.
        shadowOf(app.getPackageManager()).deletePackage(TRIAL);
        shadowOf(splash).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        assertEquals(ContactProgressActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashRefusalsStopTheStart() throws Exception {
        // READ_CONTACTS refused: it is asked for, a refusal leaves a notice and starts nothing, a grant starts.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(app).getNextStartedActivity();
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(ShadowToast.getLatestToast());
        AppDriver.idleFor(2500);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ContactProgressActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        // The uninstall prompt failing closes the splash.
        installTrial();
        SplashView second = Robolectric.buildActivity(SplashView.class).setup().get();
        ShadowActivity.IntentForResult prompt = prompt(second);
        shadowOf(second).receiveResult(prompt.intent, Activity.RESULT_FIRST_USER, null);
        assertTrue(second.isFinishing());
    }

    @Test
    public void eachDrawerEntryOpensItsPageUnderItsTitle() throws Exception {
        MenuActivity menu = AppDriver.launch();
        AppDriver.acceptWarning();
        String[] titles = app.getResources().getStringArray(R.array.menu_items);
        Class<?>[] pages = {TabContainerFragment.class, TabContainerFragment.class, HomeFragment.class,
                SettingsFragment.class, ReportInitialFragment.class, AboutFragment.class, HelpFragment.class};
        for (int i = 6; i >= 0; i--) {
            menu.drawerList.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(titles[i], pages[i].isInstance(page(menu)));
            assertEquals(i <= 1 ? app.getString(R.string.app_name) : titles[i], title(menu));
        }
        menu.findViewById(R.id.feedbacklay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(menu) instanceof FeedbackFragment);
        assertEquals(app.getString(R.string.feedback), title(menu));
        menu.findViewById(R.id.ratelay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.getSupportFragmentManager().findFragmentByTag("rateus") instanceof RateUsDialog);
    }

    @Test
    public void dialerButtonOpensDialerAndVoiceButtonTheRecorder() throws Exception {
        MenuActivity menu = AppDriver.launch();
        AppDriver.acceptWarning();
        assertTrue(menu.keypadFab.isShown());
        menu.keypadFab.performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());

        // The voice button shows on the recordings tabs.
        ((TabLayout) menu.findViewById(R.id.htab_tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.voiceFab.isShown());
        menu.voiceFab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(menu) instanceof HomeFragment);
        assertEquals(app.getResources().getStringArray(R.array.menu_items)[2], title(menu));
    }

    @Test
    public void shareOpensChooser() throws Exception {
        MenuActivity menu = AppDriver.launch();
        AppDriver.acceptWarning();
        menu.findViewById(R.id.sharelay).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(CallRecorderUtils.playStoreUrl) && text.contains(CallRecorderUtils.websiteUrl));
    }

    @Test
    public void backReturnsToStartPageThenAsksBeforeExit() throws Exception {
        MenuActivity menu = AppDriver.launch();
        AppDriver.acceptWarning();
        menu.drawerList.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(menu) instanceof TabContainerFragment);
        assertEquals(app.getString(R.string.app_name), title(menu));

        menu.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sure), shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
        assertFalse(UILApplication.ready);
    }

    @Test
    public void endOfCallNotificationOnStartPageOpensCallRecordingsTab() throws Exception {
        MenuActivity menu = AppDriver.launch();
        AppDriver.acceptWarning();
        AppDriver.idleFor(1500);
        ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // The notification's intent, delivered to the running start page (singleTask).
        menu.onNewIntent(new Intent(app, MenuActivity.class).putExtra("CallDetail", true));
        AppDriver.idleFor(1500);
        pager = (ViewPager) menu.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());

        // Another page at once: the start page's pending switch goes with it.
        menu.onNewIntent(new Intent(app, MenuActivity.class).putExtra("CallDetail", true));
        menu.drawerList.performItemClick(null, 5, 5);
        AppDriver.idleFor(1500);
        assertTrue(page(menu) instanceof AboutFragment);
    }

    /** The uninstall prompt the splash opened. */
    ShadowActivity.IntentForResult prompt(SplashView splash) {
        shadowOf(app).getNextStartedActivity();
        return shadowOf(splash).getNextStartedActivityForResult();
    }

    void installTrial() {
        PackageInfo trial = new PackageInfo();
        trial.packageName = TRIAL;
        trial.applicationInfo = new ApplicationInfo();
        trial.applicationInfo.packageName = TRIAL;
        shadowOf(app.getPackageManager()).installPackage(trial);
    }

    static Fragment page(MenuActivity menu) {
        return menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String title(MenuActivity menu) {
        return ((TextView) menu.findViewById(R.id.toolbar_title)).getText().toString().trim();
    }
}
