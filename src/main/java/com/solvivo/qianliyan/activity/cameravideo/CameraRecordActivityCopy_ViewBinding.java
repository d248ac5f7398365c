/*
 * Binds the views of the CameraRecordActivityCopy layout to the activity's fields, and loads nine
 * icon drawables into fields as well. It also routes taps on fifteen views to the activity's
 * handler methods. The constructor looks up every view by id under one root view. When a view has
 * both a field and a handler, the same View object is stored as a typed field, kept in a private
 * `...Clickable` field and given a listener. unbind() undoes this in reverse: it nulls the
 * activity's view fields, then detaches and drops every listener. It may be called only once per
 * binding.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.view.EventRelativeLayout;
import com.solvivo.qianliyan.view.panorender.EapilRenderView;
import com.example.ijklibrary.ijkplayer.media.IjkVideoView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

/**
 * Holds the activity between construction and unbind(); the per-click handlers capture the
 * activity itself, so they keep calling it until their listeners are removed in unbind().
 */
public class CameraRecordActivityCopy_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind() sets it to null, and that null is what makes a second unbind()
   * fail.
   */
  private CameraRecordActivityCopy target;

  /**
   * Each `...Clickable` field keeps a reference to a view that was given a listener, so unbind()
   * can remove it. Some of these views, such as backview and the date arrows, have no field on the
   * activity.
   */
  private View llCameraCloudfileClickable;
  private View llCameraCardfileClickable;
  private View cameraFullScreenTakePhotoClickable;
  private View errorTextClickable;
  private View playImageView1Clickable;
  private View playImageViewClickable;
  private View audioImageViewClickable;
  private View audioImageView2Clickable;
  private View takePhotoImageViewClickable;
  private View videoDateTextClickable;
  private View backviewClickable;
  private View fullscreenClickable;
  private View cameraFullScreenQuitClickable;
  private View videoDateLeftClickable;
  private View videoDateRightClickable;

  @UiThread
  public CameraRecordActivityCopy_ViewBinding(CameraRecordActivityCopy target) {
    // Uses the window's decor view as the lookup root, so any id in the activity's content view
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraRecordActivityCopy_ViewBinding(final CameraRecordActivityCopy target, View source) {
    this.target = target;

    // Reused as a scratch reference for each view that needs both a lookup and a click listener.
    View view;
    target.ivCameraCloudfile = Utils.findRequiredViewAsType(source, R.id.iv_camera_cloudfile, "field 'ivCameraCloudfile'", ImageView.class);
    target.ivCameraCardfile = Utils.findRequiredViewAsType(source, R.id.iv_camera_cardfile, "field 'ivCameraCardfile'", ImageView.class);
    // The description string names both the field and the handler, so a lookup failure reports
    // which binding needed this id.
    view = Utils.findRequiredView(source, R.id.ll_camera_cloudfile, "field 'llCameraCloudfile' and method 'searchCouldFile'");
    target.llCameraCloudfile = Utils.castView(view, R.id.ll_camera_cloudfile, "field 'llCameraCloudfile'", LinearLayout.class);
    llCameraCloudfileClickable = view;
    // DebouncingOnClickListener forwards a click to doClick and filters out rapid repeat clicks,
    // so a double tap does not run the handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchCouldFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_camera_cardfile, "field 'llCameraCardfile' and method 'searchCardData'");
    target.llCameraCardfile = Utils.castView(view, R.id.ll_camera_cardfile, "field 'llCameraCardfile'", LinearLayout.class);
    llCameraCardfileClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchCardData();
      }
    });
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", EventRelativeLayout.class);
    target.frameInner = Utils.findRequiredViewAsType(source, R.id.frame_inner, "field 'frameInner'", EventRelativeLayout.class);
    // takePhoto() is reached from two views: this full-screen button and video_action_takephoto
    // further down.
    view = Utils.findRequiredView(source, R.id.camera_full_screen_take_photo, "field 'cameraFullScreenTakePhoto' and method 'takePhoto'");
    target.cameraFullScreenTakePhoto = Utils.castView(view, R.id.camera_full_screen_take_photo, "field 'cameraFullScreenTakePhoto'", ImageView.class);
    cameraFullScreenTakePhotoClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePhoto();
      }
    });
    target.llFullScreen = Utils.findRequiredViewAsType(source, R.id.ll_full_screen, "field 'llFullScreen'", LinearLayout.class);
    target.donutProgress = Utils.findRequiredViewAsType(source, R.id.donutProgress, "field 'donutProgress'", DonutProgress.class);
    target.donutProgressRoot = Utils.findRequiredViewAsType(source, R.id.donutProgressRoot, "field 'donutProgressRoot'", LinearLayout.class);
    // Tapping the error text calls retryOpenCamera(), so the same TextView both shows the error
    // and acts as the retry control.
    view = Utils.findRequiredView(source, R.id.errorText, "field 'errorText' and method 'retryOpenCamera'");
    target.errorText = Utils.castView(view, R.id.errorText, "field 'errorText'", TextView.class);
    errorTextClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retryOpenCamera();
      }
    });
    // videoWindow is kept as a plain View with no cast, so any view type under video_window fits.
    target.videoWindow = Utils.findRequiredView(source, R.id.video_window, "field 'videoWindow'");
    // Despite the field name, a TextureView is expected under video_window1; a view of another
    // type fails the typed lookup.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.video_window1, "field 'surfaceView'", TextureView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_window2, "field 'videoView'", IjkVideoView.class);
    target.mRenderView = Utils.findRequiredViewAsType(source, R.id.eapil_render_view, "field 'mRenderView'", EapilRenderView.class);
    target.navTitleBar = Utils.findRequiredView(source, R.id.nav_title_bar, "field 'navTitleBar'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    // Two views, video_action_play2 and video_play_action, both call playAction(); they are told
    // apart only by their fields.
    view = Utils.findRequiredView(source, R.id.video_action_play2, "field 'playImageView1' and method 'playAction'");
    target.playImageView1 = Utils.castView(view, R.id.video_action_play2, "field 'playImageView1'", ImageView.class);
    playImageView1Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_play_action, "field 'playImageView' and method 'playAction'");
    target.playImageView = Utils.castView(view, R.id.video_play_action, "field 'playImageView'", ImageView.class);
    playImageViewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playAction();
      }
    });
    // Both mute views, video_action_mute and video_action_mute2, call the same audioAction()
    // handler.
    view = Utils.findRequiredView(source, R.id.video_action_mute, "field 'audioImageView' and method 'audioAction'");
    target.audioImageView = Utils.castView(view, R.id.video_action_mute, "field 'audioImageView'", ImageView.class);
    audioImageViewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.audioAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_action_mute2, "field 'audioImageView2' and method 'audioAction'");
    target.audioImageView2 = Utils.castView(view, R.id.video_action_mute2, "field 'audioImageView2'", ImageView.class);
    audioImageView2Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.audioAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_action_takephoto, "field 'takePhotoImageView' and method 'takePhoto'");
    target.takePhotoImageView = Utils.castView(view, R.id.video_action_takephoto, "field 'takePhotoImageView'", ImageView.class);
    takePhotoImageViewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePhoto();
      }
    });
    target.circularProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'circularProgressView'", CircularProgressView.class);
    target.cloudTextView = Utils.findRequiredViewAsType(source, R.id.camera_cloudfile, "field 'cloudTextView'", TextView.class);
    target.cardTextView = Utils.findRequiredViewAsType(source, R.id.camera_cardfile, "field 'cardTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.video_date_text, "field 'videoDateText' and method 'datePicker'");
    target.videoDateText = Utils.castView(view, R.id.video_date_text, "field 'videoDateText'", TextView.class);
    videoDateTextClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.datePicker();
      }
    });
    target.bottomActionTab = Utils.findRequiredView(source, R.id.cloud_action_tab, "field 'bottomActionTab'");
    target.searchNodata = Utils.findRequiredView(source, R.id.video_search_nodata, "field 'searchNodata'");
    target.videoListView = Utils.findRequiredView(source, R.id.video_list, "field 'videoListView'");
    // backview has no field on the activity, so the listener is reachable only through
    // backviewClickable.
    view = Utils.findRequiredView(source, R.id.backview, "method 'goback'");
    backviewClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goback();
      }
    });
    // Both the full-screen button and the full-screen quit button below call the same fullscreen()
    // handler.
    view = Utils.findRequiredView(source, R.id.video_action_fullscreen, "method 'fullscreen'");
    fullscreenClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fullscreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_full_screen_quit, "method 'fullscreen'");
    cameraFullScreenQuitClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fullscreen();
      }
    });
    // The left and right date arrows call searchPreDateVideo() and searchNextDateVideo(). Neither
    // arrow is stored on the activity.
    view = Utils.findRequiredView(source, R.id.video_date_left, "method 'searchPreDateVideo'");
    videoDateLeftClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchPreDateVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_date_right, "method 'searchNextDateVideo'");
    videoDateRightClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchNextDateVideo();
      }
    });

    // The drawables are resolved once here against the root view's context. The s_ icons go into
    // the unsuffixed fields and the big_ icons into the fields ending in 1 or 2.
    Context context = source.getContext();
    target.rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_record_right);
    target.recordPlayDrawable = ContextCompat.getDrawable(context, R.mipmap.s_play);
    target.recordPauseDrawable = ContextCompat.getDrawable(context, R.mipmap.s_pause);
    target.recordPlayDrawable1 = ContextCompat.getDrawable(context, R.mipmap.big_play);
    target.recordPauseDrawable1 = ContextCompat.getDrawable(context, R.mipmap.big_pause);
    target.audioMuteDrawable = ContextCompat.getDrawable(context, R.mipmap.s_soundoff);
    target.audioOpenDrawable = ContextCompat.getDrawable(context, R.mipmap.s_soundon);
    target.audioMuteDrawable2 = ContextCompat.getDrawable(context, R.mipmap.big_soundoff);
    target.audioOpenDrawable2 = ContextCompat.getDrawable(context, R.mipmap.big_soundon);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the activity into a local and clears the field before doing anything else, so a
    // second call fails at the null check.
    CameraRecordActivityCopy target = this.target;
    // A repeated unbind() throws IllegalStateException instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled here; the drawable fields set in the constructor stay assigned.
    target.ivCameraCloudfile = null;
    target.ivCameraCardfile = null;
    target.llCameraCloudfile = null;
    target.llCameraCardfile = null;
    target.frame = null;
    target.frameInner = null;
    target.cameraFullScreenTakePhoto = null;
    target.llFullScreen = null;
    target.donutProgress = null;
    target.donutProgressRoot = null;
    target.errorText = null;
    target.videoWindow = null;
    target.surfaceView = null;
    target.videoView = null;
    target.mRenderView = null;
    target.navTitleBar = null;
    target.titleView = null;
    target.playImageView1 = null;
    target.playImageView = null;
    target.audioImageView = null;
    target.audioImageView2 = null;
    target.takePhotoImageView = null;
    target.circularProgressView = null;
    target.cloudTextView = null;
    target.cardTextView = null;
    target.videoDateText = null;
    target.bottomActionTab = null;
    target.searchNodata = null;
    target.videoListView = null;

    // Each listener is detached before its reference is dropped, because the listener still refers
    // to the activity; this is repeated for all fifteen clickable views.
    llCameraCloudfileClickable.setOnClickListener(null);
    llCameraCloudfileClickable = null;
    llCameraCardfileClickable.setOnClickListener(null);
    llCameraCardfileClickable = null;
    cameraFullScreenTakePhotoClickable.setOnClickListener(null);
    cameraFullScreenTakePhotoClickable = null;
    errorTextClickable.setOnClickListener(null);
    errorTextClickable = null;
    playImageView1Clickable.setOnClickListener(null);
    playImageView1Clickable = null;
    playImageViewClickable.setOnClickListener(null);
    playImageViewClickable = null;
    audioImageViewClickable.setOnClickListener(null);
    audioImageViewClickable = null;
    audioImageView2Clickable.setOnClickListener(null);
    audioImageView2Clickable = null;
    takePhotoImageViewClickable.setOnClickListener(null);
    takePhotoImageViewClickable = null;
    videoDateTextClickable.setOnClickListener(null);
    videoDateTextClickable = null;
    backviewClickable.setOnClickListener(null);
    backviewClickable = null;
    fullscreenClickable.setOnClickListener(null);
    fullscreenClickable = null;
    cameraFullScreenQuitClickable.setOnClickListener(null);
    cameraFullScreenQuitClickable = null;
    videoDateLeftClickable.setOnClickListener(null);
    videoDateLeftClickable = null;
    videoDateRightClickable.setOnClickListener(null);
    videoDateRightClickable = null;
  }
}
