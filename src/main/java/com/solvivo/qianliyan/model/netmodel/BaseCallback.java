package com.solvivo.qianliyan.model.netmodel;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the reply body and hands it to onSuccess on the OkHttp thread; a non-2xx reply goes to
 * onFailure. It declares no other member, so names used inside the callers' anonymous subclasses
 * resolve to the enclosing screen.
 */
public abstract class BaseCallback implements Callback {

    public abstract void onSuccess(String body);

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("BaseCallback", "request failed: " + e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            if (!response.isSuccessful()) {
                onFailure(call, new IOException("HTTP " + response.code() + " from " + call.request().url()));
                return;
            }
            onSuccess(response.body().string());
        } finally {
            response.close();
        }
    }
}
