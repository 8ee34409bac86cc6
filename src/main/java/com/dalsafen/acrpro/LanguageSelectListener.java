/*
 * Applies the language picked in SettingsFragment's dialog. It reads the checked index from the
 * fragment's adapter and maps it to a code; if the code differs from the stored one, it saves it,
 * sets the locale and restarts at SplashView.
 */
package com.dalsafen.acrpro;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalsafen.data.Setting;
import com.dalsafen.utill.CallRecorderUtils;

class LanguageSelectListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;
    final Setting setting;

    LanguageSelectListener(SettingsFragment owner, Setting setting) {
        this.owner = owner;
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int selectedIndex = this.owner.adapter.findSelectedIndex();
        String languageCode = this.owner.languageCode(selectedIndex);
        // The same language is already set, so the dialog closes without writing.
        if (this.setting.getValue().equals(languageCode)) {
            this.owner.alertDialog.dismiss();
            return;
        }
        this.setting.setValue(languageCode);
        // The locale switch and restart happen only if the update changed at least one row; with
        // zero rows the new value lives only in the setting object.
        if (this.setting.updateWhere("_id=?", this.setting.getRowId()) > 0) {
            CallRecorderUtils.setAppLocale(languageCode, this.owner.getActivity());
            Intent refreshIntent = new Intent(this.owner.getActivity(), SplashView.class);
            this.owner.startActivity(refreshIntent);
            this.owner.getActivity().finish();
        }
    }
}
