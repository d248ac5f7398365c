/*
 * Hosts a GLSurfaceView whose EGL context and renderer come from an EapilRender, and turns touch,
 * gesture, rotation-vector and device-orientation input into calls on that renderer. Construction
 * runs in a fixed order: handler, then sensor and gesture detector, then renderer and surface,
 * then orientation listener. The public render* methods switch current_mode, which the touch code,
 * the sensor handler and the orientation listener all read to decide what to do. Sensor readings
 * travel from onSensorChanged through a Message to TransHandler, which rotates the VR view or
 * hands the shared rotation matrix to the renderer in ball mode.
 */
package com.solvivo.qianliyan.view.panorender;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solvivo.qianliyan.ActivityHolder;
import com.solvivo.qianliyan.R;
import com.eapil.lib.EapilOrientations;
import com.eapil.lib.EapilPlayerType;
import com.eapil.lib.EapilRender;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

 public class EapilRenderView extends FrameLayout implements SensorEventListener {

    /**
     * Carries the three angles from SensorManager.getOrientation, in radians, as the payload of a
     * sensor Message; X is azimuth, Y pitch and Z roll.
     */
    public static class SensorInfo {
        float sensorX;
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


    private GLSurfaceView glSurfaceView;
    private EapilRender eapilRender;
    /**
     * Filled in place by onSensorChanged and read by TransHandler in ball mode only when the
     * message is handled, so the handler sees the latest matrix rather than the one current when
     * the message was sent.
     */
    private float[] rotationMatrix = new float[16];
    private float[] orientationValues = new float[3];
    /**
     * Values for touchMode; touchMode starts at 0, becomes scaleMode on a two-finger move and
     * drops back to moveMode on the final ACTION_UP.
     */
    private static final int scaleMode = 1;
    private static final int moveMode = 2;
    private int touchMode;        //标识当前的操作模式（缩放或移动）
    /**
     * Zero means no base distance yet; onDown clears it so each gesture measures its pinch from
     * its own first two-finger move.
     */
    private float baseValue;        //缩放基值
    private PointF startPoint = new PointF();      //Touch 事件开始点
    private PointF startMovePoint = new PointF();      //Touch Move事件开始点
    private GestureDetector mGestureDetector;

    private SensorManager sensorManager = null;
    private TransHandler transHandler;
    private boolean hasTranslateData = true;
    private Sensor vectorSensor;

    private EapilPlayerType current_mode = EapilPlayerType.RENDERBALL;

    /**
     * -1 means no orientation applied yet; since the listener only acts when the rounded angle
     * differs, resetting to -1 forces the next callback to apply.
     */
    private int deviceOrientation = -1;
    private boolean isInFullScreen;

    /**
     * Holds the view only through a weak reference so queued sensor messages do not keep a
     * detached view alive; messages arriving after the view is collected are dropped.
     */
    private static class TransHandler extends Handler {
        private WeakReference<EapilRenderView> renderViewWeakReference;

        TransHandler(EapilRenderView view) {
            if (renderViewWeakReference == null) {
                renderViewWeakReference = new WeakReference<>(view);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            final EapilRenderView view = renderViewWeakReference.get();

            if (view == null)
                return;

            // Readings still queued after a switch to another mode are ignored here.
            if (!view.current_mode.equals(EapilPlayerType.RENDERVR) && !view.current_mode.equals(EapilPlayerType.RENDERBALL)) {
                return;
            }

            if (msg.what == 101) {
                SensorInfo s = (SensorInfo) msg.obj;
                // The angles arrive in radians and are converted to degrees before use, e.g. an
                // azimuth of 0.5 rad becomes about 28.6.
                float xRotate = (float) Math.toDegrees(s.getSensorX());
                float yRotate = (float) Math.toDegrees(s.getSensorY());
                float zRotate = (float) Math.toDegrees(s.getSensorZ());

                //处理VR
                if (view.current_mode.equals(EapilPlayerType.RENDERVR)) {
                    //判断是否为横屏
                    if (ActivityHolder.currentActivity() != null) {
                        // In landscape the roll plus 90 and the azimuth are passed directly as the
                        // VR rotation.
                        if (ActivityHolder.currentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            view.eapilRender.renderRotateVR(zRotate + 90, xRotate, 0);
                        } else {
                            // Otherwise the library converts the three angles, and its third and
                            // negated first results become the rotation; a null result skips this
                            // reading.
                            float[] floatArrays = view.getRender().renderGetEuler(xRotate, yRotate, zRotate, 0);
                            if (floatArrays == null) {
                                return;
                            }
                            view.getRender().renderRotateVR(floatArrays[2], -floatArrays[0], 0);
                        }
                    }
                }
                //处理球体旋转
                else if (view.current_mode.equals(EapilPlayerType.RENDERBALL)) {
                    // Ball mode ignores the angles and passes the whole 4x4 rotation matrix.
                    view.eapilRender.renderSetImmerseRotateMatrix(view.rotationMatrix);
                }
            }
            super.handleMessage(msg);
        }
    }



    public EapilRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read before initGLSurfaceView because initRenders picks the ball position range from
        // isInFullScreen; the attribute defaults to false.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EapilRenderView, defStyle, 0);
        isInFullScreen = a.getBoolean(R.styleable.EapilRenderView_isFullScreen,false);
        initGLSurfaceView();
        initOrientation();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EapilRenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EapilRenderView, defStyleAttr, defStyleRes);
        isInFullScreen = a.getBoolean(R.styleable.EapilRenderView_isFullScreen,false);
        initGLSurfaceView();
        initOrientation();
    }

    public EapilRenderView(Context context) {
        // Chains to the two-argument constructor, which passes defStyle 0 to the three-argument
        // one.
        this(context,null);
    }

    public EapilRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * function :初始化旋转控制
     */
    private OrientationEventListener orientationListener;

    /**
     * Builds the listener, then immediately applies the display's present rotation through
     * getCurrentOrientation and leaves the listener disabled; getCurrentOrientation needs
     * orientationListener to be assigned first.
     */
    private void initOrientation()
    {
        orientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation)
            {
                // Rounds to the nearest multiple of 90 and wraps 360 to 0: 44 gives 0, 46 gives
                // 90, 350 gives 360 and then 0, and the unknown value -1 also rounds to 0.
                int tempOrientation = (int) (Math.round(orientation / 90.0) * 90 % 360);

                if ( deviceOrientation != tempOrientation)
                {
                    deviceOrientation = tempOrientation;
                    // Only the four-screen mode reacts: 90 maps to anticlockwise, 270 to clockwise
                    // and 0 or 180 to portrait; in any other mode the listener turns itself off.
                    if (current_mode == EapilPlayerType.RENDERBALLFOURSCREEN) {
                        EapilOrientations eapilOrientations = EapilOrientations.RENDER_PPORTRAIT;
                        if (deviceOrientation == 90)
                            eapilOrientations = EapilOrientations.RENDER_ANTI_CLOCKWISE;
                        else if(deviceOrientation == 270)
                            eapilOrientations = EapilOrientations.RENDER_CLOCKWISE;
                        eapilRender.renderSetModeOrientations(current_mode, eapilOrientations);

                    } else {
                        orientationListener.disable();
                    }
                }
            }
        };
        getCurrentOrientation();
        orientationListener.disable();
    }


    /**
     * Public so callers can reapply the rotation; resetting deviceOrientation to -1 makes the
     * callback always see a change. Display rotation and sensor orientation turn in opposite
     * directions, so ROTATION_90 is fed as 270 and ROTATION_270 as 90.
     */
    public void getCurrentOrientation(){
        deviceOrientation = -1;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int rotation = defaultDisplay.getRotation();
        if (rotation == Surface.ROTATION_0)
            orientationListener.onOrientationChanged(0);
        else if (rotation == Surface.ROTATION_90) {
            orientationListener.onOrientationChanged(270);
        } else if (rotation == Surface.ROTATION_180) {
            orientationListener.onOrientationChanged(180);
        } else if (rotation == Surface.ROTATION_270) {
            orientationListener.onOrientationChanged(90);
        }
    }

    private void initGLSurfaceView() {
        // The handler must exist before any sensor event can be posted, and the renderer is
        // created last.
        initHandlerThread();
        initSensor();
        initRenders();
    }

    private void initSensor() {
        mGestureDetector = new GestureDetector(getContext().getApplicationContext(), new MotionGestureListener());
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // The rotation-vector sensor is only looked up here; setSensorEnable registers it later.
        vectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        current_mode = EapilPlayerType.RENDERBALL;
    }


    public EapilRender getRender() { return eapilRender; }

    private void initHandlerThread() {
        if (transHandler == null) {
            transHandler = new TransHandler(EapilRenderView.this);
        }
    }

    /**
     * Parses comma-separated floats into a 16-element array, skipping the last token: "1,2,3"
     * fills only indices 0 and 1. Input needs at most 17 tokens, all numeric, or the loop throws.
     */
    public static float[] getMatrix(String data) {
        float[] tempMatrix = new float[16];
        String[] strData = data.split("\\,");

        for (int i = 0; i < strData.length - 1; i++) {
            tempMatrix[i] = Float.valueOf(strData[i]);
        }

        return tempMatrix;

    }

    /**
     * 参数：摆放方式 横置纵置
     *
     */
    public static int getMatrixType(String data) {
        // Returns the last token truncated to int, e.g. "0,0,180" gives 180; the 17-slot array
        // allows up to 17 tokens.
        float[] tempMatrix = new float[17];
        String[] strData = data.split("\\,");

        for (int i = 0; i < strData.length; i++) {
            tempMatrix[i] = Float.valueOf(strData[i]);
        }

        return (int) tempMatrix[strData.length - 1];

    }
    /**
     * Only types 0 and 1 do anything; any other value leaves the camera attribute unchanged.
     */
    public void setMatrix(int type){
        if(type == 0){
            setMatrix("0,0,0");
        }else if(type ==1){
            setMatrix("0,0,180");
        }
    }


    private void setMatrix(String data) {
        // The third camera value is 0 when the last token is 0 and 180 for any other value.
        eapilRender.renderInitCameraAttribute(0, 0, getMatrixType(data) == 0 ?0 : 180);
    }

    public void showTimestamp(boolean show) {
        eapilRender.renderSetShowSubtitleState(show);
    }

    private void initRenders() {
        // Clears earlier children so the view holds exactly one GLSurfaceView.
        removeAllViews();
        glSurfaceView = new GLSurfaceView(getContext());
        eapilRender = new EapilRender(getContext().getApplicationContext());
        eapilRender.initRender();
        // GLSurfaceView needs the client version and context factory set before setRenderer, so
        // this order must stay.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setEGLContextFactory(eapilRender.new EapilGLContextFactory());
        glSurfaceView.setRenderer(eapilRender.new EapilGLSurfaceRender());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        glSurfaceView.setLayoutParams(lp);
        addView(glSurfaceView);
        // Full-screen layouts get 4 instead of 3 as the third range value.
        if(isInFullScreen)
        {
            eapilRender.renderSetBallPosRange(1,4, 4);
        }else{
            eapilRender.renderSetBallPosRange(1,4, 3);
        }
        eapilRender.renderSetIsShowLogo(false);
    }



    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            // calculate rotation vector
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            SensorManager.getOrientation(rotationMatrix, orientationValues);

            SensorInfo sensorInfo = new SensorInfo();
            sensorInfo.setSensorX(orientationValues[0]);
            sensorInfo.setSensorY(orientationValues[1]);
            sensorInfo.setSensorZ(orientationValues[2]);

            // Code 101 is the only what value TransHandler acts on; Message.obtain takes the
            // message from the shared pool.
            Message sensorMsg = Message.obtain();
            sensorMsg.obj = sensorInfo;
            sensorMsg.what = 101;
            transHandler.sendMessage(sensorMsg);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 多点触摸
        if (event.getAction() == MotionEvent.ACTION_MOVE && !current_mode.equals(EapilPlayerType.RENDERVR) && event.getPointerCount() == 2) {
            // A two-finger move outside VR mode is a pinch and bypasses the gesture detector.
            touchMode = scaleMode;
            // 得到多个触点的坐标
            float x0 = event.getX(0);
            float x1 = event.getX(1);
            float y0 = event.getY(0);
            float y1 = event.getY(1);
            //得到多个触点间的距离
            float cuValue = (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
            // The first two-finger move of a gesture only records the finger distance.
            if (baseValue == 0) {
                baseValue = cuValue;
            } else {
                // Changes under 10 pixels from the base distance are ignored. The scale is sent as
                // a percentage whose sign marks direction: base 200 and current 300 give 150,
                // current 100 gives -50. The base is not updated, so each value is relative to the
                // gesture's start.
                if ((cuValue - baseValue) >= 10 || (cuValue - baseValue) <= -10) {
                    float scale = cuValue / baseValue;
                    if (scale > 1) {
                        eapilRender.renderButtonScale((short) (scale * 100));
                    } else {
                        eapilRender.renderButtonScale((short) (-(scale * 100)));
                    }
                }
            }
            return true;
        } else {
            //写入处理单点接触事件
            int pointCount = event.getPointerCount();
            // Only single-pointer events reach the detector, so onDown and onScroll see one
            // finger.
            if (pointCount < 2) {
                mGestureDetector.onTouchEvent(event);
            }

            // ACTION_UP comes only when the last finger lifts; it ends the press begun in onDown
            // and re-enables scrolling after a pinch.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                eapilRender.renderButtonUp();
                if (touchMode == scaleMode) {
                    touchMode = moveMode;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private OnSingleTabUpListener mOnSingleTabUpListener;

    public interface OnSingleTabUpListener {
        void onSingleTapUp();
    }

    private class MotionGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double tap zooms by 1.5 only in ball mode; other modes still consume it.
            if(current_mode == EapilPlayerType.RENDERBALL)
            {
                eapilRender.renderScaleTheBall(1.5f);
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Clearing the base here lets the next pinch measure from its own start.
            baseValue = 0;
            float x = e.getX();
            float y = e.getY();
            startPoint.x = startMovePoint.x = x;
            startPoint.y = startMovePoint.y = y;
            eapilRender.renderButtonDown((int) x, (int) y);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mOnSingleTabUpListener != null) {
                mOnSingleTabUpListener.onSingleTapUp();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Dragging is ignored in VR mode and after a pinch until the finger lifts.
            if (current_mode.equals(EapilPlayerType.RENDERVR) || touchMode == scaleMode) {
                return true;
            }
            float currentX = e2.getX();
            float currentY = e2.getY();
            startMovePoint.x = currentX;
            startMovePoint.y = currentY;
            // The renderer receives the absolute finger position, not distanceX or distanceY.
            eapilRender.renderButtonMove((int) currentX, (int) currentY);
            return true;
        }

    }

    /**
     * Each mode switch leaves immersive mode, sets current_mode, updates the sensor and then
     * selects the layout; nothing happens while eapilRender is null.
     */
    public void renderBall() {
        if (eapilRender != null) {
            eapilRender.renderLeaveImmerseMode();
            current_mode = EapilPlayerType.RENDERBALL;
            setSensorEnable(false);
            eapilRender.renderBallType();
        }

    }

    public void renderWideScreen() {
    	this.renderWideScreen(true);
    }
    
    /**
     * reverse selects anticlockwise orientation, otherwise portrait; the no-argument form passes
     * true.
     */
    public void renderWideScreen(boolean reverse) {
        if (eapilRender != null) {
            eapilRender.renderLeaveImmerseMode();
            current_mode = EapilPlayerType.RENDERWIDESCREEN;
            setSensorEnable(false);
            eapilRender.renderWideScreen();
            eapilRender.renderSetModeOrientations(current_mode, 
                    reverse ? EapilOrientations.RENDER_ANTI_CLOCKWISE : EapilOrientations.RENDER_PPORTRAIT);
            eapilRender.renderSetWideScreenYCanMove(2);
        }

    }

    public void renderSmallPlant() {
        if (eapilRender != null) {
            eapilRender.renderLeaveImmerseMode();
            current_mode = EapilPlayerType.RENDERSMALLPLANET;
            setSensorEnable(false);
            eapilRender.renderSmallPlant();
        }
    }

    public void renderVR() {
        if (eapilRender != null) {
            eapilRender.renderLeaveImmerseMode();
            current_mode = EapilPlayerType.RENDERVR;
            eapilRender.renderVR();
            eapilRender.renderSetModeOrientations(current_mode, EapilOrientations.RENDER_PPORTRAIT);
            // Sensor enabling comes after current_mode is set, since setSensorEnable registers
            // only in VR or ball mode.
            setSensorEnable(true);
        }
    }

    public void renderGyro() {
        // renderBall sets ball mode and turns the sensor off; immersive mode and the sensor are
        // then turned on, which registers because the mode is now ball.
        renderBall();
        if (eapilRender != null) {
            eapilRender.renderEnterImmerseMode(false);
        }
        setSensorEnable(true);
    }

    public void renderTwoScreen()
    {
        if(eapilRender != null)
        {
            eapilRender.renderLeaveImmerseMode();
            current_mode = EapilPlayerType.RENDERBALLTWOSCREEN;
            setSensorEnable(false);
            eapilRender.renderTwoScreenType();
        }
    }

    public void renderThreeScreen()
    {
        if(eapilRender != null)
        {
            eapilRender.renderLeaveImmerseMode();
            current_mode = EapilPlayerType.RENDERBALLTHREESCREEN;
            setSensorEnable(false);
            eapilRender.renderThreeScreenType();
        }
    }

    public void renderFourScreen()
    {
        if(eapilRender != null)
        {
            eapilRender.renderLeaveImmerseMode();
            current_mode = EapilPlayerType.RENDERBALLFOURSCREEN;
            setSensorEnable(false);
            eapilRender.renderFourScreenType();
        }
    }

    public void setFourScreenDefaultState()
    {
        // Sets the four-screen ball range without switching current_mode.
        eapilRender.renderSetBallPosRangeType(EapilPlayerType.RENDERBALLFOURSCREEN,0.5f,4,1.0f);
    }

    private void setSensorEnable(boolean enable) {
        // Unregistering first keeps repeated enables from registering twice, and disabling is just
        // this call.
        sensorManager.unregisterListener(EapilRenderView.this);
        if (enable) {
            if (current_mode.equals(EapilPlayerType.RENDERVR) || current_mode.equals(EapilPlayerType.RENDERBALL)) {
                 sensorManager.registerListener(EapilRenderView.this, vectorSensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }



    /**
     * Stops sensor input, releases the renderer and turns off the orientation listener.
     */
    public void destoryView() {
        hasTranslateData = false;
        setSensorEnable(false);
        eapilRender.unInitRender();
        orientationListener.disable();

    }



    public byte[] getPixelsBGRA(Bitmap image) {
        // calculate how many bytes our image consists of
        int bytes = image.getByteCount();
        // The buffer is sized by getByteCount, so it holds every pixel byte in the layout of the
        // bitmap's own config.
        ByteBuffer buffer = ByteBuffer.allocate(bytes); // Create a new buffer
        image.copyPixelsToBuffer(buffer); // Move the byte data to the buffer
        return buffer.array(); // Get the underlying array
    }

    public void renderBitmap(Bitmap bitmap)
    {
        byte[] buffer = getPixelsBGRA(bitmap);
        // The raw pixel bytes go to the renderer as RGBA data with the bitmap's width and height.
        getRender().renderTranslateRGBAData(buffer , bitmap.getWidth() , bitmap.getHeight());
    }

    public void renderPanoMakerQuitThread()
    {
        if(eapilRender != null)
        {
            eapilRender.renderPanoMakerQuitThread();
        }
    }

    public void setOnSingleTabUpListener(OnSingleTabUpListener onSingleTabUpListener) {
        mOnSingleTabUpListener = onSingleTabUpListener;
    }

    public void renderSaveScreenShot(String filePath , Boolean isZip)
    {
        if(eapilRender != null)
        {
            eapilRender.renderSaveScreenShot(filePath , isZip);
        }
    }


}
