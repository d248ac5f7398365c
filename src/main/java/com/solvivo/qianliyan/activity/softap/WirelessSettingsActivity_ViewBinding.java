/*
 * Connects WirelessSettingsActivity to its layout. The constructor binds the title view and
 * attaches debouncing click listeners for the Wi-Fi settings, next step and back views. It keeps
 * those views so that unbind, which may run only once, can remove their listeners and clear every
 * reference.
 */
package com.solvivo.qianliyan.activity.softap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class WirelessSettingsActivity_ViewBinding implements Unbinder {
    private WirelessSettingsActivity target;

    private View settingWirelessView;
    private View nextStepView;
    private View backView;

    @UiThread
    public WirelessSettingsActivity_ViewBinding(WirelessSettingsActivity target) {
        // Every id must be present in the window's content when this runs, or the required lookup
        // fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WirelessSettingsActivity_ViewBinding(final WirelessSettingsActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'mTitleView'", TextView.class);
        // The view is kept only to carry the listener; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.setting_wireless_tv, "method 'openWifiSettings'");
        settingWirelessView = view;
        // The debouncing listener keeps quick double taps from opening the settings page twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openWifiSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.next_step_tv, "method 'nextStep'");
        nextStepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextStep();
            }
        });
        view = Utils.findRequiredView(source, R.id.backview, "method 'onBackView'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackView();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WirelessSettingsActivity target = this.target;
        // Throws if the binding was already released, so unbind works once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleView = null;

        // Detaching each listener drops the views' references to the activity.
        settingWirelessView.setOnClickListener(null);
        settingWirelessView = null;
        nextStepView.setOnClickListener(null);
        nextStepView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
