package com.solvivo.qianliyan.interfaceqly;

import android.view.View;

/**
 * A click listener that lets through at most one click per second.
 */
public abstract class OnLimitClickListener implements View.OnClickListener {

    private static final long LIMIT_MILLIS = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= LIMIT_MILLIS) {
            lastClickTime = now;
            onLimitClickListener(v);
        }
    }

    public abstract void onLimitClickListener(View v);
}
