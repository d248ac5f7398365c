// Stand-in for the app's own "ijklibrary" module (not in the repository): IjkVideoView, a video view
// over the native ijkplayer. This plain view does not decode; it keeps the player state (path,
// playing, position, volume) so the screens run. The duration is read from the file's metadata when
// the platform can, else 0; the position moves on with the clock while playing.
package com.example.ijklibrary.ijkplayer.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

public class IjkVideoView extends FrameLayout {

    public interface OnPreparedListener { void onPrepared(IjkVideoView view); }
    public interface OnCompletionListener { void onCompletion(IjkVideoView view); }
    public interface OnErrorListener { boolean onError(IjkVideoView view, int what, int extra); }

    private String path;
    private boolean playing;
    private int duration;
    private int position;
    private long playStart;
    private float volume = 1f;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;

    public IjkVideoView(Context context) { super(context); }
    public IjkVideoView(Context context, AttributeSet attrs) { super(context, attrs); }
    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }
    public void setOnErrorListener(OnErrorListener l) { onError = l; }

    /** Opens a local file or a URL; reports prepared, or an error for a missing local file. */
    public void setVideoPath(final String videoPath) {
        stopPlayback();
        path = videoPath;
        duration = 0;
        final boolean local = videoPath != null && !videoPath.contains("://");
        if (videoPath == null || (local && !new File(videoPath).isFile())) {
            post(new Runnable() { public void run() { if (onError != null) onError.onError(IjkVideoView.this, 1, -1004); } });
            return;
        }
        try {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            r.setDataSource(videoPath);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = d == null ? 0 : Integer.parseInt(d);
            r.release();
        } catch (Exception e) {
            duration = 0;
        }
        post(new Runnable() { public void run() { if (onPrepared != null && videoPath.equals(path)) onPrepared.onPrepared(IjkVideoView.this); } });
    }

    public void start() {
        if (path == null || playing) return;
        if (duration > 0 && position >= duration) position = 0;
        playing = true;
        playStart = SystemClock.uptimeMillis() - position;
        if (duration > 0) {
            postDelayed(completion, duration - position);
        }
    }

    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        removeCallbacks(completion);
    }

    public boolean isPlaying() { return playing; }

    public int getDuration() { return duration; }

    public int getCurrentPosition() {
        if (!playing) return position;
        int p = (int) (SystemClock.uptimeMillis() - playStart);
        return duration > 0 ? Math.min(p, duration) : p;
    }

    public void seekTo(int msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (wasPlaying) start();
    }

    public void setVolume(float volume) { this.volume = volume; }

    public void stopPlayback() {
        removeCallbacks(completion);
        playing = false;
        position = 0;
        path = null;
    }

    private final Runnable completion = new Runnable() {
        public void run() {
            position = duration;
            playing = false;
            if (onCompletion != null) onCompletion.onCompletion(IjkVideoView.this);
        }
    };
}
