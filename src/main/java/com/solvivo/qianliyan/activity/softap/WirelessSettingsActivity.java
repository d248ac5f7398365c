/*
 * First setup screen: it lets the user open the system Wi-Fi settings, then continues to
 * ChooseWifiActivity. The camera code and the from-settings flag arrive in the intent and are
 * passed on unchanged. While alive, the activity is registered with EventBus, so a
 * ReturnCameraSetting event closes it together with the later screen.
 */
package com.solvivo.qianliyan.activity.softap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.bean.eventbus.ReturnCameraSetting;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WirelessSettingsActivity extends BaseActivity {
    /**
     * Extra keys; ChooseWifiActivity reads the same literal strings, so they must stay in sync.
     */
    public static final String EXTRA_CAMERA_CODE = "camera_code";
    public static final String EXTRA_FROM_SETTINGS = "from_settings";

    public String mCameraCode;
    public boolean mFromSettings;

    @BindView(R.id.titleview)
    TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wireless_settings);
        tag = "WirelessSettingsActivity";

        ButterKnife.bind(this);

        mTitleView.setText("无线设置");
        mCameraCode = getIntent().getStringExtra(EXTRA_CAMERA_CODE);
        mFromSettings = getIntent().getBooleanExtra(EXTRA_FROM_SETTINGS, false);

        // Registration needs at least one @Subscribe method in this class, which onReturnEvent
        // provides.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The registration made in onCreate is removed here, so events are not delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.setting_wireless_tv)
    void openWifiSettings() {
        // Opens the system Wi-Fi settings page, and the user returns here with back.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    @OnClick(R.id.next_step_tv)
    void nextStep() {
        // This screen stays open under ChooseWifiActivity until it finishes through back or
        // through the return event.
        ChooseWifiActivity.start(this, mCameraCode, mFromSettings);
    }

    @OnClick(R.id.backview)
    void onBackView() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnEvent(ReturnCameraSetting event) {
        finish();
    }

    public static void start(Context context, String cameraCode) {
        Intent intent = new Intent(context, WirelessSettingsActivity.class);
        intent.putExtra(EXTRA_CAMERA_CODE, cameraCode);
        context.startActivity(intent);
    }

    /**
     * Passing fromSettings as true makes a successful check return to settings instead of opening
     * camera binding.
     */
    public static void start(Context context, String cameraCode, boolean fromSettings) {
        Intent intent = new Intent(context, WirelessSettingsActivity.class);
        intent.putExtra(EXTRA_CAMERA_CODE, cameraCode);
        intent.putExtra(EXTRA_FROM_SETTINGS, fromSettings);
        context.startActivity(intent);
    }
}
