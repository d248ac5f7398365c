/*
 * ButterKnife binding for VersionInformationActivity: it assigns the title and content fields and
 * sends clicks on both backview and okButton to the same goback method. Each clicked view is kept
 * in its own field so that unbind can remove both listeners. unbind clears the fields, can run
 * once and throws if called again.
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

public class VersionInformationActivity_ViewBinding implements Unbinder {
  private VersionInformationActivity target;

  private View view2131296302;

  private View view2131296619;

  @UiThread
  public VersionInformationActivity_ViewBinding(VersionInformationActivity target) {
    // Uses the decor view as root, so it needs the content view set first; the activity calls
    // setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VersionInformationActivity_ViewBinding(final VersionInformationActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
    view2131296302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goback();
      }
    });
    // A second required lookup: the layout must contain okButton as well, or binding throws.
    view = Utils.findRequiredView(source, R.id.okButton, "method 'goback'");
    view2131296619 = view;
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
    VersionInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.content = null;

    view2131296302.setOnClickListener(null);
    view2131296302 = null;
    view2131296619.setOnClickListener(null);
    view2131296619 = null;
  }
}
