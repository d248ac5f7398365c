package com.selvenex.ipcam.mediaplayer;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.selvenex.ipcam.MyLog;

/**
 * Base of the players. It owns what does not depend on the decoder: the view and its surface,
 * audio output (8 kHz mono PCM16 through an AudioTrack) and MP4 recording (MediaRecorder).
 * Subclasses decode the video.
 */
public class AVPlayer {

	private static final String TAG = "AVPlayer";

	/** Decoded YUV frames, for players that hand frames out instead of drawing them. */
	public interface yuvDataCallback {
		void onData(int width, int height, byte[] data);
	}

	protected View mView;
	protected Surface mSurface;
	private int mCodec;
	private int mPlayStatus = 0;
	private AudioTrack mAudioTrack;
	private MediaRecorder mRecorder;

	/** Decoder type 10 hands YUV frames to the callback; any other type decodes onto the view. */
	public static AVPlayer create(int decoderType, int codec, View view, yuvDataCallback cb) {
		AVPlayer player = decoderType == 10 ? new RenderPlayer(cb) : new SoftPlayer(view);
		player.mCodec = codec;
		return player;
	}

	public AVPlayer(View view) {
		mView = view;
		if (view instanceof TextureView) {
			SurfaceTexture texture = ((TextureView) view).getSurfaceTexture();
			if (texture != null) {
				mSurface = new Surface(texture);
			}
		} else if (view instanceof SurfaceView) {
			mSurface = ((SurfaceView) view).getHolder().getSurface();
		}
	}

	public View getView() {
		return mView;
	}

	public int getCodec() {
		return mCodec;
	}

	/** 1 once a video frame has been played, 0 before. */
	public int getPlayStatus() {
		return mPlayStatus;
	}

	/** nType 0 = video (codec 0 H.264, else H.265), 1 = PCM audio; timestamp in ms. */
	public void push(int nType, int codec, byte[] buffer, long timestamp) {
		MediaRecorder recorder = mRecorder;
		if (recorder != null) {
			recorder.write(nType, codec, buffer, timestamp);
		}
		if (nType == 0) {
			mPlayStatus = 1;
		} else {
			AudioTrack track = mAudioTrack;
			if (track != null) {
				track.write(buffer, 0, buffer.length);
			}
		}
	}

	/** Starts sound output; -1 uses the default audio session. */
	public synchronized void startAudio(int audioSessionId) {
		if (mAudioTrack != null) {
			return;
		}
		try {
			if (audioSessionId == -1) {
				mAudioTrack = MediaPlayerUtils.createPlayer(8000, 1, 1);
			} else {
				int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
				mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM, audioSessionId);
			}
			if (mAudioTrack != null) {
				mAudioTrack.play();
			}
		} catch (Exception e) {
			MyLog.e(TAG, "startAudio failed " + e);
			mAudioTrack = null;
		}
	}

	public synchronized void endAudio() {
		if (mAudioTrack != null) {
			try {
				mAudioTrack.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}

	/** Starts an MP4 recording; -1 if one is running or it cannot start. Sound is recorded when on. */
	public synchronized int startRecord(String path) {
		if (mRecorder != null || path == null) {
			return -1;
		}
		try {
			mRecorder = new MediaRecorder(path, mAudioTrack != null);
		} catch (Exception e) {
			MyLog.e(TAG, "startRecord failed " + e);
			return -1;
		}
		return 0;
	}

	public synchronized void stopRecord() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** Writes the current picture to a file; 0 on success. This base player keeps no picture. */
	public int snapShot(String filename) {
		return -1;
	}

	public void close() {
		stopRecord();
		endAudio();
		if (mSurface != null && mView instanceof TextureView) {
			mSurface.release();
		}
		mSurface = null;
		mPlayStatus = 0;
	}
}
