package com.dalsafen.acrpro;

import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.PhoneProviders;

/**
 * The start command (README): starts the app as the launcher does, on a phone with a few contacts
 * and calls, and follows it from the splash through the first-run screen to the start page,
 * printing each screen it reaches and saving its picture under target/screens/.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The device must be set up before any provider rows are added or any activity is built.
        AppDriver.device();
        PhoneProviders.addContact(1, "Asha Rao", "+91 98450 12345", Phone.TYPE_MOBILE);
        PhoneProviders.addContact(2, "Vikram Shah", "98860 54321", Phone.TYPE_HOME);
        long now = System.currentTimeMillis();
        // The call numbers are written without spaces, unlike the contacts, so the call log rows
        // do not match the contact numbers by plain text.
        PhoneProviders.addCall("+919845012345", CallLog.Calls.INCOMING_TYPE, now - 3600000, 95, null);
        PhoneProviders.addCall("9886054321", CallLog.Calls.OUTGOING_TYPE, now - 7200000, 40, "Vikram Shah");

        SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
        show("splash", splash);
        // Lets the splash delay run out so that the next activity has been started.
        AppDriver.idleFor(2500);
        ContactProgressActivity progress = AppDriver.next(ContactProgressActivity.class);
        show("first-run", progress);
        MenuActivity menu = AppDriver.next(MenuActivity.class);
        show("start-page-legal-warning", menu);
        AppDriver.acceptWarning();
        show("start-page", menu);
        String[] pages = menu.getResources().getStringArray(R.array.menu_items);
        // The loop starts at index 2 because index 1 is the start page already captured above.
        for (int i = 2; i < pages.length; i++) {
            menu.drawerList.performItemClick(null, i, i);
            // Each run of non-word characters becomes one dash and the result is lowercased, so an
            // entry such as "Call settings" at index 3 is saved as "page-3-call-settings".
            show("page-" + i + "-" + pages[i].replaceAll("\\W+", "-").toLowerCase(), menu);
        }
    }

    private static void show(String name, android.app.Activity activity) throws Exception {
        AppDriver.screen(activity, name);
    }
}
