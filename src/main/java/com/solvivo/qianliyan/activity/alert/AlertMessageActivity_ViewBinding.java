/*
 * Binds AlertMessageActivity's annotated view fields and its back click to views in its layout,
 * and undoes that on unbind. The one-argument constructor searches the window's decor view. The
 * two-argument one looks up each required view by id and sets a debounced listener on backview
 * that calls goback. unbind clears the target's view fields and the listener.
 */
package com.solvivo.qianliyan.activity.alert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.solvivo.qianliyan.R;

public class AlertMessageActivity_ViewBinding implements Unbinder {
  private AlertMessageActivity target;

  /**
   * Kept so unbind can take the click listener off backview.
   */
  private View view2131296302;

  @UiThread
  public AlertMessageActivity_ViewBinding(AlertMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlertMessageActivity_ViewBinding(final AlertMessageActivity target, View source) {
    this.target = target;

    View view;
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
    AlertMessageActivity target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.recyclerView = null;
    target.bgaRefreshLayout = null;

    view2131296302.setOnClickListener(null);
    view2131296302 = null;
  }
}
