package com.dalsafen.acrpro;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalsafen.data.Setting;
import com.dalsafen.utill.AppConstants;

/**
 * Confirms the mode dialog by storing the chosen list position and restarting through the splash
 * screen.
 */
class ModeSelectListener implements DialogInterface.OnClickListener {
    final ContactDialogHost owner;
    final Setting store;

    ModeSelectListener(ContactDialogHost owner, Setting store) {
        this.owner = owner;
        this.store = store;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int selectedIndex = this.owner.adapter.findSelectedIndex();
        // The setting holds the position as a decimal string, so position 2 is compared and stored
        // as "2".
        if (this.store.getValue().equals(new StringBuilder(String.valueOf(selectedIndex)).toString())) {
            this.owner.alertDialog.dismiss();
            return;
        }
        this.store.setValue(new StringBuilder(String.valueOf(selectedIndex)).toString());
        // The cached font type is reset and the restart happens only if the row update succeeded.
        if (this.store.updateWhere("_id=?", this.store.getRowId()) > 0) {
            AppConstants.cachedFontType = -1;
            Intent refreshIntent = new Intent(this.owner.getActivity(), SplashView.class);
            this.owner.startActivity(refreshIntent);
            this.owner.getActivity().finish();
        }
    }
}
