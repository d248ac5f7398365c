/*
 * Binds WifiSettingTipActivity's views: the constructor looks up the title TextView and wires
 * next_button and back_button to the activity's next() and back() through debouncing listeners.
 * Each lookup throws if the id is missing from the layout. unbind() clears the field and listeners
 * and may run only once.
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

/**
 * Binds the title view and the next and back click handlers of WifiSettingTipActivity;
 * unbind() clears them all.
 */
public class WifiSettingTipActivity_ViewBinding implements Unbinder {
  private WifiSettingTipActivity target;

  private View nextButton;

  private View backButton;

  @UiThread
  public WifiSettingTipActivity_ViewBinding(WifiSettingTipActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiSettingTipActivity_ViewBinding(final WifiSettingTipActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next_button, "method 'next'");
    nextButton = view;
    // The debouncing listener ignores a click that comes before the previous one has been reset,
    // so a quick double tap calls next() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'back'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiSettingTipActivity target = this.target;
    // target is nulled right after this check, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    // Removing the listeners stops the views from holding the activity after unbinding.
    nextButton.setOnClickListener(null);
    nextButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
