/*
 * Fills CameraUpdatingActivity's titleView from its layout and clears it again on unbind; the
 * one-argument constructor searches the activity's whole window.
 */
package com.solvivo.qianliyan.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class CameraUpdatingActivity_ViewBinding implements Unbinder {
  private CameraUpdatingActivity target;

  @UiThread
  public CameraUpdatingActivity_ViewBinding(CameraUpdatingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraUpdatingActivity_ViewBinding(CameraUpdatingActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a TextView.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraUpdatingActivity target = this.target;
    // unbind works once: a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
  }
}
