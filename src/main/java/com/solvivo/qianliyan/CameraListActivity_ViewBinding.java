/*
 * Connects CameraListActivity's annotated fields to views found by id, and routes clicks on the
 * back view to goback through a debouncing listener. The one-argument constructor searches the
 * activity's decor view. unbind nulls the fields and detaches the click listener; a second unbind
 * throws IllegalStateException.
 */
package com.solvivo.qianliyan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public class CameraListActivity_ViewBinding implements Unbinder {
  private CameraListActivity target;

  /**
   * Kept so unbind can remove the click listener installed here.
   */
  private View view2131296302;

  @UiThread
  public CameraListActivity_ViewBinding(CameraListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraListActivity_ViewBinding(final CameraListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing view id throws rather than leaving the field null.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.bgaRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bgarefresh, "field 'bgaRefreshLayout'", BGARefreshLayout.class);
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
    CameraListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated call fail at the null check above.
    this.target = null;

    target.titleView = null;
    target.recyclerView = null;
    target.bgaRefreshLayout = null;

    view2131296302.setOnClickListener(null);
    view2131296302 = null;
  }
}
