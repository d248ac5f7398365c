/*
 * Binds an UpdatePasswordActivity to its layout. It finds the title, the three password fields and
 * the OK button and stores them in the activity. Each field gets a text watcher that forwards only
 * onTextChanged to the matching method, onText1Changed to onText3Changed. OK and back get
 * debounced click listeners, and the two button drawables are loaded from the source view's
 * context. unbind removes every watcher and listener, clears the view fields and the target, and
 * throws if called a second time.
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
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class UpdatePasswordActivity_ViewBinding implements Unbinder {
  private UpdatePasswordActivity target;

  private View view2131296398;

  /**
   * The watcher is kept in a field because removeTextChangedListener needs the same instance at
   * unbind.
   */
  private TextWatcher view2131296398TextWatcher;

  private View view2131296399;

  private TextWatcher view2131296399TextWatcher;

  private View view2131296400;

  private TextWatcher view2131296400TextWatcher;

  private View view2131296620;

  private View view2131296302;

  @UiThread
  public UpdatePasswordActivity_ViewBinding(UpdatePasswordActivity target) {
    // Lookups start at the window's decor view, so the content view must be set first;
    // UpdatePasswordActivity binds right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePasswordActivity_ViewBinding(final UpdatePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    // The one view found here becomes both the oldPasswordText field and the source of text
    // events; castView fails if it is not an EditText.
    view = Utils.findRequiredView(source, R.id.editText1, "field 'oldPasswordText' and method 'onText1Changed'");
    target.oldPasswordText = Utils.castView(view, R.id.editText1, "field 'oldPasswordText'", EditText.class);
    view2131296398 = view;
    view2131296398TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onText1Changed(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296398TextWatcher);
    view = Utils.findRequiredView(source, R.id.editText2, "field 'newPasswordText' and method 'onText2Changed'");
    target.newPasswordText = Utils.castView(view, R.id.editText2, "field 'newPasswordText'", EditText.class);
    view2131296399 = view;
    view2131296399TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onText2Changed(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296399TextWatcher);
    view = Utils.findRequiredView(source, R.id.editText3, "field 'newPasswordText2' and method 'onText3Changed'");
    target.newPasswordText2 = Utils.castView(view, R.id.editText3, "field 'newPasswordText2'", EditText.class);
    view2131296400 = view;
    view2131296400TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onText3Changed(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296400TextWatcher);
    // The OK button is both a field, used by checkInput for background changes, and the trigger
    // for resetPwd.
    view = Utils.findRequiredView(source, R.id.okbutton, "field 'okButton' and method 'resetPwd'");
    target.okButton = Utils.castView(view, R.id.okbutton, "field 'okButton'", Button.class);
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPwd();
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
    // The drawables are resolved from the source view's context once, here, rather than on each
    // text change.
    Context context = source.getContext();
    target.buttonGrayDrawable = ContextCompat.getDrawable(context, R.drawable.button_gray_shape);
    target.buttonNormalDrawable = ContextCompat.getDrawable(context, R.drawable.button_shape);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePasswordActivity target = this.target;
    // Reading target and then nulling it makes unbind one-shot: a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared first. Then each watcher is removed using the same instance that was
    // added, and each click listener is reset, so the views no longer hold references to this
    // binding's callbacks.
    target.titleView = null;
    target.oldPasswordText = null;
    target.newPasswordText = null;
    target.newPasswordText2 = null;
    target.okButton = null;

    ((TextView) view2131296398).removeTextChangedListener(view2131296398TextWatcher);
    view2131296398TextWatcher = null;
    view2131296398 = null;
    ((TextView) view2131296399).removeTextChangedListener(view2131296399TextWatcher);
    view2131296399TextWatcher = null;
    view2131296399 = null;
    ((TextView) view2131296400).removeTextChangedListener(view2131296400TextWatcher);
    view2131296400TextWatcher = null;
    view2131296400 = null;

    view2131296620.setOnClickListener(null);
    view2131296620 = null;
    view2131296302.setOnClickListener(null);
    view2131296302 = null;
  }
}
