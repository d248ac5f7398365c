/*
 * An AVPlayer that decodes video through a JNIDecoder bound to the inherited surface and saves
 * snapshots as JPEG files. snapShot stores the target path and asks the decoder for a frame. The
 * decoder's YUV callback then compresses the NV21 data to JPEG at quality 80 and writes it to that
 * path.
 */
package com.selvenex.ipcam.mediaplayer;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.view.View;

import com.selvenex.ipcam.MyLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SoftPlayer extends AVPlayer {

	private static final String TAG = "SoftPlayer";

	private String mSnapPath = null;
	private YuvImage mSnapShot = null;
	private JNIDecoder mStreamDecoder = null;              //解码器

	public SoftPlayer(View view) {
		super(view);

		MyLog.i(TAG, TAG+" "+view);
	}

	@Override
	public void close() {
		super.close();

		if (mStreamDecoder != null) {
			mStreamDecoder.release();
			mStreamDecoder = null;
		}
		mSnapShot = null;
	}

	@Override
	public void push(int nType, int codec, byte[] buffer, long timestamp) {
		super.push(nType, codec, buffer, timestamp);

		if (nType == 0) {

			if (mStreamDecoder == null) {
				// The callback runs once for each frame the decoder delivers, and it overwrites
				// the file at mSnapPath each time.
				mStreamDecoder = new JNIDecoder(mSurface, codec, 0, 0, new JNIDecoder.yuvDataCallback() {
					@Override
					public void onData(int width, int height, byte[] data) {

						mSnapShot = new YuvImage(data, ImageFormat.NV21, width, height, null);
						File file = new File(mSnapPath);

						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						// FileOutputStream truncates an existing file, so an old snapshot is
						// replaced rather than appended to.
						try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
							mSnapShot.compressToJpeg(new Rect(0, 0, mSnapShot.getWidth(), mSnapShot.getHeight()), 80, bos);
							bos.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
			}

			if (mStreamDecoder != null) {
				mStreamDecoder.push(nType, buffer, buffer.length, timestamp);
			}
		}
	}

	@Override
	public int snapShot(String filename) {

		// Returns -1 until the first video frame has been pushed, because the decoder is created
		// lazily in push.
		if (mStreamDecoder == null) {
			MyLog.i(TAG, "mSnapShot is null");
			return -1;
		}

		// The path is set before snap() because the callback reads it when the frame arrives.
		mSnapPath = filename;
		mStreamDecoder.snap();

		return 0;
	}

}
