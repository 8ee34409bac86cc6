/*
 * One tick of the dialog's progress loop; updateProgress reposts this runnable every 10 ms.
 */
package com.dalsafen.acrpro;

class PlayerProgressRunnable implements Runnable {
    final AudioPlayerDialog dialog;

    PlayerProgressRunnable(AudioPlayerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.updateProgress();
    }
}
