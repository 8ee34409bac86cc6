/*
 * Callbacks MultiSelectAdapter fires when an IgnoreContact's checkbox is checked or cleared.
 */
package com.dalsafen.adapter;

import com.dalsafen.data.IgnoreContact;

public interface ContactSelectionListener {

	public void onSelected(IgnoreContact contact);

	public void onDeselected(IgnoreContact contact);

}
