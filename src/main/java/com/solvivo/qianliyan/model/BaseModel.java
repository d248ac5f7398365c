package com.solvivo.qianliyan.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The reply of a HOMCAService call. The service answers
 * {@code <...Response><...Result><errorCode>1</errorCode><message>text</message></...Result></...Response>}
 * inside the SOAP body. A reply without a readable errorCode gives errorCode -1.
 */
public class BaseModel {
    public int errorCode = -1;
    public String message = "";

    public BaseModel(String xml) {
        try {
            errorCode = Integer.parseInt(element(xml, "errorCode").trim());
        } catch (RuntimeException e) {
            // missing or not a number: stays -1
        }
        String text = element(xml, "message");
        if (text != null) {
            message = text;
        }
    }

    /** The decoded text of the first element with this name, or null. */
    static String element(String xml, String name) {
        if (xml == null) {
            return null;
        }
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return null;
        }
        return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
