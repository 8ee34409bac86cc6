/*
 * Sends each edit of the shared search box to the fragment of the current tab, calling that
 * fragment's filter method with the full text. It records that fragment in activeSearchFragment so
 * that TabSelectedListener can later clear its filter, and it resets the field to null once the
 * text is empty.
 */
package com.dalsafen.acrpro;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    final TabContainerFragment tabFragment;

    SearchTextWatcher(TabContainerFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // The adapter fills fragments as pages are instantiated; an index that is not yet
            // present throws, and the exception is caught and printed.
            Fragment f = (Fragment) tabFragment.pagerAdapter.fragments.get(tabFragment.currentTab);

            // Each fragment type has its own method name, either filter or filterFiles, so the
            // type decides which one is called.
            if (f instanceof ContactListFragment) {
                ((ContactListFragment) f).filter(s.toString());
                tabFragment.activeSearchFragment = f;
            } else if (f instanceof CallLogFragment) {
                ((CallLogFragment) f).filter(s.toString());
                tabFragment.activeSearchFragment = f;
            } else if (f instanceof AudioFilesFragment) {
                ((AudioFilesFragment) f).filterFiles(s.toString());
                tabFragment.activeSearchFragment = f;
            } else if (f instanceof FileListFragment) {
                ((FileListFragment) f).filterFiles(s.toString());
                tabFragment.activeSearchFragment = f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the dispatch, so clearing the box both refilters with an empty string and
        // forgets the active fragment.
        if (s.length() == 0) {
            tabFragment.activeSearchFragment = null;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
