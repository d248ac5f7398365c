// Stand-in for the native H.264/H.265 decoder (a vendor .so, not available here). It reads the
// picture size from the stream's SPS and turns each frame into a YUV picture of that size. The
// stand-in camera (com.avd.dev) sends no real picture: its slices carry a few bytes (frame number,
// pan, tilt, zoom, flip) which are drawn here as a test pattern.
package com.selvenex.ipcam.mediaplayer;

import android.view.Surface;

public class JNIDecoder {

	public interface yuvDataCallback {
		void onData(int width, int height, byte[] data);
	}

	private final int mCodec;
	private final boolean mEveryFrame;
	private yuvDataCallback mCallback;
	private final SpsPps mSps = new SpsPps();
	private final VpsSpsPps mVps = new VpsSpsPps();
	private byte[] mLastSlice;

	/**
	 * @param yuvOut 1: I420 to the callback for every frame; 0: NV21 to the callback only after snap()
	 */
	public JNIDecoder(Surface surface, int codec, int yuvOut, int noRender, yuvDataCallback cb) {
		mCodec = codec;
		mEveryFrame = yuvOut == 1;
		mCallback = cb;
	}

	public synchronized void push(int nType, byte[] buf, int len, long timestamp) {
		if (nType != 0 || buf == null) {
			return;
		}
		if (mCodec == 0) mSps.checkFrame(buf); else mVps.checkFrame(buf);
		for (int[] nal : SpsPps.nals(buf)) {
			int type = mCodec == 0 ? buf[nal[0]] & 0x1f : (buf[nal[0]] & 0x7e) >> 1;
			boolean slice = mCodec == 0 ? type >= 1 && type <= 5 : type < 32;
			if (slice) {
				mLastSlice = new byte[nal[1] - nal[0]];
				System.arraycopy(buf, nal[0], mLastSlice, 0, mLastSlice.length);
			}
		}
		if (mEveryFrame) {
			deliver(true);
		}
	}

	/** Hands the last decoded picture to the callback (no-op before the first decodable frame). */
	public synchronized void snap() {
		deliver(false);
	}

	private void deliver(boolean i420) {
		SpsPps.SpsData size = mCodec == 0 ? mSps.mspsData : mVps.mspsData;
		if (size == null || mLastSlice == null || mCallback == null) {
			return;
		}
		int w = size.width, h = size.height, hdr = mCodec == 0 ? 1 : 2;
		int frame = arg(hdr), pan = arg(hdr + 1), tilt = arg(hdr + 2), zoom = Math.max(1, arg(hdr + 3)), flip = arg(hdr + 4);
		byte[] out = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			int sy = flip == 1 ? h - 1 - y : y;
			for (int x = 0; x < w; x++) {
				int px = (x - w / 2) / zoom + pan * 16 + frame * 2, py = (sy - h / 2) / zoom + tilt * 16;
				out[y * w + x] = (byte) ((((px >> 5) + (py >> 5)) & 1) == 0 ? 60 + (py & 0x7f) : 200 - (px & 0x3f));
			}
		}
		int uv = w * h, cw = w / 2, ch = h / 2;
		for (int i = 0; i < cw * ch; i++) {
			byte u = (byte) (96 + (frame & 63)), v = (byte) (160 - (frame & 63));
			if (i420) {
				out[uv + i] = u;
				out[uv + cw * ch + i] = v;
			} else {
				out[uv + 2 * i] = v;
				out[uv + 2 * i + 1] = u;
			}
		}
		mCallback.onData(w, h, out);
	}

	private int arg(int i) {
		return i < mLastSlice.length ? (mLastSlice[i] & 0xff) - 1 : 0;
	}

	public synchronized void release() {
		mCallback = null;
		mLastSlice = null;
	}
}
