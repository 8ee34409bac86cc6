package com.dalsafen.adapter;

import android.view.View;

import com.dalsafen.data.FileDetailRecord;

/**
 * Calls via the captured record; its view is hidden in AudioFilesFragment.
 */
class CallClickListener implements View.OnClickListener
{

    CallClickListener(FileItemHolder itemHolder, FileDetailRecord record)
    {

        holder = itemHolder;
        fileInfo = record;
    }

    @Override
    public void onClick(View view)
    {

        holder.adapter.callContact(fileInfo);
    }

    final FileItemHolder holder;
    final FileDetailRecord fileInfo;
}
