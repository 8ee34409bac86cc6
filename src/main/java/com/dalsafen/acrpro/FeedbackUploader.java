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
            PropertyInfo gTitle = new PropertyInfo();

            gTitle.a("input");
            gTitle.b((Object) feedbackFragment.feedbackBody);
            gTitle.a(String.class);
            request.a(gTitle);

            PropertyInfo vTitle = new PropertyInfo();
            vTitle.a("filename");
            vTitle.b((Object) fileName);
            vTitle.a(String.class);
            request.a(vTitle);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            soapEnvelope.p = true;
            soapEnvelope.a(request);

            org.a.b.a androidHttpTransport = new org.a.b.a("http://updates.vendor.example/MiscServiceandroidacr/MiscService.asmx", 600000);
            String action = "http://vendor.example/UploadFeedback";
            androidHttpTransport.a(action, soapEnvelope);

            Object result = soapEnvelope.a();


            if (result.toString().contains("OK"))
                return true;
        } catch (SoapFault e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {

        }
        return false;
    }
}
