/*
 * Wires a SettingActivity to its views. It looks up the title view and the push switch and stores
 * them in the activity's fields. It also attaches debounced click listeners that call
 * pushSwitchAction, goback and logoutAction. unbind clears the fields, the listeners and the
 * target, so a second unbind throws.
 */
package com.solvivo.qianliyan.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View view2131296660;

  private View view2131296302;

  private View view2131296572;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Lookups start at the window's decor view, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    // One lookup serves both the pushSwitchButton field and its click handler; castView fails if
    // the view is not a Switch.
    view = Utils.findRequiredView(source, R.id.push_switch_button, "field 'pushSwitchButton' and method 'pushSwitchAction'");
    target.pushSwitchButton = Utils.castView(view, R.id.push_switch_button, "field 'pushSwitchButton'", Switch.class);
    view2131296660 = view;
    // A Switch runs this listener after it has toggled, which is what pushSwitchAction relies on
    // when it reads isChecked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pushSwitchAction();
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
    view = Utils.findRequiredView(source, R.id.logoutbutton, "method 'logoutAction'");
    view2131296572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail at the null check.
    this.target = null;

    target.titleView = null;
    target.pushSwitchButton = null;

    view2131296660.setOnClickListener(null);
    view2131296660 = null;
    view2131296302.setOnClickListener(null);
    view2131296302 = null;
    view2131296572.setOnClickListener(null);
    view2131296572 = null;
  }
}
