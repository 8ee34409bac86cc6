package com.dalsafen.adapter;

import android.view.View;

class ExpandToggleListener implements View.OnClickListener
{

    ExpandToggleListener(FileItemHolder itemHolder)
    {

        holder = itemHolder;
    }


    @Override
    public void onClick(View view)
    {

        if (!holder.adapter.selectionMode)
        {
            // moreButton's selected state stands for expanded; any running animation is cancelled
            // before toggling.
            holder.expandableLayout.cancelAnimation();
            if (holder.moreButton.isSelected())
            {
                holder.moreButton.setSelected(false);
                holder.expandableLayout.collapse();
            } else
            {
                holder.moreButton.setSelected(true);
                holder.expandableLayout.expand();
            }
        }
    }

    final FileItemHolder holder;
}
