/*
 * Closes the delete confirmation dialog when its cancel button is tapped, leaving the files,
 * database rows and current selection unchanged.
 */
package com.dalsafen.acrpro;

import android.app.Dialog;
import android.view.View;

class CancelDeleteListener implements View.OnClickListener
{
    final AudioFilesFragment fragment;
    final Dialog dialog;

    CancelDeleteListener(AudioFilesFragment fragment, Dialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
