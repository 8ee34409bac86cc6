/*
 * Pairs a row holder with the record bound to it when this listener is created; a tap reads the
 * adapter from the holder at that moment and passes the fixed record to sendSms.
 */
package com.dalsafen.adapter;

import android.view.View;

import com.dalsafen.data.FileDetailRecord;

/**
 * Attached to the message layout; hands the captured record to adapter.sendSms.
 */
class SmsClickListener implements View.OnClickListener
{

    SmsClickListener(FileItemHolder itemHolder, FileDetailRecord record)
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
