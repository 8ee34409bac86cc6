/*
 * Orders IgnoreContact objects by contact name using String.compareTo, which compares character
 * codes, so "Zoe" sorts before "adam". Any other element type fails the cast in compare.
 */
package com.dalsafen.acrpro;

import com.dalsafen.data.IgnoreContact;

import java.util.Comparator;

class ContactNameComparator implements Comparator
{
	final ContactListActivity activity;


	ContactNameComparator(ContactListActivity activity)
	{
		this.activity = activity;
	}
	
	public int compareContacts(IgnoreContact contact1,IgnoreContact contact2)
	{
		return contact1.getContactName().compareTo(contact2.getContactName());
	}
	@Override
	public int compare(Object x,Object y)
	{
		return compareContacts((IgnoreContact)x,(IgnoreContact)y);
	}

}
