/*
 * Decodes the video part of an AVPlayer stream to YUV through a JNIDecoder and passes each frame
 * to the given callback, with no view attached.
 */
package com.selvenex.ipcam.mediaplayer;

import com.selvenex.ipcam.MyLog;

public class RenderPlayer extends AVPlayer {

	private static final String TAG = "RenderPlayer";

	private yuvDataCallback mYuvCallback = null;
	private JNIDecoder mStreamDecoder = null;              //解码器

	public RenderPlayer(yuvDataCallback callback) {

		super(null);
		mYuvCallback = callback;
	}

	@Override
	public void close() {
		super.close();

		// Releasing the decoder means the next video push creates a new one.
		if (mStreamDecoder != null) {
			mStreamDecoder.release();
			mStreamDecoder = null;
		}
	}

	@Override
	public void push(int nType, int codec, byte[] buffer, long timestamp) {
		super.push(nType, codec, buffer, timestamp);

		if (nType == 0) {
			// The decoder is created on the first video frame, and that frame's codec value is
			// kept for the decoder's lifetime.
			if (mStreamDecoder == null) {
				mStreamDecoder = new JNIDecoder(null, codec, 1, 1, new JNIDecoder.yuvDataCallback() {
					@Override
					public void onData(int width, int height, byte[] data) {

						if (mYuvCallback != null) {
							mYuvCallback.onData(width, height, data);
							MyLog.v(TAG, width+"x"+height + " get yuv data length = "+data.length);
						}

					}
				});

			}

			if (mStreamDecoder != null) {
				mStreamDecoder.push(nType, buffer, buffer.length, timestamp);
			}
		}
	}

}
