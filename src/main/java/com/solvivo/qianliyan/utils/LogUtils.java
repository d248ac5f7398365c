package com.solvivo.qianliyan.utils;

import android.util.Log;

/**
 * Debug logging under one tag. A null message (e.g. from Exception.getMessage()) is logged as "null".
 */
public class LogUtils {
    public static final String TAG = "QianLiYan";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
