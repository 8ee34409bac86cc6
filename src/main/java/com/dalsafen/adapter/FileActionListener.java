package com.dalsafen.adapter;

import android.widget.ImageView;

import com.dalsafen.data.FileDetailRecord;

/**
 * Callbacks from file rows: selection totals, and play requests with the tapped button.
 */
public interface FileActionListener
{

    public abstract void onSelectionChanged(int selectedCount, String selectedSize);
    public abstract void onPlayRequested(FileDetailRecord record, ImageView playButton);

}
