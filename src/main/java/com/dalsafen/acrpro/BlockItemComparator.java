/*
 * Orders block-list entries by contact name using String.compareTo, which is case-sensitive, so
 * uppercase names sort before lowercase ones.
 */
package com.dalsafen.acrpro;

import java.util.Comparator;

import com.dalsafen.data.RoboBlockNumber;

class BlockItemComparator implements Comparator<RoboBlockNumber> {
    final BlockListActivity activity;

    BlockItemComparator(BlockListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(RoboBlockNumber item1, RoboBlockNumber item2) {
        return compareByName(item1, item2);
    }

    public int compareByName(RoboBlockNumber item1, RoboBlockNumber item2) {
        // A null contact name on item1 throws NullPointerException.
        return item1.getContactName().compareTo(item2.getContactName());
    }
}
