/*
 * Hosts the main screen: a four-tab pager whose pages TabPagerAdapter creates, plus one shared
 * search field. onViewCreated builds the title and icon arrays first, then initViews wires up the
 * adapter, tab views, tab listener and search watcher, all of which read those arrays, so this
 * order must hold. The helper classes reach into its package-private fields: the watcher and tab
 * listener share currentTab and activeSearchFragment, and the auto-switch runnable uses handler
 * and viewPager. On destroy it deletes the app cache directory and removes any pending auto
 * switch.
 */
package com.dalsafen.acrpro;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;

import com.dalsafen.data.Setting;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;

@SuppressLint("InflateParams")
public class TabContainerFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    EditText searchEditText;
    LinearLayout searchLayout;

    /**
     * Built in onViewCreated and null before then; its length sets the page count and the
     * offscreen limit.
     */
    String[] tabTitles = null;
    int[] tabIcons = null;
    TabPagerAdapter pagerAdapter;
    /**
     * Set through newInstance and read only when the delayed auto-switch runnable fires.
     */
    boolean autoSwitch;
    Handler handler;
    /**
     * Index of the selected tab, written by TabSelectedListener and read by the search watcher.
     */
    int currentTab = 0;
    Runnable autoSwitchRunnable = new AutoSwitchRunnable(this);
    /**
     * The fragment last filtered by the search watcher, or null after the text is emptied or
     * cleared on a tab switch.
     */
    Fragment activeSearchFragment = null;
    TextWatcher searchWatcher = new SearchTextWatcher(this);

    public static TabContainerFragment newInstance(boolean autoSwitch) {
        TabContainerFragment f = new TabContainerFragment();
        f.autoSwitch = autoSwitch;
        return f;
    }

    // Used to clear the cache directory when the fragment is destroyed.
    public static boolean deleteRecursive(File fileOrDirectory) {
        boolean result = false;
        // anything that is not a directory is deleted directly
        if (fileOrDirectory == null || !fileOrDirectory.isDirectory())
            return fileOrDirectory.delete();

        // Children are deleted depth-first, and the walk stops at the first failure, which returns
        // false and leaves this directory and its remaining children in place.
        for (String child : fileOrDirectory.list()) {
            result = deleteRecursive(new File(fileOrDirectory, child));
            if (!result) {
                return result;
            }
        }

        // The directory itself is removed only after all its children are gone.
        return fileOrDirectory.delete();
    }

    public static void clearCache(Context context) {
        // Errors while clearing are ignored, so a failed cache delete does not interrupt
        // onDestroy.
        try {

            File cache = context.getCacheDir();
            if (cache == null)
                return;
            if (cache.isDirectory()) {
                deleteRecursive(cache);
            }
        } catch (Exception e) {
        }
    }

    // This method initialises all the views in the tab container layout.
    private void initViews(View container) {
        searchEditText = (EditText) container.findViewById(R.id.search_edittext);
        searchLayout = (LinearLayout) container.findViewById(R.id.search_edittext_linear);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        // Create the adapter that will return a fragment for each tab.
        viewPager = (ViewPager) container.findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Keeps every page alive; for example, 4 tabs give a limit of 4, so a filter applied on
        // one tab survives switching away from it.
        viewPager.setOffscreenPageLimit(tabTitles.length);

        tabLayout = (TabLayout) container.findViewById(R.id.htab_tabs);

        // setupWithViewPager creates the tabs from the adapter's titles, so the custom views are
        // set after it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.requestFocus();

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Replaces each tab's default look with the icon and title from createTabView.
            tab.setCustomView(pagerAdapter.createTabView(i));
        }

        // Listener that is called when the user changes tabs.
        tabLayout.setOnTabSelectedListener(new TabSelectedListener(this));

        ((MenuActivity) getActivity()).voiceFab.setVisibility(View.GONE);
        ((MenuActivity) getActivity()).keypadFab.setVisibility(View.VISIBLE);

        // The watcher is kept in a field so that TabSelectedListener can detach and reattach this
        // same instance while it clears the text.
        searchEditText.addTextChangedListener(searchWatcher);

        handler = new Handler();

        // About one second after setup the auto-switch runnable checks the flag; onDestroy removes
        // it if it is still pending.
        handler.postDelayed(autoSwitchRunnable, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_container, container, false);

        AppConstants.applyFont(getActivity(), view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden and locks the hosting activity to portrait.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String contactsTitle, callLogsTitle, manualTitle, callsTitle;

        contactsTitle = getResources().getString(R.string.s_contacts);
        callLogsTitle = getResources().getString(R.string.s_calllogs);
        manualTitle = getResources().getString(R.string.sManual);
        callsTitle = getResources().getString(R.string.sCall);
        // The order must match the adapter's positions and tabIcons; index 2 is the page the auto
        // switch opens.
        tabTitles = new String[]{contactsTitle, callLogsTitle, callsTitle, manualTitle};
        tabIcons = new int[]{R.drawable.contacts, R.drawable.call_log, R.drawable.call_records, R.drawable.voice_records};

        initViews(view);

        AppConstants.applyFont(getActivity(), tabLayout);

        // Runs every time the view is created, for example after returning to this screen.
        CallRecorderUtils.deleteTempFolder();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Re-apply the stored app language, if any.
        try {
            // Any exception in this block is printed, and it also skips the notification cancel
            // that follows.
            Setting appLocale = Setting.loadByName(getActivity(), "LANG");

            // The stored locale is applied only when the loaded setting carries the LANG name.
            if (appLocale.getParameterName().equals("LANG")) {
                CallRecorderUtils.setAppLocale(appLocale.getValue(), getActivity());
            }

            DetectPhoneCall.cancelNotification(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            clearCache(getActivity());
            // Removing the callback stops a pending auto switch from touching the pager after
            // destroy.
            handler.removeCallbacks(autoSwitchRunnable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
