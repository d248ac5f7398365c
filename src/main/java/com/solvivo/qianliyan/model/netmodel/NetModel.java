/*
 * Builds the app's alarm, push, device and firmware requests and sends them through one shared
 * OkHttpClient. Alarm and push calls build a JSON object and hand it to alarm(), which wraps it in
 * an AlertSoapObject envelope and POSTs it with the SOAPAction header. The push calls take their
 * client id from pushJson, which reads what DemoIntentService stored in the "userinfo"
 * preferences. Device and firmware calls go through get(), which posts each outcome back to the
 * main looper for the StringCallback. Instances hold no state of their own, so callers create a
 * new NetModel per call.
 */
package com.solvivo.qianliyan.model.netmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solvivo.qianliyan.model.AlertBaseModel;
import com.solvivo.qianliyan.model.AlertSoapObject;
import com.solvivo.qianliyan.model.CameraModel;
import com.solvivo.qianliyan.utils.HTTPSUtils;
import com.solvivo.qianliyan.utils.TokenProvide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push registration and per-camera alarm settings (AlarmService SOAP), device calls (the camera's
 * DDNS server) and firmware calls (REST API). StringCallback results arrive on the main thread,
 * BaseCallback results on the OkHttp thread.
 */
public class NetModel {
    private static final String API = "https://api.example:8016";
    private static final String ALARM = "https://alarm.example:8013/AlarmService.asmx";
    /**
     * Static, so every new NetModel() reuses the same client, with its connection pool and HTTPS
     * setup; buildHttpClient returns this same object.
     */
    private static final OkHttpClient CLIENT = new HTTPSUtils(null).getInstance();

    public OkHttpClient buildHttpClient() {
        return CLIENT;
    }

    /**
     * Goes through the OkHttpUtils library instead of CLIENT, so it uses that library's own client
     * settings.
     */
    public void checkVersion(String url, StringCallback callback) {
        OkHttpUtils.get().url(url).build().execute(callback);
    }

    /** AlarmService action 14: ties this device's push client id to the account. */
    public void clientPush(Context context, String usercelid, BaseCallback callback) {
        // Starts from the shared push fields and adds the account's number, e.g.
        // {"ClientType":"2","PushUserId":"<id>","PushChannelId":"1","UserCelId":"<phone>"}.
        JSONObject json = pushJson(context);
        put(json, "UserCelId", usercelid);
        alarm(14, json, callback);
    }

    /** AlarmService action 15: unties this device's push client id from any account. */
    public void pushLogout(Context context, BaseCallback callback) {
        // Sends the same push fields as clientPush, but without UserCelId.
        alarm(15, pushJson(context), callback);
    }

    /** AlarmService action 18: resultStr {"Uid":..,"AlertInSystem":true|false}. */
    public void getAlarmSetting(String uid, BaseCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "Uid", uid);
        alarm(18, json, callback);
    }

    /** AlarmService action 19; onSuccess only when the service answers errorCode 0. */
    public void setAlarmSetting(String uid, final BaseCallback callback, boolean on) {
        JSONObject json = new JSONObject();
        put(json, "Uid", uid);
        // Stored as a JSON boolean, so the data reads {"Uid":"..","AlertInSystem":true} and not
        // "true".
        put(json, "AlertInSystem", on);
        // The caller's callback is wrapped so the SOAP errorCode can be checked: an HTTP 200 whose
        // body has errorCode 1, or no errorCode at all (-1), still ends in onFailure.
        alarm(19, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so that its errorCode can be parsed; a
                // refused reply reports only the HTTP code, not the service's message.
                String body = response.body().string();
                if (response.isSuccessful() && new AlertBaseModel(body).errorCode == 0) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(call, new IOException("alarm setting refused: " + response.code()));
                }
            }
        });
    }

    /** "1" card present, "0" no card. */
    public void getSDcardStatus(CameraModel camera, StringCallback callback) {
        get(camera.getCameUrl() + "/ddns/CGI!getSDCardStatus.action?uid=" + camera.code, null, null, callback);
    }

    /** The camera's control address as "{result:ok}host:port,". */
    public void getSDCardUrl(CameraModel camera, StringCallback callback) {
        get(camera.getCameUrl() + "/ddns/CGI!getWXTurnInfoByUID.action?uid=" + camera.uid_code, null, null, callback);
    }

    /** Formats the SD card through the control address from getSDCardUrl; "1" = started. */
    public void formatSDCard(String address, CameraModel camera, StringCallback callback) {
        get(base(address) + "/ddns/CGI!formatSDCard.action?uid=" + camera.uid_code, null, null, callback);
    }

    /** Resets the camera to factory settings through the control address from getSDCardUrl. */
    public void defaultSet(String address, CameraModel camera, StringCallback callback) {
        get(base(address) + "/ddns/CGI!defaultSet.action?uid=" + camera.uid_code, null, null, callback);
    }

    /** {"result":"1","isUpdate":"1"|"0","version":".."}. */
    public void getDeviceSoft(Context context, String code, StringCallback callback) {
        get(API + "/app/device/soft?uid=" + code, TokenProvide.getUserToken(context), null, callback);
    }

    /** {"result":1} when the camera starts updating. */
    public void setDeviceUpdate(Context context, String code, StringCallback callback) {
        get(API + "/app/device/update", TokenProvide.getUserToken(context),
                new FormBody.Builder().add("uid", code).build(), callback);
    }

    /** {"result":1,"updateStatus":1..6}. */
    public void getDeviceUpdateStatus(Context context, String code, StringCallback callback) {
        get(API + "/app/device/updateStatus?uid=" + code, TokenProvide.getUserToken(context), null, callback);
    }

    /** "1" when the camera is online. */
    public void checkDeviceOnline(String code, StringCallback callback) {
        get(API + "/app/device/online?uid=" + code, null, null, callback);
    }

    private static String base(String address) {
        if (address.startsWith("http://") || address.startsWith("https://")) {
            return address;
        }
        // as CameraCodeActivity: relay hosts over http, the others over https
        return (address.contains("relay.example") ? "http://" : "https://") + address;
    }

    /**
     * ClientId is read at call time, so PushUserId is "" until DemoIntentService has stored a
     * client id.
     */
    private static JSONObject pushJson(Context context) {
        JSONObject json = new JSONObject();
        put(json, "ClientType", "2");
        put(json, "PushUserId", context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("ClientId", ""));
        put(json, "PushChannelId", "1");
        return json;
    }

    /**
     * Spares callers the checked JSONException; a failed put is printed and that key is simply
     * missing from the request.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw OkHttp Callback gets the HTTP reply on OkHttp's thread, so callers parse the SOAP
     * errorCode themselves, as setAlarmSetting does.
     */
    private void alarm(int action, JSONObject json, Callback callback) {
        RequestBody body = RequestBody.create(AlertSoapObject.SOAP_XML, new AlertSoapObject(action, json.toString()).toQueryString());
        CLIENT.newCall(new Request.Builder().url(ALARM).addHeader("SOAPAction", "http://tempuri.org/Action")
                .post(body).build()).enqueue(callback);
    }

    /** GET (or POST with a form) whose text reply goes to the StringCallback on the main thread. */
    private void get(String url, String sessionId, RequestBody form, final StringCallback callback) {
        // Made per call so that both the early error below and the OkHttp callbacks can hand
        // results to the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for a malformed URL, e.g. when getCameUrl gave "" and the
        // string begins with "/ddns"; the error still arrives on the main thread, with a null
        // Call.
        if (httpUrl == null) {
            main.post(() -> callback.onError(null, new IOException("bad url: " + url), 0));
            return;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        // Only the firmware calls pass the user token; the device and online calls send no
        // sessionId header.
        if (sessionId != null) {
            builder.addHeader("sessionId", sessionId);
        }
        // Without a form the builder keeps its default GET; setDeviceUpdate is the only caller
        // that sends a form, and so the only POST.
        if (form != null) {
            builder.post(form);
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body is network I/O, which Android does not allow on the main
                // thread, so it is read here and only the text, status and code are passed to the
                // posted lambda.
                String text = response.body().string();
                boolean ok = response.isSuccessful();
                int code = response.code();
                main.post(() -> {
                    if (ok) {
                        // The int is the request id that StringCallback expects; these calls
                        // always pass 0.
                        callback.onResponse(text, 0);
                    } else {
                        callback.onError(call, new IOException("HTTP " + code), 0);
                    }
                });
            }
        });
    }
}
