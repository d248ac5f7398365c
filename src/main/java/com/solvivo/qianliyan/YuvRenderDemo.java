/*
 * Displays one fixed panoramic YUV frame through PanoPlayerSDK on a GLSurfaceView. onCreate
 * initialises the SDK with this activity as the callback, builds the view and its SDK renderer,
 * and sends an asset config with a template map. A second later it pushes a 1920×960 I420 frame
 * from assets. Touches become SDK button, move and scale calls. Between onResume and onPause,
 * rotation-vector readings are sent as a 4×4 VR rotation matrix, and onDestroy uninitialises the
 * SDK.
 */
package com.solvivo.qianliyan;

import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import mt.libpanoview.common.IPanoRenderCallback;
import mt.libpanoview.common.PanoPlayerSDK;
import mt.libpanoview.common.PanoRenderer;

public class YuvRenderDemo extends AppCompatActivity implements IPanoRenderCallback
{
    /**
     * Pinch threshold in pixels: a change in finger distance must exceed this before any scale
     * call is made.
     */
    private static final float SCALE_DISTANCE_VALUE = 10.0f;

    PanoPlayerSDK mSDK;

    GLSurfaceView glSurfaceView;

    protected SensorManager sensor_mgr;

    boolean isProcessing;

    private SensorEventListener mRotationVectorListener = new SensorEventListener()
    {
        // Reused for every event. With 16 elements, getRotationMatrixFromVector fills a 4×4 matrix
        // rather than a 3×3 one.
        private float[] mRotationM = new float[16];

        @Override
        public void onSensorChanged(SensorEvent event)
        {
            SensorManager.getRotationMatrixFromVector(mRotationM, event.values);

            // Called on every sensor event, which at SENSOR_DELAY_GAME is a steady stream while
            // the activity is resumed.
            mSDK.renderRotateMatrixVR(mRotationM);

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mSDK = PanoPlayerSDK.getInstance();

        // Must come before setupViews, because createPanoRenderer there uses the same SDK
        // instance. Passing this routes the auth and render callbacks below to this activity.
        mSDK.initPanoSDK(getApplicationContext(), "YOUR_PANO_SDK_KEY", this);

        setupViews();

        // Null if the asset cannot be read, because loadAssetFile catches every exception.
        byte[] config = loadAssetFile("CONFIG.INI");
        mSDK.renderConfig("DeviceID", testTemplateMap, config);

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // In I420 a 1920×960 frame is 1920×960×1.5 = 2,764,800 bytes; the width and height
                // passed next must match the file.
                byte[] yuv = loadAssetFile("i420_1920_960.yuv");
                mSDK.renderTranslateData(yuv, 1920, 960, 0);
            }
        }, 1000);
    }


    private void setupViews()
    {
        setContentView(R.layout.yuv_demo);

        glSurfaceView = (GLSurfaceView) findViewById(R.id.gl_surfaceview);

        // Setup the GL view and renderer

        glSurfaceView.setEGLContextClientVersion(2);

        // The SDK supplies the renderer, so GL drawing happens inside the SDK on GLSurfaceView's
        // render thread.
        PanoRenderer renderer = mSDK.createPanoRenderer(this);

        // setEGLContextClientVersion(2) is called above because GLSurfaceView accepts it only
        // before setRenderer.
        glSurfaceView.setRenderer(renderer);

        // Redraws continuously, so camera changes from touch or sensor input show up without any
        // explicit requestRender call.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        sensor_mgr = (SensorManager) getSystemService(SENSOR_SERVICE);

        glSurfaceView.setOnTouchListener(new View.OnTouchListener()
        {
            // Zero means no pinch baseline yet; ACTION_DOWN resets it so each new gesture starts a
            // fresh baseline.
            float oldDistance;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                //process touch event for zooming
                if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1) // 两个手指放在屏幕上
                {
                    float dx = event.getX(0) - event.getX(1);      // x座标的差值
                    float dy = event.getY(0) - event.getY(1);      // y座标的差值
                    float distance = (float) Math.sqrt(dx * dx + dy * dy); // 计算两个手指的距离大小

                    // The first two-finger move only records the baseline and does not scale.
                    if (oldDistance == 0)
                    {
                        oldDistance = distance;
                    }
                    else
                    {
                        //距离变化超过 10.0 px 计为缩放手势
                        if (distance > oldDistance + SCALE_DISTANCE_VALUE || distance < oldDistance - SCALE_DISTANCE_VALUE)
                        {

                            // The baseline is never updated after scaling, so delta is measured
                            // from the start of the pinch: with a baseline of 200, a distance of
                            // 215 sends 15, and 205 sends nothing.
                            int delta = (int) (distance - oldDistance);

                            // The delta is cast to short, so very large pixel differences wrap.
                            mSDK.renderButtonScale((short) delta);
                        }
                    }

                    // Two-finger moves are consumed here and never reach renderButtonMove below.
                    return true;
                }

                int x = ((int) event.getX());
                int y = ((int) event.getY());

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        oldDistance = 0;

                        mSDK.renderButtonDown(x, y);

                        // Returning true for ACTION_DOWN is what lets this listener receive the
                        // later move and up events of the same gesture.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        mSDK.renderButtonMove(x, y);
                        // A single-finger move returns false after forwarding to the SDK, which is
                        // harmless once DOWN has been consumed.
                        break;
                    case MotionEvent.ACTION_UP:
                        mSDK.renderButtonUp();
                        break;
                }

                return false;
            }
        });
    }

    @Override
    public void onAuthSuccess()
    {

    }

    @Override
    public void onAuthFailed()
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Registered here and removed in onPause, so sensor updates stop while the activity is not
        // in the foreground.
        sensor_mgr.registerListener(mRotationVectorListener, sensor_mgr
                .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_GAME);

    }

    @Override
    public void onPause()
    {
        super.onPause();

        sensor_mgr.unregisterListener(mRotationVectorListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRenderConfig(boolean b)
    {
        // Set when the SDK reports the config result; the boolean argument is ignored, and onStop
        // clears the flag.
        isProcessing = true;
    }

    @Override
    public void onScreenShot(String path)
    {
        if (path != null)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                }
            });
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        isProcessing = false;

    }

    @Override
    public boolean onSupportNavigateUp()
    {
        finish();

        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Called after super.onDestroy and only here, so the SDK stays initialised across onPause
        // and onStop.
        mSDK.uninitPanoSDK();
    }

    /**
     * Reads a whole asset into memory and returns its bytes, or null on any exception.
     */
    private byte[] loadAssetFile(String filename)
    {
        ByteArrayOutputStream outputStream = null;

        try
        {
            InputStream in = getAssets().open(filename);

            outputStream = new ByteArrayOutputStream();

            // The buffer is sized from available(), and the loop keeps reading until read returns
            // -1.
            byte[] buffer = new byte[in.available()];

            int readCount = 0;

            while ((readCount = in.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, readCount);
            }

            in.close();

            outputStream.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();

            return null;
        }

        return outputStream.toByteArray();
    }

    /**
     * The keys and values are handed unchanged to renderConfig together with the "DeviceID"
     * argument. The w/h and srcImgWidth/srcImgHeight entries equal the 1920×960 size of the frame
     * sent in onCreate.
     */
    private final HashMap<String, Number> testTemplateMap = new HashMap<String, Number>()
    {{
        put("mediaType", 1);

        put("horizontal", 1);

        put("w", 1920);
        put("h", 960);
        put("v", 360);
        put("o", 353.611);
        put("a", 0);
        put("b", -0.789717);
        put("c", 0);
        put("d", 0);
        put("e", 0);

        put("tlxL", -50);
        put("tlyL", -14);
        put("brxL", 1010);
        put("bryL", 1046);
        put("rL", -90);
        put("pL", 90);
        put("yL", 90);
        put("dL", -7.55778);
        put("eL", 2.01318);
        put("centerLX", 480);
        put("centerLY", 516);

        put("tlxR", -60);
        put("brxR", 1000);
        put("rR", 88.2016);
        put("pR", -92.6742);
        put("yR", -90);
        put("dR", 8.45382);
        put("eR", 1.39011);
        put("centerRX", 1430);
        put("centerRY", 551);

        put("seamPositionLeft", 483);
        put("seamWidth", 32);

        put("srcImgWidth", 1920);
        put("srcImgHeight", 960);
    }};
}
