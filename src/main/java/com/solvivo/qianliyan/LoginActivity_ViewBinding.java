/*
 * A ButterKnife view binding. The constructor looks up each view by id in the given root, stores
 * the fields on the activity and attaches listeners that forward to the activity's methods. Each
 * view is also kept in a field of its own, so that unbind can detach every listener and clear the
 * activity's fields. Bindings live from construction until the first unbind; a second unbind
 * throws.
 */
package com.solvivo.qianliyan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the account and password fields, the show-password icon, the remember-password box and
 * the login, forgot-password and register buttons of LoginActivity.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null and uses that to detect a repeat
   * call.
   */
  private LoginActivity target;

  /**
   * These view fields exist only so unbind can remove the listeners it attached.
   */
  private View view2131296611;

  private View view2131296647;

  private View view2131296337;

  private View view2131296635;

  private View view2131296634;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception that quotes the description string when the id is
    // missing or the view has the wrong type.
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneEditText'", EditText.class);
    target.pwdEditText = Utils.findRequiredViewAsType(source, R.id.password, "field 'pwdEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.passwordShow, "field 'passwordShow' and method 'passwordShowClick'");
    target.passwordShow = Utils.castView(view, R.id.passwordShow, "field 'passwordShow'", ImageView.class);
    view2131296611 = view;
    // The debouncing listener filters rapid repeat clicks, so a quick double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwordShowClick();
      }
    });
    // The box must be a CompoundButton, because the listener is attached through that cast.
    view = Utils.findRequiredView(source, R.id.savePasswdBtn, "field 'checkBox' and method 'onCheckedChanged'");
    target.checkBox = Utils.castView(view, R.id.savePasswdBtn, "field 'checkBox'", CheckBox.class);
    view2131296647 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Forwards both the button and its new checked state to the activity.
        target.onCheckedChanged(p0, p1);
      }
    });
    // These three buttons are bound only to methods, so the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.btnlogin, "method 'btnLogin'");
    view2131296337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.resetPassword, "method 'resetPassword'");
    view2131296635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'registerUser'");
    view2131296634 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerUser();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the activity from holding views after the bindings are released.
    target.phoneEditText = null;
    target.pwdEditText = null;
    target.passwordShow = null;
    target.checkBox = null;

    // The anonymous listeners capture the activity, so removing them also drops the views'
    // references to it.
    view2131296611.setOnClickListener(null);
    view2131296611 = null;
    ((CompoundButton) view2131296647).setOnCheckedChangeListener(null);
    view2131296647 = null;
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
    view2131296635.setOnClickListener(null);
    view2131296635 = null;
    view2131296634.setOnClickListener(null);
    view2131296634 = null;
  }
}
