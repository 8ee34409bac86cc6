/*
 * Wraps a single name string in a public field set by the constructor.
 */
package com.dalsafen.data;

public class NameItem {
	public String name;
	
	public NameItem(String name) {
		this.name = name;
	}
}
