/*
 * Closes the audio player dialog, both for the OK button and, through BackClickListener2, for the
 * back icon.
 */
package com.dalsafen.acrpro;

import android.view.View;

/**
 * Stops playback, halts the progress loop and releases the player before closing the dialog.
 */
class OkClickListener implements View.OnClickListener {
    final AudioPlayerDialog dialog;

    OkClickListener(AudioPlayerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.dialog.mediaPlayer != null) {
                this.dialog.mediaPlayer.stop();
                this.dialog.mediaPlayer.release();
                // Once callbacks are removed no further tick runs, and the null player lets a
                // later toggle build a new one.
                this.dialog.handler.removeCallbacks(this.dialog.progressUpdater);
                this.dialog.mediaPlayer = null;
            }
        } catch (Exception e) {
            // Errors from stop or release are only printed; the dialog is dismissed either way.
            e.printStackTrace();
        }
        this.dialog.getDialog().dismiss();
    }
}
