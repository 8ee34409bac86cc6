/*
 * Callback that receives the list position of a deleted item.
 */
package com.dalsafen.adapter;

public interface ContactDeleteListener {
	public void onItemDeleted(int position);
}
