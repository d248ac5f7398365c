/*
 * Connects CameraSettingActivity's public view fields to views in its layout and routes taps on
 * eight views to the activity's handler methods. The constructor looks up each view by id under a
 * root view, casts it where the field has a widget type, and installs a debounced click listener
 * that calls back into the target. The views that get a listener are also kept in this object's
 * own fields. unbind reverses that work exactly once: it nulls the target's fields, detaches every
 * listener and drops the views, so the activity is no longer reachable from them.
 */
package com.solvivo.qianliyan.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class CameraSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks a binding that has already been
   * released.
   */
  private CameraSettingActivity target;

  /**
   * Views that carry a click listener, held here so unbind can detach them; the last three have no
   * matching field on the activity.
   */
  private View deleteView;
  private View alertSwitchView;
  private View sdcardView;
  private View wifiSettingView;
  private View cameraSwitchView;
  private View backView;
  private View nameRowView;
  private View updateRowView;

  @UiThread
  public CameraSettingActivity_ViewBinding(CameraSettingActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole window;
    // the content view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraSettingActivity_ViewBinding(final CameraSettingActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    target.cameraNameView = Utils.findRequiredViewAsType(source, R.id.camera_name_text, "field 'cameraNameView'", TextView.class);
    target.cameraVersionView = Utils.findRequiredViewAsType(source, R.id.camera_version_text, "field 'cameraVersionView'", TextView.class);
    View view;
    // findRequiredView throws if the id is absent from the layout, with this description in the
    // message, so a layout edit that removes a bound id fails at bind time instead of later.
    view = Utils.findRequiredView(source, R.id.deletebutton, "field 'deleteButton' and method 'deleteCamera'");
    target.deleteButton = Utils.castView(view, R.id.deletebutton, "field 'deleteButton'", Button.class);
    deleteView = view;
    // Debounced listener: a rapid repeat tap is dropped instead of calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.alert_switch_button, "field 'alertSwitchButton' and method 'alertSwitchAction'");
    target.alertSwitchButton = Utils.castView(view, R.id.alert_switch_button, "field 'alertSwitchButton'", Switch.class);
    alertSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alertSwitchAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.sdcard_rl, "field 'mClearSDCard' and method 'enterSDCard'");
    target.mClearSDCard = Utils.castView(view, R.id.sdcard_rl, "field 'mClearSDCard'", RelativeLayout.class);
    sdcardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterSDCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.wifi_setting_rl, "field 'mWifiView' and method 'onClickWifi'");
    // Stored without a cast, so this row may be any kind of view.
    target.mWifiView = view;
    wifiSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWifi();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_switch_button, "field 'mCameraSwitchBtn' and method 'cameraSwitchAction'");
    target.mCameraSwitchBtn = Utils.castView(view, R.id.camera_switch_button, "field 'mCameraSwitchBtn'", Switch.class);
    cameraSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraSwitchAction();
      }
    });
    // Display-only: bound to a field but given no listener.
    target.camera_uid_text = Utils.findRequiredViewAsType(source, R.id.camera_uid_text, "field 'camera_uid_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goback();
      }
    });
    view = Utils.findRequiredView(source, R.id.name_row, "method 'updateName'");
    nameRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateName();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_row, "method 'updateAction'");
    updateRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraSettingActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.cameraNameView = null;
    target.cameraVersionView = null;
    target.deleteButton = null;
    target.alertSwitchButton = null;
    target.mClearSDCard = null;
    target.mWifiView = null;
    target.mCameraSwitchBtn = null;
    target.camera_uid_text = null;

    // Clearing the listeners removes the only references from these views back to this binding and
    // its target.
    deleteView.setOnClickListener(null);
    deleteView = null;
    alertSwitchView.setOnClickListener(null);
    alertSwitchView = null;
    sdcardView.setOnClickListener(null);
    sdcardView = null;
    wifiSettingView.setOnClickListener(null);
    wifiSettingView = null;
    cameraSwitchView.setOnClickListener(null);
    cameraSwitchView = null;
    backView.setOnClickListener(null);
    backView = null;
    nameRowView.setOnClickListener(null);
    nameRowView = null;
    updateRowView.setOnClickListener(null);
    updateRowView = null;
  }
}
