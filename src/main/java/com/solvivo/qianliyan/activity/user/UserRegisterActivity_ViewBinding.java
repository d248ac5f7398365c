/*
 * Connects UserRegisterActivity to its layout. The constructor looks up each view by id, stores it
 * in the activity's fields, attaches text watchers and click listeners that forward to the
 * activity's handler methods, and then resolves the color and drawable resources. Each view that
 * carries a listener is also kept in this object's own fields, so unbind can detach exactly those
 * listeners later. unbind reverses the constructor and may run only once; after it the activity's
 * view fields are null and its handlers no longer fire.
 */
package com.solvivo.qianliyan.activity.user;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class UserRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind call is detected.
   */
  private UserRegisterActivity target;

  private View phoneEditTextView;
  private TextWatcher phoneEditTextWatcher;
  private View codeEditTextView;
  private TextWatcher codeEditTextWatcher;
  private View pwdEditTextView;
  private TextWatcher pwdEditTextWatcher;
  private View codeButtonView;
  private View okButtonView;
  private View backView;

  /**
   * The activity form uses the window's decor view as the root for every id lookup.
   */
  @UiThread
  public UserRegisterActivity_ViewBinding(UserRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserRegisterActivity_ViewBinding(final UserRegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editText1, "field 'phoneEditText' and method 'onText1Changed'");
    target.phoneEditText = Utils.castView(view, R.id.editText1, "field 'phoneEditText'", EditText.class);
    phoneEditTextView = view;
    // Only onTextChanged forwards, passing the full new text; the before and after callbacks are
    // left empty.
    phoneEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onText1Changed(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.editText2, "field 'codeEditText' and method 'onText2Changed'");
    target.codeEditText = Utils.castView(view, R.id.editText2, "field 'codeEditText'", EditText.class);
    codeEditTextView = view;
    codeEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onText2Changed(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(codeEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.editText3, "field 'pwdEditText' and method 'onText3Changed'");
    target.pwdEditText = Utils.castView(view, R.id.editText3, "field 'pwdEditText'", EditText.class);
    pwdEditTextView = view;
    pwdEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onText3Changed(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(pwdEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.codebutton, "field 'codeButton' and method 'getVerCode'");
    target.codeButton = Utils.castView(view, R.id.codebutton, "field 'codeButton'", Button.class);
    codeButtonView = view;
    // DebouncingOnClickListener filters rapid repeated taps, so one double tap does not run
    // getVerCode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getVerCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.okbutton, "field 'okButton' and method 'okEvent'");
    target.okButton = Utils.castView(view, R.id.okbutton, "field 'okButton'", Button.class);
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okEvent();
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    // The back view only gets a listener and has no matching field on the activity, so no target
    // field is set here.
    view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goback();
      }
    });

    // Resources are resolved from the root view's context into the activity fields declared with
    // @BindColor and @BindDrawable.
    Context context = source.getContext();
    target.colorButtonNormal = ContextCompat.getColor(context, R.color.colorButtonNormal);
    target.colorButtonGray = ContextCompat.getColor(context, R.color.colorButtonGray);
    target.colorButtonNormalText = ContextCompat.getColor(context, R.color.colorButtonNormalText);
    target.colorButtonGrayText = ContextCompat.getColor(context, R.color.colorButtonGrayText);
    target.buttonGrayDrawable = ContextCompat.getDrawable(context, R.drawable.button_gray_shape);
    target.buttonNormalDrawable = ContextCompat.getDrawable(context, R.drawable.button_shape);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRegisterActivity target = this.target;
    // A second call fails here instead of dereferencing the listener references that were already
    // nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.phoneEditText = null;
    target.codeEditText = null;
    target.pwdEditText = null;
    target.codeButton = null;
    target.okButton = null;
    target.checkBox = null;

    ((TextView) phoneEditTextView).removeTextChangedListener(phoneEditTextWatcher);
    // Each watcher is removed from the same view it was added to, using the stored references,
    // before both are dropped.
    phoneEditTextWatcher = null;
    phoneEditTextView = null;
    ((TextView) codeEditTextView).removeTextChangedListener(codeEditTextWatcher);
    codeEditTextWatcher = null;
    codeEditTextView = null;
    ((TextView) pwdEditTextView).removeTextChangedListener(pwdEditTextWatcher);
    pwdEditTextWatcher = null;
    pwdEditTextView = null;
    // Clearing the click listeners stops any further taps from reaching the activity.
    codeButtonView.setOnClickListener(null);
    codeButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
