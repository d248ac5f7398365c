/*
 * Every request goes through post(), which builds the URL from the view's device IP and enqueues
 * it on a client with short timeouts. Replies arrive on OkHttp's thread and are routed through the
 * private Reply interface. Anything that touches the screen goes through ui(), which switches to
 * the activity's UI thread and dismisses the loading dialog first.
 */
package com.solvivo.qianliyan.mvp.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.bean.Wifi;
import com.solvivo.qianliyan.bean.WifiResponse;
import com.solvivo.qianliyan.mvp.BasePresenter;
import com.solvivo.qianliyan.mvp.IBasePresenter;
import com.solvivo.qianliyan.mvp.view.IChooseWifiView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to a soft-AP camera while the phone is on the camera's own access point: reads the
 * networks the camera sees and hands it the chosen network with its password.
 * Both are JSON POSTs to http://&lt;view.getDeviceIp()&gt;:SETUP_PORT/softap:
 * {"GET_WIFI_REQ":{}} answered by {"GET_WIFI_RES":{"Result":0,"WifiSSID":[Wifi...]}} (bean WifiResponse),
 * and {"SET_WIFI_REQ":{Wifi with password}}.
 */
public class ChooseWifiPresenter extends BasePresenter<IChooseWifiView> implements IBasePresenter {
    public static final int SETUP_PORT = 8080;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Short timeouts (5 s connect, 10 s read), so an unreachable camera turns into the error toast
     * quickly.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private final Gson gson = new Gson();

    public ChooseWifiPresenter(IChooseWifiView view) {
        super(view);
    }

    /** Delivers the list through onGetWifiList on the main thread and ends the view's loading dialog. */
    public void getWifiList() {
        JsonObject req = new JsonObject();
        req.add("GET_WIFI_REQ", new JsonObject());
        post(req, new Reply() {
            @Override
            public void onReply(String body) {
                // Stays null on malformed JSON, which the check below treats like an empty list.
                WifiResponse rsp = null;
                try {
                    rsp = gson.fromJson(body, WifiResponse.class);
                } catch (RuntimeException ignored) {
                }
                // A missing GET_WIFI_RES or WifiSSID gives null, so the user sees the same toast
                // as for an empty list.
                final List<Wifi> list = rsp == null || rsp.GET_WIFI_RES == null ? null : rsp.GET_WIFI_RES.WifiSSID;
                ui(() -> {
                    if (list != null && !list.isEmpty()) mView.onGetWifiList(list);
                    else toast("设备没有找到可用的WiFi");
                });
            }

            @Override
            public void onError() {
                ui(() -> toast("获取设备WiFi列表失败，请确认手机已连上设备热点"));
            }
        });
    }

    /** Sends the network (SSID, bssid, Security, password) to the camera. */
    public void setWifi(Wifi wifi) {
        JsonObject req = new JsonObject();
        // Gson turns the Wifi bean's fields into JSON keys, so those field names are what the
        // camera reads.
        req.add("SET_WIFI_REQ", gson.toJsonTree(wifi));
        // A successful reply is not inspected; only a network failure or a non-2xx status leads to
        // a toast.
        post(req, new Reply() {
            @Override
            public void onReply(String body) {
            }

            @Override
            public void onError() {
                ui(() -> toast("WiFi信息发送失败"));
            }
        });
    }

    private interface Reply {
        void onReply(String body);

        void onError();
    }

    private void post(JsonObject req, final Reply reply) {
        // The IP is read when each request is sent, so the view has to report the camera's
        // access-point address by then.
        String url = "http://" + mView.getDeviceIp() + ":" + SETUP_PORT + "/softap";
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, req.toString())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is handled like a network failure; on success the body is read
                // here on OkHttp's thread before onReply runs.
                if (response.isSuccessful()) reply.onReply(response.body().string());
                else reply.onError();
            }
        });
    }

    /**
     * The dialog is dismissed before the finishing check, so it closes even while the activity is
     * going away; only the action, a toast or a list update, is skipped then.
     */
    private void ui(final Runnable action) {
        final Activity activity = mView.getActivity();
        activity.runOnUiThread(() -> {
            if (activity instanceof BaseActivity) ((BaseActivity) activity).dismissLoading();
            if (!activity.isFinishing()) action.run();
        });
    }

    /**
     * Reached only from actions run by ui(), so the toast is always shown on the UI thread.
     */
    private void toast(String msg) {
        Toast.makeText(mView.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
