// Stand-in for the Getui push SDK (not served): keeps the registered intent service, gives this install a client
// id (made once, kept in the stand-in's own preferences) and hands it over after start, as the SDK does once
// connected, and hands over a tapped notification when one is delivered (by a test or the start launcher).
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTNotificationMessage;

import java.util.UUID;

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
        SharedPreferences prefs = this.context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        if (!prefs.contains("cid")) prefs.edit().putString("cid", UUID.randomUUID().toString().replace("-", "")).commit();
        String cid = prefs.getString("cid", "");
        new Handler(Looper.getMainLooper()).post(() -> deliverClientId(cid));
    }

    private void deliverClientId(String clientId) {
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
