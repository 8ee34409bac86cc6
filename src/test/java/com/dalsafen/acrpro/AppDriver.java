/*
 * Helpers shared by the activity tests. device() sets up permissions, disk space and content
 * providers, then resets the app's statics so each test starts like a fresh install. launch() and
 * next() follow the chain of activities by catching each started intent and building that activity
 * with it. waitFor and idleFor move the paused main looper, and screen() renders the current
 * screen to a PNG.
 */
package com.dalsafen.acrpro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;

import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;
import com.dalsafen.utill.FunctionalSystemOverlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.PhoneProviders;

/**
 * Runs the app under Robolectric as a phone would: the phone's providers (stand-in), permissions,
 * storage, and each activity the app starts, built in turn.
 */
public class AppDriver {

    /** Prepares the device: granted permissions, storage with free space, the phone's providers. */
    public static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory(), app.getFilesDir()}) {
            // Each directory reports 1,000,000 blocks, with 900,000 free and available, so any
            // free-space check on these paths sees plenty of room.
            ShadowStatFs.registerStats(dir, 1000000, 900000, 900000);
        }
        // Rows left by an earlier test are dropped before the provider is registered again.
        PhoneProviders.clear();
        Robolectric.setupContentProvider(PhoneProviders.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneProviders.class, CallLog.AUTHORITY);
        // Runs last, once providers and storage are ready, so no stale static from a previous test
        // leaks into this one.
        resetProcess();
        return app;
    }

    /** Static state of the app as a new process starts it (statics survive between tests in one JVM). */
    public static void resetProcess() {
        // Each static the app keeps across screens goes back to its starting value; a new static
        // field in the app needs a line here too.
        UILApplication.ready = false;
        AppConstants.cachedFontType = -1;
        AppConstants.settingList = new ArrayList();
        AppConstants.cachedContacts.clear();
        AppConstants.cachedCallLog.clear();
        CallRecorderUtils.contentResolver = null;
        CallRecorderUtils.manualRecorderRunning = false;
        CallRecorderUtils.callRecorderRunning = false;
        DetectPhoneCall.callRecording = false;
        DetectPhoneCall.currentFilePath = null;
        DetectPhoneCall.recorder = null;
        HomeFragment.recorder = null;
        FunctionalSystemOverlayService.recordButton = null;
        FunctionalSystemOverlayService.detector = null;
        SettingsFragment.instance = null;
        AudioFilesFragment.currentInstance = null;
        ContactListFragment.instance = null;
    }

    /** Idles the main looper until the condition holds (AsyncTasks run on a background executor). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 20 s limit is wall-clock time, not looper time, because the work runs on real
        // background threads.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling runs whatever the background task posted back, such as onPostExecute; the
            // short sleep gives the worker thread time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void idleFor(long millis) {
        // Moves the paused looper's clock on by millis and runs everything due, so postDelayed
        // work fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits for the next activity the app starts, moving the clock on in small steps (the app
     * starts some screens after a delay that follows a background task).
     */
    static Intent nextStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 20000;
        // peek leaves the intent queued; only getNextStartedActivity below consumes it, once one
        // is there.
        while (shadowOf(app).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for an activity");
            }
            idleFor(100);
            Thread.sleep(10);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the next activity the app starts, then builds it with that intent. */
    public static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent started = nextStarted();
        if (!expected.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("started " + started.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** Starts the app from the launcher and follows it (through the first-run screen) to the start page. */
    public static MenuActivity launch() throws Exception {
        Robolectric.buildActivity(SplashView.class).setup();
        Intent started = nextStarted();
        // When the splash hands over to ContactProgressActivity, that screen is built so its work
        // runs, and the MenuActivity it starts next is returned; otherwise the splash went
        // straight to MenuActivity.
        if (started.getComponent().getClassName().equals(ContactProgressActivity.class.getName())) {
            Robolectric.buildActivity(ContactProgressActivity.class, started).setup();
            return next(MenuActivity.class);
        }
        return Robolectric.buildActivity(MenuActivity.class, started).setup().get();
    }

    /** Accepts the legal warning that the start page shows on the first launch. */
    public static void acceptWarning() {
        // Takes whichever dialog was shown last, so call this right after launch, before anything
        // else opens a dialog.
        Dialog warning = ShadowDialog.getLatestDialog();
        ((CheckBox) warning.findViewById(R.id.chk_warning)).performClick();
        warning.findViewById(R.id.btn_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a picture of the activity's screen, with the dialogs shown over it, as target/screens/NAME.png. */
    public static void screen(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View base = activity.getWindow().getDecorView();
        // Needs a laid-out window: a decor view with width or height 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View root = dialog.getWindow().getDecorView();
                // Each showing dialog darkens everything drawn so far and is then drawn centred,
                // so with two dialogs open the lower one ends up under two dim layers.
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((base.getWidth() - root.getWidth()) / 2f, (base.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restore();
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + name + " (" + activity.getClass().getSimpleName() + ") -> target/screens/" + name + ".png");
    }
}
