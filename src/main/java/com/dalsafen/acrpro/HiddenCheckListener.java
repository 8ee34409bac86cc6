/*
 * Reacts to taps on the hidden checkbox. Checking it disables record-every-call and saves the call
 * and save states, unchecking re-enables record-every-call, and the hidden state is saved either
 * way.
 */
package com.dalsafen.acrpro;

import android.view.View;

class HiddenCheckListener implements View.OnClickListener {
    final SettingsFragment fragment;

    HiddenCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.hiddenCheck.isChecked()) {
            fragment.disableRecordEveryCall();
            fragment.saveCallState();
            fragment.saveSaveState();
        } else {
            fragment.enableRecordEveryCall();
        }
        fragment.saveHiddenState();

    }

}
