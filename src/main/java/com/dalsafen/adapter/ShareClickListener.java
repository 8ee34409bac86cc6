package com.dalsafen.adapter;

import android.view.View;

import com.dalsafen.data.FileDetailRecord;

/**
 * Hands the record captured when the listeners were set to adapter.shareAudio.
 */
class ShareClickListener implements View.OnClickListener
{

    ShareClickListener(FileItemHolder itemHolder, FileDetailRecord record)
    {

        holder = itemHolder;
        fileInfo = record;
    }


    @Override
    public void onClick(View view)
    {

        holder.adapter.shareAudio(fileInfo);
    }

    final FileItemHolder holder;
    final FileDetailRecord fileInfo;
}
