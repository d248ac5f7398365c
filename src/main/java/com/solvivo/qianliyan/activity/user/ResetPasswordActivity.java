/*
 * Shows the password-recovery screen. onCreate inflates the layout, binds the views and sets the
 * title text, and a click on the back view closes the activity.
 */
package com.solvivo.qianliyan.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;

public class ResetPasswordActivity extends BaseActivity {

    @BindView(R.id.titleview)
    public TextView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Binding must follow setContentView so that the title view can be found; titleView stays
        // null until this call.
        ButterKnife.bind(this);
        titleView.setText("找回密码");
    }


    @OnClick({R.id.backview})
    public void goback() {
        finish();
    }
}
