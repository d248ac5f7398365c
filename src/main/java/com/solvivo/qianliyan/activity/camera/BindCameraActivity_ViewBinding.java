/*
 * Connects BindCameraActivity to its layout. It looks up the title, the next button, the three
 * step animation views and the result text, hooks the next and back views to nextsetp and goback
 * through debouncing listeners, and loads button_shape into buttonNormalDrawable. unbind clears
 * the target, sets the view fields to null and detaches both listeners; a second call throws.
 */
package com.solvivo.qianliyan.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.view.LoadAnimationView;

public class BindCameraActivity_ViewBinding implements Unbinder {
  private BindCameraActivity target;

  private View nextButtonView;
  private View backView;

  @UiThread
  public BindCameraActivity_ViewBinding(BindCameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindCameraActivity_ViewBinding(final BindCameraActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    // The next button is both a bound field and a click target, so it is found once, cast for the
    // field, and also kept in nextButtonView for unbind.
    view = Utils.findRequiredView(source, R.id.nextbutton, "field 'nextButton' and method 'nextsetp'");
    target.nextButton = Utils.castView(view, R.id.nextbutton, "field 'nextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextsetp();
      }
    });
    target.step1 = Utils.findRequiredViewAsType(source, R.id.step1, "field 'step1'", LoadAnimationView.class);
    target.step2 = Utils.findRequiredViewAsType(source, R.id.step2, "field 'step2'", LoadAnimationView.class);
    target.step3 = Utils.findRequiredViewAsType(source, R.id.step3, "field 'step3'", LoadAnimationView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goback();
      }
    });
    // The drawable is resolved through the source view's context; unbind sets only the view fields
    // to null, not buttonNormalDrawable.
    target.buttonNormalDrawable = ContextCompat.getDrawable(source.getContext(), R.drawable.button_shape);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindCameraActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once rather than act on fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.nextButton = null;
    target.step1 = null;
    target.step2 = null;
    target.step3 = null;
    target.tvResult = null;

    // The listeners are detached so the views no longer call nextsetp or goback on an activity
    // whose bindings have been cleared.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
