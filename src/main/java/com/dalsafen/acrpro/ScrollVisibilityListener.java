/*
 * Shows or hides the activity's voice button as the fragment's list scrolls. The fragment attaches
 * it only while no row is selected.
 */
package com.dalsafen.acrpro;

import android.view.View;
import android.widget.AbsListView;

class ScrollVisibilityListener implements AbsListView.OnScrollListener
{
    final AudioFilesFragment fragment;

    ScrollVisibilityListener(AudioFilesFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * The button is hidden only when scrolling stops with the last row visible. Example: 20 rows
     * with no header or footer hides it at last visible position 19, since 19 ≥ 19, and shows it
     * at 17. Any other state, including active scrolling, shows it.
     */
    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState)
    {
        // hide the voice button once the list is scrolled to its end
        if (scrollState == SCROLL_STATE_IDLE
                && (fragment.fileListView.getLastVisiblePosition() - fragment.fileListView.getHeaderViewsCount() - fragment.fileListView.getFooterViewsCount())
                    >= (fragment.adapter.getCount() - 1))
        {
            ((MenuActivity) fragment.getActivity()).voiceFab.setVisibility(View.GONE);
        }
        else
        {
            ((MenuActivity) fragment.getActivity()).voiceFab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstItem, int visibleItems, int totalItems)
    {
    }

}
