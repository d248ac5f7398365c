// Stand-in for hongyang's okhttputils 2.6.x (not served): runs one built request asynchronously on the shared
// client; the callback's onBefore/onError/onResponse/onAfter run on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id;
    private Call call;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public Request getRequest() { return request; }

    public Call getCall() { return call; }

    public void cancel() { if (call != null) call.cancel(); }

    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        call = utils.getOkHttpClient().newCall(request);
        if (callback != null) {
            utils.getDelivery().post(new Runnable() {
                @Override
                public void run() { callback.onBefore(request, id); }
            });
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(c, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                if (callback == null) { response.close(); return; }
                try {
                    if (c.isCanceled()) throw new IOException("Canceled!");
                    if (!response.isSuccessful()) throw new IOException("request failed , reponse's code is : " + response.code());
                    final Object result = callback.parseNetworkResponse(response, id);
                    utils.getDelivery().post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(c, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final Call c, final Exception e, final Callback callback) {
        if (callback == null) return;
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(c, e, id);
                callback.onAfter(id);
            }
        });
    }
}
