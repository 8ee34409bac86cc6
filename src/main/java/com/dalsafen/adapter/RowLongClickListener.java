package com.dalsafen.adapter;

import android.view.View;

class RowLongClickListener implements View.OnLongClickListener
{

    RowLongClickListener(FileItemHolder itemHolder)
    {

        holder = itemHolder;
    }

    @Override
    public boolean onLongClick(View view)
    {

        // The flag is set before the checkbox click so onCheckedChange runs in selection mode.
        holder.adapter.selectionMode = true;
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.photoView.setVisibility(View.GONE);
        holder.checkBox.performClick();
        holder.updateBackground();
        holder.adapter.notifyDataSetChanged();
        return true;
    }

    final FileItemHolder holder;
}
