/*
 * Shows live video from one network camera and drives its controls: play and pause, stream
 * quality, sound, two-way talk, pan/tilt and focus, snapshots, local recording, full screen, and
 * two panoramic render paths. onCreate reads the camera from the Intent and arranges the views by
 * camera code and type. It then starts a background connect that builds a MediaFetch tied to
 * myHandler, and the status codes the library posts there lead to connectSuccess or connectError.
 * For panoramic cameras, frames arrive as YUV through setYUVCallback and go either to
 * PanoPlayerSDK on a GLSurfaceView or to EapilRenderView, chosen by CameraCodeUtil.isJZPanoRender.
 * onPause closes the connection, and each later onResume reconnects.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.activity.camera.CameraSettingActivity;
import com.solvivo.qianliyan.business.camera.EapilModeDialog;
import com.solvivo.qianliyan.business.tools.CameraCodeUtil;
import com.solvivo.qianliyan.interfaceqly.OnLimitClickListener;
import com.solvivo.qianliyan.model.CameraModel;
import com.solvivo.qianliyan.model.MessageEvent;
import com.solvivo.qianliyan.model.RecordStatusBean;
import com.solvivo.qianliyan.model.sdkmodel.SDKCallback;
import com.solvivo.qianliyan.model.sdkmodel.SDKModel;
import com.solvivo.qianliyan.mvp.presenter.CameraVideoPresenter;
import com.solvivo.qianliyan.mvp.view.ICameraVideoView;
import com.solvivo.qianliyan.utils.FileUtil;
import com.solvivo.qianliyan.utils.LogUtils;
import com.solvivo.qianliyan.utils.NetworkUtil;
import com.solvivo.qianliyan.utils.ScreenUtil;
import com.solvivo.qianliyan.utils.ToastUtils;
import com.solvivo.qianliyan.view.Loading;
import com.solvivo.qianliyan.view.PreSetView;
import com.solvivo.qianliyan.view.SteerView;
import com.solvivo.qianliyan.view.panorender.DeviceRotateHelper;
import com.solvivo.qianliyan.view.panorender.EapilRenderView;
import com.eapil.lib.EapilRenderSDK;
import com.eapil.lib.SimpleSDKCallback;
import com.example.ijklibrary.ijkplayer.Settings;
import com.google.gson.Gson;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.MediaFetchFactory;
import com.selvenex.ipcam.VideoInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mt.libpanoview.common.IPanoRenderCallback;
import mt.libpanoview.common.PanoPlayerSDK;
import mt.libpanoview.common.PanoRenderer;
import mt.libpanoview.common.RenderModelType;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相机预览界面
 */
public class CameraVideoActivity extends BaseActivity implements
        EapilRenderView.OnSingleTabUpListener, ICameraVideoView, IPanoRenderCallback {

    /**
     * Pinch threshold in pixels: the distance between two fingers must move more than this from
     * its starting value before a scale step is sent to the pano SDK.
     */
    private final static float SCALE_DISTANCE_VALUE = 10;// 缩放比例值
    public static final String TAG = "CameraVideoActivity";
    static ArrayList<CameraModel> cameraList;
    @BindView(R.id.progress)
    ProgressBar progress;
    /**
     * Built on the connect thread and added to mWindowRoot; for non-panoramic cameras it is the
     * surface MediaFetch decodes into. It is dropped by removing all of mWindowRoot's children and
     * setting this to null.
     */
    public TextureView mVideoWindow;
    /**
     * Found and configured only in setupViews, which runs only for cameras where isJZPanoRender is
     * true.
     */
    GLSurfaceView glSurfaceView;
    boolean isProcessing;
    @BindView(R.id.video_window_parent)
    public RelativeLayout mWindowRoot;
    @BindView(R.id.vr_iv)
    ImageView mVRIV;
    @BindView(R.id.camera_duijiang_image)
    public ImageView djImageView;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    @BindView(R.id.camera_full_screen_duijiang)
    ImageView cameraFullScreenDuijiang;
    @BindView(R.id.camera_full_screen_take_photo)
    ImageView cameraFullScreenTakePhoto;
    @BindView(R.id.camera_full_screen_luxiang)
    ImageView cameraFullScreenLuxiang;
    @BindView(R.id.camera_full_screen_setting)
    ImageView cameraFullScreenSetting;
    @BindView(R.id.steerView)
    SteerView steerView;
    @BindView(R.id.steerViewFullScreen)
    SteerView steerViewFullScreen;
    @BindView(R.id.eapil_render_view)
    EapilRenderView mRenderView;
    @BindView(R.id.eapil_render_ll)
    View mRenderContainerLL;
    @BindView(R.id.pre_set_view)
    PreSetView mPreSetView;
    @BindView(R.id.change_focus_ll)
    LinearLayout mFocusLL;

    @BindView(R.id.danqiu_iv)
    ImageView mBallIV;
    @BindView(R.id.xiaoxingqiu_iv)
    ImageView mSmallPlanetIV;
    @BindView(R.id.sifenping_iv)
    ImageView mFourScreenIV;
    @BindView(R.id.kuanping_iv)
    ImageView mWideScreenIV;

    @BindView(R.id.focus_far_iv)
    ImageView mFarIV;
    @BindView(R.id.focus_near_iv)
    ImageView mNearIV;

    @BindView(R.id.camera_photo_image)
    public ImageView photoView;
    @BindView(R.id.nav_title_bar)
    public View navTitleBar;
    @BindView(R.id.video_full_action_bar)
    public View fullActionBar;
    protected SensorManager sensor_mgr;
    @BindView(R.id.video_container_fl)
    FrameLayout mContainerFL;
    private Loading loading;
    /**
     * Read from the "camera_state" extra, default 1; a value of 0 makes initCamera add an offline
     * suffix to the title and skip connecting, and makes onResume skip reconnecting.
     */
    private int cameraState;// 摄像机状态,0,离线 ，1，在线
    @BindView(R.id.titleview)
    public TextView titleView;
    /**
     * Read from the "camera_id" extra, default 0; it is copied into currentCamera and used as the
     * VideoInfo channel id when connecting.
     */
    private int cameraId;
    @BindView(R.id.camera_full_screen_timer)
    TextView cameraFullScreenTimer;
    @BindView(R.id.tip_rl)
    public View mTipRL;
    /**
     * Tick thread made by createRecordTimeThread; stopRecord interrupts it so its sleep ends at
     * once.
     */
    private Thread recordThread;
    /**
     * Seconds recorded so far, raised by the tick thread and shown by message 100; both
     * recordSuccess and stopRecord reset it to 0.
     */
    private int recordTime = 0;
    /**
     * Request code passed to requestPermissions when storage or audio permissions are asked for.
     */
    private final int REQUEST_CODED = 4;
    public final int MaxConnectTime = 15;
    /***
     * 拍照，录像等
     */
    private MediaFetch mediaFetch = null;
    VideoInfo videoInfo = null;
    /**
     * Volatile because the connect thread reads it after its one-second wait; onPause and
     * onDestroy clear it and onResume sets it again.
     */
    volatile boolean isRun = true;
    /**
     * Starts true; openAudio and closeAudio act only when this changes. onPause sets it back to
     * true, so the connectSuccess after a resume does not call audioAction.
     */
    boolean isAudio = true;
    /**
     * Toggled by talkAction; while true, settingAction and cloudStorageAction refuse to leave the
     * screen.
     */
    boolean isTalking = false;
    /**
     * True from recordSuccess until stopRecord; the tick loop runs while it holds, and back,
     * settings and cloud storage are refused meanwhile.
     */
    boolean isRecording = false;
    /**
     * Set on the UI thread only after StartRealPlay or StopRealPlay returns 1; photos, recording
     * and entering full screen all need it true.
     */
    private boolean isPlay = true;
    /**
     * Picks the stream channel for non-P2P cameras: true gives channel 0, false gives channel 1,
     * both in hlAction and in connectSuccess.
     */
    private boolean isHighQuality = true;
    private boolean isError;
    /***
     * 是否全屏
     */
    private boolean isFullScreen;
    /**
     * True between showProgress and dissmissProgress; settingCamera does nothing while it holds,
     * and handleError only dismisses the overlay when it is set.
     */
    private boolean isProgress;
    /**
     * Created during construction on the main thread, so every Runnable posted to it runs on the
     * UI thread.
     */
    Handler delayHandler = new Handler();
    private CameraVideoPresenter mPresenter;
    private CameraModel currentCamera;
    /**
     * The first onResume follows onCreate, whose initCamera already connects, so only later
     * resumes start a new connect.
     */
    private boolean isFirst = true;
    /**
     * True between onResume and onPause; the YUV callback drops frames while it is false, so
     * nothing is drawn to a paused renderer.
     */
    private boolean mCanRender;
    /**
     * Makes the cover snapshot in connectSuccess happen once per activity instance, not once per
     * reconnect.
     */
    private boolean isTakeCover;
    /**
     * Set by showCloudPage and the two other page setups; leaving full screen shows the cloud
     * button only when this is false.
     */
    private boolean isCloudCamera;//是否是云摄像机
    /**
     * Channel that switchPlay resumes on, so pausing and playing keeps the quality chosen in
     * hlAction.
     */
    private int intChannelNo =0;
    //用来判断是否是转发模式
    private int storageFlag=-1;
    /**
     * Current panorama view: 0 ball, 1 small planet, 2 VR, 3 wide screen, 4 four-way split, as set
     * by the five click handlers; onGetTemplete applies it again once the template arrives.
     */
    private int mRenderMode = 0;

    /**
     * 切换播放停止
     */
    @OnClick({R.id.video_action_play, R.id.video_action_play2})
    public void switchPlay() {
        // isPlay flips only after the library confirms the change, so the next press still goes
        // the opposite way of the last success.
        if (isPlay) {
            stopRealPlay();
        } else {
            startRealPlay(intChannelNo);
        }
    }

    //开始进行旋转矩阵初始化
    private SensorEventListener mRotationVectorListener = new SensorEventListener() {
        // Length 16 makes getRotationMatrixFromVector fill a 4x4 matrix; one array is reused for
        // every event instead of allocating per sample.
        private float[] mRotationM = new float[16];

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Turns each rotation-vector reading into a matrix for the VR view; onResume registers
            // this listener only for JZ panoramic cameras, and onPause unregisters it.
            android.hardware.SensorManager.getRotationMatrixFromVector(mRotationM, event.values);
            mSDK.renderRotateMatrixVR(mRotationM);

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: the camera model must be read before any view setup, and views must
        // be bound before initView touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_video);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cameraState = getIntent().getIntExtra("camera_state", 1);
        cameraId = getIntent().getIntExtra("camera_id", 0);
        storageFlag=getIntent().getIntExtra("storageFlag",-1);
        // The Intent must carry a CameraModel under "cameramodel"; the next line writes to it, so
        // a missing extra ends onCreate with an exception.
        currentCamera = (CameraModel) getIntent().getSerializableExtra("cameramodel");
        currentCamera.cameraId = cameraId;
        currentCamera.supportservice = getIntent().getStringExtra("supportservice");
        // Binds the @BindView and @BindDrawable fields; every later step that touches a view
        // depends on this running first.
        ButterKnife.bind(this);
        // Registers the @Subscribe methods for rename and delete events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The presenter reports the render template back through onGetTemplete.
        mPresenter = new CameraVideoPresenter(this);

        initView();
        // turn and stun are fetched asynchronously when either one is empty; the answer is written
        // into currentCamera later, without blocking setup.
        if (TextUtils.isEmpty(currentCamera.turn) || TextUtils.isEmpty(currentCamera.stun)) {
            getCameraTrunStun();
        }
        showView();

        initListener();

        // Starts the background connect unless the network is down or the camera is marked
        // offline.
        initCamera();

        requestPermission();

        //init mSDK
        if (CameraCodeUtil.isJZPanoRender(currentCamera.code)) {
            // The SDK gets this activity as its IPanoRenderCallback, so onRenderConfig and
            // onScreenShot are called here. mSDK must be set before setupViews, which builds the
            // GL renderer from it.
            mSDK = PanoPlayerSDK.getInstance();
            mSDK.initPanoSDK(getApplicationContext(), "YOUR_PANO_SDK_APP_KEY", CameraVideoActivity.this);

            setupViews();

            // Starts from the first template map and the CONFIG.INI asset; setYUVCallback
            // configures again once the real frame width is known.
            mSDK.renderConfig("Devceid", testTemplateMapOne, loadAssetFile("CONFIG.INI"));


        }

    }

    private void initView() {
        titleView.setText(currentCamera.name);
        loading = new Loading(this);
        // 16:9 height from the screen width; for example, 1080 px gives 1080 * 9 / 16 = 607 with
        // integer division. The video box, progress overlay and tip overlay all get it so they
        // stay stacked exactly; fullscreen() restores the same value on exit.
        int height = ScreenUtil.getDisplayWidth() * 9 / 16;
        ViewGroup.LayoutParams lp = mContainerFL.getLayoutParams();
        lp.height = height;
        lp = rlProgress.getLayoutParams();
        lp.height = height;
        lp = mTipRL.getLayoutParams();
        lp.height = height;
    }

    private void showView() {


        // The focus buttons appear only for cameras CameraCodeUtil reports as supporting focus.
        if (CameraCodeUtil.isSupportFocus(currentCamera)) {
            mFocusLL.setVisibility(View.VISIBLE);
        } else {
            mFocusLL.setVisibility(View.GONE);
        }


        if (currentCamera != null && currentCamera.code.startsWith("6SD")) {
            showCloudPage();
        } else if (currentCamera != null && currentCamera.code.startsWith("3HK")) {
            showHaiKangPage();
        } else {
            showNotCloudPage();
        }

        // This runs after the code-prefix branch above, so the final isCloudCamera flag and
        // steering visibility come from getCameraType.
        if (currentCamera.getCameraType() == 1) {
            showCloudPage();
        } else {
            showNotCloudPage();
        }

        //判断是否支持预置位    预置位的根布局调用setVisible  方可切换显示情况
        if (CameraCodeUtil.isSupportPreSet(currentCamera)) {
            mPreSetView.setVisibility(View.VISIBLE);
        } else {
            mPreSetView.setVisibility(View.GONE);
        }

        // hideMuteButton also hides the talk controls, so a camera without voice gets neither.
        if (!currentCamera.isVoice()) {
            hideMuteButton();
        }

        //区分两种播放模式
        if (CameraCodeUtil.isPanoRender(currentCamera)) {

            if (CameraCodeUtil.isJZPanoRender(currentCamera.code)) {
                mRenderContainerLL.setVisibility(View.VISIBLE);
                mWindowRoot.setVisibility(View.GONE);
                mRenderView.setVisibility(View.GONE);

            } else {
                mRenderContainerLL.setVisibility(View.VISIBLE);
                mWindowRoot.setVisibility(View.GONE);
                mRenderView.setVisibility(View.VISIBLE);

            }

        } else {
            mRenderContainerLL.setVisibility(View.GONE);
            mWindowRoot.setVisibility(View.VISIBLE);
            mRenderView.setVisibility(View.GONE);
        }


    }

    private void initListener() {
        initFocusListener();
        // Both the portrait and full-screen record buttons lead to recordAction, so they share one
        // toggle and one state.
        recordView.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClickListener(View v) {
                recordAction();
            }
        });

        cameraFullScreenLuxiang.setOnClickListener(new OnLimitClickListener() {
            @Override
            public void onLimitClickListener(View v) {
                recordAction();
            }
        });


    }

    /**
     * Focus moves only while a button is held: press down starts the move and release sends
     * ptzStop. Returning true keeps this view receiving the UP of the same gesture.
     */
    private void initFocusListener() {
        mNearIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.d("onTouch near button 事件：" + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ptzStop();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    nearFocus();
                }
                return true;
            }


        });
        mFarIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.d("onTouch far button 事件：" + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ptzStop();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    farFocus();
                }
                return true;
            }
        });
    }

    /**
     * The JZ path only stores the template for setYUVCallback to apply on the next frame-width
     * change. The Eapil path registers its callback, sets the video type only for a non-empty
     * template (the connect thread passes ""), and sets the view matrix.
     */
    private void initRenderSDK(String data) {
        if (CameraCodeUtil.isJZPanoRender(currentCamera.code)) {
            dataTemplate = data;
        } else {
            EapilRenderSDK.getInstace().setEapilRenderSDKCallback(mRenderCallback);
            if (!TextUtils.isEmpty(data)) {
                mRenderView.getRender().setVideoType(currentCamera.code, data);
            }
            mRenderView.getRender().renderSetShowSubtitleState(true);
            mRenderView.setOnSingleTabUpListener(this);
            mRenderView.setMatrix(DeviceRotateHelper.getRotateTypeByDeviceUid(currentCamera.code));
            Settings settings = new Settings(this);
            // This second setMatrix replaces the device-based one: a stored switch of 0 gives
            // matrix 0, any other value gives 1.
            if (settings.getCmaeraSwitch(currentCamera.getUid_code()) == 0) {
                mRenderView.setMatrix(0);
            } else {
                mRenderView.setMatrix(1);
            }
        }
    }

    /**
     * Template text from onGetTemplete for JZ cameras; when it is empty the YUV callback falls
     * back to the CONFIG.INI asset.
     */
    private String dataTemplate;
    /**
     * Width of the last configured frame; 0 means no frame has been configured yet, so the first
     * frame always triggers renderConfig.
     */
    private int dataWidth = 0;
    /**
     * Not read anywhere in this class.
     */
    private boolean isdataPlayType = false;

    private void setYUVCallback() {
        // For JZ cameras, a frame whose width differs from dataWidth is used only to reconfigure,
        // not drawn. For example, the first 2176-wide frame sets dataWidth to 2176 and configures
        // with map one, and later 2176-wide frames are drawn. Any other width, such as 1280, picks
        // map two.
        final MediaFetch.yuvDataCallback yuvCallback = new MediaFetch.yuvDataCallback() {
            @Override
            public void onData(int width, int height, final byte[] data) {
                super.onData(width, height, data);
                if (CameraCodeUtil.isJZPanoRender(currentCamera.code)) {
                    Log.i("data", data + " " + width + " " + height);
                    if (mCanRender) {
                        if (dataWidth != width) {
                            byte[] config;
                            dataWidth = width;
                            if (dataTemplate.length() > 0) {
                                config = dataTemplate.getBytes();
                            } else {
                                config = loadAssetFile("CONFIG.INI");
                            }
                            Log.i("msg", "11111");
                            if (width == 2176) {

                                mSDK.renderConfig(currentCamera.code, testTemplateMapOne, config);
                            } else {
                                mSDK.renderConfig(currentCamera.code, testTemplateMapTwo, config);
                            }
                            Log.i("msg", "222222");


                        } else {
                            mSDK.renderTranslateData(data, width, height, 0);

                        }
                    }


                } else {
                    // Non-JZ panoramic frames go straight to the EapilRenderView renderer, only
                    // while rendering is allowed and the view exists.
                    if (mCanRender && mRenderView != null) {
                        mRenderView.getRender().renderTranslateYUVData(data, width, height);
                    }
                }
            }
        };
        // Replaces any earlier callback on the current mediaFetch; it is set once at connect time
        // and again when the template arrives.
        mediaFetch.setYuvDataCallback(yuvCallback
        );
    }

    /**
     * Set for codes starting with "3HK": no steering, sound, talk or recording controls, and the
     * cloud button stays shown.
     */
    private void showHaiKangPage() {
        isCloudCamera = false;
        steerView.setVisibility(View.GONE);
        steerViewFullScreen.setVisibility(View.GONE);
        hideMuteButton();
        findViewById(R.id.duijiang_layout).setVisibility(View.GONE);
        findViewById(R.id.video_record_layout).setVisibility(View.GONE);
        findViewById(R.id.video_action_cloud).setVisibility(View.VISIBLE);
    }

    private void hideMuteButton() {

        findViewById(R.id.video_action_mute).setVisibility(View.GONE);
        findViewById(R.id.video_action_mute2).setVisibility(View.GONE);
        findViewById(R.id.duijiang_layout).setVisibility(View.GONE);
        findViewById(R.id.video_action_mute_line).setVisibility(View.GONE);
        findViewById(R.id.camera_full_screen_duijiang).setVisibility(View.GONE);
    }

    /**
     * Non-cloud layout: talk visible, steering and recording hidden, cloud button shown.
     */
    private void showNotCloudPage() {
        isCloudCamera = false;
        steerView.setVisibility(View.GONE);
        steerViewFullScreen.setVisibility(View.GONE);
        findViewById(R.id.duijiang_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.video_record_layout).setVisibility(View.GONE);
        findViewById(R.id.video_action_cloud).setVisibility(View.VISIBLE);
    }

    /**
     * Cloud layout: steering and recording shown, talk and the cloud button hidden. One listener
     * object serves both the portrait and full-screen steering views.
     */
    private void showCloudPage() {
        isCloudCamera = true;
        steerView.setVisibility(View.VISIBLE);
        steerViewFullScreen.setVisibility(View.VISIBLE);
        findViewById(R.id.duijiang_layout).setVisibility(View.GONE);
        findViewById(R.id.video_record_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.video_action_cloud).setVisibility(View.GONE);
        onStreeClickLisenter = new SteerView.OnStreeClickLisenter() {
            @Override
            public void onClickDown(int clickType) {

                // Each of the four directions starts a continuous move; the SteerView click
                // constant is passed unchanged as the ptzGo direction.
                switch (clickType) {
                    case SteerView.CLICK_TOP:
                        ptzGo(clickType);
                        break;
                    case SteerView.CLICK_BOTTME:
                        ptzGo(clickType);
                        break;
                    case SteerView.CLICK_LEFT:
                        ptzGo(clickType);
                        break;
                    case SteerView.CLICK_RIGHT:
                        ptzGo(clickType);
                        break;
                }
            }

            @Override
            public void onClickStop(final int clickType) {
                // In portrait, releasing the center toggles talk and any other release stops the
                // move. In full screen, every release only stops.
                if (!isFullScreen) {
                    if (clickType == SteerView.CLICK_CENTER) {
                        talkAction();
                    } else {
                        ptzStop();
                    }
                } else {
                    //全屏
                    ptzStop();
                }

            }
        };


        steerView.setOnStreeClickLisenter(onStreeClickLisenter);
        steerViewFullScreen.setOnStreeClickLisenter(onStreeClickLisenter);
        steerViewFullScreen.setTransparent();
    }

    /**
     * Assigned only in showCloudPage; other layouts never give the steering views a listener.
     */
    private SteerView.OnStreeClickLisenter onStreeClickLisenter;

    /**
     * Moves for count half-second steps before stopping, e.g. 3 gives 1500 ms. Holding the
     * activity's lock makes overlapping timed moves run one after another.
     */
    private void ptzGo(final int direct, final int count) {
        if (mediaFetch == null) {
            return;
        }
        new Thread(() -> {
            synchronized (CameraVideoActivity.this) {
                try {
                    mediaFetch.ptzGo(direct);
                    Thread.sleep(count * 500);
                    ptzStop();
                } catch (InterruptedException e) {

                }
            }
        }).start();

    }

    /**
     * Returns -1 without sending anything when there is no MediaFetch or QueryCameraStatus is not
     * 2; otherwise it returns the library's result. It is called on the UI thread from the touch
     * and steering handlers.
     */
    private int ptzGo(int direction) {
        if (mediaFetch == null || mediaFetch.QueryCameraStatus() != 2) {
            return -1;
        }
        int result = mediaFetch.ptzGo(direction);
        LogUtils.d("ptzGo return: " + result);
        return result;
    }

    /**
     * Sends direction 6 through ptzGo, which this class uses as its stop command, under the same
     * connection check as the moves.
     */
    private void ptzStop() {
        if (mediaFetch == null || mediaFetch.QueryCameraStatus() != 2) {
            return;
        }
        mediaFetch.ptzGo(6);
    }

    /**
     * Tag 1 is a rename, with the camera's uid_code in the remark and the new name as message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Ignores tags other than 1 and renames aimed at other cameras; it runs on the main
        // thread, so the title can be set directly.
        if (event.getTag() == 1 && currentCamera.getUid_code().equals(event.getRemark())) {
            currentCamera.name = event.getMessage();
            titleView.setText(currentCamera.name);
        }
    }

    /**
     * The network check comes first, so a device without network shows a toast even for offline
     * cameras. An old TextureView is removed before connecting so the connect thread adds a fresh
     * one.
     */
    void initCamera() {
        if (!NetworkUtil.isNetAvailable(this)) {
            showToast("网络不可用");
            return;
        }
        if (cameraState == 0) {
            titleView.setText(currentCamera.name + "(已离线)");
            return;
        }
        showProgress();
        if (mVideoWindow != null) {
            mWindowRoot.removeAllViews();
            mVideoWindow = null;
        }
        startConnectCamera();
    }

    @Override
    public void onPause() {
        // Cleared first, so a connect thread still in its one-second wait returns instead of
        // building a MediaFetch after the pause.
        isRun = false;

        // Stops playback, closes the camera and drops the TextureView; closeCamera sets mediaFetch
        // to null, which lets onResume's startConnectCamera build a new one.
        if (mediaFetch != null) {
            isAudio = true;
            mediaFetch.StopRealPlay();
            closeCamera();
            clearTextureView();
        }
        // Drops queued status codes and record ticks so nothing from the old session is handled
        // after the pause.
        myHandler.removeCallbacksAndMessages(null);
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mCanRender = false;

        if (CameraCodeUtil.isJZPanoRender(currentCamera.code))
            sensor_mgr.unregisterListener(mRotationVectorListener);
    }

    private void clearTextureView() {
        if (mVideoWindow != null) {
            mWindowRoot.removeAllViews();
            mVideoWindow = null;
        }
    }

    @Override
    public void onResume() {
        isRun = true;
        super.onResume();
        // Reconnects on every resume except the first, and never for a camera marked offline.
        if (!isFirst && cameraState != 0) {
            showProgress();
            startConnectCamera();
        }
        isFirst = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mCanRender = true;

        mRenderView.setFourScreenDefaultState();

        if (CameraCodeUtil.isJZPanoRender(currentCamera.code)) {
            // sensor_mgr is set only in setupViews, which runs only for JZ cameras, so this branch
            // and the one in onPause use it only when it exists.
            sensor_mgr.registerListener(mRotationVectorListener, sensor_mgr.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_GAME);
        } else
            EapilRenderSDK.getInstace().setEapilRenderSDKCallback(mRenderCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isProcessing = false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * Built during construction on the main thread, so messages run on the UI thread.
     * MediaFetchFactory gets this handler, so the library's status codes land here, along with the
     * record tick 100 sent by this class.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.e("Message_msg:", msg.what + "");
            switch (msg.what) {
                case -1:
                    System.out.println("开始事件");
                    break;
                case -2:
                    // Code -2 means the library gave up connecting and shows a timeout message.
                    connectError("连接超时...");
                    break;
                case 3: {
                    // Codes 3 and 4 read msg.obj, so the library must attach a text for them.
                    Log.i("camera err=", msg.obj.toString());
                }
                break;
                case 4:
                    // handleError first ends any recording, then connectError shows the text and
                    // the retry overlay.
                    handleError(msg);
                    connectError(msg.obj.toString());
                    break;
                case 10:
                    break;
                case 20:
                    // Code 20 starts playback through connectSuccess; codes 21, 25 and 63 fall
                    // through to the same failure message.
                    connectSuccess();
                    break;
                case 21:
                case 25:
                case 63:
                    connectError("连接失败...");
                    break;
                case 100: {
                    // 录像时长显示
                    String timeText;
                    // Examples: 42 gives "00:42", 75 gives "01:15", and 3725 gives h = 1 and rest
                    // = 125, which becomes "1:02:05".
                    if (recordTime < 60) {
                        timeText = String.format("00:%02d", recordTime);
                    } else if (recordTime < 3600) {
                        timeText = String.format("%02d:%02d", recordTime / 60, recordTime % 60);
                    } else {
                        int h = recordTime / 3600;
                        int rest = recordTime - h * 3600;
                        timeText = String.format("%d:%02d:%02d", h, rest / 60, rest % 60);
                    }
                    recordTimeView.setText(timeText);
                    cameraFullScreenTimer.setText(timeText);
                }
                break;
                default:
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // here.
            return false;
        }
    });

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
        } else if (this.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only leaves full screen. A running recording blocks leaving, and
        // otherwise the camera is closed before the activity finishes.
        if (isFullScreen) {
            fullscreen();
        } else {
            if (isRecording) {
                showToast("请先结束录像");
                return;
            }
            closeCamera();
            super.onBackPressed();
        }
    }

    @BindView(R.id.camera_duijiang)
    public TextView talkView;
    @BindView(R.id.camera_record)
    public ImageView recordView;
    @BindView(R.id.camera_record_time)
    public TextView recordTimeView;
    @BindView(R.id.video_action_mute)
    public ImageView audioView;
    @BindView(R.id.video_action_mute2)
    public ImageView audioView2;
    @BindView(R.id.video_action_play)
    ImageView videoActionPlay;
    @BindView(R.id.video_action_play2)
    ImageView videoActionPlay2;
    @BindView(R.id.video_window_tip)
    public TextView videoTipView;
    @BindView(R.id.playCameraView)
    public View playCameraView;
    @BindDrawable(R.mipmap.big_video)
    Drawable recordNormalDrawable;
    @BindDrawable(R.mipmap.big_video2)
    Drawable recordNormalDrawable2;
    @BindDrawable(R.mipmap.big_video_on)
    Drawable recordPressedDrawable;

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // onPause has normally closed the camera by now; closeCamera does nothing when mediaFetch
        // is already null.
        isRun = false;
        closeCamera();
        EventBus.getDefault().unregister(this);
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

        // Called for every camera type, including those whose EapilRenderView stayed hidden.
        mRenderView.destoryView();

        // Only JZ cameras initialized the pano SDK in onCreate, so only they release it.
        if (CameraCodeUtil.isJZPanoRender(currentCamera.code)) {
            mSDK.uninitPanoSDK();
        }
    }

    @OnClick(R.id.tip_rl)
    void tipAction() {
        // Retry from the error overlay: close any half-open connection, drop the old surface, show
        // progress and start a fresh connect.
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtils.showToast("无网络连接");
            return;
        }
        closeCamera();
        clearTextureView();
        showProgress();
        hideErrorText();
        startConnectCamera();
    }

    @OnClick(R.id.danqiu_iv)
    void onClickDanqiu() {
        // Each mode button stores its mode so onGetTemplete can apply it again after the template
        // arrives.
        mRenderMode = 0;
        renderWithMode(mRenderMode);
    }

    @OnClick(R.id.xiaoxingqiu_iv)
    void onClickXiaoxingqiu() {
        mRenderMode = 1;
        renderWithMode(mRenderMode);
    }

    @OnClick(R.id.vr_iv)
    void onClickVR() {
        mRenderMode = 2;
        renderWithMode(mRenderMode);
    }

    @OnClick(R.id.kuanping_iv)
    void onClickWideScreen() {
        mRenderMode = 3;
        renderWithMode(mRenderMode);
    }

    @OnClick(R.id.sifenping_iv)
    void onClickSifenping() {
        mRenderMode = 4;
        renderWithMode(mRenderMode);
    }

    private void renderWithMode(int mode) {

        // Clears every mode icon first so only the selected one ends up highlighted.
        resetIcon();

        // Each mode maps to a RenderModelType for JZ cameras or to an EapilRenderView method for
        // the others; an unknown mode leaves all icons plain.
        switch (mode) {
            case 0: {
                if (CameraCodeUtil.isJZPanoRender(currentCamera.code)) {
                    mSDK.renderModelChange(RenderModelType.MODEL_FISHEYE_TYPE);
                } else {
                    mRenderView.renderBall();
                }
                mBallIV.setImageResource(R.mipmap.danqiu_selected);
            }
            break;
            case 1: {
                if (CameraCodeUtil.isJZPanoRender(currentCamera.code)) {
                    mSDK.renderModelChange(RenderModelType.MODEL_PLANET_TYPE);
                } else {
                    mRenderView.renderSmallPlant();
                }
                mSmallPlanetIV.setImageResource(R.mipmap.xiaoxingqiu_selected);
            }
            break;
            case 2: {
                if (CameraCodeUtil.isJZPanoRender(currentCamera.code)) {
                    mSDK.renderModelChange(RenderModelType.MODEL_VR_TYPE);
                } else {
                    mRenderView.renderVR();
                }

                mVRIV.setImageResource(R.mipmap.vr_selected);
            }
            break;
            case 3: {
                if (CameraCodeUtil.isJZPanoRender(currentCamera.code)) {
                    mSDK.renderModelChange(RenderModelType.MODEL_DOME_TYPE);
                } else {
                    mRenderView.renderWideScreen(false);
                }
                mWideScreenIV.setImageResource(R.mipmap.kuanping_selected);
            }
            break;
            case 4: {
                if (CameraCodeUtil.isJZPanoRender(currentCamera.code)) {
                    mSDK.renderModelChange(RenderModelType.MODEL_4_SPLIT_SCREEN);
                } else {
                    mRenderView.renderFourScreen();
                }
                mFourScreenIV.setImageResource(R.mipmap.sifenping_selected);
            }
            break;
        }
    }

    private void hideErrorText() {
        videoTipView.clearAnimation();
        videoTipView.setVisibility(View.GONE);
        mTipRL.setVisibility(View.GONE);
        Log.i("TAG", "hideErrorText()");
    }


    /**
     * Runs on a new thread because it sleeps and makes library calls. It does nothing when a
     * MediaFetch already exists, so every reconnect path must call closeCamera first.
     */
    private void startConnectCamera() {
        Log.i("TAG", "startConnectCamera");
        new Thread() {
            @Override
            public void run() {
                if (mediaFetch == null) {
                    videoInfo = new VideoInfo();
                    videoInfo.setDdnsServer(currentCamera.ddns);
                    videoInfo.setDdnsname(currentCamera.code);
                    if (videoInfo == null) {
                        return;
                    }

                    // The P2P flag from the camera model decides the distribute type; link type 2
                    // is fixed.
                    if (currentCamera.isP2P()) {
                        videoInfo.SetDistributeType(true);
                    } else {
                        videoInfo.SetDistributeType(false);
                    }
                    videoInfo.setLinkTypeId(2);
                    videoInfo.setChannelId(cameraId);
                    videoInfo.setUsername(currentCamera.userName);
                    videoInfo.setPassword(currentCamera.password);


                    boolean isNewWindow = false;
                    mVideoWindow = null;
                    if (mVideoWindow == null) {
                        isNewWindow = true;
                    }
                    if (mVideoWindow == null) {
                        // The view is created here but attached through runOnUiThread, since views
                        // can only be added from the UI thread.
                        mVideoWindow = new TextureView(CameraVideoActivity.this);
                        mVideoWindow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        final TextureView window = mVideoWindow;
                        runOnUiThread(() -> mWindowRoot.addView(window)); // views are added on the UI thread only
                    }

                    // The one-second wait gives the queued addView time to attach the new view
                    // before MediaFetch is handed it.
                    if (isNewWindow) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isRun) {
                        return; // left during the wait: onPause released nothing, onResume connects again
                    }

                    // Panoramic cameras get decoder type 10 and no window, so frames come only
                    // through the YUV callback. Others get type 1 and decode into the TextureView.
                    if (CameraCodeUtil.isPanoRender(currentCamera)) {
                        videoInfo.setDecoderType(10);
                        mediaFetch = MediaFetchFactory.makeMeidaFetch(myHandler, null, videoInfo);
                    } else {
                        videoInfo.setDecoderType(1);
                        mediaFetch = MediaFetchFactory.makeMeidaFetch(myHandler, mVideoWindow, videoInfo);
                    }

                    if (mediaFetch != null) {

                        // The render setup and YUV callback must be in place before opencamera, so
                        // the first frames already have a target; the template request answers
                        // later in onGetTemplete.
                        if (CameraCodeUtil.isPanoRender(currentCamera)) {
                            initRenderSDK("");
                            setYUVCallback();
                            mPresenter.getTemplete(currentCamera.ddns, currentCamera.code);
                        }
                        // Connecting is asynchronous: the result comes back as a status code to
                        // myHandler.
                        mediaFetch.opencamera();
                    }
                    // The preset view always gets the current instance, even when the factory
                    // returned null.
                    mPreSetView.setMediaFetch(mediaFetch);
                }
            }
        }.start();
    }

    @OnClick({R.id.camera_photo, R.id.camera_full_screen_take_photo})
    void takePhoto() {
        if (!isPlay) {
            return;
        }

        if (CameraCodeUtil.isPanoRender(currentCamera)) {
            takeCloudPhotoEapil();
        } else {
            if (mediaFetch != null) {
                isTakingPhoto = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String time = new SimpleDateFormat("yyyy-MM-ddHHmmss").format(new Date(System.currentTimeMillis()));
                        String filePath = FileUtil.getPhotoPath() + File.separator + time + ".jpg";
                        // snap writes a timestamped .jpg under the photo folder; a result of 1
                        // counts as success.
                        int result = mediaFetch.snap(filePath);
                        Log.e("filepath—_截图", filePath);
                        isTakingPhoto = false;
                        showToast(result == 1 ? "截图成功" : "截图失败");
                    }
                }).start();
            } else {
                showToast("连接摄像机失败");
            }
        }
    }

    @OnClick({R.id.video_action_mute, R.id.video_action_mute2})
    void audioAction() {
        if (mediaFetch == null || mediaFetch.QueryCameraStatus() != 2) {
            showToast("连接摄像机失败");
            return;
        }
        if (!isAudio) {
            openAudio();
        } else {
            closeAudio();
        }
    }

    /**
     * Guarded by isAudio, so repeated calls do nothing and the library's endAudio is not sent
     * twice; both icon sets are updated together.
     */
    private void closeAudio() {
        if (isAudio) {
            isAudio = false;
            mediaFetch.endAudio();
            audioView.setImageResource(R.mipmap.s_soundoff);
            audioView2.setImageResource(R.mipmap.big_soundoff);
        }
    }

    /**
     * Guarded the same way; talkAction also calls this so sound is on while talking.
     */
    private void openAudio() {
        if (!isAudio) {
            isAudio = true;
            mediaFetch.startAudio();
            audioView.setImageResource(R.mipmap.s_soundon);
            audioView2.setImageResource(R.mipmap.big_soundon);
        }
    }

    /**
     * A running recording is stopped first so its file is finished before the connection goes.
     * closecamera is called only when status is 2, but mediaFetch is cleared either way so the
     * next connect builds a new one.
     */
    private void closeCamera() {
        if (mediaFetch != null) {
            Log.d(TAG, "closeCamera");
            if (isRecording) {
                stopRecord();
            }
            if (mediaFetch.QueryCameraStatus() == 2) {
                int result = mediaFetch.closecamera();
                LogUtils.d("closecamera result:" + result);
            }
            mediaFetch = null;

        }
    }

    @OnClick(R.id.video_action_setting)
    void settingCamera() {
        // Ignored while the progress overlay is up.
        if (!isProgress)
            settingAction();
    }

    @OnClick(R.id.fullscreen_imgbtn)
    public void goback() {
        if (isFullScreen) {
            fullscreen();
        } else {
            if (isRecording) {
                showToast("请先结束录像");
                return;
            }
            closeCamera();
            finish();
        }

    }

    @OnClick({R.id.video_action_hl, R.id.video_action_hl2})
    void hlAction() {
        // Cameras whose codes start with "YN", "3GB", "XD" or "CM" keep their current stream; the
        // button does nothing for them.
        if (currentCamera.code.startsWith("YN") || currentCamera.code.startsWith("3GB") || currentCamera.code.startsWith("XD") || currentCamera.code.startsWith("CM")) {
            return;
        }
        ImageView hlView = (ImageView) findViewById(R.id.video_action_hl);
        ImageView hlView2 = (ImageView) findViewById(R.id.video_action_hl2);
        if (mediaFetch == null || mediaFetch.QueryCameraStatus() != 2) {
            showToast("连接摄像机失败");
            return;
        }
        // The quality switch stops the stream and starts it on channel 0 (high) or 1 (smooth). The
        // progress shown here is hidden 2.5 s after a successful start, or by connectError on
        // failure.
        isHighQuality = !isHighQuality;
        showProgress();
        if (isHighQuality) {
            hlView.setImageResource(R.mipmap.s_qingxi);
            hlView2.setImageResource(R.mipmap.big_fine);
            mediaFetch.StopRealPlay();
            startRealPlay(0);
            // Stored so a later pause and play in switchPlay resumes on the same channel.
            intChannelNo=0;
        } else {
            hlView.setImageResource(R.mipmap.s_liuchang);
            hlView2.setImageResource(R.mipmap.big_fast);
            mediaFetch.StopRealPlay();
            startRealPlay(1);
            intChannelNo=1;
        }
    }

    @OnClick({R.id.video_action_cloud, R.id.camera_full_screen_cloud})
    void cloudStorageAction() {
        if (currentCamera != null) {
            if (isRecording) {
                ToastUtils.showToast("请先暂停录像功能");
                return;
            }
            if (isTalking) {
                ToastUtils.showToast("请先暂停对讲功能");
                return;
            }

            if (CameraCodeUtil.isPanoRender(currentCamera)) {
                showModeDialog();
            } else {
                CameraRecordActivityCopy.intentStart(this, currentCamera, true);
            }
        }
    }

    /**
     * Uses the same recording and talking guards as cloud storage; the full-screen settings button
     * in onViewClicked skips them.
     */
    void settingAction() {
        if (currentCamera != null) {
            if (isRecording) {
                ToastUtils.showToast("请先暂停录像功能");
                return;
            }
            if (isTalking) {
                ToastUtils.showToast("请先暂停对讲功能");
                return;
            }
            Intent intent = new Intent(this, CameraSettingActivity.class);
            intent.putExtra("cameramodel", currentCamera);
            startActivity(intent);
        }
    }

    @OnClick({R.id.video_action_fullscreen, R.id.camera_full_screen_quit})
    void fullscreen() {
        // The flag flips first; entering full screen is then undone at once when nothing is
        // playing.
        isFullScreen = !isFullScreen;
        View actionBar = findViewById(R.id.video_action_bar);
        View actionContent = findViewById(R.id.video_action_content);
        View action = findViewById(R.id.camera_full_screen_quit);
        if (isFullScreen) {
            if (!isPlay) {
                isFullScreen = false;
                return;
            }
            // Landscape gives the video box and both overlays the whole screen and hides the
            // portrait bars.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
            ViewGroup.LayoutParams lp = mContainerFL.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp = rlProgress.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp = mTipRL.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            navTitleBar.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
            actionContent.setVisibility(View.GONE);
            action.setVisibility(View.VISIBLE);
            mContainerFL.setSystemUiVisibility(View.INVISIBLE);
            fullActionBar.setVisibility(View.VISIBLE);
            findViewById(R.id.video_action_cloud).setVisibility(View.GONE);
        } else {
            // Leaving full screen restores the 16:9 height from initView, shows the portrait bars,
            // and shows the cloud button again only for non-cloud layouts.
            int height = ScreenUtil.getDisplayWidth() * 9 / 16;
            ViewGroup.LayoutParams lp = mContainerFL.getLayoutParams();
            lp.height = height;
            lp = rlProgress.getLayoutParams();
            lp.height = height;
            lp = mTipRL.getLayoutParams();
            lp.height = height;

            navTitleBar.setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.VISIBLE);
            actionContent.setVisibility(View.VISIBLE);
            action.setVisibility(View.GONE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
            mContainerFL.setSystemUiVisibility(View.VISIBLE);
            fullActionBar.setVisibility(View.GONE);
            if (!isCloudCamera) {
                findViewById(R.id.video_action_cloud).setVisibility(View.VISIBLE);
            }
        }
        // The window's FLAG_FULLSCREEN follows the new state, hiding the status bar only in full
        // screen.
        if (!isFullScreen) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @OnClick({R.id.video_action_duijiang, R.id.camera_full_screen_duijiang})
    void talkAction() {

        // Talk is toggled only when connected with status 2; otherwise loading is dismissed and a
        // failure toast is shown.
        if (mediaFetch == null || mediaFetch.QueryCameraStatus() != 2) {
            dismissLoading();
            showToast("连接摄像机失败");
            return;
        }
        if (isTalking) {
            isTalking = false;
            mediaFetch.endTalk();
            steerView.close();
            talkView.setText("对讲");
            // On stop, the animation drawable is set again so it can be stopped, and both views
            // then switch to their static microphone icons.
            djImageView.setImageResource(R.drawable.anim_dj);
            cameraFullScreenDuijiang.setImageResource(R.drawable.anim_dj);
            ((AnimationDrawable) djImageView.getDrawable()).stop();
            djImageView.setImageResource(R.mipmap.big_mic);
            cameraFullScreenDuijiang.setImageResource(R.mipmap.big_mic2);
        } else {
            // On start, sound is also turned on and the microphone animations begin in both bars.
            isTalking = true;
            mediaFetch.startTalk();
            steerView.open();
            talkView.setText("正在对讲...");
            openAudio();
            djImageView.setImageResource(R.drawable.anim_dj);
            cameraFullScreenDuijiang.setImageResource(R.drawable.anim_dj);
            ((AnimationDrawable) djImageView.getDrawable()).start();
            ((AnimationDrawable) cameraFullScreenDuijiang.getDrawable()).start();
        }
    }

    /**
     * Called on press from the focus touch listener; the release handler sends the stop.
     */
    void nearFocus() {
        ptzGoNear();
    }

    void farFocus() {
        ptzGoFar();
    }

    void recordAction() {
        // Recording needs a live connection with status 2 and a playing stream; a second press
        // stops and saves.
        if (mediaFetch == null || mediaFetch.QueryCameraStatus() != 2) {
            dismissLoading();
            showToast("连接摄像机失败");
            return;
        }
        if (!isPlay) {
            return;
        }
        ScreenUtil.dip2px(60f);
        if (isRecording) {
            stopRecord();// 录像保存
        } else {
            showLoading();
            startRecord();// 开始录像
        }
    }

    /**
     * Play, sound and quality controls are disabled for the whole recording, since changing the
     * stream would affect the file; stopRecord enables them again.
     */
    private void startRecord() {

        videoActionPlay.setEnabled(false);
        videoActionPlay2.setEnabled(false);
        audioView.setEnabled(false);
        audioView2.setEnabled(false);
        findViewById(R.id.video_action_hl).setEnabled(false);
        findViewById(R.id.video_action_hl2).setEnabled(false);
        String time = new SimpleDateFormat("yyyy-MM-ddHHmmss").format(new Date(System.currentTimeMillis()));
        // The file name is the timestamp, a dot, the camera code, then ".mp4", in the photo
        // folder.
        String filePath = FileUtil.getPhotoPath() + File.separator
                + time + "." + currentCamera.code + ".mp4";

        int result = mediaFetch.startRecord(filePath);
        Log.i("recordAction", "发起录像请求" + result);
        // Only a result of 1 starts the timer; any other value goes to recordFailed, which runs
        // stopRecord to enable the controls again.
        if (result == 1) recordSuccess(); else recordFailed();
        Log.i("TAG", "录像开始" + System.currentTimeMillis());
        dismissLoading();
        if (isFullScreen) {
        } else {
        }
    }

    /**
     * The controls are enabled and the full-screen timer hidden even when no recording ran, which
     * is what the recordFailed path needs.
     */
    void stopRecord() {
        videoActionPlay.setEnabled(true);
        videoActionPlay2.setEnabled(true);
        audioView.setEnabled(true);
        audioView2.setEnabled(true);
        findViewById(R.id.video_action_hl).setEnabled(true);
        findViewById(R.id.video_action_hl2).setEnabled(true);
        cameraFullScreenTimer.setVisibility(View.INVISIBLE);
        if (isRecording) {
            // The counter and flag are cleared before the interrupt, so the tick loop cannot post
            // one more tick with a stale time.
            recordTime = 0;
            isRecording = false;
            recordThread.interrupt(); // ends its wait, so a quick restart runs one tick thread only
            recordTimeView.setVisibility(View.GONE);
            recordView.setImageDrawable(recordNormalDrawable);
            cameraFullScreenLuxiang.setImageDrawable(recordNormalDrawable2);
            // stopRecord on the library is called only while the connection still has status 2,
            // and any exception it throws is only logged.
            if (mediaFetch != null && mediaFetch.QueryCameraStatus() == 2) {
                try {
                    mediaFetch.stopRecord();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void stopRealPlay() {
        if (mediaFetch == null) {
            return;
        }
        // A dropped connection shows a toast and leaves isPlay unchanged.
        if (mediaFetch.QueryCameraStatus() != 2) {
            showToast("相机已断开");
            return;
        }
        // Icons and isPlay change only when StopRealPlay returns 1, and they change on the UI
        // thread.
        if (mediaFetch.StopRealPlay() == 1) {
            CameraVideoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoActionPlay.setImageResource(R.mipmap.s_play);
                    videoActionPlay2.setImageResource(R.mipmap.big_play);
                    isPlay = false;

                }
            });
        } else {
            showToast("暂停失败");
        }
    }

    private void startRealPlay(final int channel) {
        if (mediaFetch == null) {
            return;
        }
        // On success, the pause icons and isPlay are set on the UI thread, and the progress
        // overlay is hidden 2.5 s later.
        if (mediaFetch.StartRealPlay(channel) == 1) {
            CameraVideoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoActionPlay.setImageResource(R.mipmap.s_pause);
                    videoActionPlay2.setImageResource(R.mipmap.big_pause);
                    isPlay = true;
                    // This Handler is created inside the UI-thread Runnable, so it posts to the
                    // main looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dissmissProgress();
                        }
                    }, 2500);
                }
            });
        } else {
            runOnUiThread(() -> connectError("播放失败")); // else the progress stays up and the controls locked
        }
    }

    /**
     * Sets up the recording state and starts the one-second tick thread that drives the time
     * labels.
     */
    private void recordSuccess() {
        cameraFullScreenTimer.setVisibility(View.VISIBLE);
        recordTime = 0;
        isRecording = true;
        recordView.setImageDrawable(recordPressedDrawable);
        cameraFullScreenLuxiang.setImageDrawable(recordPressedDrawable);
        recordTimeView.setVisibility(View.VISIBLE);
        createRecordTimeThread();
    }

    /**
     * Called both when startRecord fails and when the library reports the "录像失败" error text.
     */
    private void recordFailed() {
        isError = true;
        ToastUtils.showToast("录像失败");
        stopRecord();
    }

    /**
     * The library's error text decides the path: "录像失败" goes to recordFailed, and any other error
     * stops a running recording. The retry overlay is shown in both cases.
     */
    private void handleError(Message msg) {
        if (isProgress)
            dissmissProgress();
        if ("录像失败".equals(msg.obj.toString())) {
            recordFailed();
        } else {
            isError = true;
            if (isRecording) {
                stopRecord();
            }
        }
        showErrorText();
    }


    private void connectSuccess() {
        Log.i("TAG", "connectSuccess Camera");
        // Playback starts 200 ms after the success code. P2P cameras always use channel 0, and
        // others use the channel picked by isHighQuality.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dissmissProgress();
                if (currentCamera.isP2P()) {
                    startRealPlay(0);
                } else {
                    if (isHighQuality) {
                        startRealPlay(0);
                    } else {
                        startRealPlay(1);
                    }
                }
                // Turns sound off on reconnect when isAudio is false; onPause resets it to true,
                // so after a resume this call is skipped.
                if (!isAudio)
                    audioAction();
                if (!isTakeCover) {
                    isTakeCover = true;
                    takeCover();
                }
            }
        }, 200);

        // The record status is queried only while storageFlag is still negative and the camera is
        // not P2P; storing the answer stops later connects from asking again.
        if(storageFlag<0&&!currentCamera.isP2P()) {
            Log.i("TAG", "不是转发模式，正在查询卡状态");
            new SDKModel().getRecordStatus(mediaFetch, new SDKCallback() {
                @Override
                public void onRecordStatus(String status) {
                    super.onRecordStatus(status);
                    // The reply is JSON parsed into RecordStatusBean. A storage_flag of 1 posts a
                    // tag-4 MessageEvent with the camera code and storageFlag 1 to other
                    // subscribers.
                    RecordStatusBean statusBean = new Gson().fromJson(status, RecordStatusBean.class);
                    if (statusBean != null) {
                        int flag = statusBean.getStorage_flag();
                        if (flag == 1) {
                            MessageEvent messageEvent = new MessageEvent(4, currentCamera.code);
                            messageEvent.storageFlag = 1;
                            EventBus.getDefault().post(messageEvent);
                        }
                        storageFlag=flag;
                    }
                }
            });
        }
    }

    /**
     * Shared failure path: hide progress, show the message, and show the tap-to-retry overlay.
     */
    private void connectError(String msg) {
        dissmissProgress();
        showToast(msg);
        showErrorText();
    }

    private void showErrorText() {
        videoTipView.setVisibility(View.VISIBLE);
        mTipRL.setVisibility(View.VISIBLE);
        Log.i("TAG", "showErrorText()");
    }


    /**
     * Three seconds after the first successful connect, a cover image is saved under the cover
     * folder named by the camera's uid_code, so each camera keeps one cover file. Panoramic
     * cameras save a renderer screenshot, and others use snap.
     */
    private void takeCover() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    // The activity may have closed during the wait; in that case no snapshot is
                    // taken.
                    if (isFinishing())
                        return;
                    if (mediaFetch != null) {
                        long startTime = System.currentTimeMillis();
                        final String filepath = FileUtil.getCoverPath() + File.separator
                                + currentCamera.getUid_code() + ".jpg";
                        if (CameraCodeUtil.isPanoRender(currentCamera)) {

                            if (CameraCodeUtil.isJZPanoRender(currentCamera.code)) {
                                mSDK.renderSaveScreenShot(filepath, true);
                                delayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        File temp = new File(filepath);
                                    }
                                }, 2000);
                            } else {
                                mRenderView.renderSaveScreenShot(filepath, true);
                                mRenderView.postDelayed(() -> {
                                    File temp = new File(filepath);
                                }, 2000);
                            }
                        } else {
                            mediaFetch.snap(filepath);
                        }
                        Log.i("TAG", "截屏成功,用时" + (System.currentTimeMillis() - startTime));
                        Log.e("filepath—_封面", filepath);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void takeCoverPhotoEapil() {
        String path = FileUtil.getPhotoPath();
        String time = new SimpleDateFormat("yyyy-MM-ddHHmmss").format(new Date(System.currentTimeMillis()));
        String filePath = path + File.separator + time + ".jpg";

    }

    /**
     * Clears stale tick messages, then posts message 100 about once a second while isRecording
     * stays true. stopRecord ends the loop by clearing that flag and interrupting the wait.
     */
    private void createRecordTimeThread() {
        // Removes ticks left from an earlier recording so the display does not show an old count.
        myHandler.removeMessages(100);
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is checked only after each one-second sleep, so stopping relies on
                    // the interrupt from stopRecord to end the wait at once.
                    while (isRecording) {
                        Thread.sleep(1000);
                        recordTime++;
                        // Each message formats the current count; for example, the third tick
                        // shows "00:03".
                        myHandler.sendEmptyMessage(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        recordThread.start();
    }

    private boolean isTakingPhoto;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent.DeleteCamera event) {
        // Closes the screen only when the delete succeeded; postDeleteEvent is the static way
        // other screens send this event.
        if (event.deleteSuccess) {
            finish();
        }
    }

    @OnClick(R.id.camera_full_screen_setting)
    public void onViewClicked() {
        if (currentCamera != null) {
            Intent intent = new Intent(this, CameraSettingActivity.class);
            intent.putExtra("cameramodel", currentCamera);
            startActivity(intent);
        }
    }

    public static void postDeleteEvent(MessageEvent.DeleteCamera event) {
        EventBus.getDefault().post(event);
    }


    /**
     * Far and near focus send directions 9 and 10 through ptzGo, so both return -1 when not
     * connected.
     */
    public int ptzGoFar() {
        return ptzGo(9);
    }

    public int ptzGoNear() {
        return ptzGo(10);
    }

    /**
     * Disables the controls that need a live stream until dissmissProgress enables the same set
     * again.
     */
    private void showProgress() {
        isProgress = true;
        rlProgress.setVisibility(View.VISIBLE);
        audioView.setEnabled(false);
        videoActionPlay.setEnabled(false);
        findViewById(R.id.video_action_hl).setEnabled(false);
        findViewById(R.id.video_action_fullscreen).setEnabled(false);
        findViewById(R.id.video_action_cloud).setEnabled(false);
        findViewById(R.id.photo_layout).setEnabled(false);
        findViewById(R.id.camera_photo).setEnabled(false);
        findViewById(R.id.video_record_layout).setEnabled(false);
        findViewById(R.id.record_text).setEnabled(false);
        findViewById(R.id.camera_duijiang).setEnabled(false);
        findViewById(R.id.duijiang_layout).setEnabled(false);
        findViewById(R.id.camera_luxiang).setEnabled(false);
        findViewById(R.id.camera_record).setEnabled(false);
    }

    private void dissmissProgress() {
        isProgress = false;
        rlProgress.setVisibility(View.GONE);
        audioView.setEnabled(true);
        videoActionPlay.setEnabled(true);
        findViewById(R.id.video_action_hl).setEnabled(true);
        findViewById(R.id.video_action_fullscreen).setEnabled(true);
        findViewById(R.id.video_action_cloud).setEnabled(true);
        findViewById(R.id.video_record_layout).setEnabled(true);
        findViewById(R.id.record_text).setEnabled(true);
        findViewById(R.id.photo_layout).setEnabled(true);
        findViewById(R.id.camera_photo).setEnabled(true);
        findViewById(R.id.camera_duijiang).setEnabled(true);
        findViewById(R.id.duijiang_layout).setEnabled(true);
        findViewById(R.id.camera_luxiang).setEnabled(true);
        findViewById(R.id.camera_record).setEnabled(true);
    }

    /**
     * Puts every panorama mode icon back to its plain image before one is highlighted.
     */
    private void resetIcon() {
        mBallIV.setImageResource(R.mipmap.danqiu);
        mSmallPlanetIV.setImageResource(R.mipmap.xiaoxingqiu);
        mVRIV.setImageResource(R.mipmap.vr);
        mWideScreenIV.setImageResource(R.mipmap.kuanping);
        mFourScreenIV.setImageResource(R.mipmap.sifenping);
    }

    /**
     * The screenshot is written asynchronously, so success is judged only by whether the file
     * exists two seconds later; the file name is the timestamp plus ".jpg" in the photo folder.
     */
    private void takeCloudPhotoEapil() {
        String path = FileUtil.getPhotoPath();
        String time = new SimpleDateFormat("yyyy-MM-ddHHmmss").format(new Date(System.currentTimeMillis()));
        String filePath = path + File.separator + time + ".jpg";

        if (CameraCodeUtil.isJZPanoRender(currentCamera.code)) {
            mSDK.renderSaveScreenShot(filePath, false);
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    File file = new File(filePath);
                    if (file.exists()) {
                        Toast.makeText(CameraVideoActivity.this, "截屏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CameraVideoActivity.this, "截屏失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 2000);
        } else {
            mRenderView.renderSaveScreenShot(filePath, false);
            mRenderView.postDelayed(() -> {
                File file = new File(filePath);
                if (file.exists()) {
                    Toast.makeText(CameraVideoActivity.this, "截屏成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CameraVideoActivity.this, "截屏失败", Toast.LENGTH_SHORT).show();
                }
            }, 2000);
        }


    }

    /**
     * The dialog's chosen mode is passed straight to the cloud playback screen.
     */
    private void showModeDialog() {
        EapilModeDialog modeDialog = new EapilModeDialog(this);

        modeDialog.setListener(new EapilModeDialog.OnSelected() {
            @Override
            public void onSelected(int mode) {

                CameraRecordActivityCopy.intentStart(CameraVideoActivity.this, currentCamera, true, mode);
            }
        });

        modeDialog.show();
    }


    /**
     * On API 23 and up, only the storage and audio permissions not yet granted are requested, all
     * in a single call, and only when at least one is missing.
     */
    private void requestPermission() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }

            if (permissions.size() > 0)
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODED);
        }
    }

    private void getCameraTrunStun() {
        // GET query with the camera's ddns code, userId 2 and oper=1, built on the camera's base
        // URL.
        String url = currentCamera.getCameUrl() + "/ddns/Device!toGetDevice.action" + "?" + "bean.ddns=" + currentCamera.code + "&bean.userId=" + 2 + "&oper=1";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject jsonObject1 = new JSONObject(response);
                        // Only a result of 1 copies turn and stun; optString gives an empty string
                        // when a key is missing. Malformed JSON is only logged.
                        if (object.getInt("result") == 1) {
                            JSONObject server = jsonObject1.getJSONObject("server");
                            if (null != server) {
                                currentCamera.turn = server.optString("turn");
                                currentCamera.stun = server.optString("stun");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onGetTemplete(String data) {
        if (mediaFetch == null) return; // the screen was paused before the template came
        initRenderSDK(data);
        setYUVCallback();

        renderWithMode(mRenderMode);
    }

    //the call back of eapil rendersdk

    private SimpleSDKCallback mRenderCallback = new SimpleSDKCallback() {
        @Override
        public void onSaveFileSuccess() {
            Log.e("eapil", "onSaveFileSuccess");
            CameraVideoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        @Override
        public void onMarkerPicCallback(Bitmap bitmap) {
        }
    };

    @Override
    public void onSingleTapUp() {

    }

    @Override
    public void onAuthSuccess() {

    }

    @Override
    public void onAuthFailed() {

    }

    PanoPlayerSDK mSDK;

    private void setupViews() {
        // setEGLContextClientVersion must come before setRenderer, which GLSurfaceView requires;
        // the renderer draws continuously.
        glSurfaceView = findViewById(R.id.gl_gl);
        glSurfaceView.setVisibility(View.VISIBLE);
        glSurfaceView.setEGLContextClientVersion(2);

        PanoRenderer renderer = mSDK.createPanoRenderer(CameraVideoActivity.this);
        glSurfaceView.setRenderer(renderer);

        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        //传感器
        sensor_mgr = (android.hardware.SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

        glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            // Finger distance at the start of a pinch; ACTION_DOWN resets it to 0 so each new
            // gesture takes a fresh base.
            float oriDistance;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 多点触摸
                if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1) {
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    float endDistance = (float) Math.sqrt(x * x + y * y); // 两点在屏幕上的距离
                    // The first two-finger move records the base distance. After that, only
                    // changes beyond 10 px are sent: with a base of 200, a distance of 215 sends
                    // 15 and 205 sends nothing. The base is not moved, so each step sends the
                    // total change from it.
                    if (0 == oriDistance) {
                        oriDistance = endDistance;
                    } else if (endDistance > oriDistance + SCALE_DISTANCE_VALUE || endDistance < oriDistance - SCALE_DISTANCE_VALUE) {
                        float span = endDistance - oriDistance; // 滑动的距离，用来与放大缩小的界限值进行比较，判断是放大还是缩小
                        mSDK.renderButtonScale((short) span);


                    }

                    return true;
                }

                int x = (int) event.getX();
                int y = (int) event.getY();

                boolean result = false;
                // Single-finger drags go to the SDK as down, move and up; returning true on DOWN
                // keeps the rest of the gesture coming to this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oriDistance = 0;
                        mSDK.renderButtonDown(x, y);

                        result = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        mSDK.renderButtonUp();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mSDK.renderButtonMove(x, y);
                        break;
                }

                return result;
            }
        });


    }

    /**
     * Sets isProcessing whether or not the configuration succeeded; onStop clears it.
     */
    @Override
    public void onRenderConfig(boolean successful) {
        isProcessing = true;
    }

    @Override
    public void onScreenShot(final String path) {
        if (path != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                }
            });
        }
    }


    /// render 角度
    private HashMap<String, Number> testTemplateMapOne = new HashMap<String, Number>() {{
        put("mediaType", 1);
        put("horizontal", 1);
        put("w", 2176);
        put("h", 1088);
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
        put("srcImgWidth", 2176);
        put("srcImgHeight", 1088);
    }};
    /**
     * Template for 1280 x 640 frames; setYUVCallback uses it for every width other than 2176.
     */
    private HashMap<String, Number> testTemplateMapTwo = new HashMap<String, Number>() {{
        put("mediaType", 1);
        put("horizontal", 1);
        put("w", 1280);
        put("h", 640);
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
        put("srcImgWidth", 1280);
        put("srcImgHeight", 640);
    }};

    //获取资源配置文件，并转化为byte
    private byte[] loadAssetFile(String filename) {
        // Copies an asset into a byte array; on any exception it logs and returns null instead of
        // throwing.
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = getAssets().open(filename);
            out = new ByteArrayOutputStream();

            int nSize = in.available();
            byte[] buf = new byte[nSize];
            int nLen = 0;
            while ((nLen = in.read(buf)) != -1) {
                out.write(buf, 0, nLen);
            }

            in.close();
            out.close();

            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
