/*
 * Connects VideoFragment's fields and click handlers to views in an inflated layout. The
 * constructor looks up each view by id and stores it on the fragment. If a required view is
 * missing or has the wrong type, it fails with a message naming the field or method. For each
 * clickable view it also keeps its own reference, so unbind can detach the listener later. unbind
 * clears every field on the fragment, so it must run only once; after that the views can be
 * released.
 */
package com.solvivo.qianliyan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.solvivo.qianliyan.R;

public class VideoFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and that null state is how a second unbind is detected.
   */
  private VideoFragment target;

  /**
   * Kept only so unbind can remove the listener; the fragment's field for the same view is cleared
   * separately.
   */
  private View view2131296273;

  private View view2131296661;

  private View view2131296401;

  private View view2131296274;

  @UiThread
  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'add'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", ImageView.class);
    view2131296273 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before it calls the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh, "field 'refreshButton' and method 'onRefresh'");
    target.refreshButton = Utils.castView(view, R.id.refresh, "field 'refreshButton'", ImageView.class);
    view2131296661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_switch, "field 'mDrawerSwitch' and method 'onDrawerSwitchClick'");
    target.mDrawerSwitch = Utils.castView(view, R.id.drawer_switch, "field 'mDrawerSwitch'", ImageView.class);
    view2131296401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDrawerSwitchClick();
      }
    });
    target.bgarefresh = Utils.findRequiredViewAsType(source, R.id.bgarefresh, "field 'bgarefresh'", BGARefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.addCameraView = Utils.findRequiredView(source, R.id.addCameraView, "field 'addCameraView'");
    target.textureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'textureView'", TextureView.class);
    // This view is bound only for its click and the fragment gets no field for it, so this
    // reference is the only way to detach its listener.
    view = Utils.findRequiredView(source, R.id.addCamera, "method 'addCamera'");
    view2131296274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    // A second call to unbind fails here instead of touching references that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.back = null;
    target.add = null;
    target.refreshButton = null;
    target.mDrawerSwitch = null;
    target.bgarefresh = null;
    target.recyclerView = null;
    target.addCameraView = null;
    target.textureView = null;

    // Detaching the listeners means the views no longer hold a reference back to the fragment
    // through their click handlers.
    view2131296273.setOnClickListener(null);
    view2131296273 = null;
    view2131296661.setOnClickListener(null);
    view2131296661 = null;
    view2131296401.setOnClickListener(null);
    view2131296401 = null;
    view2131296274.setOnClickListener(null);
    view2131296274 = null;
  }
}
