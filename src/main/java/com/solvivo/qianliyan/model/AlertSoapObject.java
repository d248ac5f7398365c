package com.solvivo.qianliyan.model;

import okhttp3.MediaType;

/**
 * A request to the AlarmService (SOAP 1.1, SOAPAction http://tempuri.org/Action):
 * {@code <Action xmlns="http://tempuri.org/"><action>4</action><data>{json}</data></Action>}
 * (text XML-escaped). The reply is read by {@link AlertBaseModel}.
 */
public class AlertSoapObject {
    public static final MediaType SOAP_XML = SoapObject.SOAP_XML;

    private final int action;
    private final String json;

    public AlertSoapObject(int action, String json) {
        this.action = action;
        this.json = json;
    }

    public String toQueryString() {
        return SoapObject.envelope("Action", "<action>" + action + "</action><data>" + SoapObject.escape(json) + "</data>");
    }
}
