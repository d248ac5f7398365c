package com.solvivo.qianliyan.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small busy spinner over the screen. show() on the UI thread; dismiss() from any thread
 * (Dialog posts it to the UI thread).
 */
public class Loading extends Dialog {
    private final Context owner;

    public Loading(Context context) {
        super(context);
        owner = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        if (owner instanceof Activity && ((Activity) owner).isFinishing()) return;
        if (!isShowing()) super.show();
    }
}
