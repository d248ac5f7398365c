/*
 * Shows a screen titled for cloud storage whose only action, the back view, closes it.
 */
package com.solvivo.qianliyan.activity.camera;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;

public class CloudStorageActivity extends BaseActivity {
    @BindView(R.id.titleview)
    public TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage);
        ButterKnife.bind(this);
        titleView.setText("云存储");
    }


    @OnClick(R.id.backview)
    public void goback(){
        // When called from a click on the UI thread, runOnUiThread runs finish at once rather than
        // queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
