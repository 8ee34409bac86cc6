package com.dalsafen.acrpro;

import android.content.DialogInterface;

import com.dalsafen.data.FileDetailRecord;

class PlayOptionOkListener implements DialogInterface.OnClickListener
{
    final AudioFilesFragment fragment;
    final FileDetailRecord file;

    PlayOptionOkListener(AudioFilesFragment instance, FileDetailRecord file)
    {
        this.fragment = instance;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1)
    {
        // Index 0 means the default player, which plays through an external viewer. Any other
        // index opens the in-app player.
        int playOption = fragment.optionAdapter.findSelectedIndex();
        if (playOption == 0)
        {
            fragment.playFile(file);
        }
        else
        {
            AudioPlayerDialog apdialog = AudioPlayerDialog.newInstance();
            apdialog.parentFragment = fragment;
            apdialog.fileInfo = file;
            apdialog.show(fragment.getChildFragmentManager(), "fragmentDialog");
            apdialog.setCancelable(false);
        }
        dialog.dismiss();
    }
}
