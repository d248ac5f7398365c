// Stand-in for the JZ panorama renderer of libpanoview (its vendor class is not in the sources).
// PanoPlayerSDK only calls it once the native licence check (NativeObject.initsdk) has accepted a
// key; that check is left as it is. This stand-in keeps the frames, template and view inputs it
// is given, hands stitched screenshots to StitchThread (native stitcher), and clears the GL view.
package mt.libpanoview.common;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoRenderer implements GLSurfaceView.Renderer {

	interface CaptureCallback {
		/** 1 config applied, 2 config failed, 3 screenshot written (result: the File, or null). */
		void onCaptureResult(int code, Object result);
	}

	int frameWidth, frameHeight;
	byte[] stitchData;
	CaptureCallback callback;
	boolean capturing;

	private byte[] frame;
	private Map<String, Number> env = new HashMap<>();
	private RenderModelType modelType = RenderModelType.MODEL_FISHEYE_TYPE;
	private final float[] view = new float[5]; // touch x, touch y, zoom, yaw, pitch
	private float[] gyro;

	PanoRenderer(Context context) {
	}

	void setCallback(CaptureCallback cb) { callback = cb; }

	void release() {
		frame = null;
		stitchData = null;
	}

	void onTouchDown(int x, int y) {
		view[0] = x;
		view[1] = y;
	}

	void onTouchMove(int x, int y) {
		view[3] += (x - view[0]) / 10f;
		view[4] += (y - view[1]) / 10f;
		onTouchDown(x, y);
	}

	void zoomBy(short dis) { view[2] = Math.max(-100, Math.min(100, view[2] + dis)); }

	void applyInertia() { }

	void loadPanorama(String param, HashMap<String, Number> env, byte[] panorama) {
		this.env = env != null ? env : new HashMap<String, Number>();
		stitchData = panorama;
		if (callback != null) callback.onCaptureResult(panorama != null && env != null ? 1 : 2, null);
	}

	void setModelType(RenderModelType type) { modelType = type; }

	void resetView() {
		java.util.Arrays.fill(view, 0);
		gyro = null;
	}

	void updateGyroMatrix(float[] matrix) { gyro = matrix; }

	void setGyroRotation(float yaw, float pitch, float roll) {
		view[3] = yaw;
		view[4] = pitch;
	}

	/** A stitched screenshot is made from the last frame; without frame or template it fails (3, null). */
	void requestCapture(String path, Boolean stitch) {
		if (capturing) return;
		if (frame != null && stitchData != null && Boolean.TRUE.equals(stitch)) {
			capturing = true;
			new StitchThread(this, frame, path).start();
		} else if (callback != null) {
			callback.onCaptureResult(3, null);
		}
	}

	/** format 0: I420. */
	void onFrameData(byte[] data, int width, int height, int format) {
		frame = data;
		frameWidth = width;
		frameHeight = height;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
}
