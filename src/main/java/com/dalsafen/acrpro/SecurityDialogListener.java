package com.dalsafen.acrpro;

import android.content.DialogInterface;

import com.dalsafen.data.Setting;

class SecurityDialogListener implements DialogInterface.OnClickListener {
    final ContactDialogHost fragment;
    final Setting setting;

    SecurityDialogListener(ContactDialogHost fragment,
                           Setting setting) {
        this.fragment = fragment;
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A changed lock type is not stored here. Choosing 0 only runs the stored-lock check. For
        // 1 or 2, the new dialog opens directly when no lock is stored; otherwise the stored
        // lock's check dialog opens instead. The dialog is not dismissed after a change.
        int setingValue = fragment.adapter.findSelectedIndex();
        if (setting.getValue().equals(setingValue + "")) {
            fragment.alertDialog.dismiss();
        } else {
            try {
                if (setingValue == 0) {
                    fragment.securityMode = setingValue;
                    fragment.checkPreviousState();
                } else if (setingValue == 1) {
                    fragment.securityMode = setingValue;
                    if (fragment.checkPreviousState()) {
                        fragment.openPasswordDialog(false);
                    }
                } else if (setingValue == 2) {
                    fragment.securityMode = setingValue;
                    if (fragment.checkPreviousState()) {
                        fragment.openPatternDialog3(false);
                    }
                }
            } catch (Exception e) {
                System.out
                        .println("Fail: onRadioButtonCheckedChangeListenerSecurity : SettingFragment1");
            }
        }
    }

}
