package com.dalsafen.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog on any click of the view this is attached to.
 */
class DismissDialogListener implements View.OnClickListener
{

    DismissDialogListener(FileListAdapter2 adapter, Dialog dialog)
    {

        this.adapter = adapter;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view)
    {

        dialog.dismiss();
    }

    final FileListAdapter2 adapter;
    final Dialog dialog;
}
