/*
 * Changes the password. Three text fields feed checkInput, which greys the OK button until all of
 * them are filled. The OK click validates the entries, then updatePassword posts the old and new
 * password through TransferTool. A server code of 20000 closes the screen; any other code shows
 * the server's message.
 */
package com.solvivo.qianliyan.activity.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.solvivo.qianliyan.utils.PatternUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

public class UpdatePasswordActivity extends BaseActivity {

    @BindView(R.id.titleview)
    public TextView titleView;
    @BindView(R.id.editText1)
    public EditText oldPasswordText;
    @BindView(R.id.editText2)
    public EditText newPasswordText;
    @BindView(R.id.editText3)
    public EditText newPasswordText2;
    @BindView(R.id.okbutton)
    public Button okButton;
    /**
     * Both drawables are injected at bind time and are only swapped in as the OK button
     * background.
     */
    @BindDrawable(R.drawable.button_gray_shape)
    Drawable buttonGrayDrawable;
    @BindDrawable(R.drawable.button_shape)
    Drawable buttonNormalDrawable;

    /**
     * Set to this activity in onCreate and passed to TransferTool as the request context.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        mContext = this;
        ButterKnife.bind(this);
        titleView.setText("修改密码");
    }

    @OnClick({R.id.backview})
    public void goback() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: old and new at least 6 characters,
     * confirmation at least 8, PatternUtil.checkPassword on the new one, then equality. Since the
     * confirmation must equal the new password, the new one also needs 8 characters. For example,
     * "Abcdef1" (7) passes the first check, but its matching confirmation fails the 8-character
     * check.
     */
    @OnClick(R.id.okbutton)
    void resetPwd() {
        String oldPassword = oldPasswordText.getText().toString();
        if (oldPassword.length() < 6) {
            showToast("请输入原来密码");
            return;
        }
        String newPassword = newPasswordText.getText().toString();
        if (newPassword.length() < 6) {
            showToast("请输入新密码");
            return;
        }
        String newPassword2 = newPasswordText2.getText().toString();
        if (newPassword2.length() < 8) {
            showToast("密码不能少于8位");
            return;
        }
        if(!PatternUtil.checkPassword(newPassword)){
            showToast("密码须包含大小写字母和数字");
            return;
        }
        if (newPassword2.equals(newPassword)) {
            updatePassword(oldPassword, newPassword2);
        } else {
            showToast("两次输入新密码不一致");
        }
    }

    void updatePassword(String oldPassword, String newPassword) {
        // The loading indicator stays up until one of the callbacks dismisses it.
        showLoading();
        TransferTool transferTool = new TransferTool();
        transferTool.postUpdatePassword(mContext,oldPassword, newPassword, new BaseCallback() {

            @Override
            public void onSuccess(final String json) {
                dismissLoading();
                Log.e("update:", json);

                String msg = "密码修改成功";
                // For example, a reply with code 20000 finishes the screen and shows the success
                // text. A reply with any other code keeps the screen open and shows
                // response.message instead.
                Response response = new Gson().fromJson(json, Response.class);
                if (response.code == 20000) {
                    goback();
                } else {
                    msg = response.message;
                }
                showToast(msg);
                dismissLoading();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Reports a network error, then hands on to the base callback's own failure
                // handling.
                showToast("网络错误");
                dismissLoading();
                super.onFailure(call, e);
            }
        });
    }


    @OnTextChanged(R.id.editText1)
    void onText1Changed(CharSequence text) {
        checkInput();
    }

    @OnTextChanged(R.id.editText2)
    void onText2Changed(CharSequence text) {
        checkInput();
    }

    @OnTextChanged(R.id.editText3)
    void onText3Changed(CharSequence text) {
        checkInput();
    }

    /**
     * Only the background changes; the button stays clickable, so resetPwd still performs the real
     * checks.
     */
    void checkInput() {
        String oldPassword = oldPasswordText.getText().toString();
        String newPassword = newPasswordText.getText().toString();
        String newPassword2 = newPasswordText2.getText().toString();
        if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(newPassword2)) {
            okButton.setBackground(buttonNormalDrawable);
        } else {
            okButton.setBackground(buttonGrayDrawable);
        }
    }
}
