/*
 * Runs a password-recovery screen where the user enters a phone number, asks the server to send a
 * code, and then submits the code for checking. Clicking the code button starts a sixty-second
 * countdown on the handler and sends the send-code request. The confirm button validates the
 * input, posts the code, and on a success response opens ForgotPasswordActivity with the number as
 * "username". Text-change callbacks recolor both buttons as the fields fill or empty. Views,
 * colors and drawables are bound in onCreate, and the other callbacks read those bound fields.
 */
package com.solvivo.qianliyan.activity.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.bean.Response;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

public class VerificationCodeActivity extends BaseActivity {

    @BindView(R.id.titleview)
    public TextView titleView;      // 标题view

    @BindView(R.id.editText1)
    public EditText phoneEditText;  // 手机号输入框
    @BindView(R.id.editText2)
    public EditText codeEditText;   // 验证码输入框
    @BindView(R.id.codebutton)
    public Button codeButton;       // 获取验证码按钮
    @BindView(R.id.okbutton)
    public Button okButton;         // 确认按钮

    @BindColor(R.color.colorButtonNormal)
    int colorButtonNormal;
    @BindColor(R.color.colorButtonGray)
    int colorButtonGray;
    @BindColor(R.color.colorButtonNormalText)
    int colorButtonNormalText;
    @BindColor(R.color.colorButtonGrayText)
    int colorButtonGrayText;

    @BindDrawable(R.drawable.button_shape)
    Drawable buttonNormalDrawable;
    @BindDrawable(R.drawable.button_gray_shape)
    Drawable buttonGrayDrawable;

    /**
     * Seconds left in the countdown; the handler shows it, decrements it, and resets it to 60 when
     * it reaches zero, so it holds 60 whenever no countdown is running.
     */
    private int time = 60;

    // 获取验证码按钮的倒计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each what-0 message shows the current value. While the value is nonzero, it greys
            // out and locks the button and schedules the next message one second later. Starting
            // at 60, the button shows 60s, 59s … 1s over sixty seconds, and the 0s tick at once
            // restores the label, colors and clickability.
            if (msg.what == 0) {
                codeButton.setText(time + "s");
                if (time != 0) {
                    codeButton.setBackgroundColor(colorButtonGray);
                    codeButton.setTextColor(colorButtonGrayText);
                    codeButton.setClickable(false);
                    // Re-posting from inside the handler is what keeps the countdown ticking; each
                    // tick schedules exactly one successor.
                    this.sendEmptyMessageDelayed(0, 1000);
                    time--;
                } else {
                    codeButton.setBackgroundColor(colorButtonNormal);
                    codeButton.setTextColor(colorButtonNormalText);
                    codeButton.setText("获取验证码");
                    codeButton.setClickable(true);
                    time = 60;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verificationcode);
        // Binding must come before setText below, because titleView is only assigned by the
        // binding.
        ButterKnife.bind(this);
        titleView.setText("忘记密码");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ends the countdown with the screen
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.backview)
    public void goback() {
        // Click handlers already run on the UI thread, so runOnUiThread executes finish()
        // immediately rather than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @OnClick(R.id.codebutton)
    public void getVerCode() {
        final String phone = phoneEditText.getText().toString();
        // Only emptiness is checked; any non-empty text is sent as the phone number.
        if (phone.length() == 0) {
            showToast("请输账号");
            return;
        }

        // The countdown starts as soon as the request is issued, whether the server later reports
        // success or failure.
        handler.sendEmptyMessage(0);

        showLoading();
        TransferTool transferTool = new TransferTool();
        transferTool.getSendCode(VerificationCodeActivity.this, phone, new BaseCallback() {

            @Override
            public void onSuccess(String response) {
                dismissLoading();
                Log.e("msg", response);
                dismissLoading();
                Gson gson = new Gson();
                // The body is parsed into Response. Only code 20000 yields the fixed sent message;
                // any other code shows the server's own message text.
                Response resp = gson.fromJson(response, Response.class);
                String msg;
                if (resp.code == 20000) {
                    msg = "验证码已发送";
                } else {
                    msg = resp.message;
                }
                showToast(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                dismissLoading();
                showToast("网络错误");
            }
        });
    }

    @OnClick(R.id.okbutton)
    void okEvent() {
        final String username = phoneEditText.getText().toString();
        if (username.length() == 0) {
            showToast("请输账号");
            return;
        }

        final String code = codeEditText.getText().toString();
        // Rejects codes shorter than six characters, such as "12345"; any code of six or more
        // characters is posted.
        if (code.length() < 6) {
            showToast("请输入正确验证码");
            return;
        }

        showLoading();

        TransferTool transferTool = new TransferTool();
        transferTool.postCheckCode(VerificationCodeActivity.this, username, code, new BaseCallback() {

            @Override
            public void onSuccess(String response) {
                dismissLoading();
                Log.e("msg", response);
                dismissLoading();
                Gson gson = new Gson();
                Response resp = gson.fromJson(response, Response.class);
                String msg;
                // On success, the number typed here travels as the "username" extra to
                // ForgotPasswordActivity, and this screen is not finished.
                if (resp.code == 20000) {
                    msg = resp.message;

                    Intent intent = new Intent(VerificationCodeActivity.this, ForgotPasswordActivity.class);
                    intent.putExtra("username", username);
                    startActivity(intent);
                } else {
                    msg = resp.message;
                }
                showToast(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                dismissLoading();
                showToast("网络错误");
            }
        });
    }

    @OnTextChanged(R.id.editText1)
    void onText1Changed(CharSequence s) {
        // Tints the code button by whether a phone number is present; this changes only colors,
        // not whether the button can be clicked.
        if (s.length() > 0) {
            codeButton.setBackgroundColor(colorButtonNormal);
            codeButton.setTextColor(colorButtonNormalText);
        } else {
            codeButton.setBackgroundColor(colorButtonGray);
            codeButton.setTextColor(colorButtonGrayText);
        }

        checkInput();
    }

    @OnTextChanged(R.id.editText2)
    void onText2Changed(CharSequence s) {
        checkInput();
    }

    /**
     * Called from both text callbacks, so the confirm button's background shows whether both
     * fields are non-empty. This is visual only; okEvent still runs its own checks when clicked.
     */
    void checkInput() {
        String phone = phoneEditText.getText().toString();
        String code = codeEditText.getText().toString();

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            okButton.setBackground(buttonGrayDrawable);
        } else {
            okButton.setBackground(buttonNormalDrawable);
        }
    }
}
