/*
 * Shows a list of contacts loaded by ContactLoadTask2 and narrows it by search text. The task
 * writes the public contacts and adapter fields and switches between listView and emptyView, so
 * bindViews must run before any task starts. The first load starts from either onViewCreated or
 * setUserVisibleHint, whichever sees bound views first, and the loaded flag keeps it to one. Later
 * loads come from the refresh menu item, which forces a refetch, and from onResume, which may
 * reuse the cache. filter rebuilds the adapter from contacts on each call, and
 * ContactScrollListener toggles the host's keypad button as the list scrolls.
 */
package com.dalsafen.acrpro;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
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

import com.dalsafen.adapter.ContactRowAdapter;
import com.dalsafen.data.AccountInfo;

import java.util.ArrayList;

/**
 * Shows AccountInfo entries through ContactRowAdapter and narrows them with filter(). Each
 * newInstance call replaces the static instance.
 */
public class ContactListFragment extends Fragment {


    public static ContactListFragment instance;
    public ListView listView;
    public ContactRowAdapter adapter;
    public EditText searchBox;
    /**
     * Null until a ContactLoadTask2 assigns it on its background thread; onResume reads a non-null
     * value as a sign that a load has already run.
     */
    public ArrayList contacts = null;
    TextView emptyView;
    /**
     * Never cleared once set, so the empty-argument initial load runs once for each fragment
     * object.
     */
    boolean loaded = false;

    public ContactListFragment() {
    }

    /**
     * A fragment made through the public no-argument constructor keeps searchBox null;
     * ContactLoadTask2 catches the exception it gets when it tries to clear it.
     */
    public static ContactListFragment newInstance(EditText searchBox) {
        ContactListFragment.instance = new ContactListFragment();
        instance.searchBox = searchBox;
        return instance;
    }

    private void reload() {
        ContactLoadTask2 task = new ContactLoadTask2(this, getActivity());
        // "Reset" makes the task refetch instead of using AppConstants.cachedContacts.
        task.execute(new String[]{"Reset"});
    }

    /**
     * Both views must be bound before a ContactLoadTask2 reaches onPreExecute, since the task
     * touches them directly; onViewCreated calls this before it starts the first load.
     */
    private void bindViews(View view) {
        this.listView = (ListView) view.findViewById(R.id.filelist);
        this.emptyView = (TextView) view.findViewById(R.id.emptyElement);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.contact_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both settings apply to the whole host activity, not only to this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contact_menu, menu);
        // Only a MenuBuilder exposes setOptionalIconsVisible, which makes overflow items show
        // their icons; other Menu types are left as they are.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);


        // Unlike CallLogFragment, the first load starts as soon as views are bound, with no
        // delay. loaded then stops setUserVisibleHint from starting another.
        if (!loaded) {
            loaded = true;
            ContactLoadTask2 task = new ContactLoadTask2(this, getActivity());
            task.execute(new String[]{""});
        }


        listView.setOnScrollListener(new ContactScrollListener(this));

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
        // Returns true for every item id, including unknown ones, so each selection counts as
        // handled here.
        return true;
    }

    /**
     * Empty text restores the full contacts list. Otherwise it keeps each AccountInfo whose
     * password or hint contains the lowercased text, and the else-if adds an entry only once even
     * when both fields match. For example, "Jo" becomes "jo" and keeps an entry with hint "John",
     * because "john" contains "jo".
     */
    public void filter(String s) {
        try {
            if (s.length() == 0) {
                try {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    adapter = new ContactRowAdapter(getActivity(), contacts);
                    listView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                s = s.toLowerCase();

                ArrayList matches = new ArrayList();
                for (int i = 0; i < contacts.size(); i++) {
                    if (((AccountInfo) contacts.get(i)).getPassword().toLowerCase().contains(s)) {
                        matches.add(contacts.get(i));
                    } else if (((AccountInfo) contacts.get(i)).getHint().toLowerCase().contains(s)) {
                        matches.add(contacts.get(i));
                    }
                }

                try {
                    // No matches shows the nodata text in place of an empty list.
                    if (matches.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                        adapter = new ContactRowAdapter(getActivity(), matches);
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

        // Becoming visible hides the voice button and shows the keypad button; if the host is not
        // a MenuActivity, the cast throws and the exception is caught.
        if (isVisibleToUser) {

            try {
                ((MenuActivity) getActivity()).voiceFab.setVisibility(View.GONE);
                ((MenuActivity) getActivity()).keypadFab.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null listView means the views are not bound yet, so onViewCreated will start the
            // first load instead.
            if (listView != null && !loaded) {
                loaded = true;
                ContactLoadTask2 task = new ContactLoadTask2(this, getActivity());
                task.execute(new String[]{""});
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // reload once the list has been filled before
        if (listView != null && contacts != null) {
            // "Refresh" holds no "Reset", so this reuses AppConstants.cachedContacts when it is
            // non-empty rather than refetching.
            ContactLoadTask2 task = new ContactLoadTask2(this, getActivity());
            task.execute(new String[]{"Refresh"});
        }
    }

}
