/*
 * Plain holder for a decoded alarm-list reply; code and resultCount are copied straight from the
 * JSON.
 */
package com.solvivo.qianliyan.model;

import java.util.ArrayList;

/** resultStr of AlarmService action 4: {"code":0,"resultCount":N,"messageList":[...]}. */
public class AlertMessageResult {
    public int code;
    public int resultCount;
    public ArrayList<AlertMessage> messageList;

    /** Never null. */
    public ArrayList<AlertMessage> getMessageList() {
        // The new empty list is stored in the field, so anything a caller adds to it stays in this
        // result.
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        return messageList;
    }
}
