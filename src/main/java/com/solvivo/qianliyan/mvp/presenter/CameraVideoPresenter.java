/*
 * Presenter for the camera video screen that fetches the camera's panorama template from its DDNS
 * server. The request runs on OkHttp's thread, and only a usable template is sent on to the view,
 * through the main-thread handler.
 */
package com.solvivo.qianliyan.mvp.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.solvivo.qianliyan.bean.response.TemplateRsp;
import com.solvivo.qianliyan.mvp.BasePresenter;
import com.solvivo.qianliyan.mvp.view.ICameraVideoView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CameraVideoPresenter extends BasePresenter<ICameraVideoView> {

    /**
     * Static, so every presenter shares one plain client, separate from NetModel's HTTPS client.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so mView is called only from the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CameraVideoPresenter(ICameraVideoView view) {
        super(view);
    }

    /**
     * Fetches the panorama template of camera {@code code} from its DDNS server:
     * GET &lt;ddns&gt;/ddns/Device!toGetTemplate.action?bean.ddns=&lt;code&gt;, reply TemplateRsp
     * {"result":1,"template":"..."}. A result of 1 with a template is handed to onGetTemplete on the
     * main thread; anything else is logged and the screen keeps the default template.
     */
    public void getTemplete(String ddns, String code) {
        String base = ddns.startsWith("http") ? ddns : "http://" + ddns;
        Request request = new Request.Builder().url(base + "/ddns/Device!toGetTemplate.action?bean.ddns=" + code).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("CameraVideoPresenter", "getTemplete", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Gson returns null for an empty body and throws a RuntimeException subclass
                    // on malformed JSON; the null check and the catch below cover both cases.
                    final TemplateRsp rsp = new Gson().fromJson(response.body().string(), TemplateRsp.class);
                    if (rsp != null && rsp.result == 1 && rsp.template != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mView.onGetTemplete(rsp.template);
                            }
                        });
                    }
                } catch (RuntimeException e) {
                    Log.e("CameraVideoPresenter", "getTemplete", e);
                } finally {
                    // Closing in finally releases the connection even when reading or parsing
                    // fails.
                    response.close();
                }
            }
        });
    }
}
