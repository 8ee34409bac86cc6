package com.dalsafen.acrpro;

import android.view.View;
import android.widget.AbsListView;

class CallLogScrollListener implements AbsListView.OnScrollListener {


    final CallLogFragment fragment;

    CallLogScrollListener(final CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(final AbsListView absListView, final int n, final int n2, final int n3) {
    }

    // hides the keypad button once scrolling stops at the end of the list
    @Override
    public void onScrollStateChanged(final AbsListView absListView, final int n) {
        // n == 0 is the idle scroll state. With no headers or footers and 20 items, a last visible
        // position of 19 meets 19 and hides it. adapter must already be set.
        if (n == 0 && this.fragment.listView.getLastVisiblePosition() - this.fragment.listView.getHeaderViewsCount() - this.fragment.listView.getFooterViewsCount() >= this.fragment.adapter.getCount() - 1) {
            ((MenuActivity) this.fragment.getActivity()).keypadFab.setVisibility(View.GONE);

        } else {

            ((MenuActivity) this.fragment.getActivity()).keypadFab.setVisibility(View.VISIBLE);
        }
    }


}

/*Class End*/
