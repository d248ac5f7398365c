/*
 * Connects VerificationCodeActivity to its layout by looking up each view by id, storing it in the
 * activity's fields, and routing text changes and clicks to the activity's handler methods. It
 * also resolves the four button colors and two drawables from the source view's context. Every
 * view that receives a listener or watcher is also kept in a private field, so unbind can detach
 * exactly those. Binding must happen before the activity's handlers can fire, and unbind may be
 * called only once.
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

public class VerificationCodeActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind, which nulls it and uses that null to detect a second call.
     */
    private VerificationCodeActivity target;

    private View view2131296398;
    private TextWatcher view2131296398TextWatcher;
    private View view2131296399;
    private TextWatcher view2131296399TextWatcher;
    private View view2131296359;
    private View view2131296620;
    private View view2131296302;

    @UiThread
    public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target) {
        // Uses the window's decor view as the root, so every lookup searches the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VerificationCodeActivity_ViewBinding(final VerificationCodeActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw an exception naming the field or method from the description
        // string when the id is missing or the view has the wrong type, rather than leaving a null
        // field.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.editText1, "field 'phoneEditText' and method 'onText1Changed'");
        target.phoneEditText = Utils.castView(view, R.id.editText1, "field 'phoneEditText'", EditText.class);
        view2131296398 = view;
        // Only onTextChanged forwards, passing the new text. The before and after hooks are empty,
        // so onText1Changed runs once per edit.
        view2131296398TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onText1Changed(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131296398TextWatcher);
        view = Utils.findRequiredView(source, R.id.editText2, "field 'codeEditText' and method 'onText2Changed'");
        target.codeEditText = Utils.castView(view, R.id.editText2, "field 'codeEditText'", EditText.class);
        view2131296399 = view;
        view2131296399TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onText2Changed(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131296399TextWatcher);
        view = Utils.findRequiredView(source, R.id.codebutton, "field 'codeButton' and method 'getVerCode'");
        target.codeButton = Utils.castView(view, R.id.codebutton, "field 'codeButton'", Button.class);
        view2131296359 = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // processed, so a rapid double tap calls getVerCode only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getVerCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.okbutton, "field 'okButton' and method 'okEvent'");
        target.okButton = Utils.castView(view, R.id.okbutton, "field 'okButton'", Button.class);
        view2131296620 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.okEvent();
            }
        });
        // The back view has no field on the activity, so only this private reference is kept, for
        // unbind to clear its listener.
        view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
        view2131296302 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goback();
            }
        });

        // Resources are resolved once here from the source view's context, and ContextCompat
        // handles API-level differences in color and drawable lookup.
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
        VerificationCodeActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields drops the activity's references to its views; the color and
        // drawable fields are left as they are.
        target.titleView = null;
        target.phoneEditText = null;
        target.codeEditText = null;
        target.codeButton = null;
        target.okButton = null;

        ((TextView) view2131296398).removeTextChangedListener(view2131296398TextWatcher);
        // Each watcher and click listener is detached before its view reference is dropped, so the
        // views stop calling back into the activity.
        view2131296398TextWatcher = null;
        view2131296398 = null;
        ((TextView) view2131296399).removeTextChangedListener(view2131296399TextWatcher);
        view2131296399TextWatcher = null;
        view2131296399 = null;
        view2131296359.setOnClickListener(null);
        view2131296359 = null;
        view2131296620.setOnClickListener(null);
        view2131296620 = null;
        view2131296302.setOnClickListener(null);
        view2131296302 = null;
    }
}
