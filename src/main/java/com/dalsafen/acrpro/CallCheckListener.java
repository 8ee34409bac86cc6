/*
 * Reacts to taps on the fragment's call checkbox. Checking it enables confirm-before-save, while
 * unchecking disables it and saves the save state; the call state is saved either way.
 */
package com.dalsafen.acrpro;

import android.view.View;

class CallCheckListener implements View.OnClickListener {
    final SettingsFragment fragment;

    CallCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.callCheck.isChecked()) {
            fragment.enableConfirmBeforeSave();
        } else {
            fragment.disableConfirmBeforeSave();
            fragment.saveSaveState();
        }
        fragment.saveCallState();

    }

}
