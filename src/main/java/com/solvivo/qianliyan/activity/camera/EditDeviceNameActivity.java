/*
 * Lets the user rename a camera or one of its channels and sends the new name to the server.
 * onCreate reads the code, channel id and channel number from the intent, builds a default name
 * and fills the text field. The OK button calls updateName, which substitutes the default for
 * blank input, shows a loading indicator and posts the request. On a success code, updateSuccess
 * broadcasts a MessageEvent and then opens either the main screen or, for a newly named channel, a
 * prompt about adding another channel.
 */
package com.solvivo.qianliyan.activity.camera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.LoginActivity;
import com.solvivo.qianliyan.QianLiYanActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.bean.Response;
import com.solvivo.qianliyan.model.MessageEvent;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class EditDeviceNameActivity extends BaseActivity {
    @BindView(R.id.nameEditText)
    public EditText nameEditText;

    @BindView(R.id.titleview)
    public TextView titleView;

    /**
     * defaultName starts as the camera code, gains a ":channelNo" suffix for channels, and is both
     * the input for the default label and the remark on the posted event.
     */
    String cameraCode = "";
    String cameraName = "";
    String defaultName = "";
    /**
     * Name passed in by the caller; when it is empty or absent, no name existed yet, and that
     * later selects the continue-adding prompt.
     */
    String name = "";
    int     channelId;
    int     channelNo;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device_name);
        mContext = this;
        ButterKnife.bind(this);
        titleView.setText("修改设备名称");
        cameraCode = getIntent().getStringExtra("camera_code");
        String channelIdText = getIntent().getStringExtra("channelId");
        String channel = getIntent().getStringExtra("channelNo");
        // Both extras must hold decimal integers; a missing or non-numeric value makes
        // Integer.valueOf throw here.
        channelId = Integer.valueOf(channelIdText);
        channelNo = Integer.valueOf(channel);
        Log.e("msg-str_channelId:", channelIdText + "channelNo:" + channel);
        defaultName = cameraCode;
        // Example: code ABC123 with channelNo 2 gives ABC123:2; channelNo 0 leaves ABC123.
        if (channelNo > 0) {
            defaultName = cameraCode + ":" + channelNo;
        }
        name = getIntent().getStringExtra("camera_name");
        if (!TextUtils.isEmpty(name)) {
            nameEditText.setText(name);
        } else {
            nameEditText.setText(getCameraDefaultName(defaultName));
        }


    }

    /**
     * Returns a label followed by the code in parentheses; a code that matches no rule gets the
     * A12 label. The prefix checks run in order and the first match wins.
     */
    public static String getCameraDefaultName(String cameraCode) {
        String defaultName = "A12(" + cameraCode + ")";
        // The length test runs before every prefix test, so any 20-character code takes its label
        // from characters 6 to 8: ABCDEFGHIJKLMNOPQRST gives GHI(ABCDEFGHIJKLMNOPQRST). The length
        // includes any ":channelNo" suffix.
        if (cameraCode.length() == 20) {
            defaultName = cameraCode.substring(6, 9) + "(" + cameraCode + ")";
        } else if (cameraCode.startsWith("3HK") || cameraCode.startsWith("Q01020A1301")) {
            defaultName = "A13(" + cameraCode + ")";
        } else if (cameraCode.startsWith("3DH") || cameraCode.startsWith("Q01010A1202")) {
            defaultName = "A12(" + cameraCode + ")";
        } else if (cameraCode.startsWith("Q01030A2101")) {
            defaultName = "A21(" + cameraCode + ")";
        } else if (cameraCode.startsWith("3ZNB02") || cameraCode.startsWith("Q01030A2306")) {
            defaultName = "A23(" + cameraCode + ")";
        } else if (cameraCode.startsWith("Q01050E2106")) {
            defaultName = "E21(" + cameraCode + ")";
        } else if (cameraCode.startsWith("3YUB02") || cameraCode.startsWith("Q01050E2303")) {
            defaultName = "E23(" + cameraCode + ")";
        } else if (cameraCode.startsWith("Q02010N2103")) {
            defaultName = "N21(" + cameraCode + ")";
        } else if (cameraCode.startsWith("3XWNV8") || cameraCode.startsWith("Q02010N2305")) {
            defaultName = "N23(" + cameraCode + ")";
        } else if (cameraCode.startsWith("3ZNVB1") || cameraCode.startsWith("3ZNA02") || cameraCode.startsWith("Q01010E2506")) {
            defaultName = "E25(" + cameraCode + ")";
        } else if (cameraCode.startsWith("3JZ") || cameraCode.startsWith("Q01010E2707")) {
            defaultName = "E27(" + cameraCode + ")";
        }
        return defaultName;
    }

    @Override
    public void logout() {
        super.logout();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @OnClick(R.id.okbutton)
    void updateName() {
        // Input is trimmed, so whitespace-only input counts as empty and is replaced by the
        // default label, which is also written back into the field.
        String inputName = nameEditText.getText().toString().trim();
        if (inputName.length() <= 0) {
            nameEditText.setText(getCameraDefaultName(defaultName));
            inputName = getCameraDefaultName(defaultName);

        }
        cameraName = inputName;
        // The loading indicator shown here is dismissed in both the success and the failure
        // callback.
        showLoading();
        updateDeviceName(channelId, inputName);
    }

    //修改设备名称
    public void updateDeviceName(int channelId, final String name) {
        new TransferTool().postUpdateDeviceName(mContext, channelId, name, new BaseCallback() {

            @Override
            public void onSuccess(String msg) {
                updateSuccess(msg, name);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                showToast("网络错误");
                dismissLoading();
                super.onFailure(call, e);
            }
        });
    }

    public void updateSuccess(String msg, final String name) {
        Log.e("updateDeviceName_msg", msg);
        dismissLoading();
        Log.e("TAG", "修改成功");
        Gson gson = new Gson();
        // The reply body is parsed as JSON into Response, and its code picks the branch below.
        Response response = gson.fromJson(msg, Response.class);
        if (response.code == 20000) {
            // The event post and the navigation run through runOnUiThread so they happen on the UI
            // thread whatever thread delivered the reply.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageEvent messageEvent = new MessageEvent(1, name);
                    // The remark carries defaultName, the code with any channel suffix, alongside
                    // the new name.
                    messageEvent.setRemark(defaultName);
                    EventBus.getDefault().post(messageEvent);
                    // Only a channel (channelNo above 0) that arrived without a name gets the
                    // continue prompt; renaming something that already had a name returns to the
                    // main screen.
                    if(channelNo>0&&TextUtils.isEmpty(EditDeviceNameActivity.this.name)){
                        continueAdd();
                    }
                    else {
                        Intent intent = new Intent(EditDeviceNameActivity.this, QianLiYanActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            showToast("修改成功");
        } else if (response.code == 999) {
            // Code 999 takes the session-expired path: a login message, then logout, which opens
            // the login screen.
            showToast(getString(R.string.login_invalid_msg));
            logout();
            finish();
        } else {
            showToast(response.message);
        }

    }

    /**
     * Both buttons close this screen; continuing reopens CameraCodeActivity with the same camera
     * code for the next channel.
     */
    void continueAdd(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("您还要继续添加通道号吗？");
        dialog.setTitle("提示");
        dialog.setPositiveButton("继续添加", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(EditDeviceNameActivity.this, CameraCodeActivity.class);
                        intent.putExtra("camera_code", cameraCode);
                        startActivity(intent);
                        finish();
                    }
                });

        dialog.setNegativeButton("取消", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(EditDeviceNameActivity.this, QianLiYanActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        dialog.create().show();
    }

    @OnClick(R.id.backview)
    public void goback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
