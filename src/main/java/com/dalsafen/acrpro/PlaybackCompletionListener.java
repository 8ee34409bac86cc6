/*
 * Resets the dialog's player when playback reaches the end; togglePlayback attaches this listener
 * only to newly built players.
 */
package com.dalsafen.acrpro;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayerDialog dialog;

    PlaybackCompletionListener(AudioPlayerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.dialog.resetPlayer();
    }
}
