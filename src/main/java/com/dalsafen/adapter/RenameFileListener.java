package com.dalsafen.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalsafen.acrpro.AudioFilesFragment;
import com.dalsafen.acrpro.FileListFragment;
import com.dalsafen.data.FileDetailRecord;

import java.io.File;

/**
 * Applies a typed rename: renames the file first, then updates the record fields and its database
 * row.
 */
class RenameFileListener implements View.OnClickListener
{

    RenameFileListener(FileListAdapter2 adapter, EditText editText, FileDetailRecord record, Dialog dialog)
    {

        this.adapter = adapter;
        this.editText = editText;
        fileInfo = record;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view)
    {
        String newName = editText.getText().toString().trim();
        // The new path is read from adapter.renamedPath only after renameFile reports success.
        boolean renamed = adapter.renameFile(fileInfo.getFileName(), newName);
        // If the rename fails, the record is untouched and the dialog stays open.
        if (renamed)
        {
            // The typed name becomes the contact name; file name and path come from the renamed
            // path.
            fileInfo.setContactName(newName);
            File newFile = new File(adapter.renamedPath);
            fileInfo.setFileName(newFile.getName());
            fileInfo.setFilePath(adapter.renamedPath);
            long updatedRows = fileInfo.updateWhere("_id=?", fileInfo.getRowId());
            // Keyboard hiding, fragment refresh and dismissal happen only when the update changed
            // a row; otherwise the dialog stays open.
            if (updatedRows > 0L)
            {
                InputMethodManager imm = (InputMethodManager) adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                if (adapter.fragment instanceof AudioFilesFragment)
                {
                    ((AudioFilesFragment) adapter.fragment).adapter.notifyDataSetChanged();
                    ((AudioFilesFragment) adapter.fragment).replaceFile(fileInfo);
                } else if (adapter.fragment instanceof FileListFragment)
                {
                    ((FileListFragment) adapter.fragment).adapter.notifyDataSetChanged();
                    ((FileListFragment) adapter.fragment).replaceRecord(fileInfo);
                }
                dialog.dismiss();
            }
        }
    }

    final FileListAdapter2 adapter;
    final EditText editText;
    final FileDetailRecord fileInfo;
    final Dialog dialog;
}
