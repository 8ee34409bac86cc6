/*
 * Forwards each tap on the save control to the fragment so it persists the save state.
 */
package com.dalsafen.acrpro;

import android.view.View;

class SaveCheckListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SaveCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.saveSaveState();

    }

}
