/*
 * Handles a click in the file-format choice dialog by comparing the adapter's selected index with
 * the setting's stored text value.
 */
package com.dalsafen.acrpro;

import android.content.DialogInterface;

import com.dalsafen.data.Setting;

class FileFormatDialogListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final Setting setting;

    FileFormatDialogListener(SettingsFragment fragment,
                             Setting setting) {
        this.fragment = fragment;
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int selectedIndex = fragment.adapter.findSelectedIndex();
        // An unchanged choice only dismisses the dialog.
        if (setting.getValue().equals(selectedIndex + "")) {
            fragment.alertDialog.dismiss();
        } else {
            // A new choice is stored as decimal text, so index 1 becomes "1", and written to the
            // row matched by the setting's _id.
            setting.setValue(selectedIndex + "");
            setting.updateWhere(
                    "_id=?",
                    setting.getRowId());
        }
    }
}
