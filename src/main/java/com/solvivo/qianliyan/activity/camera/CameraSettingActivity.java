/*
 * Shows and edits the settings of one camera passed in the starting intent: its name, UID,
 * firmware update state, alarm switch, picture orientation switch, Wi-Fi and SD card entries, and
 * deletion. onCreate fills the views and opens a live connection on a background thread when the
 * network is up and the device is online. It also starts two independent HTTP chains: a server
 * address lookup that, on success, triggers the firmware check, and an alarm state query.
 * Connection results come back as messages on myHandler, which enables the orientation switch only
 * after a successful connect. The alarm state read at start is kept so onDestroy can post an event
 * only if the user changed it.
 */
package com.solvivo.qianliyan.activity.camera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.LoginActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.activity.cameravideo.CameraVideoActivity;
import com.solvivo.qianliyan.bean.DeviceSoftBean;
import com.solvivo.qianliyan.bean.Response;
import com.solvivo.qianliyan.business.tools.CameraCodeUtil;
import com.solvivo.qianliyan.model.AlertBaseModel;
import com.solvivo.qianliyan.model.CameraModel;
import com.solvivo.qianliyan.model.MessageEvent;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.NetModel;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.solvivo.qianliyan.mvp.activity.camera.SDCardActivity;
import com.solvivo.qianliyan.utils.LogUtils;
import com.solvivo.qianliyan.utils.NetworkUtil;
import com.example.ijklibrary.ijkplayer.Settings;
import com.google.gson.Gson;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.MediaFetchFactory;
import com.selvenex.ipcam.VideoInfo;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraSettingActivity extends BaseActivity {

    public static final String TAG = "CameraSettingActivity";

    @BindView(R.id.titleview)
    public TextView titleView;

    @BindView(R.id.deletebutton)
    public Button deleteButton;

    @BindView(R.id.camera_name_text)
    public TextView cameraNameView;

    @BindView(R.id.camera_uid_text)
    public TextView camera_uid_text;

    @BindView(R.id.camera_version_text)
    public TextView cameraVersionView;

    @BindView(R.id.alert_switch_button)
    public Switch alertSwitchButton;

    @BindView(R.id.wifi_setting_rl)
    View mWifiView;

    @BindView(R.id.sdcard_rl)
    RelativeLayout mClearSDCard;

    @BindView(R.id.camera_switch_button)
    Switch mCameraSwitchBtn;

    /**
     * Alarm state as last confirmed by the server; set by getAlarmState and by a successful
     * setAlarmState.
     */
    boolean isAlarm = false;

    /**
     * Alarm state read at start; onDestroy compares it with isAlarm to decide whether to post a
     * change event.
     */
    boolean firstAlarm = false;

    /**
     * Chooses which screen updateAction opens; written only on the UI thread through
     * setUpdateState.
     */
    boolean hasNewVersion = false;

    Handler delayHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
        ButterKnife.bind(this);
        titleView.setText("设备设置");

        // The intent must carry this extra, as intentStart puts it, since everything below
        // dereferences cameraModel.
        cameraModel = (CameraModel) getIntent().getSerializableExtra("cameramodel");
        if (cameraModel.uid_channel > 0)  //有link id,使用通道名称 (cameraId is 0-based here)
            cameraNameView.setText(cameraModel.channelName);
        else
            cameraNameView.setText(cameraModel.name);

        camera_uid_text.setText(cameraModel.uid_code);
        if (NetworkUtil.isNetAvailable(this)) {
            // Only an online device is connected; the rest of the screen is set up either way.
            if (cameraModel.cameraState==1){//设备在线才连接
            // The loading indicator is dismissed by myHandler on any connection message.
            showLoading();
            startConnectCamera();
            }
        }


        if (CameraCodeUtil.isSAP(cameraModel.code)) {
            mWifiView.setVisibility(View.VISIBLE);
        } else {
            mWifiView.setVisibility(View.GONE);
        }

        //判断sd卡是否存在，存在则显示清空sd卡操作
        if (cameraModel.isSD_Card()) {
            mClearSDCard.setVisibility(View.VISIBLE);
        } else {
            mClearSDCard.setVisibility(View.GONE);
        }

        // The stored orientation is kept per uid_code; 0 means unchecked and any other value means
        // checked.
        Settings settings = new Settings(this);
        int camerca_switch = settings.getCmaeraSwitch(cameraModel.uid_code);
        if (camerca_switch == 0) {
            mCameraSwitchBtn.setChecked(false);
        } else {
            mCameraSwitchBtn.setChecked(true);
        }
        // Kept disabled until myHandler receives message 20, because toggling it calls into
        // mediaFetch.
        mCameraSwitchBtn.setEnabled(false);
        // Registered before the network calls start, so name and update events posted while
        // requests are pending still reach Event.
        EventBus.getDefault().register(this);
        // Both requests run in parallel; their results arrive only through callbacks.
        getServerIp();
        getAlarmState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Tag 1 carries a new display name; tag 2 marks the firmware as current.
        if (event.getTag() == 1) {
            cameraModel.name = event.getMessage();
            cameraNameView.setText(cameraModel.name);
        } else if (event.getTag() == 2) {
            setUpdateState(false);
        }
    }

    private CameraModel cameraModel;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeCamera();

        // An event with tag 6 is posted only when the alarm state changed. For example, it was
        // read as false and switched on successfully, so isAlarm is true and the event carries
        // flag true with the device code.
        if (firstAlarm != isAlarm) {
            MessageEvent event = new MessageEvent(6, cameraModel.code);
            event.flag = isAlarm;
            EventBus.getDefault().post(event);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.left_button)
    public void goback() {
        // onDestroy calls closeCamera again after finish; the second call does nothing because
        // mediaFetch was already set to null.
        CameraSettingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeCamera();
                finish();
            }
        });
    }

    private MediaFetch mediaFetch;
    private VideoInfo videoInfo;

    private void closeCamera() {
        if (mediaFetch != null) {
            Log.d("CameraVideoActivity", "closeCamera");
            // closecamera is called only when QueryCameraStatus reports 2, but the reference is
            // dropped in every case.
            if (mediaFetch.QueryCameraStatus() == 2) {
                LogUtils.d("测试closecamera result:" + mediaFetch.closecamera());
            }
            mediaFetch = null;
        }
    }

    @OnClick(R.id.wifi_setting_rl)
    void onClickWifi() {
        ResetWifiActivity.startActivity(this, cameraModel);
    }

    @OnClick(R.id.deletebutton)
    void deleteCamera() {

        // isLoginTrue is true only when no login type is stored, which skips the parse below. Any
        // stored value must be numeric for Integer.parseInt, and a value of 1 blocks deletion.
        boolean isLoginTrue = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("logintype", "").isEmpty() ? true : false;  //登录类型为 "1" 时无此权限
        if (!isLoginTrue && Integer.parseInt(getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("logintype", "")) == 1) {
            shouwTitle("抱歉！本帐号无删除设备权限");
            return;
        }
        // Without a device code, no confirmation dialog is shown.
        if (TextUtils.isEmpty(cameraModel.code)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你确定要删除吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The delete request is sent only from the positive button.
                delete();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    void delete() {

        showLoading();
        TransferTool tool = new TransferTool();
        // The channel is deleted by channelId, not by device code.
        tool.postChannelDelete(this, cameraModel.channelId, new BaseCallback() {
            @Override
            public void onSuccess(String msg) {

                Log.e("msg", msg);
                dismissLoading();
                Gson gson = new Gson();
                Response response = gson.fromJson(msg, Response.class);
                // 20000 is treated as success. 999 leads to the login-invalid message and logout.
                // Any other code shows the server message.
                if (response.code == 20000) {
                    // The reset request is fired without waiting for it. The broadcast, the delete
                    // event for CameraVideoActivity, the tag 3 EventBus event and finish all run
                    // on the UI thread.
                    ResetDevice();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intentbroad = new Intent();
                            intentbroad.setAction("com.solvivo.camera.bindok");
                            sendBroadcast(intentbroad);

                            MessageEvent.DeleteCamera deleteCameraEvent = new MessageEvent.DeleteCamera();
                            deleteCameraEvent.deleteSuccess = true;
                            CameraVideoActivity.postDeleteEvent(deleteCameraEvent);
                            MessageEvent event = new MessageEvent(3, "");
                            EventBus.getDefault().post(event);
                            CameraSettingActivity.this.finish();
                        }
                    });
                    showToast("删除成功");
                } else if (response.code == 999) {

                    showToast(getString(R.string.login_invalid_msg));
                    // logout already opens LoginActivity and finishes; the extra finish here has
                    // no further effect.
                    logout();
                    CameraSettingActivity.this.finish();

                } else {
                    showToast(response.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                showToast("网络错误");
                dismissLoading();
            }
        });
    }

    void ResetDevice() {

        NetModel model = new NetModel();
        model.getSDCardUrl(cameraModel, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissLoading();
            }

            @Override
            public void onResponse(String response, int i) {
                if (TextUtils.isEmpty(response)) {
                    dismissLoading();
                    return;
                }
                try {
                    // The response is split on '}'. The first piece must end with "ok", and only
                    // the second piece is used. For example, "status ok}abc," gives ["status ok",
                    // "abc,"], and defaultSet receives "abc,". A response with no '}' yields one
                    // piece and just ends loading.
                    String[] result = response.split("[}]");
                    if (result != null && result.length > 1) {
                        if (result[0].endsWith("ok")) {
                            defaultSet(result[1]);
                        } else {
                            dismissLoading();
                        }
                    } else {
                        dismissLoading();
                    }
                } catch (Exception e) {
                    // Parse errors are only logged.
                    LogUtils.d(e.getMessage());
                }

            }
        });
    }

    private void defaultSet(String s) {
        // Strips a single trailing comma, so "abc," becomes "abc".
        if (s.endsWith(",")) {
            s = s.substring(0, s.length() - 1);
        }

        NetModel model = new NetModel();
        // Loading ends on either outcome of this last step of the reset chain.
        model.defaultSet(s, cameraModel, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissLoading();
            }

            @Override
            public void onResponse(String response, int i) {
                dismissLoading();
            }
        });
    }

    @OnClick(R.id.camera_sdcard)
    public void enterSDCard() {
        if (!NetworkUtil.isNetAvailable(this)) {
            showToast("网络不可用");
            return;
        }
        // Opening the SD card screen needs both cameraState 1 and storageFlag 1. If the device is
        // offline, that message wins over the missing card message.
        if (cameraModel.cameraState == 1 && cameraModel.storageFlag==1) {
            SDCardActivity.startActivity(this, cameraModel);
        } else if (cameraModel.cameraState!=1){
            showToast("设备不在线");
        }else if (cameraModel.storageFlag != 1) {
            showToast("设备未插卡");
        }
    }

    @OnClick(R.id.updatename)
    void updateName() {

        // Uses the same login type rule as deleteCamera: an empty value allows the edit, and 1
        // refuses it.
        boolean isLoginTrue = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("logintype", "").isEmpty() ? true : false;  //登录类型为 "1" 时无此权限
        if (!isLoginTrue && Integer.parseInt(getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("logintype", "")) == 1) {
            shouwTitle("抱歉！本帐号无修改设备名称权限");
            return;
        }
        Intent intent = new Intent(this, EditDeviceNameActivity.class);
        intent.putExtra("camera_code", cameraModel.code);
        // Shows the same name as onCreate: the channel name for an NVR channel, otherwise
        // the device name.
        if (cameraModel.uid_channel > 0)
            intent.putExtra("camera_name", cameraModel.channelName);
        else
            intent.putExtra("camera_name", cameraModel.name);
        // Both ids are sent as strings.
        intent.putExtra("channelId", String.valueOf(cameraModel.channelId));
        intent.putExtra("channelNo", String.valueOf(cameraModel.uid_channel));
        CameraSettingActivity.this.startActivity(intent);
    }

    //检查版本更新
    void checkUpdate() {
        NetModel model = new NetModel();
        // Called only after getServerIp has found serverAddress. Errors are ignored, which leaves
        // the version text unchanged.
        model.getDeviceSoft(this, cameraModel.code, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String response, int i) {
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    DeviceSoftBean deviceSoftBean = gson.fromJson(response, DeviceSoftBean.class);
                    // result "1" marks a valid reply. isUpdate "1" means an update exists;
                    // otherwise the reported version is kept for VersionInformationActivity.
                    if ("1".equals(deviceSoftBean.result)) {
                        if ("1".equals(deviceSoftBean.isUpdate)) {
                            setUpdateState(true);
                        } else {
                            version = deviceSoftBean.version;
                        }
                    }
                }

            }
        });
    }

    void setUpdateState(boolean has) {
        // Posted to the UI thread because it is called from network callbacks as well as from
        // Event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (has) {
                    cameraVersionView.setText("有可更新版本");
                    hasNewVersion = true;
                } else {
                    cameraVersionView.setText("当前已是最新版本");
                    hasNewVersion = false;
                }
            }
        });
    }

    private String version;
    @OnClick(R.id.layout_update)
    void updateAction() {
        // version stays null until checkUpdate reports that no update is available.
        if (hasNewVersion) {
            Intent intent = new Intent(this, UpdateVersionActivity.class);
            intent.putExtra("camera_code", cameraModel.code);
            // serverAddress comes from getServerIp; it is set whenever hasNewVersion can be true,
            // because checkUpdate runs only after it is assigned.
            intent.putExtra("server_address", serverAddress);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, VersionInformationActivity.class);
            intent.putExtra("version", version);
            startActivity(intent);
        }
    }

    String serverAddress;

    void getServerIp() {

        // The lookup URL is the camera base URL plus the TURN info path, with the device UID as
        // the query.
        String url = cameraModel.getCameUrl()
                + String.format("/ddns/CGI!getWXTurnInfoByUID.action" + "?uid=%s",
                cameraModel.uid_code);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("连接网络失败");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    // Commas are removed first. The reply must contain "ok" and a '}' that is
                    // neither its first nor its last character, and the text after that '}'
                    // becomes the address. For example, "ok}srv," becomes "ok}srv", the index is
                    // 2, and the address is "srv".
                    result = result.replace(",", "");
                    if (result.contains("ok")) {
                        int index = result.indexOf("}");
                        if (index > 0 && index < result.length() - 1) {
                            serverAddress = result.substring(index + 1);
                            checkUpdate();
                        }
                    }
                }
            }
        });

    }

    @OnClick(R.id.alert_switch_button)
    void alertSwitchAction() {
        // The switch has already toggled when the click arrives, so its checked state is the
        // requested value; a failed request flips it back.
        if (alertSwitchButton.isChecked()) {
            setAlarmState(true);
        } else {
            setAlarmState(false);
        }
    }

    @OnClick(R.id.camera_switch_button)
    void cameraSwitchAction() {
        // Sends the orientation to the live connection and stores it per UID, so onCreate restores
        // it next time.
        if (mCameraSwitchBtn.isChecked()) {
            mediaFetch.setCameraDirection(1);
            Settings settings = new Settings(this);
            settings.setCameraSwitch(cameraModel.uid_code, 1);
        } else {
            mediaFetch.setCameraDirection(0);
            Settings settings = new Settings(this);
            settings.setCameraSwitch(cameraModel.uid_code, 0);
        }
    }

    void setSwitchButton(boolean isOn) {
        // Posted to the UI thread because the alarm callbacks call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertSwitchButton.setChecked(isOn);
            }
        });
    }

    private boolean isConnected;
    /**
     * Created on the main thread while the activity is constructed, so MediaFetch messages are
     * handled there. Every message ends loading. 21 and 63 mark a failed connection, and 20 marks
     * success and enables the orientation switch.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            dismissLoading();
            switch (message.what) {
                case 21:
                case 63:
                    Log.d("zhangsan", "connect fail");
                    isConnected = false;
                    break;
                case 20:
                    isConnected = true;
                    mCameraSwitchBtn.setEnabled(true);
                    Log.d("zhangsan", "connect success");
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    private void startConnectCamera() {
        // opencamera runs off the main thread. VideoInfo is built once and reused if this runs
        // again.
        new Thread(() -> {
            {
                if (videoInfo == null) {
                    String ddns = cameraModel.ddns;
                    videoInfo = new VideoInfo();
                    videoInfo.setDdnsServer(ddns);
                    videoInfo.setDdnsname(cameraModel.code);
                    if (cameraModel.isP2P()) {
                        videoInfo.SetDistributeType(true);
                    } else {
                        videoInfo.SetDistributeType(false);
                    }

                    videoInfo.setLinkTypeId(2);
                    videoInfo.setChannelId(cameraModel.cameraId);
                    videoInfo.setUsername(cameraModel.userName);
                    videoInfo.setPassword(cameraModel.password);
                }
                Log.d("CameraVideoActivity", "openCamera");
                // 如果设备类型为全景相机，使用全景解码
                if (CameraCodeUtil.isPanoRender(cameraModel)) {
                    videoInfo.setDecoderType(10);
                } else {
                    videoInfo.setDecoderType(1);
                }

                // Passing myHandler routes the connection results back to the main thread.
                mediaFetch = MediaFetchFactory.makeMeidaFetch(myHandler, null, videoInfo);

                mediaFetch.opencamera();
            }
        }).start();
    }

    /**
     * Puts the model under the "cameramodel" key that onCreate reads.
     */
    public static void intentStart(Context context, CameraModel cameraModel) {
        Intent intent = new Intent(context, CameraSettingActivity.class);
        intent.putExtra("cameramodel", cameraModel);
        context.startActivity(intent);
    }

    void getAlarmState() {
        NetModel model = new NetModel();
        model.getAlarmSetting(cameraModel.uid_code, new BaseCallback() {
            @Override
            public void onSuccess(String response) {
                // An empty result body means the alarm is off, both now and at start.
                AlertBaseModel alertBaseModel = new AlertBaseModel(response);

                String body = alertBaseModel.resultStr;
                if (TextUtils.isEmpty(body)) {
                    isAlarm = false;
                    firstAlarm = false;
                    setSwitchButton(isAlarm);
                    return;
                }

                // If "AlertInSystem" is missing, neither field changes and the switch keeps its
                // layout state. For example, a body with AlertInSystem":true, has "true" within
                // the 8 characters after the key.
                int index = body.indexOf("AlertInSystem");
                if (index >= 0) {
                    try {
                        // Looks only at the key plus the next 8 characters (fewer at the end of
                        // the body), so "true" must fall within 8 characters after "AlertInSystem".
                        String bodyPart = body.substring(index, Math.min(body.length(), index + "AlertInSystem".length() + 8));
                        isAlarm = bodyPart.contains("true") ? true : false;
                        firstAlarm = isAlarm;
                    } catch (Exception ex) {

                    }
                    // If parsing throws, the switch still shows the previous isAlarm.
                    setSwitchButton(isAlarm);
                } else {
                    Log.d(TAG, "未设置报警");
                }
            }
        });
    }

    /**
     * isAlarm changes only on success, so onDestroy reports only confirmed changes; a failure
     * restores the switch to !on.
     */
    void setAlarmState(final boolean on) {
        NetModel model = new NetModel();
        showLoading();
        model.setAlarmSetting(cameraModel.uid_code, new BaseCallback() {
            @Override
            public void onSuccess(String response) {
                isAlarm = on;
                dismissLoading();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("error=", e.toString());
                dismissLoading();
                showToast("设置失败了");
                setSwitchButton(!on);
            }
        }, on);
    }

    @Override
    public void logout() {
        super.logout();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Shows a one-button notice; used for the permission refusals in deleteCamera and updateName.
     */
    public void shouwTitle(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
