/*
 * Picks the screen after the splash. On a first run it clears the flag and opens
 * ContactProgressActivity, and otherwise it opens MenuActivity. In both cases the splash activity
 * is finished.
 */
package com.dalsafen.acrpro;

import android.content.Intent;

import com.dalsafen.utill.FirstRunChecker;

class SplashNavigator implements Runnable {
    final DatabaseSetupTask owner;

    SplashNavigator(DatabaseSetupTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FirstRunChecker checker = new FirstRunChecker(this.owner.context);
        if (checker.isFirstRun()) {
            // Because the flag is cleared before leaving, later launches go to MenuActivity.
            checker.setFirstRun(false);
            Intent contactIntent = new Intent(this.owner.splashView, ContactProgressActivity.class);
            this.owner.splashView.startActivity(contactIntent);
            this.owner.splashView.finish();
            return;
        }
        Intent menuIntent = new Intent(this.owner.splashView, MenuActivity.class);
        this.owner.splashView.startActivity(menuIntent);
        this.owner.splashView.finish();
    }
}
