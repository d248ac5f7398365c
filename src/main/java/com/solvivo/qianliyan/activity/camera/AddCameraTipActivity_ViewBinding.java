/*
 * Connects AddCameraTipActivity to its layout. The constructor looks up the title text view and
 * wires the back and scan views to goback and scanCode through debouncing click listeners. unbind
 * reverses these steps, and it can run only once.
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

public class AddCameraTipActivity_ViewBinding implements Unbinder {
  private AddCameraTipActivity target;

  /**
   * The back and scan views are kept in fields so that unbind can detach their click listeners
   * later.
   */
  private View view2131296302;

  private View view2131296688;

  @UiThread
  public AddCameraTipActivity_ViewBinding(AddCameraTipActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCameraTipActivity_ViewBinding(final AddCameraTipActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
    view2131296302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goback();
      }
    });
    view = Utils.findRequiredView(source, R.id.scanbutton, "method 'scanCode'");
    view2131296688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCameraTipActivity target = this.target;
    // Clearing target first marks the binding as used, so a second unbind call throws instead of
    // touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;

    view2131296302.setOnClickListener(null);
    view2131296302 = null;
    view2131296688.setOnClickListener(null);
    view2131296688 = null;
  }
}
