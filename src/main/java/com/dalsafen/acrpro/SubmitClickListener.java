/*
 * Forwards a click on the feedback submit button to the fragment's submitFeedback, which validates
 * the form and sends it.
 */
package com.dalsafen.acrpro;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final FeedbackFragment feedbackFragment;

    SubmitClickListener(FeedbackFragment feedbackFragment) {

        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public void onClick(View v) {
        feedbackFragment.submitFeedback();
    }

}
