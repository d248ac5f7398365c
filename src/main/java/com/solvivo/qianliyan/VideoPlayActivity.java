/*
 * Plays one video from a file path or URL in an IjkVideoView, with a seek bar, play/pause, mute,
 * frame snapshot and a full-screen toggle. onCreate reads the AlertMessage, wires the player
 * listeners and calls retry(), which hands the path to the view. The prepared listener then starts
 * playback. setPlay keeps both play icons and the 500 ms position ticker in step with the play
 * state. For a panorama camera a mode bar switches the render view's projection. Full screen turns
 * the screen to landscape and hides the bars, and the first back press only leaves full screen.
 */
package com.solvivo.qianliyan;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ijklibrary.ijkplayer.media.IjkVideoView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.solvivo.qianliyan.business.tools.CameraCodeUtil;
import com.solvivo.qianliyan.model.AlertMessage;
import com.solvivo.qianliyan.utils.PathUtil;
import com.solvivo.qianliyan.view.EventRelativeLayout;
import com.solvivo.qianliyan.view.panorender.EapilRenderView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Plays one video: a recording from the album (a local mp4) or an alarm video (a URL), given as an
 * AlertMessage in extra ALERT_MESSAGE (getVideoUri(), getUid() = camera code or "uid").
 */
public class VideoPlayActivity extends BaseActivity {

    /**
     * Key of the serializable AlertMessage extra; when the extra is absent, path stays null and
     * the title is empty.
     */
    public static final String ALERT_MESSAGE = "ALERT_MESSAGE";

    SeekBar seekBar;
    TextView currTimeText, maxTimeText, error, titleview;
    ImageView backview;
    RelativeLayout navTitleBar, rlVideoView;
    IjkVideoView videoView;
    CircularProgressView progressView;
    ImageView videoPlay, videoMute, videoTakephoto, videoFullscreen, videoPlay2, videoMute2, videoTakephoto2, videoFullscreen2;
    LinearLayout videoActionBar, llFullScreen, donutProgressRoot;
    DonutProgress donutProgress;
    EventRelativeLayout frameInner;
    EapilRenderView mRenderView;
    View mRenderContainerLL;
    ImageView mSmallPlanetIV, mBallIV, mVRIV, mWideScreenIV, mFourScreenIV;

    private String path;
    private boolean isFull, isMute;
    private final Handler handler = new Handler();
    /**
     * Runs only after setPlay(true) posts it. Each run moves the seek bar and the time label to
     * the current position in milliseconds, then reposts itself 500 ms later.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            int pos = videoView.getCurrentPosition();
            seekBar.setProgress(pos);
            currTimeText.setText(format(pos));
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        AlertMessage message = (AlertMessage) getIntent().getSerializableExtra(ALERT_MESSAGE);
        // A null message leaves path null, and retry() then passes null to the video view.
        path = message == null ? null : message.getVideoUri();
        titleview.setText(path == null ? "" : new File(path).getName());
        String uid = message == null ? null : message.getUid();
        // The panorama mode bar shows only when a uid is present and CameraCodeUtil marks it for
        // panorama rendering; it starts in the ball view.
        boolean pano = uid != null && CameraCodeUtil.isPanoRender(uid);
        mRenderContainerLL.setVisibility(pano ? View.VISIBLE : View.GONE);
        if (pano) onClickDanqiu();
        donutProgressRoot.setVisibility(View.GONE);
        llFullScreen.setVisibility(View.GONE);
        // Runs before playback to size the video box: not full screen, so the height is 9/16 of
        // the screen width, e.g. 1080 px wide gives 1080 * 9 / 16 = 607 px (integer division).
        setVideoHeight();
        videoView.setOnPreparedListener(new IjkVideoView.OnPreparedListener() {
            @Override
            public void onPrepared(IjkVideoView view) {
                progressView.setVisibility(View.GONE);
                // The seek bar range is the duration in milliseconds, so the ticker's progress and
                // seekTo use the same unit.
                seekBar.setMax(view.getDuration());
                maxTimeText.setText(format(view.getDuration()));
                view.start();
                setPlay(true);
            }
        });
        videoView.setOnCompletionListener(new IjkVideoView.OnCompletionListener() {
            @Override
            public void onCompletion(IjkVideoView view) {
                setPlay(false);
            }
        });
        videoView.setOnErrorListener(new IjkVideoView.OnErrorListener() {
            @Override
            public boolean onError(IjkVideoView view, int what, int extra) {
                // Returning true marks the error as handled; setPlay(false) stops the ticker, and
                // the error label is shown for a retry.
                progressView.setVisibility(View.GONE);
                error.setText("播放失败，点击重试");
                error.setVisibility(View.VISIBLE);
                setPlay(false);
                return true;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user seek; the ticker's own setProgress calls arrive with
                // fromUser false and so don't loop back into seekTo.
                if (fromUser) videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        retry();
    }

    /**
     * Also the retry path after an error: hides the error, shows the spinner and reloads path,
     * whose prepared callback starts playback again.
     */
    void retry() {
        error.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(path);
    }

    /**
     * The ids ending in 2 belong to the full-screen bar, so both copies of a control lead to the
     * same action, and each action updates both sets of icons.
     */
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backview:
                onBackPressed();
                break;
            case R.id.video_play:
            case R.id.video_play2:
                if (videoView.isPlaying()) videoView.pause();
                else videoView.start();
                // The play state is read back from the view after the toggle instead of being
                // assumed.
                setPlay(videoView.isPlaying());
                break;
            case R.id.video_mute:
            case R.id.video_mute2:
                isMute = !isMute;
                // Mute is volume 0 on the player, and unmute restores full volume 1; both icon
                // sets follow isMute.
                videoView.setVolume(isMute ? 0f : 1f);
                videoMute.setImageResource(isMute ? R.mipmap.s_soundoff : R.mipmap.s_soundon);
                videoMute2.setImageResource(isMute ? R.mipmap.big_soundoff : R.mipmap.big_soundon);
                break;
            case R.id.video_takephoto:
            case R.id.video_takephoto2:
                takePhoto();
                break;
            case R.id.video_fullscreen:
            case R.id.video_fullscreen2:
                fullscreen();
                break;
        }
    }

    /** Saves the frame at the current position into the album. */
    private void takePhoto() {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A path containing "://" is treated as a URL and uses the overload with a header map;
            // a plain file path uses the single-argument form.
            if (path.contains("://")) retriever.setDataSource(path, new HashMap<String, String>());
            else retriever.setDataSource(path);
            // getFrameAtTime takes microseconds, so the millisecond position is multiplied by
            // 1000, e.g. 12345 ms gives 12345000 µs.
            bitmap = retriever.getFrameAtTime(videoView.getCurrentPosition() * 1000L);
            if (bitmap != null) {
                // The name comes from the current time to the second, so two snapshots in the same
                // second get the same file name.
                String file = PathUtil.getPhotoPath("photos") + File.separator
                        + new SimpleDateFormat("yyyy-MM-ddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            }
        } catch (Exception e) {
            // Any failure, whether a bad source, a missing frame or a file error, sets bitmap to
            // null so the toast reports failure.
            bitmap = null;
        } finally {
            try {
                // Errors from release are swallowed so the result toast below still shows.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        showToast(bitmap != null ? "截图成功" : "截图失败");
    }

    private void setPlay(boolean play) {
        videoPlay.setImageResource(play ? R.mipmap.s_pause : R.mipmap.s_play);
        videoPlay2.setImageResource(play ? R.mipmap.big_pause : R.mipmap.big_play);
        // Removing the ticker first keeps a single ticker chain even when setPlay(true) is called
        // twice in a row.
        handler.removeCallbacks(ticker);
        if (play) handler.post(ticker);
    }

    private void setVideoHeight() {
        ViewGroup.LayoutParams lp = rlVideoView.getLayoutParams();
        if (lp == null) return;
        // Full screen fills the parent; otherwise the box is 16:9 of the screen width.
        lp.height = isFull ? ViewGroup.LayoutParams.MATCH_PARENT : getResources().getDisplayMetrics().widthPixels * 9 / 16;
        rlVideoView.setLayoutParams(lp);
    }

    private void fullscreen() {
        isFull = !isFull;
        // Landscape while full screen; the title and action bars hide and the full-screen control
        // row shows in their place.
        setRequestedOrientation(isFull ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        navTitleBar.setVisibility(isFull ? View.GONE : View.VISIBLE);
        videoActionBar.setVisibility(isFull ? View.GONE : View.VISIBLE);
        llFullScreen.setVisibility(isFull ? View.VISIBLE : View.GONE);
        setVideoHeight();
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only restores the normal layout; a second press leaves the screen.
        if (isFull) fullscreen();
        else super.onBackPressed();
    }

    /**
     * Formats milliseconds as mm:ss with minutes not capped at 59: 125000 ms is 125 s, giving
     * "02:05", and 3725000 ms gives "62:05".
     */
    private static String format(int millis) {
        int s = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    // panorama view modes (only shown for a panorama camera's recording)
    void onClickDanqiu() {
        // Each mode button switches the render view's projection, then marks only its own icon as
        // selected.
        mRenderView.renderBall();
        selectMode(mBallIV, R.mipmap.danqiu_selected);
    }

    void onClickXiaoxingqiu() {
        mRenderView.renderSmallPlant();
        selectMode(mSmallPlanetIV, R.mipmap.xiaoxingqiu_selected);
    }

    void onClickVR() {
        mRenderView.renderVR();
        selectMode(mVRIV, R.mipmap.vr_selected);
    }

    void onClickWideScreen() {
        mRenderView.renderWideScreen(false);
        selectMode(mWideScreenIV, R.mipmap.kuanping_selected);
    }

    void onClickSifenping() {
        mRenderView.renderFourScreen();
        selectMode(mFourScreenIV, R.mipmap.sifenping_selected);
    }

    /**
     * All five icons are reset to their plain images before the chosen one is set, so exactly one
     * shows as selected.
     */
    private void selectMode(ImageView selected, int icon) {
        mBallIV.setImageResource(R.mipmap.danqiu);
        mSmallPlanetIV.setImageResource(R.mipmap.xiaoxingqiu);
        mVRIV.setImageResource(R.mipmap.vr);
        mWideScreenIV.setImageResource(R.mipmap.kuanping);
        mFourScreenIV.setImageResource(R.mipmap.sifenping);
        selected.setImageResource(icon);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a playing video; setPlay(false) also stops the ticker. Playback doesn't
        // resume on its own when the screen returns.
        if (videoView.isPlaying()) {
            videoView.pause();
            setPlay(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending ticker so it can't read a stopped player, then ends playback and frees
        // the render view.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        if (mRenderView != null) mRenderView.destoryView();
        super.onDestroy();
    }
}
