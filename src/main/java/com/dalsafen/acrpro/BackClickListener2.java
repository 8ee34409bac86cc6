/*
 * Makes the back icon act like the OK button by firing its click, so both routes share
 * OkClickListener's teardown.
 */
package com.dalsafen.acrpro;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final AudioPlayerDialog dialog;

    BackClickListener2(AudioPlayerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.okButton.performClick();
    }
}
