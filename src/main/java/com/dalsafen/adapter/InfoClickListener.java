package com.dalsafen.adapter;

import android.view.View;

import com.dalsafen.data.FileDetailRecord;

/**
 * Attached to the message layout; hands the captured record to adapter.sendSms.
 */
class InfoClickListener implements View.OnClickListener
{

    InfoClickListener(FileItemHolder itemHolder, FileDetailRecord record)
    {

        holder = itemHolder;
        fileInfo = record;
    }


    @Override
    public void onClick(View view)
    {

        holder.adapter.sendSms(fileInfo);
    }

    final FileItemHolder holder;
    final FileDetailRecord fileInfo;
}
