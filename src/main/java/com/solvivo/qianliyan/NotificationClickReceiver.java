package com.solvivo.qianliyan;

import android.content.Context;
import android.content.Intent;

import com.solvivo.qianliyan.activity.alert.AlertMessageActivity;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Handles a tapped alarm notification: dealReceive prepares the alarm list screen (push mode,
 * with the notification's fields as extras), dealClick opens it and then calls back.
 */
public class NotificationClickReceiver {
    private final Context context;
    private final JSONObject data;
    private Intent target;

    NotificationClickReceiver(Context context, JSONObject data) {
        this.context = context;
        this.data = data;
    }

    public void dealReceive() {
        target = new Intent(context, AlertMessageActivity.class)
                .putExtra("isPush", 1)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            target.putExtra(key, data.optString(key));
        }
    }

    public void dealClick(DealClickCallback callback) {
        if (target == null) {
            dealReceive();
        }
        context.startActivity(target);
        if (callback != null) {
            callback.callback();
        }
    }

    public interface DealClickCallback {
        void callback();
    }
}
