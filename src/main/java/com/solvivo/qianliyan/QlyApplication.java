/*
 * Starts the app's shared services once per process and exposes the application object and its
 * context statically. onCreate first stores the instance, context and a main-thread handler. It
 * then initialises screen metrics, crash reporting, usage statistics, the shared HTTP client, the
 * panorama render engine and push messaging, in that order. Code elsewhere reaches these through
 * getInstance, getAppContext and sendMessage, which return null or fail if called before onCreate
 * has run.
 */
package com.solvivo.qianliyan;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.solvivo.qianliyan.getui.DemoIntentService;
import com.solvivo.qianliyan.utils.ScreenUtil;
import com.eapil.lib.EapilRenderSDK;
import com.eapil.lib.SimpleSDKCallback;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;
import com.pgyersdk.crash.PgyCrashManager;
import com.umeng.commonsdk.UMConfigure;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class QlyApplication extends Application {

    /**
     * Set in onCreate and null until then; static so that code with no Context of its own can
     * reach the application context.
     */
    private static Context mAppContext;

    /**
     * Same lifetime as mAppContext; it backs getInstance.
     */
    private static QlyApplication instance;

    private DemoHandler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        mAppContext = getApplicationContext();
        // The no-argument Handler binds to the looper of the creating thread, and
        // Application.onCreate runs on the main thread, so messages sent here are handled on the
        // UI thread.
        mHandler = new DemoHandler();
        ScreenUtil.init(getApplicationContext());

        PgyCrashManager.register();

        //初始化友盟统计SDK，设备类型为手机
        UMConfigure.setLogEnabled(true);
        // Logging is switched on just before this call, so the statistics SDK writes its log
        // output during and after init.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "default", UMConfigure.DEVICE_TYPE_PHONE, "");

        // Connect and read timeouts are both 20000 ms, which is 20 seconds each.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .build();

        // OkHttpUtils calls elsewhere in the app go through this client, so they all inherit the
        // 20-second timeouts.
        OkHttpUtils.initClient(okHttpClient);

        //eapil引擎相关初始化
        EapilRenderSDK.getInstace().initEapilRenderSDK(getApplicationContext(),"YOUR_EAPIL_SDK_KEY",new SimpleSDKCallback(){
            @Override
            public void onMarkerPicCallback(Bitmap pic) {
            }
        });
        //个推相关初始化
        PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
        // Registers the intent service only after initialize has been called on the same
        // PushManager.
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
    }

    /**
     * Queues msg on the main-thread DemoHandler; it is delivered asynchronously, after the caller
     * returns.
     */
    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public static class DemoHandler extends Handler {
        public DemoHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }

    /**
     * Returns null if called before onCreate has assigned it.
     */
    public static Context getAppContext() {
        return mAppContext;
    }


    public static QlyApplication getInstance() {
        return instance;
    }

}
