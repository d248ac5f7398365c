/*
 * Binds EditDeviceNameActivity's title and name fields and sends debounced taps on the OK and back
 * views to updateName and goback. Because of the debounce, rapid repeat taps on OK are dropped
 * instead of each starting a rename request. unbind clears the fields and both listeners, and it
 * throws if called a second time.
 */
package com.solvivo.qianliyan.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class EditDeviceNameActivity_ViewBinding implements Unbinder {
  private EditDeviceNameActivity target;

  private View okView;
  private View backView;

  @UiThread
  public EditDeviceNameActivity_ViewBinding(EditDeviceNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditDeviceNameActivity_ViewBinding(final EditDeviceNameActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    // The field is cast to EditText; if a view of another type has this id, the lookup throws.
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.okbutton, "method 'updateName'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // updateName is package-private; the call compiles because this class is in the same
        // package.
        target.updateName();
      }
    });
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
    EditDeviceNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.nameEditText = null;

    okView.setOnClickListener(null);
    okView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
