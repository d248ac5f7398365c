/*
 * Connects a MineFragment's views to its fields and to its click handler. The constructor looks up
 * the account text, head image and user-info layout in the given root view and stores them on the
 * target. It then gives six views a debouncing listener that passes each click to
 * target.onViewClicked. Those six views are kept in fields so that unbind can remove their
 * listeners and drop every reference this binding set.
 */
package com.solvivo.qianliyan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View view2131296483;

  private View view2131296884;

  private View view2131296710;

  private View view2131296263;

  private View view2131296304;

  private View view2131296397;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
    // headImageView is looked up once and used both as the headView field and as a click source,
    // so the description names both uses in the error raised if the view is absent.
    view = Utils.findRequiredView(source, R.id.headImageView, "field 'headView' and method 'onViewClicked'");
    target.headView = Utils.castView(view, R.id.headImageView, "field 'headView'", ImageView.class);
    view2131296483 = view;
    // The debouncing listener drops a click that follows another one before the next frame, so a
    // quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userInfo = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'userInfo'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.xiangce, "method 'onViewClicked'");
    view2131296884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shezhi, "method 'onViewClicked'");
    view2131296710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onViewClicked'");
    view2131296263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bangzhu, "method 'onViewClicked'");
    view2131296304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "method 'onViewClicked'");
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a second unbind finds it null and throws instead
    // of clearing the same views twice.
    this.target = null;

    target.account = null;
    target.headView = null;
    target.userInfo = null;

    // Each listener captures target, so it is removed here to stop the views from keeping a
    // reference to the fragment after unbind.
    view2131296483.setOnClickListener(null);
    view2131296483 = null;
    view2131296884.setOnClickListener(null);
    view2131296884 = null;
    view2131296710.setOnClickListener(null);
    view2131296710 = null;
    view2131296263.setOnClickListener(null);
    view2131296263 = null;
    view2131296304.setOnClickListener(null);
    view2131296304 = null;
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
  }
}
