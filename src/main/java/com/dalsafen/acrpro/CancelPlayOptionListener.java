package com.dalsafen.acrpro;

import android.content.DialogInterface;

class CancelPlayOptionListener implements DialogInterface.OnClickListener
{
    final AudioFilesFragment fragment;

    CancelPlayOptionListener(AudioFilesFragment instance)
    {
        this.fragment = instance;
    }

    /**
     * Only dismisses the dialog. The fragment reference is kept but not used here.
     */
    @Override
    public void onClick(DialogInterface dialog, int arg1)
    {
        dialog.dismiss();
    }
}
