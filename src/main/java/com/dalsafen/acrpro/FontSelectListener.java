/*
 * Handles OK in the font chooser. It compares the chosen position with the stored setting and
 * closes the dialog when nothing changed. Otherwise it saves the new position, clears the cached
 * font type and restarts at SplashView.
 */
package com.dalsafen.acrpro;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalsafen.data.Setting;
import com.dalsafen.utill.AppConstants;

/**
 * Confirms the font dialog by storing the chosen list position and restarting through the splash
 * screen.
 */
class FontSelectListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;
    final Setting setting;

    FontSelectListener(SettingsFragment owner, Setting setting) {
        this.owner = owner;
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reads the choice from the owner's adapter, so that must be the adapter the dialog is
        // showing.
        int selectedIndex = this.owner.adapter.findSelectedIndex();
        // The setting holds the position as a decimal string, so position 2 is compared and stored
        // as "2".
        if (this.setting.getValue().equals(selectedIndex + "")) {
            this.owner.alertDialog.dismiss();
            return;
        }
        this.setting.setValue(selectedIndex + "");
        // The cached font type is reset and the restart happens only if the row update succeeded.
        if (this.setting.updateWhere("_id=?", this.setting.getRowId()) > 0) {
            AppConstants.cachedFontType = -1;
            Intent refreshIntent = new Intent(this.owner.getActivity(), SplashView.class);
            this.owner.startActivity(refreshIntent);
            // Finishing the current activity after starting SplashView lets the app continue from
            // the splash screen.
            this.owner.getActivity().finish();
        }
    }
}
