/*
 * Shows a wireless settings step for one camera. startActivity passes a CameraModel as the
 * "cameramodel" extra, and onCreate reads it back. The next button then hands the model's code to
 * WirelessSettingsActivity with the flag true. The screen closes on back, or when a
 * ReturnCameraSetting event is posted, because it stays registered on the default EventBus from
 * onCreate until onDestroy.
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
import com.solvivo.qianliyan.activity.softap.WirelessSettingsActivity;
import com.solvivo.qianliyan.bean.eventbus.ReturnCameraSetting;
import com.solvivo.qianliyan.model.CameraModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResetWifiActivity extends BaseActivity {
    @BindView(R.id.titleview)
    TextView mTitleView;

    private CameraModel cameraModel;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_reset_wifi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        // Null when the extra is absent, in which case onClickNext would throw; startActivity
        // always sets it.
        cameraModel = (CameraModel) getIntent().getSerializableExtra("cameramodel");
        mTitleView.setText("无线设置");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.nextbutton})
    void onClickNext() {
        WirelessSettingsActivity.start(ResetWifiActivity.this,cameraModel.code,true);
    }

    @OnClick({R.id.backview})
    void onBackClick() {
        finish();
    }

    /**
     * Runs on the main thread, so finish is called there whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnEvent(ReturnCameraSetting event) {
        finish();
    }

    public static void startActivity(Context context, CameraModel cameraModel) {
        Intent intent = new Intent(context, ResetWifiActivity.class);
        intent.putExtra("cameramodel", cameraModel);
        context.startActivity(intent);
    }

}
