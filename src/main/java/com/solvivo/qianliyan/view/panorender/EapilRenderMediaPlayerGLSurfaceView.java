/*
 * Shows a panoramic video or image on an OpenGL surface through EapilPanoViewWrapper, and feeds it
 * touch, rotation-vector and screen-orientation input. The constructor builds, in order, a
 * background HandlerThread with a TransHandler, the gesture detector and sensor, the wrapper, and
 * an orientation listener. current_mode is the state they share: each render* method sets it
 * before calling setSensorEnable, and the touch, sensor and orientation paths read it to decide
 * whether to act. Sensor readings travel from onSensorChanged as messages to TransHandler, which
 * turns them into VR rotations. The background thread decodes an asset image for the panorama
 * maker.
 */
package com.solvivo.qianliyan.view.panorender;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.solvivo.qianliyan.ActivityHolder;
import com.eapil.lib.EapilMediaPlayerWrapper;
import com.eapil.lib.EapilOrientations;
import com.eapil.lib.EapilPanoViewWrapper;
import com.eapil.lib.EapilPlayerType;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class EapilRenderMediaPlayerGLSurfaceView extends GLSurfaceView implements SensorEventListener {
	/**
	 * Values for touchMode: scaleMode while two fingers pinch, and moveMode after the pinch ends,
	 * which lets onScroll drag again.
	 */
	private static final int scaleMode = 1;
	private static final int moveMode = 2;

	private GLSurfaceView glSurfaceView;
	private EapilPanoViewWrapper eapilPanoViewWrapper;
	private OrientationEventListener orientationListener;
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	private float[] rotationMatrix = new float[16];
	private float[] orientationValues = new float[3];
	/**
	 * Position of the latest touch-down, passed to the wrapper as the press point.
	 */
	private PointF startPoint = new PointF();
	private PointF startMovePoint = new PointF();// 记录最近一次移动的值
	private int touchMode;
	/**
	 * Finger distance at the start of a pinch. Zero means it is not yet captured, and onDown
	 * resets it for each new gesture.
	 */
	private float baseValue;

	private SensorManager sensorManager = null;
	private Sensor vectorSensor;
	private GestureDetector mGestureDetector;
	private boolean hasTranslateData = true;

	/**
	 * Active render mode. The touch, sensor and orientation paths all read it, so every mode
	 * switch sets it before changing the sensor.
	 */
	private EapilPlayerType current_mode = EapilPlayerType.RENDERBALL;

	/**
	 * Last rounded orientation in degrees. -1 means unknown, so the next reading is always
	 * processed because rounded values are only 0, 90, 180 or 270.
	 */
	private int deviceOrientation = -1;//当前的设备角度
	private TransHandler transHandler;
	public EapilRenderMediaPlayerGLSurfaceView(Context context) {
		this(context, null);
	}

	public EapilRenderMediaPlayerGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		initHandlerThread();
//        初始化传感器
		initSensor();
//        加载渲染器
		initRenders();
//        初始化方向监听
		initOrientation();
	}

	public void start(String path){
		// Parses the string as a Uri and has the wrapper reopen its media from it.
		eapilPanoViewWrapper.reopenUrl(Uri.parse(path));
	}

	private void initOrientation() {
		orientationListener = new OrientationEventListener(getContext()) {
			@Override
			public void onOrientationChanged(int orientation) {
				// 四舍五入 算出0 90 180 270
				orientation = (int) (Math.round(orientation / 90.0) * 90L) % 360;
				// Only a change of quadrant goes on, so the frequent small updates do not re-apply
				// the orientation.
				if (deviceOrientation == orientation) {
					//如果没有变化就不处理
					return;
				}
				deviceOrientation = orientation;

				// Only four-screen mode follows the device. Orientation 90 maps to anti-clockwise,
				// 270 to clockwise, and 0 or 180 to portrait.
				if (current_mode == EapilPlayerType.RENDERBALLFOURSCREEN) {
					EapilOrientations renderOrientations = EapilOrientations.RENDER_PPORTRAIT;
					if (orientation == 90) {
						//顺时针转换90度
						renderOrientations = EapilOrientations.RENDER_ANTI_CLOCKWISE;
					} else if (orientation == 270) {
						//顺时针转换270度
						renderOrientations = EapilOrientations.RENDER_CLOCKWISE;
					}
					eapilPanoViewWrapper.renderSetModeOrientations(current_mode, renderOrientations);
				} else {
					// In any other mode the listener switches itself off at the first changed
					// reading.
					orientationListener.disable();
				}
			}
		};
		// Applies the current display rotation once, after which the listener starts out disabled.
		getCurrentOrientation();
		orientationListener.disable();
	}

	/*
	 * 获取当前屏幕方向
	 */
	public void getCurrentOrientation() {
		// Reset so that the forced call below is not skipped as unchanged.
		deviceOrientation = -1;
		int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		// 0 and 180 pass through as they are, while ROTATION_90 and ROTATION_270 are handed to the
		// listener swapped, as 270 and 90.
		switch (rotation) {
			case Surface.ROTATION_0:
				orientationListener.onOrientationChanged(0);
				break;
			case Surface.ROTATION_90:
				orientationListener.onOrientationChanged(270);
				break;
			case Surface.ROTATION_180:
				orientationListener.onOrientationChanged(180);
				break;
			case Surface.ROTATION_270:
				orientationListener.onOrientationChanged(90);
				break;
			default:
				break;
		}
	}

	private void initSensor() {
		mGestureDetector = new GestureDetector(getContext().getApplicationContext(), new MotionGestureListener());
		// 陀螺仪
		sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		// Returns null on devices without a rotation-vector sensor.
		vectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		current_mode = EapilPlayerType.RENDERBALL;
	}

	public EapilPanoViewWrapper getRender(){
		return eapilPanoViewWrapper;
	}

	private void initHandlerThread() {
		if (decodeHandler == null) {
			// Background looper that decodes the panorama-maker image. destoryView quits it.
			decodeThread = new HandlerThread("MainActivity_S");
			decodeThread.start();
			decodeHandler = new Handler(decodeThread.getLooper());
		}
		if (transHandler == null) {
			// The no-argument Handler constructor binds to the looper of the thread that builds
			// this view, so sensor messages are handled on that thread.
			transHandler = new TransHandler(this);
		}
	}

	/**
	 * Parses comma-separated floats, leaving the final field out, into a 16-slot matrix. With 17
	 * fields the first 16 fill the matrix; with fewer, the remaining slots stay 0.
	 */
	public static float[] getMatrix(String data){
		float [] mat=new float[16];
		String[] matData=data.split("\\,");
		for(int i=0;i<matData.length-1;i++){
			mat[i]=Float.valueOf(matData[i]);
		}
		return mat;
	}

	/**
	 * Returns the last comma-separated field truncated to int. For example, "...,1.0" gives 1.
	 */
	public static int getMatrixType(String data){
		float [] mat=new float[17];
		String[] matData=data.split("\\,");
		for(int i=0;i<matData.length;i++){
			mat[i]=Float.valueOf(matData[i]);
		}
		return  (int) mat[matData.length-1];
	}

	public void setMatrix(String matrix){
		// A matrix type of 0 sets the third camera attribute to 0, and any other type sets it to
		// 180.
		eapilPanoViewWrapper.renderInitCameraAttribute(0, 0, getMatrixType(matrix) == 0 ? 0:180);
	}

	public void showTimestamp(boolean ifshow){
		eapilPanoViewWrapper.renderSetShowSubtitleState(ifshow);
	}

	private void initRenders() {
		glSurfaceView = this;

		eapilPanoViewWrapper = new EapilPanoViewWrapper(getContext(), "", "", glSurfaceView);
		eapilPanoViewWrapper.renderSetBallPosRange(1.0f, 4.0f,3.0f);
		eapilPanoViewWrapper.renderSetIsShowLogo(false);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) { // 旋转矢量传感器
			// The rotation vector becomes a 4x4 matrix (hence 16 floats), then azimuth, pitch and
			// roll in radians.
			SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
			SensorManager.getOrientation(rotationMatrix, orientationValues);
			// Each event gets a new SensorInfo, so a queued message keeps its own values even as
			// later readings arrive.
			SensorInfo info = new SensorInfo();
			info.setSensorX(orientationValues[0]);
			info.setSensorY(orientationValues[1]);
			info.setSensorZ(orientationValues[2]);
			Message message = Message.obtain();
			message.obj = info;
			// 101 is the only message code TransHandler acts on.
			message.what = 101;
			transHandler.sendMessage(message);

		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pinch zoom applies outside VR only. An unmasked getAction still equals ACTION_MOVE for
		// multi-pointer moves, because a move carries no pointer index.
		if ((event.getAction() == MotionEvent.ACTION_MOVE)&& (!current_mode.equals(EapilPlayerType.RENDERVR))){
			if (event.getPointerCount() == 2) {
				touchMode = scaleMode;
				float dx = event.getX(0) - event.getX(1);
				float dy = event.getY(0) - event.getY(1);
				float distance = (float)Math.sqrt(dx * dx + dy * dy);
				// The first two-finger move records the base distance. Later moves act only once
				// the gap differs from it by 10 pixels or more.
				if (baseValue == 0) {
					baseValue = distance;
				}else if (distance - baseValue >= 10 || distance - baseValue <= -10) {
					float scale = distance / baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。
					// The sign separates spreading from pinching. With a base of 200, a distance
					// of 300 sends 150 and a distance of 150 sends -75.
					if (scale > 1) {
						eapilPanoViewWrapper.renderButtonScale((short) (scale * 100));
					} else {
						eapilPanoViewWrapper.renderButtonScale((short) (-scale * 100));
					}
				}
				// Two-finger moves are consumed here and never reach the gesture detector.
				return true;
			}
		}
		// Only single-pointer events feed the detector, so a second finger is not read as a
		// scroll.
		if (event.getPointerCount() < 2){
			mGestureDetector.onTouchEvent(event);
		}

		// Each single-pointer ACTION_UP releases the wrapper's press and ends a pinch, so the next
		// onScroll drags again.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			eapilPanoViewWrapper.renderButtonUp();
			if (touchMode == scaleMode) {
				touchMode = moveMode;
			}
		}
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, with a weak reference, so queued sensor messages do not keep a discarded view alive.
	 */
	private static class TransHandler extends Handler {

		private WeakReference<EapilRenderMediaPlayerGLSurfaceView> renderViewWeakReference;

		TransHandler(EapilRenderMediaPlayerGLSurfaceView view) {
			if (renderViewWeakReference == null) {
				renderViewWeakReference = new WeakReference<>(view);
			}
		}

		@Override
		public void handleMessage(Message msg) {

			EapilRenderMediaPlayerGLSurfaceView mRenderView = renderViewWeakReference.get();
			if (mRenderView == null) {
				return;
			}

			// Sensor messages are dropped in every mode except VR and ball.
			if (!mRenderView.current_mode.equals(EapilPlayerType.RENDERVR) && !mRenderView.current_mode.equals(EapilPlayerType.RENDERBALL)) {
				return;
			}

			if (msg.what == 101) {
				EapilRenderMediaPlayerGLSurfaceView.SensorInfo info = (EapilRenderMediaPlayerGLSurfaceView.SensorInfo)msg.obj;

				// Angles are converted from radians to degrees before they reach the wrapper.
				float sensorX =  (float)Math.toDegrees(info.getSensorX());
				float sensorY =  (float)Math.toDegrees(info.getSensorY());
				float sensorZ =  (float)Math.toDegrees(info.getSensorZ());

				if (mRenderView.current_mode.equals(EapilPlayerType.RENDERVR) && ActivityHolder.currentActivity() != null) {
					// In landscape, roll plus 90 degrees drives the first axis and azimuth the
					// second, with no third rotation.
					if (ActivityHolder.currentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						mRenderView.eapilPanoViewWrapper.renderRotateVR(sensorZ + 90, sensorX, 0);
					} else {
						// In any other orientation the wrapper converts the three angles to Euler
						// angles, and a null result skips this reading.
						float[] rotateVR = mRenderView.getRender().renderGetEuler(sensorX, sensorY, sensorZ, 0.f);
						if (rotateVR == null) {
							return;
						}

						float rotx = rotateVR[2];  //绕x轴旋转
						float roty = -rotateVR[0];  //绕y轴旋转
						float rotz = 0.f;           //绕Z轴旋转
						mRenderView.getRender().renderRotateVR(rotx, roty, rotz);
					}
				} else if (mRenderView.current_mode.equals(EapilPlayerType.RENDERBALL)){
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Turns single-finger gestures into button-down and button-move calls on the wrapper.
	 */
	private class MotionGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Each new gesture clears the pinch base, so the next two-finger move captures a fresh
			// distance.
			baseValue = 0;
			startMovePoint.x = startPoint.x = e.getX();
			startMovePoint.y = startPoint.y = e.getY();
			eapilPanoViewWrapper.renderButtonDown((int) startPoint.x, (int) startPoint.y);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap is forwarded only when a listener has been set.
			if (mOnSingleTabUpListener != null){
				mOnSingleTabUpListener.onSingleTapUp();
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Drags are ignored in VR and while a pinch is active.
			if (current_mode.equals(EapilPlayerType.RENDERVR) || touchMode == scaleMode) {
				return true;
			}
			float x = e2.getX();
			float y = e2.getY();
			startMovePoint.x = x;
			startMovePoint.y = y;
			// Coordinates are truncated to whole pixels for the wrapper.
			eapilPanoViewWrapper.renderButtonMove((int) x, (int) y);
			return true;
		}
	}

	public void renderBall() {
		if (eapilPanoViewWrapper!= null){
			// The mode is set before setSensorEnable because that method checks it.
			current_mode = EapilPlayerType.RENDERBALL;
			setSensorEnable(false);
			eapilPanoViewWrapper.renderBallType();
		}
	}

	public void renderWideScreen() {
        renderWideScreen(true);
	}

    /**
     * true turns the wide view anti-clockwise; false keeps it portrait.
     */
    public void renderWideScreen(boolean rorateBool) {
	    if (eapilPanoViewWrapper!= null) {
            current_mode = EapilPlayerType.RENDERWIDESCREEN;
            setSensorEnable(false);
            eapilPanoViewWrapper.renderWideScreen();
            eapilPanoViewWrapper.renderSetModeOrientations(current_mode,
                    rorateBool ? EapilOrientations.RENDER_ANTI_CLOCKWISE : EapilOrientations.RENDER_PPORTRAIT);
        }


    }

	public void renderSmallPlant() {
		if (eapilPanoViewWrapper!= null) {
			current_mode = EapilPlayerType.RENDERSMALLPLANET;
			setSensorEnable(false);
			eapilPanoViewWrapper.renderSmallPlant();
		}
	}

	public void renderVR() {
		if (eapilPanoViewWrapper!= null) {
			current_mode = EapilPlayerType.RENDERVR;
			eapilPanoViewWrapper.renderVR();
			eapilPanoViewWrapper.renderSetModeOrientations(current_mode, EapilOrientations.RENDER_PPORTRAIT);
			// The sensor is enabled last, once the mode is VR, so the registration check passes.
			setSensorEnable(true);
		}
	}

	public void renderGyro() {
		// renderBall switches to ball mode and stops the sensor, then the sensor is registered
		// again while in ball mode.
		renderBall();
		setSensorEnable(true);
	}

	public void renderTwoScreen(){
		if (eapilPanoViewWrapper!= null) {
			current_mode = EapilPlayerType.RENDERBALLTWOSCREEN;
			setSensorEnable(false);
			eapilPanoViewWrapper.renderTwoScreenType();
		}
	}

	public void renderThreeScreen(){
		if (eapilPanoViewWrapper!= null) {
			current_mode = EapilPlayerType.RENDERBALLTHREESCREEN;
			setSensorEnable(false);
			eapilPanoViewWrapper.renderThreeScreenType();
		}
	}

	public void renderFourScreen(){
		if (eapilPanoViewWrapper!= null) {
			current_mode = EapilPlayerType.RENDERBALLFOURSCREEN;
			setSensorEnable(false);
			eapilPanoViewWrapper.renderFourScreenType();
		}
	}

	public void setFourScreenDefaultState(){
		// Sets the ball position range for four-screen mode only, in the same three-value form
		// used in initRenders.
		eapilPanoViewWrapper.renderSetBallPosRangeType(EapilPlayerType.RENDERBALLFOURSCREEN,0.5f,4f,1f);
	}

	private void setSensorEnable(boolean enable) {
		// Always unregisters first, so repeated enables never register twice. It registers again
		// only in VR or ball mode.
		sensorManager.unregisterListener(this);
		if (enable && (current_mode.equals(EapilPlayerType.RENDERVR)||current_mode.equals(EapilPlayerType.RENDERBALL))) {
			sensorManager.registerListener(this, vectorSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void destoryView(){
		hasTranslateData = false;
		setSensorEnable(false);
		if(eapilPanoViewWrapper != null){
			eapilPanoViewWrapper.releaseResources();
		}
		if (decodeHandler != null && decodeThread != null) {
			// Quitting the looper ends the decode thread, and tasks posted after this do not run.
			decodeThread.getLooper().quit();
		}
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

	public void renderEpPanoMake(){
        if (eapilPanoViewWrapper!= null) {
			// Initialises the panorama maker, hands it a fixed template through beginTransIamge,
			// then stops the sensor.
			eapilPanoViewWrapper.renderPanoMakerInit();
			beginTransIamge("6c0ca87ff17b22a3c4a1967b41f6c000e79e6deda8e54c2d71b0000eb28e5d059d40d7faec17507e1a591d886890e107d385e53a702c69419f938342af00b2979f269be0c1d42a6419256b51b7eff0319a7f50c10bf484614c3aebbb720070c7b55761b937c5acfc6c4aea9b1f5ce6c0477f477bad476dbb1b6ca6b5bf19bca8ff689db7120c768ea097e3156fcfecdf0e573890b34dfb84bd98cf39867f5f81914cd82c4b622a96787aff3208a88ec5bfbcb467daa1e5ff7f9d322a355d8a6efe31bd0cb109297ff71265a941648bed2742d9979c3678771c7c0c84776a22f99a484edddad7d36e1985becf98de54fb6fcb739ad212211d86651e889ac242595d00d4a8e849bb75ca75e2435ff39bb21068b5eee0b2b1d6838342d7070f2595f4615d0bb6335783abe54dcda2ee865ad30f53184eb55d699ee15926488f4fb5f9d59846dca2536969d8664a6ed82dd3a519002d58a6d1be41a69b1d97d97f4b62488eff8a95a7fe1962b938285413ac89bd8d2f235eecaf3f016d1e66bef05741f8545440e9d668e7a71c70c770814a53df5a66158b4c6e2b5d15e20a7f5a3874a04762ce30a681527f9160080b21a9aecc6b401b63f71d054a00550af8564c4425e891b4f812edecdcb124d6abb9df5ed0b933fee1cbecf5f12b686642e2fc");
			setSensorEnable(false);
		}
	}

	public void beginTransIamge(final String templateUrl) {
	    if (eapilPanoViewWrapper != null){
			eapilPanoViewWrapper.renderPanoMakerLoadTemplate(templateUrl);
			// The maker is given the wide-screen layout as the enum's ordinal.
			eapilPanoViewWrapper.renderPanoMakerSetCurrentPlayerType(EapilPlayerType.RENDERWIDESCREEN.ordinal());
			eapilPanoViewWrapper.renderPanoMakerStratThread();
		}
		if (decodeHandler != null && decodeThread != null) {
			// Image decoding runs on the background thread so the caller is not blocked.
			decodeHandler.post(new Runnable() {
				@Override
				public void run() {
					InputStream part=null;
					Bitmap bmp=null;
					try {
						AssetManager assetManager=getContext().getAssets();
						// Asset test1.png is decoded and sent on as raw pixel bytes with its width
						// and height.
						part = assetManager.open("test1.png");
						bmp=BitmapFactory.decodeStream(part);
						byte [] data=getPixelsBGRA(bmp);
						eapilPanoViewWrapper.renderPanoMakerTransRGBAData(data,bmp.getWidth(),bmp.getHeight());
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// The stream is closed even when opening or decoding fails, and the bitmap
						// is recycled once its bytes are copied.
						if (part!=null){
							try {
								part.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (bmp!=null && !bmp.isRecycled()){
							bmp.recycle();
						}
					}

				}
			});
		}
	}

	public byte[] getPixelsBGRA(Bitmap bmp) {
		// calculate how many bytes our image consists of
		int bytes = bmp.getByteCount();
		// A buffer sized by getByteCount holds every row. The bytes keep the bitmap's own channel
		// order, since no reordering happens here.
		ByteBuffer buffer = ByteBuffer.allocate(bytes); // Create a new buffer
		bmp.copyPixelsToBuffer(buffer); // Move the byte data to the buffer
		return buffer.array(); // Get the underlying array containing the data
	}

	public void renderPanoMakerQuitThread(){
		if (eapilPanoViewWrapper!= null) {
			eapilPanoViewWrapper.renderPanoMakerQuitThread();
		}
	}


	/******************其它扩展接口**********************/

	private EapilRenderView.OnSingleTabUpListener mOnSingleTabUpListener;
	/**
	 * The listener is called from onSingleTapUp for each single tap.
	 */
	public void setOnSingleTabUpListener(EapilRenderView.OnSingleTabUpListener listener){
		mOnSingleTabUpListener = listener;
	}

	/**
	 * Carries one reading's azimuth, pitch and roll, in radians, from onSensorChanged to
	 * TransHandler.
	 */
	public static class SensorInfo {
		float sensorX;//绕XYZ轴转动角度
		float sensorY;
		float sensorZ;

		public float getSensorX() {
			return sensorX;
		}

		public void setSensorX(float sensorX) {
			this.sensorX = sensorX;
		}

		public float getSensorY() {
			return sensorY;
		}

		public void setSensorY(float sensorY) {
			this.sensorY = sensorY;
		}

		public float getSensorZ() {
			return sensorZ;
		}

		public void setSensorZ(float sensorZ) {
			this.sensorZ = sensorZ;
		}
	}

	public EapilMediaPlayerWrapper getMediaPlayer(){
		// Exposes the wrapper's media player.
		return eapilPanoViewWrapper.getMediaPlayer();
	}

	public void setVideoTemplate(String template){
		eapilPanoViewWrapper.setVideoTemplate(template);
	}

}
