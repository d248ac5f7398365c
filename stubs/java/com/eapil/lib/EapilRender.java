// Stand-in for the Eapil panorama render SDK (vendor AAR, not served): the panorama renderer. Every
// render call needs the SDK licence; EapilRenderSDK refuses every key, so the calls are dropped and
// the GL renderer only clears the view.
package com.eapil.lib;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class EapilRender {

	private boolean warned;

	public EapilRender(Context context) {
	}

	/** True when the SDK is licensed; otherwise the call is dropped (logged once). */
	protected boolean licensed() {
		boolean ok = EapilRenderSDK.getInstace().isLicensed();
		if (!ok && !warned) {
			warned = true;
			Log.w("EapilRender", "panorama SDK not licensed, render calls are dropped");
		}
		return ok;
	}

	/** OpenGL ES 2 context for the view. */
	public class EapilGLContextFactory implements GLSurfaceView.EGLContextFactory {
		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
			return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[]{0x3098, 2, EGL10.EGL_NONE});
		}

		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			egl.eglDestroyContext(display, context);
		}
	}

	/** Draws the panorama; unlicensed, the view is only cleared. */
	public class EapilGLSurfaceRender implements GLSurfaceView.Renderer {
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

	public void initRender() { licensed(); }
	public void unInitRender() { licensed(); }
	public void setVideoType(String code, String template) { licensed(); }
	public void renderTranslateYUVData(byte[] data, int width, int height) { licensed(); }
	public void renderTranslateRGBAData(byte[] data, int width, int height) { licensed(); }
	public void renderRotateVR(float x, float y, float z) { licensed(); }
	public void renderSetImmerseRotateMatrix(float[] matrix) { licensed(); }
	public void renderSetModeOrientations(EapilPlayerType type, EapilOrientations orientation) { licensed(); }
	public void renderInitCameraAttribute(int a, int b, int angle) { licensed(); }
	public void renderSetShowSubtitleState(boolean show) { licensed(); }
	public void renderSetBallPosRange(float min, float max, float current) { licensed(); }
	public void renderSetBallPosRangeType(EapilPlayerType type, float min, float max, float current) { licensed(); }
	public void renderSetIsShowLogo(boolean show) { licensed(); }
	public void renderButtonScale(short percent) { licensed(); }
	public void renderButtonUp() { licensed(); }
	public void renderButtonDown(int x, int y) { licensed(); }
	public void renderButtonMove(int x, int y) { licensed(); }
	public void renderScaleTheBall(float scale) { licensed(); }
	public void renderLeaveImmerseMode() { licensed(); }
	public void renderEnterImmerseMode(boolean on) { licensed(); }
	public void renderBallType() { licensed(); }
	public void renderWideScreen() { licensed(); }
	public void renderSetWideScreenYCanMove(int mode) { licensed(); }
	public void renderSmallPlant() { licensed(); }
	public void renderVR() { licensed(); }
	public void renderTwoScreenType() { licensed(); }
	public void renderThreeScreenType() { licensed(); }
	public void renderFourScreenType() { licensed(); }
	public void renderPanoMakerQuitThread() { licensed(); }

	/** Euler angles for a sensor reading; null (reading dropped) when unlicensed. */
	public float[] renderGetEuler(float x, float y, float z, float w) {
		return licensed() ? new float[]{x, y, z} : null;
	}

	/** Writes the current view to filePath; unlicensed, nothing is written and no callback fires. */
	public void renderSaveScreenShot(String filePath, boolean zip) { licensed(); }
}
