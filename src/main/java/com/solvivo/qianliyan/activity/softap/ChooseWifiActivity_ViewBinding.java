/*
 * Connects ChooseWifiActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's fields and attaches debouncing click listeners that call step1,
 * onBackView, onClickArrow and step2. Each clickable view is also kept here so unbind can detach
 * its listener. unbind clears both the activity fields and these references, and it can run only
 * once.
 */
package com.solvivo.qianliyan.activity.softap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class ChooseWifiActivity_ViewBinding implements Unbinder {
    private ChooseWifiActivity target;

    private View nextStep1View;
    private View backView;
    private View wifiNameView;
    private View nextStep2View;

    @UiThread
    public ChooseWifiActivity_ViewBinding(ChooseWifiActivity target) {
        // Uses the window's decor view as the root, so every id below must exist in the layout
        // already set with setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseWifiActivity_ViewBinding(final ChooseWifiActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'mTitleView'", TextView.class);
        target.mWifiNameTV = Utils.findRequiredViewAsType(source, R.id.wifi_name_tv, "field 'mWifiNameTV'", TextView.class);
        target.mArrowIV = Utils.findRequiredViewAsType(source, R.id.spinner_arrow_iv, "field 'mArrowIV'", ImageView.class);
        target.mPasswordET = Utils.findRequiredViewAsType(source, R.id.wifi_password_et, "field 'mPasswordET'", EditText.class);
        // next_step_1_tv is both stored as mNextStepTV and wired to step1, so it is looked up once
        // and cast afterwards.
        view = Utils.findRequiredView(source, R.id.next_step_1_tv, "field 'mNextStepTV' and method 'step1'");
        target.mNextStepTV = Utils.castView(view, R.id.next_step_1_tv, "field 'mNextStepTV'", TextView.class);
        nextStep1View = view;
        // The debouncing listener keeps rapid repeated taps from running the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.step1();
            }
        });
        // The two step containers are kept as plain Views because step1 only changes their
        // visibility.
        target.mStep1LL = Utils.findRequiredView(source, R.id.step_1_ll, "field 'mStep1LL'");
        target.mStep2LL = Utils.findRequiredView(source, R.id.step_2_ll, "field 'mStep2LL'");
        view = Utils.findRequiredView(source, R.id.backview, "method 'onBackView'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackView();
            }
        });
        view = Utils.findRequiredView(source, R.id.wifi_name_rl, "method 'onClickArrow'");
        wifiNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickArrow();
            }
        });
        view = Utils.findRequiredView(source, R.id.next_step_2_tv, "method 'step2'");
        nextStep2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.step2();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseWifiActivity target = this.target;
        // A second unbind finds target already null and throws, so calls cannot be repeated.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the binding as released before fields and listeners are
        // reset.
        this.target = null;

        target.mTitleView = null;
        target.mWifiNameTV = null;
        target.mArrowIV = null;
        target.mPasswordET = null;
        target.mNextStepTV = null;
        target.mStep1LL = null;
        target.mStep2LL = null;

        // Removing the listeners drops the inner-class references to the activity held by these
        // views.
        nextStep1View.setOnClickListener(null);
        nextStep1View = null;
        backView.setOnClickListener(null);
        backView = null;
        wifiNameView.setOnClickListener(null);
        wifiNameView = null;
        nextStep2View.setOnClickListener(null);
        nextStep2View = null;
    }
}
