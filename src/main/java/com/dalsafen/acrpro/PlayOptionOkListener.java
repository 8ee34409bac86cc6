/*
 * Handles OK in the play-option dialog by reading the chosen index from the fragment's
 * optionAdapter. Index 0, the default player, goes through playFile to an outside viewer; any
 * other index opens AudioPlayerDialog, which cannot be cancelled. The option dialog is dismissed
 * in both cases.
 */
package com.dalsafen.acrpro;

import android.content.DialogInterface;

import com.dalsafen.data.FileDetailRecord;

class PlayOptionOkListener implements DialogInterface.OnClickListener
{
    final AudioFilesFragment fragment;
    final FileDetailRecord file;

    PlayOptionOkListener(AudioFilesFragment fragment, FileDetailRecord file)
    {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        int playOption = fragment.optionAdapter.findSelectedIndex();
        if (playOption == 0)
        {
            fragment.playFile(file);
        }
        else
        {
            AudioPlayerDialog player = AudioPlayerDialog.newInstance();
            player.parentFragment = fragment;
            player.fileInfo = file;
            player.show(fragment.getChildFragmentManager(), "fragmentDialog");
            player.setCancelable(false);
        }
        dialog.dismiss();
    }
}
