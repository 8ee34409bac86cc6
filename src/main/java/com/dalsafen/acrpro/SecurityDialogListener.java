/*
 * Handles a click in the security-mode dialog. When the adapter's selected index differs from the
 * stored setting, the listener puts that index in the fragment's securityMode and calls
 * checkPreviousState. For index 1 or 2, a true result opens the password or pattern dialog with
 * false. Any exception from these steps is caught and only printed.
 */
package com.dalsafen.acrpro;

import android.content.DialogInterface;

import com.dalsafen.data.Setting;

class SecurityDialogListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final Setting setting;

    SecurityDialogListener(SettingsFragment fragment,
                           Setting setting) {
        this.fragment = fragment;
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int selectedIndex = fragment.adapter.findSelectedIndex();
        if (setting.getValue().equals(selectedIndex + "")) {
            fragment.alertDialog.dismiss();
        } else {
            try {
                // Index 0 sets the mode without opening a further dialog, and indexes outside 0 to
                // 2 change nothing.
                if (selectedIndex == 0) {
                    fragment.securityMode = selectedIndex;
                    fragment.checkPreviousState();
                } else if (selectedIndex == 1) {
                    fragment.securityMode = selectedIndex;
                    if (fragment.checkPreviousState()) {
                        fragment.openPasswordDialog(false);
                    }
                } else if (selectedIndex == 2) {
                    fragment.securityMode = selectedIndex;
                    if (fragment.checkPreviousState()) {
                        fragment.openPatternDialog(false);
                    }
                }
            } catch (Exception e) {
                System.out
                        .println("Fail: onRadioButtonCheckedChangeListenerSecurity : SettingFragment1");
            }
        }
    }

}
