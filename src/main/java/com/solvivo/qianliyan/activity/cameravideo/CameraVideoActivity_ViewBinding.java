/*
 * Wires a CameraVideoActivity to its layout. The constructor looks up each required view by id and
 * stores it in an activity field, checking the class where the field is typed. It attaches click
 * listeners that forward to the activity's action methods and loads three record drawables. Views
 * that carry a listener are also kept in this object's own fields, so that unbind can detach the
 * listeners later. unbind clears the activity's view fields and those listeners, and it may run
 * only once. After it runs, this object no longer refers to the activity.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.view.PreSetView;
import com.solvivo.qianliyan.view.SteerView;
import com.solvivo.qianliyan.view.panorender.EapilRenderView;

/**
 * ButterKnife Unbinder for CameraVideoActivity; each instance serves one binding, is created on
 * the UI thread and is useless after unbind.
 */
public class CameraVideoActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; the constructor sets it and unbind clears it, using the null value to
   * detect a second call.
   */
  private CameraVideoActivity target;

  /**
   * Each of these 23 fields holds a view that got a click listener in the constructor. They exist
   * so unbind can remove those listeners, since several of these views have no matching field in
   * the activity.
   */
  private View cameraPhotoImageView;
  private View videoActionMuteView;
  private View videoActionMute2View;
  private View videoWindowTipView;
  private View cameraFullScreenSettingView;
  private View cameraFullScreenDuijiangView;
  private View cameraFullScreenTakePhotoView;
  private View videoActionPlayView;
  private View videoActionPlay2View;
  private View danqiuLlView;
  private View xiaoxingqiuLlView;
  private View vrLlView;
  private View kuanpingLlView;
  private View sifenpingLlView;
  private View rightView;
  private View backView;
  private View videoActionHlView;
  private View videoActionHl2View;
  private View videoActionCloudView;
  private View videoRecordLayoutView;
  private View videoActionFullscreenView;
  private View cameraFullScreenQuitView;
  private View duijiangLayoutView;

  /**
   * Binds against the window's decor view, so the whole content hierarchy is searched; call it
   * only after the activity's content view is set, or the required-view lookups throw.
   */
  @UiThread
  public CameraVideoActivity_ViewBinding(CameraVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any missing id, or a view of the wrong class, throws IllegalStateException naming the field or
   * method from the description string, so the layout must contain every id listed here. Click
   * handlers use ButterKnife's DebouncingOnClickListener, which ignores clicks on any such
   * listener until a runnable posted after the current click has run on the main thread.
   */
  @UiThread
  public CameraVideoActivity_ViewBinding(final CameraVideoActivity target, View source) {
    this.target = target;

    // Reused holder for each view that also needs a listener: it is looked up once, cast into the
    // activity field if there is one, saved in the matching field here and given its listener.
    View view;
    // Plain findRequiredView stores the view as View; the AsType form looks it up and checks its
    // class in one step.
    target.navTitleBar = Utils.findRequiredView(source, R.id.nav_title_bar, "field 'navTitleBar'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    target.playCameraView = Utils.findRequiredView(source, R.id.playCameraView, "field 'playCameraView'");
    target.talkView = Utils.findRequiredViewAsType(source, R.id.camera_duijiang, "field 'talkView'", TextView.class);
    target.recordView = Utils.findRequiredViewAsType(source, R.id.camera_record, "field 'recordView'", ImageView.class);
    // Looked up as a plain View first, so the same object can be cast into photoView and also kept
    // in cameraPhotoImageView for unbind; the description names both the field and takePhoto, so a
    // failure message covers either use.
    view = Utils.findRequiredView(source, R.id.camera_photo_image, "field 'photoView' and method 'takePhoto'");
    target.photoView = Utils.castView(view, R.id.camera_photo_image, "field 'photoView'", ImageView.class);
    cameraPhotoImageView = view;
    // The anonymous listener captures the final constructor parameter, not this.target, so clicks
    // still reach the activity after unbind clears the field; this is why unbind must remove each
    // listener itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePhoto();
      }
    });
    // audioAction takes no argument, so when it is called from this view or from
    // video_action_mute2 below, it cannot tell which one was tapped.
    view = Utils.findRequiredView(source, R.id.video_action_mute, "field 'audioView' and method 'audioAction'");
    target.audioView = Utils.castView(view, R.id.video_action_mute, "field 'audioView'", ImageView.class);
    videoActionMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.audioAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_action_mute2, "field 'audioView2' and method 'audioAction'");
    target.audioView2 = Utils.castView(view, R.id.video_action_mute2, "field 'audioView2'", ImageView.class);
    videoActionMute2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.audioAction();
      }
    });
    // Bound without a listener; taps for talking arrive through talkAction from
    // camera_full_screen_duijiang and duijiang_layout instead.
    target.djImageView = Utils.findRequiredViewAsType(source, R.id.camera_duijiang_image, "field 'djImageView'", ImageView.class);
    // The tip text doubles as a button: tipAction runs when it is tapped, while mTipRL below is
    // bound only as a field.
    view = Utils.findRequiredView(source, R.id.video_window_tip, "field 'videoTipView' and method 'tipAction'");
    target.videoTipView = Utils.castView(view, R.id.video_window_tip, "field 'videoTipView'", TextView.class);
    videoWindowTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tipAction();
      }
    });
    target.mTipRL = Utils.findRequiredView(source, R.id.tip_rl, "field 'mTipRL'");
    target.recordTimeView = Utils.findRequiredViewAsType(source, R.id.camera_record_time, "field 'recordTimeView'", TextView.class);
    target.fullActionBar = Utils.findRequiredView(source, R.id.video_full_action_bar, "field 'fullActionBar'");
    // onViewClicked is wired only to the full-screen settings button; the title bar's rightview
    // calls settingCamera instead.
    view = Utils.findRequiredView(source, R.id.camera_full_screen_setting, "field 'cameraFullScreenSetting' and method 'onViewClicked'");
    target.cameraFullScreenSetting = Utils.castView(view, R.id.camera_full_screen_setting, "field 'cameraFullScreenSetting'", ImageView.class);
    cameraFullScreenSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // The first of two views that call talkAction; duijiang_layout near the end is the second.
    view = Utils.findRequiredView(source, R.id.camera_full_screen_duijiang, "field 'cameraFullScreenDuijiang' and method 'talkAction'");
    target.cameraFullScreenDuijiang = Utils.castView(view, R.id.camera_full_screen_duijiang, "field 'cameraFullScreenDuijiang'", ImageView.class);
    cameraFullScreenDuijiangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.talkAction();
      }
    });
    // A second entry point to takePhoto, besides camera_photo_image, so both photo buttons share
    // one handler.
    view = Utils.findRequiredView(source, R.id.camera_full_screen_take_photo, "field 'cameraFullScreenTakePhoto' and method 'takePhoto'");
    target.cameraFullScreenTakePhoto = Utils.castView(view, R.id.camera_full_screen_take_photo, "field 'cameraFullScreenTakePhoto'", ImageView.class);
    cameraFullScreenTakePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePhoto();
      }
    });
    target.cameraFullScreenLuxiang = Utils.findRequiredViewAsType(source, R.id.camera_full_screen_luxiang, "field 'cameraFullScreenLuxiang'", ImageView.class);
    target.cameraFullScreenTimer = Utils.findRequiredViewAsType(source, R.id.camera_full_screen_timer, "field 'cameraFullScreenTimer'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    // switchPlay is shared with video_action_play2 below; both play buttons get a field as well as
    // a listener.
    view = Utils.findRequiredView(source, R.id.video_action_play, "field 'videoActionPlay' and method 'switchPlay'");
    target.videoActionPlay = Utils.castView(view, R.id.video_action_play, "field 'videoActionPlay'", ImageView.class);
    videoActionPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_action_play2, "field 'videoActionPlay2' and method 'switchPlay'");
    target.videoActionPlay2 = Utils.castView(view, R.id.video_action_play2, "field 'videoActionPlay2'", ImageView.class);
    videoActionPlay2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchPlay();
      }
    });
    // The views from here to mRenderView get only a field and no listener; any handlers on them
    // must be attached by the activity itself.
    target.steerView = Utils.findRequiredViewAsType(source, R.id.steerView, "field 'steerView'", SteerView.class);
    target.steerViewFullScreen = Utils.findRequiredViewAsType(source, R.id.steerViewFullScreen, "field 'steerViewFullScreen'", SteerView.class);
    target.mFocusLL = Utils.findRequiredViewAsType(source, R.id.change_focus_ll, "field 'mFocusLL'", LinearLayout.class);
    target.mNearIV = Utils.findRequiredViewAsType(source, R.id.focus_near_iv, "field 'mNearIV'", ImageView.class);
    target.mFarIV = Utils.findRequiredViewAsType(source, R.id.focus_far_iv, "field 'mFarIV'", ImageView.class);
    target.mPreSetView = Utils.findRequiredViewAsType(source, R.id.pre_set_view, "field 'mPreSetView'", PreSetView.class);
    // Stored as a plain View because no class is checked, unlike mRenderView, which must be an
    // EapilRenderView.
    target.mRenderContainerLL = Utils.findRequiredView(source, R.id.eapil_render_ll, "field 'mRenderContainerLL'");
    target.mSmallPlanetIV = Utils.findRequiredViewAsType(source, R.id.xiaoxingqiu_iv, "field 'mSmallPlanetIV'", ImageView.class);
    target.mBallIV = Utils.findRequiredViewAsType(source, R.id.danqiu_iv, "field 'mBallIV'", ImageView.class);
    target.mVRIV = Utils.findRequiredViewAsType(source, R.id.vr_iv, "field 'mVRIV'", ImageView.class);
    target.mWideScreenIV = Utils.findRequiredViewAsType(source, R.id.kuanping_iv, "field 'mWideScreenIV'", ImageView.class);
    target.mFourScreenIV = Utils.findRequiredViewAsType(source, R.id.sifenping_iv, "field 'mFourScreenIV'", ImageView.class);
    target.mContainerFL = Utils.findRequiredViewAsType(source, R.id.video_container_fl, "field 'mContainerFL'", FrameLayout.class);
    target.mWindowRoot = Utils.findRequiredViewAsType(source, R.id.video_window_parent, "field 'mWindowRoot'", RelativeLayout.class);
    target.mRenderView = Utils.findRequiredViewAsType(source, R.id.eapil_render_view, "field 'mRenderView'", EapilRenderView.class);
    // From here on, each view is bound only for a click method; the activity has no field for it,
    // so the reference lives only in this object.
    view = Utils.findRequiredView(source, R.id.danqiu_ll, "method 'onClickDanqiu'");
    danqiuLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDanqiu();
      }
    });
    view = Utils.findRequiredView(source, R.id.xiaoxingqiu_ll, "method 'onClickXiaoxingqiu'");
    xiaoxingqiuLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickXiaoxingqiu();
      }
    });
    view = Utils.findRequiredView(source, R.id.VR_ll, "method 'onClickVR'");
    vrLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVR();
      }
    });
    view = Utils.findRequiredView(source, R.id.kuanping_ll, "method 'onClickWideScreen'");
    kuanpingLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickWideScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.sifenping_ll, "method 'onClickSifenping'");
    sifenpingLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSifenping();
      }
    });
    // Title-bar actions: rightview calls settingCamera and backview calls goback.
    view = Utils.findRequiredView(source, R.id.rightview, "method 'settingCamera'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.settingCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goback();
      }
    });
    // hlAction is reached from both video_action_hl and video_action_hl2.
    view = Utils.findRequiredView(source, R.id.video_action_hl, "method 'hlAction'");
    videoActionHlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hlAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_action_hl2, "method 'hlAction'");
    videoActionHl2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hlAction();
      }
    });
    // cloudStorageAction is reached from this button and from the whole video_record_layout below.
    view = Utils.findRequiredView(source, R.id.video_action_cloud, "method 'cloudStorageAction'");
    videoActionCloudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cloudStorageAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_record_layout, "method 'cloudStorageAction'");
    videoRecordLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cloudStorageAction();
      }
    });
    // The same fullscreen method is called from video_action_fullscreen and
    // camera_full_screen_quit, and it receives nothing that tells the two apart.
    view = Utils.findRequiredView(source, R.id.video_action_fullscreen, "method 'fullscreen'");
    videoActionFullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fullscreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_full_screen_quit, "method 'fullscreen'");
    cameraFullScreenQuitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fullscreen();
      }
    });
    // This is the second talkAction entry point, alongside camera_full_screen_duijiang.
    view = Utils.findRequiredView(source, R.id.duijiang_layout, "method 'talkAction'");
    duijiangLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.talkAction();
      }
    });

    // ContextCompat.getDrawable resolves each mipmap against the theme of the view's context;
    // these three are the only fields set here that are not views.
    Context context = source.getContext();
    target.recordNormalDrawable = ContextCompat.getDrawable(context, R.mipmap.big_video);
    target.recordNormalDrawable2 = ContextCompat.getDrawable(context, R.mipmap.big_video2);
    target.recordPressedDrawable = ContextCompat.getDrawable(context, R.mipmap.big_video_on);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraVideoActivity target = this.target;
    // A second call throws because the first call set target to null, so each binding must be
    // unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the steps below, so this object lets go of the activity even if a later step
    // throws.
    this.target = null;

    // Nulls the 37 view fields the constructor assigned on the activity; the three drawable fields
    // are left as they are.
    target.navTitleBar = null;
    target.titleView = null;
    target.playCameraView = null;
    target.talkView = null;
    target.recordView = null;
    target.photoView = null;
    target.audioView = null;
    target.audioView2 = null;
    target.djImageView = null;
    target.videoTipView = null;
    target.mTipRL = null;
    target.recordTimeView = null;
    target.fullActionBar = null;
    target.cameraFullScreenSetting = null;
    target.cameraFullScreenDuijiang = null;
    target.cameraFullScreenTakePhoto = null;
    target.cameraFullScreenLuxiang = null;
    target.cameraFullScreenTimer = null;
    target.progress = null;
    target.rlProgress = null;
    target.videoActionPlay = null;
    target.videoActionPlay2 = null;
    target.steerView = null;
    target.steerViewFullScreen = null;
    target.mFocusLL = null;
    target.mNearIV = null;
    target.mFarIV = null;
    target.mPreSetView = null;
    target.mRenderContainerLL = null;
    target.mSmallPlanetIV = null;
    target.mBallIV = null;
    target.mVRIV = null;
    target.mWideScreenIV = null;
    target.mFourScreenIV = null;
    target.mContainerFL = null;
    target.mWindowRoot = null;
    target.mRenderView = null;

    // Each listener is detached before its view reference is dropped, because the listeners keep
    // the activity reachable through the captured constructor parameter.
    cameraPhotoImageView.setOnClickListener(null);
    cameraPhotoImageView = null;
    videoActionMuteView.setOnClickListener(null);
    videoActionMuteView = null;
    videoActionMute2View.setOnClickListener(null);
    videoActionMute2View = null;
    videoWindowTipView.setOnClickListener(null);
    videoWindowTipView = null;
    cameraFullScreenSettingView.setOnClickListener(null);
    cameraFullScreenSettingView = null;
    cameraFullScreenDuijiangView.setOnClickListener(null);
    cameraFullScreenDuijiangView = null;
    cameraFullScreenTakePhotoView.setOnClickListener(null);
    cameraFullScreenTakePhotoView = null;
    videoActionPlayView.setOnClickListener(null);
    videoActionPlayView = null;
    videoActionPlay2View.setOnClickListener(null);
    videoActionPlay2View = null;
    danqiuLlView.setOnClickListener(null);
    danqiuLlView = null;
    xiaoxingqiuLlView.setOnClickListener(null);
    xiaoxingqiuLlView = null;
    vrLlView.setOnClickListener(null);
    vrLlView = null;
    kuanpingLlView.setOnClickListener(null);
    kuanpingLlView = null;
    sifenpingLlView.setOnClickListener(null);
    sifenpingLlView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    backView.setOnClickListener(null);
    backView = null;
    videoActionHlView.setOnClickListener(null);
    videoActionHlView = null;
    videoActionHl2View.setOnClickListener(null);
    videoActionHl2View = null;
    videoActionCloudView.setOnClickListener(null);
    videoActionCloudView = null;
    videoRecordLayoutView.setOnClickListener(null);
    videoRecordLayoutView = null;
    videoActionFullscreenView.setOnClickListener(null);
    videoActionFullscreenView = null;
    cameraFullScreenQuitView.setOnClickListener(null);
    cameraFullScreenQuitView = null;
    duijiangLayoutView.setOnClickListener(null);
    duijiangLayoutView = null;
  }
}
