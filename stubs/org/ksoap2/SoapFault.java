/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project: ksoap2 is not on Maven
 * Central. A soap:Fault answered by the service, thrown by getResponse.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	/**
	 * Only these two fields exist; ksoap2's SoapFault also has faultactor and detail.
	 */
	public final String faultcode;
	public final String faultstring;

	SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
