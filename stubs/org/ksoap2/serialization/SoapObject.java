/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project: ksoap2 is not on Maven
 * Central. A request element (namespace, name) with its parameters in order; also an element of a
 * parsed answer with its child elements.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Only this form exists; ksoap2 also has addProperty(String name, Object value).
	 */
	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (PropertyInfo property : properties)
			text.append(property.name).append('=').append(property.value).append("; ");
		return text.append('}').toString();
	}
}
