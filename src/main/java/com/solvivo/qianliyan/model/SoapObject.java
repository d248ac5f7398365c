package com.solvivo.qianliyan.model;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;

/**
 * A request to the HOMCAService (SOAP 1.1). The operation code and the properties, as one JSON
 * object, go in the body of the QueryWebService or WriteWebService call:
 * {@code <QueryWebService xmlns="http://tempuri.org/"><opCode>01R26</opCode><data>{"k":"v"}</data></QueryWebService>}
 * (text XML-escaped). The reply is read by {@link BaseModel}.
 */
public class SoapObject {
    public static final MediaType SOAP_XML = MediaType.parse("text/xml; charset=utf-8");

    private final String opCode;
    private final JSONObject properties = new JSONObject();

    public SoapObject(String opCode) {
        this.opCode = opCode;
    }

    /** A null value leaves the property out. */
    public SoapObject addProperty(String name, String value) {
        try {
            properties.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String toQueryString() {
        return envelope("QueryWebService", body());
    }

    public String toWriteString() {
        return envelope("WriteWebService", body());
    }

    private String body() {
        return "<opCode>" + escape(opCode) + "</opCode><data>" + escape(properties.toString()) + "</data>";
    }

    static String envelope(String method, String inner) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + method + " xmlns=\"http://tempuri.org/\">" + inner + "</" + method + ">"
                + "</soap:Body></soap:Envelope>";
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
