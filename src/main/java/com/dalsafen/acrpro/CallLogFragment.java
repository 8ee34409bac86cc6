/*
 * Presents the phone's call history as a searchable list tab. CallLogLoadTask does the loading: it
 * writes items on a background thread, then builds the adapter and switches listView and emptyView
 * on the UI thread, so those fields stay open to it and to CallLogScrollListener. The first load
 * starts only once the tab is visible and its views are bound. The refresh item reruns the task
 * with "Reset", and filter rebuilds the adapter from items for each search string without
 * reloading.
 */
package com.dalsafen.acrpro;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsafen.adapter.CallLogAdapter;
import com.dalsafen.data.HistoryRecord;

import java.util.ArrayList;

/**
 * Shows HistoryRecord entries through CallLogAdapter and narrows them with filter(). Each
 * newInstance call replaces the static instance.
 */
public class CallLogFragment extends Fragment {

    /**
     * Points only to the most recent newInstance result; fragments created any other way never set
     * it.
     */
    public static CallLogFragment instance;
    public ListView listView;
    public EditText searchBox;
    /**
     * Stays null until a load task has run; filter reads it as the unfiltered source list.
     */
    public ArrayList items = null;
    /**
     * Replaced by each load and by each search that finds rows; CallLogScrollListener reads its
     * count.
     */
    public CallLogAdapter adapter;
    /**
     * Guards the one-time delayed load in setUserVisibleHint; nothing here sets it back, so later
     * loads come only from the refresh item.
     */
    boolean loaded = false;
    TextView emptyView;

    public CallLogFragment() {
    }

    /**
     * The search box is attached here rather than through arguments. A fragment built through the
     * empty constructor keeps searchBox null, and CallLogLoadTask catches the failure when
     * clearing it.
     */
    public static CallLogFragment newInstance(EditText searchBox) {
        CallLogFragment.instance = new CallLogFragment();
        instance.searchBox = searchBox;
        return instance;
    }

    /**
     * Each call creates a new task, because an AsyncTask instance can execute only once.
     */
    private void reload() {
        // "Reset" makes the task refetch instead of using AppConstants.cachedCallLog.
        CallLogLoadTask task = new CallLogLoadTask(this, getActivity());
        task.execute(new String[]{"Reset"});
    }

    private void bindViews(View view) {
        this.listView = (ListView) view.findViewById(R.id.filelist);
        this.emptyView = (TextView) view.findViewById(R.id.emptyElement);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu is never called and the refresh item
        // does not appear.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.contact_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the tab opens even though the host has a search box;
        // onViewCreated repeats it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contact_menu, menu);
        // The cast is guarded because setOptionalIconsVisible exists only on the support library's
        // MenuBuilder; it makes overflow items show their icons.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onViewCreated(view, savedInstanceState);
        // listView must be bound before the listener is attached. Its being non-null is also what
        // lets setUserVisibleHint start the first load.
        this.bindViews(view);

        listView.setOnScrollListener(new CallLogScrollListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                this.reload();
                break;
            default:
                break;
        }
        // Returns true for every item, including ones not handled here.
        return true;
    }

    /**
     * Empty text restores the full items list. Other text keeps records whose getExtra2 or getName
     * contains it, ignoring case, so "ann" matches the name "Joanne".
     */
    public void filter(String s) {
        try {
            if (s.length() == 0) {
                try {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // A fresh adapter over items undoes any earlier narrowing, since each search
                    // replaced adapter with one over its own matches list.
                    adapter = new CallLogAdapter(getActivity(), items);
                    listView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Lowercased once so both sides of each contains() are compared in lower case.
                s = s.toLowerCase();

                ArrayList matches = new ArrayList();
                // If items is still null, or a record returns a null field, the loop throws and
                // the outer catch leaves the list as it was.
                for (int i = 0; i < items.size(); i++) {
                    if (((HistoryRecord) items.get(i)).getExtra2().toLowerCase().contains(s)) {
                        matches.add(items.get(i));
                    } else if (((HistoryRecord) items.get(i)).getName().toLowerCase().contains(s)) {
                        matches.add(items.get(i));
                    }
                }

                try {
                    // No match shows the nodata text instead of an empty list.
                    if (matches.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter = new CallLogAdapter(getActivity(), matches);
                        listView.setAdapter(adapter);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(getActivity().getResources().getString(R.string.nodata));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            // The host must be MenuActivity; in any other activity, or with no activity attached,
            // the cast or dereference throws and only the button swap is skipped.
            try {
                ((MenuActivity) getActivity()).voiceFab.setVisibility(View.GONE);
                ((MenuActivity) getActivity()).keypadFab.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // first time the page becomes visible, load the list after a short delay
            if (listView != null && !loaded) {
                // Set before posting, so further visibility calls inside the 500 ms do not queue a
                // second load. Before views are bound nothing starts and loaded stays false, so a
                // later call retries.
                loaded = true;

                Handler handler = new Handler();
                // new Handler() binds to the calling thread's Looper, which is the main thread for
                // this callback, so the runnable runs there after 500 ms.
                handler.postDelayed(new DelayedReloadRunnable(this), 500);
            }
        }
    }

}
