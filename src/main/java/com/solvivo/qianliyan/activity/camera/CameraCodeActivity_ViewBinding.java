/*
 * Connects CameraCodeActivity to its layout: the constructor looks up each view by id under the
 * given root, the activity's decor view by default, stores them in the activity's annotated
 * fields, and attaches debouncing click listeners that call nextsetp for the next button and
 * goback for the back view. unbind reverses this by clearing the fields and detaching both
 * listeners, and may be called only once.
 */
package com.solvivo.qianliyan.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class CameraCodeActivity_ViewBinding implements Unbinder {
  private CameraCodeActivity target;

  /**
   * Next button, kept so unbind can remove its listener.
   */
  private View view2131296606;

  /**
   * Back view, which has a click handler but no field in the activity.
   */
  private View view2131296302;

  @UiThread
  public CameraCodeActivity_ViewBinding(CameraCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraCodeActivity_ViewBinding(final CameraCodeActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    target.codeView = Utils.findRequiredViewAsType(source, R.id.codetext, "field 'codeView'", TextView.class);
    // Looked up once and used both as the nextbtn field and as the click target; a missing id
    // makes findRequiredView throw with the quoted description.
    view = Utils.findRequiredView(source, R.id.nextbutton, "field 'nextbtn' and method 'nextsetp'");
    target.nextbtn = Utils.castView(view, R.id.nextbutton, "field 'nextbtn'", Button.class);
    view2131296606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextsetp();
      }
    });
    view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
    view2131296302 = view;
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
    CameraCodeActivity target = this.target;
    // A second call throws, because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.codeView = null;
    target.nextbtn = null;

    view2131296606.setOnClickListener(null);
    view2131296606 = null;
    view2131296302.setOnClickListener(null);
    view2131296302 = null;
  }
}
