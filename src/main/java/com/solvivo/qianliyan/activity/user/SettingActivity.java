/*
 * Shows the settings screen, with a push-notification switch and a logout button. On creation it
 * asks the SOAP service for the current push setting and sets the switch from the answer. Toggling
 * the switch sends the new value to the same service and keeps or reverts the switch by the reply.
 * Logout, once confirmed, fires two server logout requests, then logs out locally and opens the
 * login screen. Network callbacks run off the main thread, so every switch update goes through
 * setSwitchButton, which posts to the UI thread.
 */
package com.solvivo.qianliyan.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.LoginActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.model.AlertBaseModel;
import com.solvivo.qianliyan.model.AlertSoapObject;
import com.solvivo.qianliyan.model.PushJsonModel;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.NetModel;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.push_switch_button)
    public Switch pushSwitchButton;

    @BindView(R.id.titleview)
    public TextView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        titleView.setText("设置");

        // The stored push setting is fetched only after binding, because the response callback
        // writes to pushSwitchButton.
        getPustSet();
    }

    /**
     * Adds to the base logout: it opens the login screen and finishes this activity so it leaves
     * the back stack.
     */
    @Override
    public void logout() {
        super.logout();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @OnClick(R.id.backview)
    public void goback() {

        // Posting finish lets goback be called from any thread; a direct click already runs on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @OnClick(R.id.logoutbutton)
    void logoutAction() {
        // Nothing is sent until the user confirms; the negative button only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你确定要退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                NetModel netModel = new NetModel();
                // The push logout reply is ignored because this success handler is empty.
                netModel.pushLogout(SettingActivity.this, new BaseCallback() {

                    @Override
                    public void onSuccess(final String response) {

                    }
                });

                TransferTool tool = new TransferTool();
                tool.postLoginout(SettingActivity.this, new BaseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        Log.e("退出msg",json);
                    }
                });
                // The local logout comes after both requests are built, so the server logout still
                // carries the session; neither result affects navigation.
                logout();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Starts SettingActivity from the given context with no extras or flags.
     */
    public static void intentStart(Context context) {

        Intent i = new Intent(context, SettingActivity.class);
        context.startActivity(i);
    }

    @OnClick(R.id.push_switch_button)
    void pushSwitchAction() {
        // A Switch toggles itself before its click listener runs, so isChecked is already the new
        // position the user chose; for example, tapping an off switch sends true.
        if (pushSwitchButton.isChecked()) {
            setPustSet(true);
        } else {
            setPustSet(false);
        }
    }

    /**
     * OkHttp delivers enqueued callbacks on a worker thread, where views must not be touched, so
     * the change is posted; isChecked is final so the Runnable can capture it.
     */
    void setSwitchButton(final boolean isChecked) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pushSwitchButton.setChecked(isChecked);
            }
        });
    }

    public void getPustSet() {

        getPushSet();
        JSONObject jsonObject = new JSONObject();
        // PushUserId comes from the ClientId entry in the private userinfo preferences and is an
        // empty string when that entry was never saved.
        SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        try {
            jsonObject.put("ClientType", "2");
            jsonObject.put("PushUserId", sp.getString("ClientId", ""));
            jsonObject.put("PushChannelId", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example, a saved ClientId of abc gives
        // {"ClientType":"2","PushUserId":"abc","PushChannelId":"1"}, which is handed to
        // AlertSoapObject with the value 17 and posted as its toQueryString body.
        final String data = jsonObject.toString();
        Log.e("data",data);
        final AlertSoapObject alertSoapObject = new AlertSoapObject(17, data);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(AlertSoapObject.SOAP_XML, alertSoapObject.toQueryString());
        Request request = new Request.Builder()
                .url("https://alarm.example:8013/AlarmService.asmx")
                .addHeader("SOAPAction", "http://tempuri.org/Action")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("error=", e.toString());
                showToast("获取设置失败了");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String xml = response.body().string();
                    Log.i("xml=", xml);
                    AlertBaseModel res = new AlertBaseModel(xml);
                    // An empty resultStr turns the switch off. Otherwise resultStr is parsed as
                    // PushJsonModel, and only a data value equal to "1" turns the switch on, so
                    // "0", null or any other value leave it off.
                    if (TextUtils.isEmpty(res.resultStr)) {
                        setSwitchButton(false);
                    } else {

                        PushJsonModel result =
                                new Gson().fromJson(res.resultStr, PushJsonModel.class);
                        String status = result.data;
                        if ("1".equals(status)) {
                            setSwitchButton(true);
                        } else {
                            setSwitchButton(false);
                        }
                    }
                } catch (IOException e) {
                    // A body that cannot be read is only logged, and the switch is left unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the chosen push state as IsPush with the value 16. The switch stays in that position
     * only if the service answers with errorCode 0.
     */
    public void setPustSet(final boolean isOpen) {

        getPushSet();
        JSONObject jsonObject = new JSONObject();
        SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        try {
            jsonObject.put("ClientType", "2");
            jsonObject.put("PushUserId", sp.getString("ClientId", ""));
            jsonObject.put("PushChannelId", "1");
            // IsPush is stored as a JSON boolean, so the payload carries "IsPush":true or
            // "IsPush":false rather than a string.
            jsonObject.put("IsPush", isOpen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jsonObject.toString();

        final AlertSoapObject alertSoapObject = new AlertSoapObject(16, data);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(AlertSoapObject.SOAP_XML, alertSoapObject.toQueryString());
        Request request = new Request.Builder()
                .url("https://alarm.example:8013/AlarmService.asmx")
                .addHeader("SOAPAction", "http://tempuri.org/Action")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("error=", e.toString());
                showToast("设置失败了");
                // Reverts the switch: for example, a failed attempt to turn push on (isOpen true)
                // sets it back to off.
                setSwitchButton(!isOpen);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String xml = response.body().string();
                    Log.i("xml=", xml);
                    AlertBaseModel res = new AlertBaseModel(xml);
                    // errorCode 0 keeps the position the user chose; any other code turns the
                    // switch back, as the server setting did not change.
                    if(res.errorCode==0){
                        setSwitchButton(isOpen);
                    } else {
                        setSwitchButton(!isOpen);
                    }

                } catch (IOException e) {
                    // An unreadable body is only logged, and the switch keeps the position the
                    // user gave it.
                    e.printStackTrace();
                }
            }
        });
    }
}
