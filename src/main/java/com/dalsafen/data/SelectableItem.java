/*
 * Mutable pair of a name and a selected flag, held in public fields.
 */
package com.dalsafen.data;

public class SelectableItem {
	public String name;
	public boolean selected;
	public SelectableItem(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

}
