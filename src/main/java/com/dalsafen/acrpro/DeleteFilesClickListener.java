/*
 * Carries out a confirmed deletion. For each record still marked selected, it deletes the file
 * from the audio folder. Only if that worked does it delete the database row by _id, and only if a
 * row went is the entry removed from shownFiles and from the fragment's allFiles. Afterwards every
 * row is cleared through applySelection, the toggle counter is reset and the dialog closes.
 */
package com.dalsafen.acrpro;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.utill.CallRecorderUtils;

import java.io.File;
import java.util.ArrayList;

class DeleteFilesClickListener implements View.OnClickListener
{
    final AudioFilesFragment fragment;
    final ArrayList files;
    final ArrayList shownFiles;
    final Dialog dialog;

    DeleteFilesClickListener(AudioFilesFragment fragment, ArrayList files, ArrayList shownFiles, Dialog dialog)
    {
        this.fragment = fragment;
        this.files = files;
        this.shownFiles = shownFiles;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        //need to remove from database and from storage

        boolean deleted = false;
        for (int i = 0; i < files.size(); i++)
        {
            FileDetailRecord record = (FileDetailRecord) files.get(i);

            if (record.isSelected())
            {
                String filePath = CallRecorderUtils.getAudioFilesPath();
                File file = new File(filePath, record.getFileName());
                // If the file delete fails, the row and the list entry are kept, so the recording
                // still appears.
                deleted = file.delete();
                Log.w("Delete Check", "File deleted: " + filePath + "/" + record.getFileName() + deleted);

                //File of each record is deleted now delete the record from db
                if (deleted)
                {
                    if (record.deleteWhere("_id=?", record.getRowId()) > 0)
                    {
                        //remove the file from the list as well
                        for (int j = 0; j < shownFiles.size(); j++)
                        {
                            FileDetailRecord shownFile = (FileDetailRecord) shownFiles.get(j);
                            if (shownFile.getRowId().equals(record.getRowId()))
                            {
                                // Row ids are matched once; the loop breaks after removing the
                                // first match, and the same record is then passed to removeFile.
                                shownFiles.remove(j);
                                fragment.removeFile(shownFile);
                                break;
                            }
                        }
                    }
                }

            }
        }
        // Runs even if nothing was deleted, so the labels, action bar and voice button are always
        // refreshed from the adapter.
        fragment.applySelection(false);
        fragment.selectToggleCount = 0;

        dialog.dismiss();

    }
}
