package com.solvivo.qianliyan.model;

/**
 * The reply of an AlarmService call:
 * {@code <ActionResponse><ActionResult><errorCode>0</errorCode><resultStr>{json}</resultStr></ActionResult></ActionResponse>}
 * inside the SOAP body. resultStr is "" when the reply has none.
 */
public class AlertBaseModel extends BaseModel {
    public String resultStr = "";

    public AlertBaseModel(String xml) {
        super(xml);
        String text = element(xml, "resultStr");
        if (text != null) {
            resultStr = text;
        }
    }
}
