/*
 * Supplies the four tab pages and their custom tab views from the container's title and icon
 * arrays. It keeps a list of the live page fragments, indexed by position, so that the watcher and
 * tab listener can reach the fragment behind a tab. Each page is created with the container's
 * shared search field.
 */
package com.dalsafen.acrpro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * Indexed by page position and padded with nulls; an entry is replaced whenever its page is
     * instantiated again.
     */
    public ArrayList fragments = new ArrayList();
    final TabContainerFragment tabFragment;

    public TabPagerAdapter(TabContainerFragment tabFragment, FragmentManager fm) {
        super(fm);
        this.tabFragment = tabFragment;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                // searchEditText is already set, because initViews finds it before attaching this
                // adapter.
                return ContactListFragment.newInstance(tabFragment.searchEditText);

            case 1:
                return CallLogFragment.newInstance(tabFragment.searchEditText);

            case 2:
                return FileListFragment.newInstance(tabFragment.searchEditText);

            case 3:
                return AudioFilesFragment.newInstance(tabFragment.searchEditText);

            default:
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment restored by the FragmentManager instead of a new one from
        // getItem, so recording the result here covers both cases.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        // Pads with nulls so that set works for any position; for example, position 3 on an empty
        // list adds four nulls and then fills index 3.
        while (fragments.size() <= position)
            fragments.add(null);
        fragments.set(position, f);
        return f;
    }

    @Override
    public int getCount() {
        return tabFragment.tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabFragment.tabTitles[position];
    }

    public View createTabView(int position) {
        // Inflated with no parent because the tab attaches it; the layout must provide the heading
        // and icon views.
        View v = LayoutInflater.from(tabFragment.getActivity()).inflate(R.layout.custom_tab, null);

        TextView tv = (TextView) v.findViewById(R.id.heading);
        tv.setText(tabFragment.tabTitles[position]);

        ImageView img = (ImageView) v.findViewById(R.id.icon);

        img.setImageResource(tabFragment.tabIcons[position]);
        return v;
    }
}
