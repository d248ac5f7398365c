/*
 * Binds SDCardActivity's view fields and click handlers to views found under a root view, and
 * releases them again in unbind. The one-argument constructor uses the window's decor view as that
 * root, so the activity's layout must already be set. The format row and the back view get
 * debouncing listeners that forward clicks to onFormatClick and onBackClick.
 */
package com.solvivo.qianliyan.mvp.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class SDCardActivity_ViewBinding implements Unbinder {
  private SDCardActivity target;

  private View formatView;

  private View backView;

  @UiThread
  public SDCardActivity_ViewBinding(SDCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SDCardActivity_ViewBinding(SDCardActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when its id is missing from the
    // layout, so the layout ids and the field bindings must stay in step.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'mTitleView'", TextView.class);
    target.mStatusTV = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'mStatusTV'", TextView.class);
    target.mTotalAmountTV = Utils.findRequiredViewAsType(source, R.id.total_amount_tv, "field 'mTotalAmountTV'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mDetailTV = Utils.findRequiredViewAsType(source, R.id.use_detail_tv, "field 'mDetailTV'", TextView.class);
    // format_rl fills a field and also takes a click handler, so the view is kept in formatView
    // for unbind.
    view = Utils.findRequiredView(source, R.id.format_rl, "field 'format_rl' and method 'onFormatClick'");
    target.format_rl = Utils.castView(view, R.id.format_rl, "field 'format_rl'", RelativeLayout.class);
    formatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFormatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backview, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SDCardActivity target = this.target;
    // Calling unbind twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mStatusTV = null;
    target.mTotalAmountTV = null;
    target.mProgressBar = null;
    target.mDetailTV = null;
    target.format_rl = null;

    // Clearing the listeners drops their references to the activity.
    formatView.setOnClickListener(null);
    formatView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
