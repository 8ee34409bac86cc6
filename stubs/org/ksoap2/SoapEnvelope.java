/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project: ksoap2 is not on Maven
 * Central. It holds only what FeedbackUploader uses: a SOAP 1.1 envelope that writes its request
 * body and reads the Body of the answer.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {

	/** SOAP 1.1, the only version this stand-in writes. */
	public static final int VER11 = 110;

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The request object, set by setOutputSoapObject. */
	protected Object bodyOut;
	/** The first element of the answer's Body as the subclass read it, or the SoapFault it held. */
	protected Object bodyIn;

	protected SoapEnvelope(int version) {
		// Any other version throws here; ksoap2 itself also builds SOAP 1.0 and 1.2 envelopes.
		if (version != VER11)
			throw new IllegalArgumentException("only SOAP 1.1 (VER11) is supported");
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Writes soap:Envelope and soap:Body around the request. */
	public void write(XmlSerializer xml) throws IOException {
		// Writes no Header and binds only this prefix; ksoap2 writes an empty Header before the
		// Body and binds its own prefixes.
		xml.setPrefix("soap", ENV);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Body");
		writeBody(xml);
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
	}

	/**
	 * Reads an answer with a namespace-aware parser standing before the Envelope: a Header is
	 * skipped, a soap:Fault in the Body becomes a SoapFault, any other first element is handed to
	 * readBody.
	 */
	public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
		xml.nextTag();
		xml.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (xml.nextTag() == XmlPullParser.START_TAG && !"Body".equals(xml.getName()))
			skip(xml);
		xml.require(XmlPullParser.START_TAG, ENV, "Body");
		bodyIn = null;
		if (xml.nextTag() != XmlPullParser.START_TAG)
			return;
		if (ENV.equals(xml.getNamespace()) && "Fault".equals(xml.getName())) {
			String code = null, string = null;
			while (xml.nextTag() == XmlPullParser.START_TAG) {
				if ("faultcode".equals(xml.getName()))
					code = xml.nextText();
				else if ("faultstring".equals(xml.getName()))
					string = xml.nextText();
				else
					skip(xml);
			}
			bodyIn = new SoapFault(code, string);
		} else {
			bodyIn = readBody(xml);
		}
	}

	/** Writes the request element inside the Body. */
	protected abstract void writeBody(XmlSerializer xml) throws IOException;

	/** Reads the Body's first element; the parser stands on its start tag. */
	protected abstract Object readBody(XmlPullParser xml) throws IOException, XmlPullParserException;

	private static void skip(XmlPullParser xml) throws IOException, XmlPullParserException {
		for (int depth = 1; depth > 0;) {
			int event = xml.next();
			if (event == XmlPullParser.START_TAG)
				depth++;
			else if (event == XmlPullParser.END_TAG)
				depth--;
		}
	}
}
