/*
 * Handles tab selection: moves the pager, hides the keyboard and records the new current tab.
 * While a search is active, it also swaps the activity's floating buttons (keypad for tabs 0 and
 * 1, voice for 2 and 3), clears the shared search text, and removes the filter from both the newly
 * selected tab's fragment and the fragment that was searched. The watcher is detached during the
 * clearing so that setText("") does not filter again through it, then it is reattached.
 */
package com.dalsafen.acrpro;

import android.app.Service;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    final TabContainerFragment tabFragment;

    TabSelectedListener(TabContainerFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tabFragment.viewPager.setCurrentItem(tab.getPosition());

        InputMethodManager imm = (InputMethodManager) tabFragment.getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(tabFragment.tabLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Updated before the lookup below, so f is the fragment of the newly selected tab.
        tabFragment.currentTab = tab.getPosition();

        // When switching tabs, clear the search text and the filters of the previously searched tab.
        if (tabFragment.activeSearchFragment != null) {
            // The button swap below sits inside this branch, so it happens only while a search is
            // active; otherwise the buttons keep their current state.
            try {
                // Throws if the page at this position was never instantiated; the catch prints it
                // and skips the rest.
                Fragment f = (Fragment) tabFragment.pagerAdapter.fragments.get(tabFragment.currentTab);

                // Each branch casts f to the type the adapter puts at that position (0 contacts, 1
                // call log, 2 file list, 3 audio files), so this must match
                // TabPagerAdapter.getItem.
                if (tab.getPosition() == 0) {
                    ((MenuActivity) tabFragment.getActivity()).voiceFab.setVisibility(View.GONE);
                    ((MenuActivity) tabFragment.getActivity()).keypadFab.setVisibility(View.VISIBLE);

                    // Nothing is cleared when the search box is already empty, even if
                    // activeSearchFragment is still set.
                    if (tabFragment.searchEditText.getText().length() > 0) {
                        if (tabFragment.activeSearchFragment != null) {
                            // Detached first so that clearing the text does not fire the watcher,
                            // which would refilter the new tab and set activeSearchFragment to
                            // null before the checks below could read it.
                            tabFragment.searchEditText.removeTextChangedListener(tabFragment.searchWatcher);
                            ((ContactListFragment) f).filter("");
                            tabFragment.searchEditText.setText("");

                            // The new tab's own type is not listed here, because f was already
                            // cleared just above.
                            if (tabFragment.activeSearchFragment instanceof CallLogFragment) {
                                ((CallLogFragment) tabFragment.activeSearchFragment).filter("");
                                tabFragment.activeSearchFragment = null;
                            } else if (tabFragment.activeSearchFragment instanceof FileListFragment) {
                                ((FileListFragment) tabFragment.activeSearchFragment).filterFiles("");
                                tabFragment.activeSearchFragment = null;
                            } else if (tabFragment.activeSearchFragment instanceof AudioFilesFragment) {
                                ((AudioFilesFragment) tabFragment.activeSearchFragment).filterFiles("");
                                tabFragment.activeSearchFragment = null;
                            }
                            // Reattached after clearing so that typing filters again.
                            tabFragment.searchEditText.addTextChangedListener(tabFragment.searchWatcher);
                        }
                    }
                } else if (tab.getPosition() == 1) {

                    ((MenuActivity) tabFragment.getActivity()).voiceFab.setVisibility(View.GONE);
                    ((MenuActivity) tabFragment.getActivity()).keypadFab.setVisibility(View.VISIBLE);

                    // Same pattern as tab 0 with the call log fragment as f; here the text is
                    // cleared before the filter, which changes nothing while the watcher is
                    // detached.
                    if (tabFragment.searchEditText.getText().length() > 0) {
                        if (tabFragment.activeSearchFragment != null) {
                            tabFragment.searchEditText.removeTextChangedListener(tabFragment.searchWatcher);
                            tabFragment.searchEditText.setText("");
                            ((CallLogFragment) f).filter("");

                            if (tabFragment.activeSearchFragment instanceof ContactListFragment) {
                                ((ContactListFragment) tabFragment.activeSearchFragment).filter("");
                                tabFragment.activeSearchFragment = null;
                            } else if (tabFragment.activeSearchFragment instanceof FileListFragment) {
                                ((FileListFragment) tabFragment.activeSearchFragment).filterFiles("");
                                tabFragment.activeSearchFragment = null;
                            } else if (tabFragment.activeSearchFragment instanceof AudioFilesFragment) {
                                ((AudioFilesFragment) tabFragment.activeSearchFragment).filterFiles("");
                                tabFragment.activeSearchFragment = null;
                            }
                            tabFragment.searchEditText.addTextChangedListener(tabFragment.searchWatcher);
                        }
                    }
                } else if (tab.getPosition() == 2) {
                    ((MenuActivity) tabFragment.getActivity()).keypadFab.setVisibility(View.GONE);
                    ((MenuActivity) tabFragment.getActivity()).voiceFab.setVisibility(View.VISIBLE);

                    // Tabs 2 and 3 show the voice button instead of the keypad; apart from that,
                    // the clearing mirrors the earlier tabs, with FileListFragment as f here.
                    if (tabFragment.searchEditText.getText().length() > 0) {
                        if (tabFragment.activeSearchFragment != null) {
                            tabFragment.searchEditText.removeTextChangedListener(tabFragment.searchWatcher);
                            tabFragment.searchEditText.setText("");
                            ((FileListFragment) f).filterFiles("");

                            if (tabFragment.activeSearchFragment instanceof ContactListFragment) {
                                ((ContactListFragment) tabFragment.activeSearchFragment).filter("");
                                tabFragment.activeSearchFragment = null;
                            } else if (tabFragment.activeSearchFragment instanceof CallLogFragment) {
                                ((CallLogFragment) tabFragment.activeSearchFragment).filter("");
                                tabFragment.activeSearchFragment = null;
                            } else if (tabFragment.activeSearchFragment instanceof AudioFilesFragment) {
                                ((AudioFilesFragment) tabFragment.activeSearchFragment).filterFiles("");
                                tabFragment.activeSearchFragment = null;
                            }
                            tabFragment.searchEditText.addTextChangedListener(tabFragment.searchWatcher);
                        }
                    }
                } else if (tab.getPosition() == 3) {
                    ((MenuActivity) tabFragment.getActivity()).keypadFab.setVisibility(View.GONE);
                    ((MenuActivity) tabFragment.getActivity()).voiceFab.setVisibility(View.VISIBLE);

                    // Tab 3 clears its AudioFilesFragment and then whichever other fragment was
                    // searched.
                    if (tabFragment.searchEditText.getText().length() > 0) {
                        if (tabFragment.activeSearchFragment != null) {
                            tabFragment.searchEditText.removeTextChangedListener(tabFragment.searchWatcher);
                            tabFragment.searchEditText.setText("");
                            ((AudioFilesFragment) f).filterFiles("");

                            if (tabFragment.activeSearchFragment instanceof ContactListFragment) {
                                ((ContactListFragment) tabFragment.activeSearchFragment).filter("");
                                tabFragment.activeSearchFragment = null;
                            } else if (tabFragment.activeSearchFragment instanceof CallLogFragment) {
                                ((CallLogFragment) tabFragment.activeSearchFragment).filter("");
                                tabFragment.activeSearchFragment = null;
                            } else if (tabFragment.activeSearchFragment instanceof FileListFragment) {
                                ((FileListFragment) tabFragment.activeSearchFragment).filterFiles("");
                                tabFragment.activeSearchFragment = null;
                            }
                            tabFragment.searchEditText.addTextChangedListener(tabFragment.searchWatcher);
                        }
                    }
                }
            } catch (Exception e) {
                // Cast or lookup failures are printed; the pager move and currentTab update above
                // have already taken effect.
                e.printStackTrace();
            }
        }
    }
}
