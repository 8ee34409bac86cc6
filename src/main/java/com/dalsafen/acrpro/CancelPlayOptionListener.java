/*
 * Negative button of the play-option dialog: it dismisses the dialog and plays nothing, whatever
 * option is marked.
 */
package com.dalsafen.acrpro;

import android.content.DialogInterface;

class CancelPlayOptionListener implements DialogInterface.OnClickListener
{
    final AudioFilesFragment fragment;

    CancelPlayOptionListener(AudioFilesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
