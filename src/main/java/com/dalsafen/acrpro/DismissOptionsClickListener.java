/*
 * Back arrow in the play-option view. It closes the fragment's optionDialog, the one
 * showPlayOptions built last, without playing anything.
 */
package com.dalsafen.acrpro;

import android.view.View;

class DismissOptionsClickListener implements View.OnClickListener
{
    final AudioFilesFragment fragment;

    DismissOptionsClickListener(AudioFilesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.optionDialog.dismiss();
    }
}
