/*
 * Forwards each tap on the encrypt control to the fragment, which saves the encryption state.
 */
package com.dalsafen.acrpro;

import android.view.View;

class EncryptCheckListener implements View.OnClickListener {
    final SettingsFragment fragment;

    EncryptCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.saveEncryptState();
    }

}
