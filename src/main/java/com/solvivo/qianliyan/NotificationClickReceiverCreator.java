package com.solvivo.qianliyan;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Makes the handler for a tapped notification, or null when the data carries no message type. */
public class NotificationClickReceiverCreator {

    public static NotificationClickReceiver createNotificationClickReceiver(Context context, String json) {
        try {
            JSONObject data = new JSONObject(json);
            return TextUtils.isEmpty(data.optString("MsgType")) ? null : new NotificationClickReceiver(context, data);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
