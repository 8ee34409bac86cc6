package com.dalsafen.adapter;

import android.view.View;

import com.dalsafen.data.FileDetailRecord;

/**
 * Toggles the favorite flag of the record captured when the row's listeners were set.
 */
class FavoriteClickListener implements View.OnClickListener
{

    FavoriteClickListener(FileItemHolder itemHolder, FileDetailRecord record)
    {

        holder = itemHolder;
        fileInfo = record;
    }


    @Override
    public void onClick(View view)
    {

        holder.adapter.toggleFavorite(fileInfo);
    }

    final FileItemHolder holder;
    final FileDetailRecord fileInfo;
}
