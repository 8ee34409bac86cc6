package com.dalsafen.adapter;

import android.view.View;

class RowClickListener implements View.OnClickListener
{

    RowClickListener(FileItemHolder itemHolder)
    {

        holder = itemHolder;
    }


    @Override
    public void onClick(View v)
    {

        if (holder.adapter.selectionMode)
        {
            // performClick toggles the checkbox and runs its listener, which updates the selection
            // totals.
            holder.checkBox.performClick();
            holder.updateBackground();
        } else
        {
            holder.playButton.performClick();
        }
    }

    final FileItemHolder holder;
}
