/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project: ksoap2 is not on Maven
 * Central. One named parameter of a request (or one child of a parsed answer).
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	/**
	 * These fields are package-private here; ksoap2 declares name, value and type public.
	 */
	String name;
	Object value;
	Object type;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** Kept as given; values are written as their text whatever the type. */
	public void setType(Object type) {
		this.type = type;
	}
}
