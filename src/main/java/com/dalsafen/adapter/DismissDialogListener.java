package com.dalsafen.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog on any click of the view this is attached to.
 */
class DismissDialogListener implements View.OnClickListener
{

    DismissDialogListener(FileListAdapter2 fileListAdapter2, Dialog dialog)
    {

        adapter = fileListAdapter2;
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
