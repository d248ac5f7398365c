/*
 * Binds CameraSelectActivity's title TextView and routes backview taps to goback(), and unbind()
 * undoes both steps once.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class CameraSelectActivity_ViewBinding implements Unbinder {
  private CameraSelectActivity target;

  private View backviewClickable;

  @UiThread
  public CameraSelectActivity_ViewBinding(CameraSelectActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraSelectActivity_ViewBinding(final CameraSelectActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    // backview is bound only for its handler, so it is kept just in backviewClickable and not on
    // the activity.
    view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
    backviewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraSelectActivity target = this.target;
    // A second unbind() finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;

    // Removes the listener before dropping the reference, because the listener still refers to the
    // activity.
    backviewClickable.setOnClickListener(null);
    backviewClickable = null;
  }
}
