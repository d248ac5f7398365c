/*
 * Shows a short wireless-setup screen that keeps the camera code from its intent. On next it
 * passes that code to WifiSettingActivity; back just finishes.
 */
package com.solvivo.qianliyan.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;

public class WifiSettingTipActivity extends BaseActivity {
    private String camera_code;
    @BindView(R.id.title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "WifiSettingTipActivity";
        setContentView(com.solvivo.qianliyan.R.layout.activity_wifi_setting_tip);
        ButterKnife.bind(this);
        // Kept only to forward to WifiSettingActivity.intentStart; a missing extra is passed on as
        // null.
        camera_code = getIntent().getStringExtra("camera_code");
        title.setText("无线设置");
    }

    public static void intentStart(Context container, String camera_code) {
        Intent intent = new Intent(container, WifiSettingTipActivity.class);
        intent.putExtra("camera_code", camera_code);
        container.startActivity(intent);
    }

    @OnClick(com.solvivo.qianliyan.R.id.next_button)
    public void next() {
        // This screen stays open, so backing out of WifiSettingActivity returns here.
        WifiSettingActivity.intentStart(this, camera_code);
    }

    @OnClick(com.solvivo.qianliyan.R.id.back_button)
    public void back() {
        finish();
    }
}
