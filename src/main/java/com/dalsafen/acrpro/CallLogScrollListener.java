/*
 * Shows or hides MenuActivity's keypad button from the call log list's scroll state, reading the
 * list and adapter through the CallLogFragment it was given.
 */
package com.dalsafen.acrpro;

import android.view.View;
import android.widget.AbsListView;

class CallLogScrollListener implements AbsListView.OnScrollListener {


    /**
     * Read on every scroll-state change, so the fragment's current listView and adapter are used
     * each time.
     */
    final CallLogFragment fragment;

    CallLogScrollListener(final CallLogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only changes of scroll state matter; per-frame scroll events are ignored.
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }

    // hides the keypad button once scrolling stops at the end of the list
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // With no headers or footers and 20 items, a last visible position of 19 meets 19 and
        // hides it. adapter must already be set.
        if (scrollState == SCROLL_STATE_IDLE && this.fragment.listView.getLastVisiblePosition() - this.fragment.listView.getHeaderViewsCount() - this.fragment.listView.getFooterViewsCount() >= this.fragment.adapter.getCount() - 1) {
            ((MenuActivity) this.fragment.getActivity()).keypadFab.setVisibility(View.GONE);

        } else {

            ((MenuActivity) this.fragment.getActivity()).keypadFab.setVisibility(View.VISIBLE);
        }
    }


}

/*Class End*/
