/*
 * Wires VideoPlayActivity's fields and click handlers to views in its layout, then undoes that
 * wiring. The constructor looks up each view by id from a root view, casts it to the field's type
 * and assigns it to the target. For clickable views it installs a debouncing listener that calls a
 * method on the activity. The view reference is kept in a private field so that unbind can later
 * remove the listener. unbind can run only once: it clears every target field, detaches every
 * listener and drops this binder's references.
 */
package com.solvivo.qianliyan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.view.EventRelativeLayout;
import com.solvivo.qianliyan.view.panorender.EapilRenderView;
import com.example.ijklibrary.ijkplayer.media.IjkVideoView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

/**
 * Holds the activity only between construction and unbind, so the layout's views do not keep it
 * alive afterwards.
 */
public class VideoPlayActivity_ViewBinding implements Unbinder {
  /**
   * Also works as the "bound" flag: unbind sets it to null and a second unbind then throws.
   */
  private VideoPlayActivity target;

  /**
   * The fields from here to viewSifenpingLl exist only so unbind can call setOnClickListener(null)
   * on the same views that got listeners. A new clickable binding needs its own field here and a
   * matching line in unbind.
   */
  private View viewError;

  private View viewBackview;

  private View viewVideoPlay;

  private View viewVideoMute;

  private View viewVideoTakephoto;

  private View viewVideoFullscreen;

  private View viewVideoPlay2;

  private View viewVideoMute2;

  private View viewVideoTakephoto2;

  private View viewVideoFullscreen2;

  private View viewDanqiuLl;

  private View viewXiaoxingqiuLl;

  private View viewVrLl;

  private View viewKuanpingLl;

  private View viewSifenpingLl;

  /**
   * Uses the window's decor view as the search root, so every id below must be somewhere in the
   * activity's content view. That content must be set before this runs.
   */
  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing from source or the view has the wrong type. Its
   * description string, such as "field 'seekBar'", names the member in that error.
   */
  @UiThread
  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    // A single local is reused for every view that needs a listener, and each value is copied into
    // its own field before the variable is overwritten.
    View view;
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.currTimeText = Utils.findRequiredViewAsType(source, R.id.currTimeText, "field 'currTimeText'", TextView.class);
    target.maxTimeText = Utils.findRequiredViewAsType(source, R.id.maxTimeText, "field 'maxTimeText'", TextView.class);
    // Clickable views are found untyped first and then cast with castView, so the same View object
    // can carry both the typed field and the listener.
    view = Utils.findRequiredView(source, R.id.error, "field 'error' and method 'retry'");
    target.error = Utils.castView(view, R.id.error, "field 'error'", TextView.class);
    viewError = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick, so a double tap
    // on the error text triggers one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retry();
      }
    });
    target.titleview = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleview'", TextView.class);
    // Back and the playback controls all go to onViewClicked(v), which has to tell them apart by
    // the view passed in.
    view = Utils.findRequiredView(source, R.id.backview, "field 'backview' and method 'onViewClicked'");
    target.backview = Utils.castView(view, R.id.backview, "field 'backview'", ImageView.class);
    viewBackview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.navTitleBar = Utils.findRequiredViewAsType(source, R.id.nav_title_bar, "field 'navTitleBar'", RelativeLayout.class);
    // The IjkVideoView player surface is bound by type only and receives no click listener here.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", IjkVideoView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", CircularProgressView.class);
    target.rlVideoView = Utils.findRequiredViewAsType(source, R.id.rl_videoView, "field 'rlVideoView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.video_play, "field 'videoPlay' and method 'onViewClicked'");
    target.videoPlay = Utils.castView(view, R.id.video_play, "field 'videoPlay'", ImageView.class);
    viewVideoPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_mute, "field 'videoMute' and method 'onViewClicked'");
    target.videoMute = Utils.castView(view, R.id.video_mute, "field 'videoMute'", ImageView.class);
    viewVideoMute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_takephoto, "field 'videoTakephoto' and method 'onViewClicked'");
    target.videoTakephoto = Utils.castView(view, R.id.video_takephoto, "field 'videoTakephoto'", ImageView.class);
    viewVideoTakephoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_fullscreen, "field 'videoFullscreen' and method 'onViewClicked'");
    target.videoFullscreen = Utils.castView(view, R.id.video_fullscreen, "field 'videoFullscreen'", ImageView.class);
    viewVideoFullscreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.videoActionBar = Utils.findRequiredViewAsType(source, R.id.video_action_bar, "field 'videoActionBar'", LinearLayout.class);
    // The controls ending in 2 repeat the four above with separate ids, and they share the same
    // onViewClicked handler.
    view = Utils.findRequiredView(source, R.id.video_play2, "field 'videoPlay2' and method 'onViewClicked'");
    target.videoPlay2 = Utils.castView(view, R.id.video_play2, "field 'videoPlay2'", ImageView.class);
    viewVideoPlay2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_mute2, "field 'videoMute2' and method 'onViewClicked'");
    target.videoMute2 = Utils.castView(view, R.id.video_mute2, "field 'videoMute2'", ImageView.class);
    viewVideoMute2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_takephoto2, "field 'videoTakephoto2' and method 'onViewClicked'");
    target.videoTakephoto2 = Utils.castView(view, R.id.video_takephoto2, "field 'videoTakephoto2'", ImageView.class);
    viewVideoTakephoto2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_fullscreen2, "field 'videoFullscreen2' and method 'onViewClicked'");
    target.videoFullscreen2 = Utils.castView(view, R.id.video_fullscreen2, "field 'videoFullscreen2'", ImageView.class);
    viewVideoFullscreen2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // llFullScreen is a plain LinearLayout field with no listener, unlike the buttons just above
    // it.
    target.llFullScreen = Utils.findRequiredViewAsType(source, R.id.ll_full_screen, "field 'llFullScreen'", LinearLayout.class);
    target.donutProgress = Utils.findRequiredViewAsType(source, R.id.donutProgress, "field 'donutProgress'", DonutProgress.class);
    target.donutProgressRoot = Utils.findRequiredViewAsType(source, R.id.donutProgressRoot, "field 'donutProgressRoot'", LinearLayout.class);
    target.frameInner = Utils.findRequiredViewAsType(source, R.id.frameInner, "field 'frameInner'", EventRelativeLayout.class);
    // The render view and its container are bound separately; the container is declared as a plain
    // View, so no cast is applied to it.
    target.mRenderView = Utils.findRequiredViewAsType(source, R.id.eapil_render_view, "field 'mRenderView'", EapilRenderView.class);
    target.mRenderContainerLL = Utils.findRequiredView(source, R.id.eapil_render_ll, "field 'mRenderContainerLL'");
    // These five image fields get no listener; taps land on the matching *_ll rows bound further
    // down.
    target.mSmallPlanetIV = Utils.findRequiredViewAsType(source, R.id.xiaoxingqiu_iv, "field 'mSmallPlanetIV'", ImageView.class);
    target.mBallIV = Utils.findRequiredViewAsType(source, R.id.danqiu_iv, "field 'mBallIV'", ImageView.class);
    target.mVRIV = Utils.findRequiredViewAsType(source, R.id.vr_iv, "field 'mVRIV'", ImageView.class);
    target.mWideScreenIV = Utils.findRequiredViewAsType(source, R.id.kuanping_iv, "field 'mWideScreenIV'", ImageView.class);
    target.mFourScreenIV = Utils.findRequiredViewAsType(source, R.id.sifenping_iv, "field 'mFourScreenIV'", ImageView.class);
    // These rows have no activity field, only a click method, so the private view field here is
    // the only reference that unbind can use to detach the listener.
    view = Utils.findRequiredView(source, R.id.danqiu_ll, "method 'onClickDanqiu'");
    viewDanqiuLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDanqiu();
      }
    });
    view = Utils.findRequiredView(source, R.id.xiaoxingqiu_ll, "method 'onClickXiaoxingqiu'");
    viewXiaoxingqiuLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickXiaoxingqiu();
      }
    });
    // The id is R.id.VR_ll in upper case, unlike the other rows, so a renamed layout id has to
    // match it exactly.
    view = Utils.findRequiredView(source, R.id.VR_ll, "method 'onClickVR'");
    viewVrLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVR();
      }
    });
    view = Utils.findRequiredView(source, R.id.kuanping_ll, "method 'onClickWideScreen'");
    viewKuanpingLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickWideScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.sifenping_ll, "method 'onClickSifenping'");
    viewSifenpingLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSifenping();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayActivity target = this.target;
    // Guards against a second call: after the first unbind, target is null and the method throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so an exception partway through still leaves the binder in
    // the cleared state.
    this.target = null;

    // Nulls every field the constructor assigned, so the activity must not touch these views after
    // unbind.
    target.seekBar = null;
    target.currTimeText = null;
    target.maxTimeText = null;
    target.error = null;
    target.titleview = null;
    target.backview = null;
    target.navTitleBar = null;
    target.videoView = null;
    target.progressView = null;
    target.rlVideoView = null;
    target.videoPlay = null;
    target.videoMute = null;
    target.videoTakephoto = null;
    target.videoFullscreen = null;
    target.videoActionBar = null;
    target.videoPlay2 = null;
    target.videoMute2 = null;
    target.videoTakephoto2 = null;
    target.videoFullscreen2 = null;
    target.llFullScreen = null;
    target.donutProgress = null;
    target.donutProgressRoot = null;
    target.frameInner = null;
    target.mRenderView = null;
    target.mRenderContainerLL = null;
    target.mSmallPlanetIV = null;
    target.mBallIV = null;
    target.mVRIV = null;
    target.mWideScreenIV = null;
    target.mFourScreenIV = null;

    // Removing each listener breaks the link from the view back to the target through the
    // anonymous listener, which holds the captured target.
    viewError.setOnClickListener(null);
    viewError = null;
    viewBackview.setOnClickListener(null);
    viewBackview = null;
    viewVideoPlay.setOnClickListener(null);
    viewVideoPlay = null;
    viewVideoMute.setOnClickListener(null);
    viewVideoMute = null;
    viewVideoTakephoto.setOnClickListener(null);
    viewVideoTakephoto = null;
    viewVideoFullscreen.setOnClickListener(null);
    viewVideoFullscreen = null;
    viewVideoPlay2.setOnClickListener(null);
    viewVideoPlay2 = null;
    viewVideoMute2.setOnClickListener(null);
    viewVideoMute2 = null;
    viewVideoTakephoto2.setOnClickListener(null);
    viewVideoTakephoto2 = null;
    viewVideoFullscreen2.setOnClickListener(null);
    viewVideoFullscreen2 = null;
    viewDanqiuLl.setOnClickListener(null);
    viewDanqiuLl = null;
    viewXiaoxingqiuLl.setOnClickListener(null);
    viewXiaoxingqiuLl = null;
    viewVrLl.setOnClickListener(null);
    viewVrLl = null;
    viewKuanpingLl.setOnClickListener(null);
    viewKuanpingLl = null;
    viewSifenpingLl.setOnClickListener(null);
    viewSifenpingLl = null;
  }
}
