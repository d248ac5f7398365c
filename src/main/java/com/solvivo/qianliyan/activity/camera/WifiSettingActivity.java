/*
 * Collects Wi-Fi credentials for adding a camera. It shows the phone's current Wi-Fi name, takes a
 * password, and passes both with the camera code to WifiConnectingActivity. The right-hand button
 * skips Wi-Fi and goes straight to BindCameraActivity.
 */
package com.solvivo.qianliyan.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.utils.WifiUtil;

public class WifiSettingActivity extends BaseActivity {
    @BindView(R.id.titleview)
    public TextView titleView;

    @BindView(R.id.wifitext)
    public TextView wifiNameText;

    @BindView(R.id.pwdEditText)
    public TextView pwdEditText;

    @BindView(R.id.rightview)
    public TextView rightButton;

    String ssid;
    String cameraCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.solvivo.qianliyan.R.layout.activity_wifi_setting);
        tag = "WifiSettingActivity";
        ButterKnife.bind(this);

        titleView.setText("添加设备");
        rightButton.setText("有线连接");
        rightButton.setVisibility(View.VISIBLE);
        cameraCode = getIntent().getStringExtra("camera_code");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from the system Wi-Fi settings shows and uses the
        // new network.
        ssid = WifiUtil.getWifiName(getApplicationContext());
        wifiNameText.setText(ssid);
    }

    @OnClick(com.solvivo.qianliyan.R.id.backview)
    public void goback() {
        // The click already runs on the UI thread, so runOnUiThread runs finish at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @OnClick(com.solvivo.qianliyan.R.id.rightview)
    public void rightAction() {
        // Channel "0" matches what WifiConnectingActivity passes. This screen is not finished, so
        // back returns here.
        Intent intent = new Intent(this, BindCameraActivity.class);
        intent.putExtra("camera_code", cameraCode);
        intent.putExtra("channelNo", "0");
        startActivity(intent);
    }

    @OnClick(com.solvivo.qianliyan.R.id.nextbutton)
    public void nextstep() {
        // ssid is set in onResume. An empty name or "<unknown ssid>", ignoring case, is rejected.
        if (ssid.length() == 0 || ssid.toLowerCase().equals("<unknown ssid>")) {
            showToast("获取手机wifi失败");
            return;
        }
        String password = pwdEditText.getText().toString();
        // Only an empty password is rejected; any other text is passed on untrimmed.
        if (password.length() == 0) {
            showToast("请输入WIFI密码");
            return;
        }
        // These three extra keys must match the ones WifiConnectingActivity.onCreate reads.
        Intent intent = new Intent(this, WifiConnectingActivity.class);
        intent.putExtra("wifi_password", password);
        intent.putExtra("camera_code", cameraCode);
        intent.putExtra("wifi_ssid", ssid);
        startActivity(intent);
    }

    /**
     * Entry point used by WifiSettingTipActivity.next.
     */
    public static void intentStart(Context c, String cameraCode) {
        Intent intent = new Intent(c, WifiSettingActivity.class);
        intent.putExtra("camera_code", cameraCode);
        c.startActivity(intent);
    }
}
