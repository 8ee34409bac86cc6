/*
 * Sends the serialized feedback as a SOAP 1.1 request with two string properties, the XML body
 * taken from the fragment and a file name, and reports success when the reply text contains OK.
 * The HTTP call is synchronous, so Android requires this to run off the UI thread, as
 * FeedbackSubmitTask does.
 */
package com.dalsafen.acrpro;

import java.io.IOException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class FeedbackUploader {

    final FeedbackFragment feedbackFragment;
    private String fileName;

    public FeedbackUploader(FeedbackFragment feedbackFragment, String fileName) {
        this.feedbackFragment = feedbackFragment;
        this.fileName = fileName;
    }

    // Sends the feedback XML to the SOAP service; true when the reply contains "OK".
    public boolean upload() {
        try {
            SoapObject request = new SoapObject("http://vendor.example/", "UploadFeedback");
            PropertyInfo inputProperty = new PropertyInfo();

            inputProperty.setName("input");
            // Read at call time, so the fragment's feedbackBody must already hold the built XML.
            inputProperty.setValue(feedbackFragment.feedbackBody);
            inputProperty.setType(String.class);
            request.addProperty(inputProperty);

            PropertyInfo fileNameProperty = new PropertyInfo();
            fileNameProperty.setName("filename");
            fileNameProperty.setValue(fileName);
            fileNameProperty.setType(String.class);
            request.addProperty(fileNameProperty);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // dotNet mode makes ksoap2 write the request in the form that ASP.NET web services
            // expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            // The timeout is 600000 ms, which is ten minutes.
            org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE("http://updates.vendor.example/MiscServiceandroidacr/MiscService.asmx", 600000);
            String action = "http://vendor.example/UploadFeedback";
            androidHttpTransport.call(action, soapEnvelope);

            Object result = soapEnvelope.getResponse();


            // Any reply whose text contains OK counts, for example "OK" or "Upload OK"; every
            // other reply, and each caught SOAP, IO or parser exception, gives false.
            if (result.toString().contains("OK"))
                return true;
        } catch (SoapFault e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return false;
    }
}
