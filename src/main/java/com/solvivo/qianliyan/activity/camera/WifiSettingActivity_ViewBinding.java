/*
 * Binds WifiSettingActivity's title, Wi-Fi name and password views, and wires three clickable
 * views to rightAction, goback and nextstep. A missing or mistyped id fails at bind time with an
 * exception that names the field or method. unbind clears the four fields and the three listeners,
 * and a second call throws IllegalStateException.
 */
package com.solvivo.qianliyan.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class WifiSettingActivity_ViewBinding implements Unbinder {
  private WifiSettingActivity target;

  private View rightView;

  private View backView;

  private View nextButton;

  @UiThread
  public WifiSettingActivity_ViewBinding(WifiSettingActivity target) {
    // Without an explicit root, views are found in the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiSettingActivity_ViewBinding(final WifiSettingActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    target.wifiNameText = Utils.findRequiredViewAsType(source, R.id.wifitext, "field 'wifiNameText'", TextView.class);
    target.pwdEditText = Utils.findRequiredViewAsType(source, R.id.pwdEditText, "field 'pwdEditText'", TextView.class);
    // The right-hand view is both a field and a click target. It is looked up once, cast to
    // TextView for rightButton, and kept as rightView for the listener.
    view = Utils.findRequiredView(source, R.id.rightview, "field 'rightButton' and method 'rightAction'");
    target.rightButton = Utils.castView(view, R.id.rightview, "field 'rightButton'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goback();
      }
    });
    view = Utils.findRequiredView(source, R.id.nextbutton, "method 'nextstep'");
    nextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextstep();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.wifiNameText = null;
    target.pwdEditText = null;
    target.rightButton = null;

    // Removing the listeners releases the activity that each one holds through target.
    rightView.setOnClickListener(null);
    rightView = null;
    backView.setOnClickListener(null);
    backView = null;
    nextButton.setOnClickListener(null);
    nextButton = null;
  }
}
