/*
 * Plain holder for one contact's name, number and label, together with the list activity it
 * belongs to; it has no behaviour.
 */
package com.dalsafen.acrpro;

class ContactEntry
{
	final ContactListActivity activity;
	String name;
	String number;
	String label;
	
	
	public ContactEntry(ContactListActivity activity,String name, String number, String label)
	{
		this.activity = activity;
		this.name = name;
		this.number = number;
		this.label = label;
	}
}
