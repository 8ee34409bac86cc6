/*
 * Posted to the UI thread after a successful upload: shows a short success toast, then triggers
 * back in the hosting MenuActivity to leave the feedback screen.
 */
package com.dalsafen.acrpro;

import android.widget.Toast;

class FeedbackSuccessRunnable implements Runnable {
    final FeedbackSubmitTask task;

    FeedbackSuccessRunnable(FeedbackSubmitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.context, R.string.SubmitFeedbacksuccessfully, Toast.LENGTH_SHORT).show();
        ((MenuActivity) task.feedbackFragment.getActivity()).onBackPressed();
    }

}
