/*
 * Connects the capture screen's views to a WeChatCaptureActivity. The constructor finds the title
 * text view by id and stores it in the activity's titleview field, and it routes clicks on the
 * back and input views to goback and inputCode. The two clickable views are kept here only so that
 * unbind can detach their listeners. unbind clears the field and the listeners and can run once
 * per binding.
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

public class WeChatCaptureActivity_ViewBinding implements Unbinder {
  private WeChatCaptureActivity target;

  private View backView;

  private View inputButton;

  @UiThread
  public WeChatCaptureActivity_ViewBinding(WeChatCaptureActivity target) {
    // With only an activity given, lookups search its window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeChatCaptureActivity_ViewBinding(final WeChatCaptureActivity target, View source) {
    this.target = target;

    View view;
    target.titleview = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goback();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_button, "method 'inputCode'");
    inputButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inputCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeChatCaptureActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleview = null;

    backView.setOnClickListener(null);
    backView = null;
    inputButton.setOnClickListener(null);
    inputButton = null;
  }
}
