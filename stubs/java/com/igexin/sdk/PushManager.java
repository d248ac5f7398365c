// Stand-in for the Getui push SDK (not served): keeps the registered intent service and hands it
// a client id or a tapped notification when the push channel (or a test) delivers one. Like the SDK,
// it hands over this install's client id (made once, kept in its own preferences) after registration.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTNotificationMessage;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private Class<? extends GTIntentService> serviceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushService) {
        this.context = context.getApplicationContext();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.context = context.getApplicationContext();
        this.serviceClass = service;
        new Handler(Looper.getMainLooper()).post(() -> {
            SharedPreferences sp = this.context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
            if (!sp.contains("cid")) sp.edit().putString("cid", java.util.UUID.randomUUID().toString().replace("-", "")).commit();
            deliverClientId(sp.getString("cid", ""));
        });
    }

    /** Delivers the client id the push channel assigned to this device. */
    public void deliverClientId(String clientId) {
        GTIntentService service = service();
        if (service != null) {
            service.onReceiveClientId(context, clientId);
        }
    }

    /** Delivers a tap on a shown notification. */
    public void deliverNotificationClick(GTNotificationMessage message) {
        GTIntentService service = service();
        if (service != null) {
            service.onNotificationMessageClicked(context, message);
        }
    }

    private GTIntentService service() {
        try {
            return serviceClass == null ? null : serviceClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
