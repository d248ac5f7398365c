/*
 * Shows a screen titled for device settings and keeps the camera code passed in the launching
 * intent's "camera_code" extra.
 */
package com.solvivo.qianliyan.activity.camera;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;

public class CameraUpdatingActivity extends BaseActivity {
    String cameraCode = "";

    @BindView(R.id.titleview)
    public TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_updating);
        cameraCode = getIntent().getStringExtra("camera_code");
        ButterKnife.bind(this);
        // The title is set after bind, since titleView is null until then.
        titleView.setText("设备设置");
    }
}
