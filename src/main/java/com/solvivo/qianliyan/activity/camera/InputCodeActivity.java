/*
 * Takes a serial number typed by the user and, if it is long enough, opens CameraCodeActivity with
 * it in the "camera_code" extra.
 */
package com.solvivo.qianliyan.activity.camera;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;

public class InputCodeActivity extends BaseActivity {
    @BindView(R.id.codeEditText)
    public EditText codeEditText;

    @BindView(R.id.titleview)
    public TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_code);
        // tag is an inherited field, set here to this class's name.
        tag = "InputCodeActivity";
        ButterKnife.bind(this);
        titleView.setText("输入序列号");
    }


    @OnClick(R.id.backview)
    public void goback(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @OnClick(R.id.okbutton)
    public void inputOk(){
        String code = codeEditText.getText().toString();
        // The text is not trimmed, so spaces count toward the ten-character minimum; a
        // nine-character entry only shows a toast.
        if(code.length()<10){
            showToast("请输入有效序列号");
            return;
        }
        Intent intent = new Intent(InputCodeActivity.this, CameraCodeActivity.class);
        intent.putExtra("camera_code", code);
        // This screen is not finished, so it stays beneath the next one and going back returns
        // here.
        startActivity(intent);
    }
}
