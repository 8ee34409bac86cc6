/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project: ksoap2 is not on Maven
 * Central. Writes a SoapObject request as XML and reads the answer's elements back.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET (asmx) services: the parameters are written in the request's namespace, not unqualified. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * The content of the answer's response element: its first child's value (text, or a SoapObject
	 * if that child has elements), or its own text if it has no child element.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		// Only the first child is returned; ksoap2 returns a Vector of all children when the
		// response element has more than one.
		if (bodyIn instanceof SoapObject && !((SoapObject) bodyIn).properties.isEmpty())
			return ((SoapObject) bodyIn).properties.get(0).value;
		return bodyIn;
	}

	@Override
	protected void writeBody(XmlSerializer xml) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		String childNamespace = dotNet ? request.namespace : "";
		xml.setPrefix("n0", request.namespace);
		xml.startTag(request.namespace, request.name);
		for (PropertyInfo property : request.properties) {
			xml.startTag(childNamespace, property.name);
			// Values go out as bare text without xsi:type attributes; ksoap2 writes those unless
			// implicitTypes is set.
			if (property.value != null)
				xml.text(property.value.toString());
			xml.endTag(childNamespace, property.name);
		}
		xml.endTag(request.namespace, request.name);
	}

	/** An element with child elements becomes a SoapObject of them, one without becomes its text. */
	@Override
	protected Object readBody(XmlPullParser xml) throws IOException, XmlPullParserException {
		SoapObject element = new SoapObject(xml.getNamespace(), xml.getName());
		StringBuilder text = new StringBuilder();
		for (int event = xml.next(); event != XmlPullParser.END_TAG; event = xml.next()) {
			if (event == XmlPullParser.START_TAG) {
				PropertyInfo child = new PropertyInfo();
				child.name = xml.getName();
				child.value = readBody(xml);
				element.addProperty(child);
			} else if (event == XmlPullParser.TEXT) {
				text.append(xml.getText());
			}
		}
		return element.properties.isEmpty() ? text.toString() : element;
	}
}
