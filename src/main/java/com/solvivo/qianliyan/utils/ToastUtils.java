/*
 * Shows short or long toasts with the application context by posting them to the main looper, so
 * any thread may call it.
 */
package com.solvivo.qianliyan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.solvivo.qianliyan.QlyApplication;

/** Toasts with the application context; callable from any thread (shown on the main thread). */
public class ToastUtils {

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        final Context context = QlyApplication.getAppContext();
        // Before the application context exists, the message is dropped without a toast.
        if (context == null) {
            return;
        }
        // Each call makes a new main-looper Handler, so the toast shows only once the main thread
        // runs the posted task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
