package com.solvivo.qianliyan.utils;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Supplies the client for the HTTPS REST calls. It keeps OkHttp's default TLS set-up, so servers
 * are checked against the JVM's / platform's trusted certificates.
 */
public class HTTPSUtils {
    private static OkHttpClient client;

    public HTTPSUtils(Context context) {
    }

    /** One client shared by all calls (20 s to connect and per read). */
    public OkHttpClient getInstance() {
        synchronized (HTTPSUtils.class) {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .build();
            }
            return client;
        }
    }
}
