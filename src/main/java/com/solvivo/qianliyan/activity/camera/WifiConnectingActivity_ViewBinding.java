/*
 * Connects WifiConnectingActivity's five text views to their ids and routes clicks on the back and
 * next views to goback and nextstep. Any lookup fails with an exception if the id is missing or
 * has the wrong type, and the message names the field or method. unbind clears the five fields and
 * both listeners, and it throws IllegalStateException if called again.
 */
package com.solvivo.qianliyan.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class WifiConnectingActivity_ViewBinding implements Unbinder {
  private WifiConnectingActivity target;

  private View backView;

  private View nextButton;

  @UiThread
  public WifiConnectingActivity_ViewBinding(WifiConnectingActivity target) {
    // Defaults the search root to the window's decor view, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiConnectingActivity_ViewBinding(final WifiConnectingActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    target.tipTextView = Utils.findRequiredViewAsType(source, R.id.tiptext, "field 'tipTextView'", TextView.class);
    target.loadText = Utils.findRequiredViewAsType(source, R.id.loadText, "field 'loadText'", TextView.class);
    target.successText = Utils.findRequiredViewAsType(source, R.id.successText, "field 'successText'", RadioButton.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
    backView = view;
    // Clicks go through DebouncingOnClickListener, which ignores a click that comes too close
    // after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goback();
      }
    });
    view = Utils.findRequiredView(source, R.id.nextbutton, "method 'nextstep'");
    nextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextstep();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiConnectingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.tipTextView = null;
    target.loadText = null;
    target.successText = null;
    target.timer = null;

    // Detaching the listeners drops the references to the activity that they hold through target.
    backView.setOnClickListener(null);
    backView = null;
    nextButton.setOnClickListener(null);
    nextButton = null;
  }
}
