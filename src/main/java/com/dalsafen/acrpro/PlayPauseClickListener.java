/*
 * Handles taps on the play/pause view by flipping its icon first, even when togglePlayback then
 * fails to build a player.
 */
package com.dalsafen.acrpro;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final AudioPlayerDialog dialog;

    PlayPauseClickListener(AudioPlayerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.playPauseView.toggle();
        this.dialog.togglePlayback();
    }
}
