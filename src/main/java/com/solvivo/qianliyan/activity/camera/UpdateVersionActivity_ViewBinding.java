/*
 * ButterKnife binding for UpdateVersionActivity: the constructor assigns seven view fields of the
 * activity and wires debounced click listeners, updateButton to update and backview to goback. The
 * two clicked views are kept so that unbind can remove their listeners. unbind nulls all seven
 * fields, runs once only and throws on a second call.
 */
package com.solvivo.qianliyan.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class UpdateVersionActivity_ViewBinding implements Unbinder {
  private UpdateVersionActivity target;

  private View view2131296812;

  private View view2131296302;

  @UiThread
  public UpdateVersionActivity_ViewBinding(UpdateVersionActivity target) {
    // Binds against the window's decor view, so setContentView must have run first, as it does in
    // the activity's onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateVersionActivity_ViewBinding(final UpdateVersionActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'progressText'", TextView.class);
    // updateButton is both a field and a click target, so the view is fetched once, cast to Button
    // for the field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.updateButton, "field 'updateButton' and method 'update'");
    target.updateButton = Utils.castView(view, R.id.updateButton, "field 'updateButton'", Button.class);
    view2131296812 = view;
    // The debouncing listener ignores a click that arrives before the main thread has handled the
    // previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update();
      }
    });
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", ProgressBar.class);
    target.loadText = Utils.findRequiredViewAsType(source, R.id.loadText, "field 'loadText'", TextView.class);
    target.llLoad = Utils.findRequiredViewAsType(source, R.id.ll_load, "field 'llLoad'", LinearLayout.class);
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
    UpdateVersionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.progressBar = null;
    target.progressText = null;
    target.updateButton = null;
    target.load = null;
    target.loadText = null;
    target.llLoad = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity.
    view2131296812.setOnClickListener(null);
    view2131296812 = null;
    view2131296302.setOnClickListener(null);
    view2131296302 = null;
  }
}
