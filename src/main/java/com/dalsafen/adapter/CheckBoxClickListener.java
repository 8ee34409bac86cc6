package com.dalsafen.adapter;

import android.view.View;

class CheckBoxClickListener implements View.OnClickListener
{

    CheckBoxClickListener(FileItemHolder itemHolder)
    {

        holder = itemHolder;
    }


    @Override
    public void onClick(View buttonView)
    {
        // A click listener, not a checked-change one, so setChecked during binding triggers
        // nothing.
        holder.onCheckedChange(buttonView);

    }

    final FileItemHolder holder;
}
