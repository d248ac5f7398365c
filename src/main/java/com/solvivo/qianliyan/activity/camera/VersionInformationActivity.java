/*
 * Shows a camera's version, read from the "version" intent extra, and closes when either the back
 * view or the OK button is clicked.
 */
package com.solvivo.qianliyan.activity.camera;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;

public class VersionInformationActivity extends BaseActivity {

    @BindView(R.id.titleview)
    public TextView titleView;
    @BindView(R.id.content)
    public TextView content;
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_information);
        ButterKnife.bind(this);
        titleView.setText("设备版本");

        version = getIntent().getStringExtra("version");
        // Without the extra, the content keeps the text the layout gives it.
        if(version!=null){
            content.setText("当前版本："+version);
        }

    }

    @OnClick({R.id.backview, R.id.okButton})
    public void goback() {
        // finish is posted through runOnUiThread; from a click handler, which is already on the UI
        // thread, it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
