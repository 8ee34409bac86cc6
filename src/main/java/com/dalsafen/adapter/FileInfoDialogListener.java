package com.dalsafen.adapter;

import android.view.View;

import com.dalsafen.acrpro.AudioPlayerDialog;
import com.dalsafen.data.FileDetailRecord;

class FileInfoDialogListener implements View.OnClickListener
{

    FileInfoDialogListener(FileItemHolder itemHolder, FileDetailRecord record)
    {

        holder = itemHolder;
        fileInfo = record;
    }


    @Override
    public void onClick(View view)
    {

        AudioPlayerDialog dialog = AudioPlayerDialog.newInstance();
        dialog.parentFragment = holder.adapter.fragment;
        dialog.fileInfo = fileInfo;
        // The tag includes the file name so dialogs for different files get distinct tags; the
        // dialog is made non-cancelable after show.
        dialog.show(holder.adapter.fragment.getFragmentManager(),
                "fragmentDialog" + fileInfo.getFileName());
        dialog.setCancelable(false);
    }

    final FileItemHolder holder;
    final FileDetailRecord fileInfo;
}
