/*
 * Shows the device code passed in the intent, then checks in two network steps whether that device
 * is registered and online, and routes the next-button click to the matching setup screen.
 * onCreate starts checkDeviceOnline, whose DDNS lookup sets isExist and, on success, hands the
 * returned server host and port to getCameraState, which sets isOnline. nextsetp reads both flags,
 * which keep their defaults until the callbacks finish. NVR codes skip those flags and open a
 * channel picker whose confirm button calls gotoNVRBind with the picked channel; both bind paths
 * skip devices already in QianLiYanActivity.cameraList.
 */
package com.solvivo.qianliyan.activity.camera;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.QianLiYanActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.activity.softap.WirelessSettingsActivity;
import com.solvivo.qianliyan.business.tools.CameraCodeUtil;
import com.solvivo.qianliyan.model.CameraModel;
import com.solvivo.qianliyan.model.DeviceJsonModel;
import com.solvivo.qianliyan.view.WheelView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CameraCodeActivity extends BaseActivity {
    @BindView(R.id.titleview)
    public TextView titleView;
    @BindView(R.id.codetext)
    public TextView codeView;
    @BindView(R.id.nextbutton)
    public Button nextbtn;

    /**
     * Set only by the DDNS lookup callbacks: true when the lookup returned a server URL, false on
     * network failure or an empty result; nextsetp does nothing for a non-NVR code while it is
     * false.
     */
    private boolean isExist;
    String cameraCode = "";
    /**
     * Becomes true when the status query answers exactly "1", or when the NVR branch of nextsetp
     * runs; no code sets it back to false.
     */
    boolean isOnline = false;
    /**
     * Channel sent by gotoNVRBind; starts at "1", the item at index 0 where the wheel is first
     * placed, so confirming before the listener reports a choice still sends a valid channel.
     */
    String selectedChannel = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_code);
        tag = "CameraCodeActivity";
        // Must run before titleView and codeView are used below, since the binding fills those
        // fields.
        ButterKnife.bind(this);
        titleView.setText("设备序列号");
        cameraCode = getIntent().getStringExtra("camera_code");
        codeView.setText(cameraCode);
        // Starts the asynchronous lookup; until it completes, isExist and isOnline keep their
        // false defaults.
        checkDeviceOnline();
    }

    @OnClick(R.id.backview)
    public void goback() {
        // Click handlers already run on the UI thread, so runOnUiThread executes finish
        // immediately here.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraCodeActivity.this.finish();
            }
        });
    }

    @OnClick(R.id.nextbutton)
    public void nextsetp(){
        // NVR codes bypass the isExist and isOnline checks and offer channels 1 to 32 as strings.
        if(CameraCodeUtil.isNVR(cameraCode)){
            ArrayList<String> list = new ArrayList<>();
            for(int i = 0; i<32; i ++){
                list.add((i+1)+"");
            }
            showDialog(list);
            // showDialog returns before the user confirms, so isOnline is already true when
            // gotoNVRBind runs and a channel not yet added goes to BindCameraActivity.
            isOnline = true;
        } else if (isExist) {
            // Example: a code found by the lookup but whose status is not "1" still reaches the
            // duplicate check when CameraCodeUtil.isNotSAP accepts it, and then goes to
            // WifiSettingTipActivity because isOnline is false.
            if (isOnline || CameraCodeUtil.isNotSAP(cameraCode)) {
                boolean hasDevice = false;
                if (QianLiYanActivity.cameraList != null) {
                    // Non-NVR duplicates are matched by code alone, regardless of channel.
                    for (CameraModel camera : QianLiYanActivity.cameraList) {
                        if (camera.code.equals(cameraCode)) {
                            hasDevice = true;
                            break;
                        }
                    }
                }
                if(hasDevice){
                    showToast("此设备已经添加过了");
                }else  if (isOnline) {
                    Intent intent = new Intent(this, BindCameraActivity.class);
                    intent.putExtra("camera_code", cameraCode);
                    // Non-NVR devices are bound with channel "0"; NVR channels from the picker
                    // start at "1".
                    intent.putExtra("channelNo", "0");
                    startActivity(intent);
                } else {
                    WifiSettingTipActivity.intentStart(this, cameraCode);
                }
            } else {
                // 摄像头未上线，使用SoftAP配网
                WirelessSettingsActivity.start(this, cameraCode);
            }
        }
    }

    void checkDeviceOnline(){
        // Asks the DDNS service for the server assigned to this code; the code is inserted into
        // the query string as is.
        String url = String.format("https://ddns.example:8012/GetDDNS.aspx?uid=%s",cameraCode);
        showLoading();
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        // OkHttp calls back on a background thread, so the button color changes below go through
        // runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("error=",e.toString());
                dismissLoading();
                dismissLoading();
                // A network failure is treated like an unknown device: isExist is false and the
                // next button turns gray, though it stays clickable.
                isExist = false;
                showToast("网络连接失败");
                runOnUiThread(() -> nextbtn.setBackgroundColor( getResources().getColor(R.color.colorTextGray) ));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                Log.e("msg", resStr);
                Gson gson = new Gson();

                // Gson maps the response into DeviceJsonModel; a null result or a missing
                // CameraServerURl counts as not found.
                DeviceJsonModel device = gson.fromJson(resStr,DeviceJsonModel.class);
                if(device != null && device.CameraServerURl != null){

                    isExist = true;

                    dismissLoading();
                    // The status query goes to the returned server as host:port, for example URL x
                    // and port 8080 give x:8080.
                    getCameraState(device.CameraServerURl + ":" +device.CameraServerPort);
                }else {
                    dismissLoading();
                    isExist = false;
                    showToast("未找到该设备");
                    runOnUiThread(() -> nextbtn.setBackgroundColor( getResources().getColor(R.color.colorTextGray) ));

                }
            }
        });

    }
    /**
     * Queries the device status on the server found by checkDeviceOnline and sets isOnline only
     * when the body is exactly "1"; errors, empty bodies and any other text leave it unchanged.
     */
    private void getCameraState(String host){
        String url = "";
        // Hosts containing this substring are queried over plain HTTP, all others over HTTPS.
        if(host.contains("relay.example")){
            url="http://"+host+ "/ddns/CGI!getStatus.action?type=1&uid=" +cameraCode;
        }else{
            url="https://"+host+ "/ddns/CGI!getStatus.action?type=1&uid=" +cameraCode;
        }
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
            }

            @Override
            public void onResponse(String res, int id) {
                dismissLoading();

                Log.e("TAG", "请求结束");
                if(!TextUtils.isEmpty(res)){

                    Log.e("TAG", res.toString());
                    if ("1".equals(res.toString())) {
                        isOnline = true;
                    }
                }
            }
        });
    }
    /**
     * Unlike the non-NVR check, a duplicate here must match both code and channel, so one NVR can
     * be added once per channel; parseInt succeeds because the picker offers only "1" to "32".
     */
    private void gotoNVRBind(String channel){
        boolean hasDevice = false;
        if (QianLiYanActivity.cameraList != null) {
            for (CameraModel camera : QianLiYanActivity.cameraList) {
                if (camera.code.equals(cameraCode) && camera.uid_channel == Integer.parseInt(channel)) {
                    hasDevice = true;
                    break;
                }
            }
        }
        if(hasDevice){
            showToast("此设备已经添加过了");
        }else  if (isOnline) {
            Intent intent = new Intent(this, BindCameraActivity.class);
            intent.putExtra("camera_code", cameraCode);
            intent.putExtra("channelNo", channel);
            startActivity(intent);
        } else {
            WifiSettingTipActivity.intentStart(this, cameraCode);
        }
    }
    private void showDialog(ArrayList<String> channelList) {
        showChoiceDialog(channelList, new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Only remembers the choice; binding happens when the dialog's confirm button is
                // pressed.
                selectedChannel = item;
            }
        });
    }

    private void showChoiceDialog(ArrayList<String> items, WheelView.OnWheelViewListener listener) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_wheel_view, null);
        WheelView wheelView = contentView.findViewById(R.id.wheel_view);
        wheelView.setOffset(2);
        wheelView.setItems(items);
        wheelView.setSeletion(0);
        wheelView.setOnWheelViewListener(listener);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .setTitle("请选择通道")
                .setPositiveButton("确认", (dialog1, which) -> {
                    gotoNVRBind(selectedChannel);
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        // getButton returns the buttons only after show has created them, so the colors are set
        // after show.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }
}
