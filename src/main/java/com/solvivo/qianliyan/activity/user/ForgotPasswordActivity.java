/*
 * Reads the new password twice and checks it locally, then posts it through TransferTool with the
 * username from the intent. A loading indicator covers the request. The JSON reply is parsed as a
 * Response, and code 20000 means success, after which the user is sent back to the login screen.
 * Any other code shows the server's message, and a transport failure shows a network error.
 */
package com.solvivo.qianliyan.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.LoginActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.bean.Response;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.solvivo.qianliyan.utils.PatternUtil;

import java.io.IOException;

import okhttp3.Call;

/**
 * Last step of "forgot password": after VerificationCodeActivity has checked the SMS code for the
 * account in the "username" extra, sets the new password (REST forgotPassword) and returns to login.
 */
public class ForgotPasswordActivity extends BaseActivity {
    private String username;
    private EditText passwordText, password2Text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        tag = "ForgotPasswordActivity";
        username = getIntent().getStringExtra("username");
        ((TextView) findViewById(R.id.titleview)).setText("设置新密码");
        passwordText = findViewById(R.id.editText1);
        password2Text = findViewById(R.id.editText2);
        findViewById(R.id.backview).setOnClickListener(v -> finish());
        findViewById(R.id.okbutton).setOnClickListener(v -> setPassword());
    }

    void setPassword() {
        String password = passwordText.getText().toString();
        String password2 = password2Text.getText().toString();
        // The checks run cheapest first and stop at the first failure: "Abc123" is rejected here
        // for having 6 characters, before the pattern is tested.
        if (password.length() < 8) {
            showToast("密码不能少于8位");
            return;
        }
        if (!PatternUtil.checkPassword(password)) {
            showToast("密码须包含大小写字母和数字");
            return;
        }
        if (!password.equals(password2)) {
            showToast("两次输入新密码不一致");
            return;
        }
        showLoading();
        new TransferTool().postForgotPassword(this, username, password, password2, new BaseCallback() {
            @Override
            public void onSuccess(String json) {
                dismissLoading();
                Response response = new Gson().fromJson(json, Response.class);
                // A null parse result, such as from an empty body, goes to the else branch and
                // shows a network error.
                if (response != null && response.code == 20000) {
                    showToast("密码设置成功，请重新登录");
                    runOnUiThread(() -> {
                        // With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity is brought back
                        // and the screens above it are dropped, instead of a new login screen
                        // being stacked. The navigation is posted to the UI thread.
                        startActivity(new Intent(getContext(), LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        finish();
                    });
                } else {
                    showToast(response == null ? "网络错误" : response.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The base handling runs first, and then the loading indicator is closed so it
                // does not stay up after a failed request.
                super.onFailure(call, e);
                dismissLoading();
                showToast("网络错误");
            }
        });
    }
}
