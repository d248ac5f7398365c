/*
 * ButterKnife binding for ResetWifiActivity: the constructor looks up the title view and wires
 * debounced click listeners on the next and back views to onClickNext and onBackClick. It keeps
 * those two views in fields so that unbind can detach their listeners and drop every reference.
 * unbind may run once; a second call throws.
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

public class ResetWifiActivity_ViewBinding implements Unbinder {
  private ResetWifiActivity target;

  private View view2131296606;

  private View view2131296302;

  @UiThread
  public ResetWifiActivity_ViewBinding(ResetWifiActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetWifiActivity_ViewBinding(final ResetWifiActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if an id is missing from the layout, so the layout must
    // contain all three views.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'mTitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nextbutton, "method 'onClickNext'");
    view2131296606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.backview, "method 'onBackClick'");
    view2131296302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetWifiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;

    view2131296606.setOnClickListener(null);
    view2131296606 = null;
    view2131296302.setOnClickListener(null);
    view2131296302 = null;
  }
}
