/*
 * Handles a click in the audio-source choice dialog by reading the selected index from the
 * fragment's adapter, storing it as the setting's text value and writing that row back by its _id.
 */
package com.dalsafen.acrpro;

import android.content.DialogInterface;

import com.dalsafen.data.Setting;

class AudioSourceDialogListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final Setting setting;

    AudioSourceDialogListener(SettingsFragment fragment,
                              Setting setting) {
        this.fragment = fragment;
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int selectedIndex = fragment.adapter.findSelectedIndex();
        // The setting holds the index as decimal text, so index 2 is compared with "2"; an
        // unchanged choice just closes the dialog.
        if (setting.getValue().equals(selectedIndex + "")) {
            fragment.alertDialog.dismiss();
        } else {
            setting.setValue(selectedIndex + "");
            long response = setting.updateWhere(
                    "_id=?",
                    setting.getRowId());
            // The dialog stays open unless updateWhere returns a value above zero.
            if (response > 0) {
                fragment.alertDialog.dismiss();
            }
        }
    }
}
