/*
 * Binds CloudStorageActivity's title field and routes debounced taps on the back view to goback;
 * unbind clears the field and the listener, and may be called only once.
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

public class CloudStorageActivity_ViewBinding implements Unbinder {
  private CloudStorageActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View backView;

  @UiThread
  public CloudStorageActivity_ViewBinding(CloudStorageActivity target) {
    // Using the decor view as the root means lookups cover the whole window, so the content view
    // must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudStorageActivity_ViewBinding(final CloudStorageActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
    backView = view;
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
    CloudStorageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;

    // Removing the listener drops the view's reference to the target captured in the anonymous
    // class.
    backView.setOnClickListener(null);
    backView = null;
  }
}
