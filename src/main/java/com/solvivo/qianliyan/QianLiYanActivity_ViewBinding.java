/*
 * Connects QianLiYanActivity's annotated fields and click handler to its layout, and releases them
 * again. The constructor looks up each view by ID in the source view and casts it to the field's
 * type, routes clicks on the three tab containers to onViewClicked, and loads six drawables into
 * the activity. unbind reverses the view and listener part, so the activity no longer holds the
 * views.
 */
package com.solvivo.qianliyan;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QianLiYanActivity_ViewBinding implements Unbinder {
  private QianLiYanActivity target;

  /**
   * The three tab containers are kept only so that unbind can detach their listeners.
   */
  private View view2131296567;

  private View view2131296565;

  private View view2131296566;

  @UiThread
  public QianLiYanActivity_ViewBinding(QianLiYanActivity target) {
    // Binds against the window's decor view, which contains the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QianLiYanActivity_ViewBinding(final QianLiYanActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is missing or the view has the wrong type, and names
    // the field in the message, so a layout mismatch shows up at startup.
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", RadioGroup.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.videoButton = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoButton'", RadioButton.class);
    target.messageButton = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageButton'", RadioButton.class);
    target.mineButton = Utils.findRequiredViewAsType(source, R.id.mine, "field 'mineButton'", RadioButton.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    target.ivMine = Utils.findRequiredViewAsType(source, R.id.iv_mine, "field 'ivMine'", ImageView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'mNavigationView'", NavigationView.class);
    target.mNaviRecyclerView = Utils.findRequiredViewAsType(source, R.id.navi_recyclerview, "field 'mNaviRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_video, "method 'onViewClicked'");
    view2131296567 = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted on the main
    // thread, so a quick double tap gives one tab switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'onViewClicked'");
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine, "method 'onViewClicked'");
    view2131296566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The drawables come from the source view's context; unbind leaves these six fields set.
    Context context = source.getContext();
    target.camNormal = ContextCompat.getDrawable(context, R.mipmap.cam);
    target.camSelect = ContextCompat.getDrawable(context, R.mipmap.cam_a);
    target.messageNormal = ContextCompat.getDrawable(context, R.mipmap.message);
    target.messageSelect = ContextCompat.getDrawable(context, R.mipmap.message_a);
    target.meNormal = ContextCompat.getDrawable(context, R.mipmap.me);
    target.meSelect = ContextCompat.getDrawable(context, R.mipmap.me_a);
  }

  @Override
  @CallSuper
  public void unbind() {
    QianLiYanActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab = null;
    target.container = null;
    target.videoButton = null;
    target.messageButton = null;
    target.mineButton = null;
    target.ivVideo = null;
    target.ivMessage = null;
    target.ivMine = null;
    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.mNaviRecyclerView = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    view2131296567.setOnClickListener(null);
    view2131296567 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
  }
}
