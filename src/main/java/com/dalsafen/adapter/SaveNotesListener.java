/*
 * Click handler for the notes dialog's save button. It trims the edited text, stores it in the
 * record and its database row, mirrors the record to the adapter's fragment, then clicks the
 * supplied button to finish.
 */
package com.dalsafen.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalsafen.acrpro.AudioFilesFragment;
import com.dalsafen.acrpro.FileListFragment;
import com.dalsafen.data.FileDetailRecord;

/**
 * Saves the trimmed notes into the record and its row, then updates the fragment's copy of the
 * record.
 */
class SaveNotesListener implements View.OnClickListener
{

    /**
     * FileListAdapter2 passes the dialog's cancel button here.
     */
    SaveNotesListener(FileListAdapter2 adapter, EditText editText, FileDetailRecord record, Button button)
    {

        this.adapter = adapter;
        this.editText = editText;
        fileInfo = record;
        this.button = button;
    }


    @Override
    public void onClick(View view)
    {
        // Because of the trim, text made only of spaces is saved as an empty note.
        String notes = editText.getText().toString().trim();
        fileInfo.setCallNotes(notes);
        fileInfo.updateWhere("_id=?", fileInfo.getRowId());
        // Fragment sync and the button click run whatever number of rows the update changed.
        if (adapter.fragment instanceof AudioFilesFragment)
        {
            ((AudioFilesFragment) adapter.fragment).replaceFile(fileInfo);
        } else if (adapter.fragment instanceof FileListFragment)
        {
            ((FileListFragment) adapter.fragment).replaceRecord(fileInfo);
        }
        // The closing step is left to the given button's own click handler.
        button.performClick();
    }

    /**
     * Read for its fragment field, which picks the sync call.
     */
    final FileListAdapter2 adapter;
    final EditText editText;
    final FileDetailRecord fileInfo;
    final Button button;
}
