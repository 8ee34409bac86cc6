/*
 * Sorts IgnoreContact objects by contact name with String.compareTo, so the order is
 * case-sensitive, and compare casts both raw arguments to IgnoreContact.
 */
package com.dalsafen.acrpro;

import com.dalsafen.data.IgnoreContact;

import java.util.Comparator;

class ContactComparator implements Comparator{


    final ContactListActivity activity;

    ContactComparator(final ContactListActivity contactListActivity) {
        this.activity = contactListActivity;
    }

    /**
     * Compares by UTF-16 code units, so "Zed" comes before "amy" because 'Z' is 90 and 'a' is 97.
     */
    public int compareByName(final IgnoreContact ignoreContact, final IgnoreContact ignoreContact2) {
        return ignoreContact.getContactName().compareTo(ignoreContact2.getContactName());
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareByName((IgnoreContact) lhs, (IgnoreContact) rhs);
    }
}

/*Class End*/
