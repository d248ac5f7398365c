/*
 * Runs the bind-device screen. It reads the camera code and channel number from the launching
 * intent, plays a timed three-step animation, and then sends the bind request through
 * TransferTool. The JSON reply decides the outcome: code 20000 stores the returned channel id,
 * sets bindok, posts a MessageEvent and moves on to EditDeviceNameActivity, code 999 logs the user
 * out, and any other code shows the failure state. View changes made inside the callbacks are
 * wrapped in runOnUiThread. bindCamera holds a SOAP-over-OkHttp form of the same bind, which uses
 * its own error codes.
 */
package com.solvivo.qianliyan.activity.camera;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.LoginActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.bean.bindRespons;
import com.solvivo.qianliyan.model.BaseModel;
import com.solvivo.qianliyan.model.MessageEvent;
import com.solvivo.qianliyan.model.SoapObject;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.solvivo.qianliyan.view.LoadAnimationView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class BindCameraActivity extends BaseActivity {

    @BindView(R.id.titleview) public TextView titleView;
    @BindView(R.id.nextbutton) public Button nextButton;

    @BindView(R.id.step1)
    LoadAnimationView step1;
    @BindView(R.id.step2)
    LoadAnimationView step2;
    @BindView(R.id.step3)
    LoadAnimationView step3;

    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindDrawable(R.drawable.button_shape)
    Drawable buttonNormalDrawable;

    /**
     * cameraCode and str_channelNo come from intent extras; channelNo is the parsed number that is
     * sent in the bind request.
     */
    String cameraCode,str_channelNo;
    long channelNo;
    /**
     * bindok gates nextsetp, so the next button does nothing until a bind has succeeded.
     */
    boolean bindok;
    /**
     * Starts as "0" and is replaced by the server's channelId on success; it is then forwarded to
     * EditDeviceNameActivity.
     */
    String qj_channelId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_camera);
        ButterKnife.bind(this);
        titleView.setText("绑定设备");
        cameraCode = this.getIntent().getStringExtra("camera_code");
        str_channelNo = this.getIntent().getStringExtra("channelNo");
        // parseInt throws NumberFormatException if the "channelNo" extra is missing or not
        // numeric; the int result is widened to long.
        channelNo = Integer.parseInt(str_channelNo);
        bindok = false;

        startAni();
    }

    /**
     * Created during field initialisation on the main thread, so posted runnables run on the main
     * looper; handleMessage adds no behaviour of its own.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void startAni(){

        // At 1 s step 1 stops and step 2 appears; at 2 s step 2 stops, step 3 appears and the bind
        // request starts, so the request always begins about two seconds after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                step1.stopLoading();
                step2.setVisibility(View.VISIBLE);
            }
        }, 1000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                step2.stopLoading();
                step3.setVisibility(View.VISIBLE);
                bindDevice(cameraCode, channelNo);
            }
        }, 2000);

    }

    @OnClick(R.id.backview)
    public void goback(){
        runOnUiThread(new Runnable() {
            public void run() {
                finish();
            }
        });

    }

    @OnClick(R.id.nextbutton)
    public void nextsetp(){
        if (!bindok) return;

        // Receivers of the "com.solvivo.camera.bindok" broadcast learn of the bind. finish() only
        // schedules closing, so the startActivity call below still runs from this context.
        Intent intent = new Intent();
        intent.setAction("com.solvivo.camera.bindok");
        sendBroadcast(intent);
        finish();

        Intent in = new Intent(this,EditDeviceNameActivity.class);
        in.putExtra("camera_code", cameraCode);
        in.putExtra("channelId", qj_channelId);
        in.putExtra("channelNo", str_channelNo);
        startActivity(in);
    }

    private void showSuccess() {
        tvResult.setTextColor(Color.parseColor("#32A795"));
        tvResult.setText("绑定成功");
        step3.setVisibility(View.VISIBLE);
        step3.stopLoading();
        // A successful bind moves straight on to the name-edit screen without a button press;
        // bindok is already true here because onSuccess sets it before posting showSuccess.
        nextsetp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending callbacks cancels the step runnables, so leaving within two seconds
        // means bindDevice is never called.
        handler.removeCallbacksAndMessages(null);
    }

    private void showError(){
        tvResult.setText("绑定失败");
        tvResult.setTextColor(Color.RED);
        step3.setVisibility(View.INVISIBLE);
    }

    /**
     *  绑定设备
     */
    void bindDevice(String serial, long channelNo) {
        new TransferTool().postBindDevice(this, serial, channelNo, new BaseCallback() {
            @Override
            public void onSuccess(String result) {

                Log.e("msg", result);
                Gson gson = new Gson();
                bindRespons res = gson.fromJson(result, bindRespons.class);
                // 20000 means bound, 999 means the login is no longer valid, and any other code
                // shows the server's message together with the failure state.
                if (res.code == 20000) {
                    qj_channelId = res.data.channelId;
                    bindok = true;
                    //绑定成功发消息刷新我的设备
                    MessageEvent messageEvent = new MessageEvent(5, cameraCode);
                    EventBus.getDefault().post(messageEvent);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSuccess();
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nextButton.setBackground(buttonNormalDrawable);

                        }
                    });
                    showToast("绑定成功");

                } else if (res.code == 999) {
                    String str = getString(R.string.login_invalid_msg);
                    // The overridden logout opens LoginActivity and finishes this screen.
                    logout();
                    showToast(str);
                    finish();
                } else {
                    BindCameraActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showError();
                        }
                    });
                    showToast(res.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showError());
                showToast("网络错误");
                // The BaseCallback default failure handling still runs after the error state and
                // toast.
                super.onFailure(call, e);
            }
        });
    }

    void bindCamera(){

        // Builds the "01W05" SOAP request carrying the camera code, the user token and a fixed
        // agent id.
        SoapObject soapObject = new SoapObject("01W05");
        soapObject.addProperty("camerain",cameraCode);
        soapObject.addProperty("access_token",getUserToken());
        soapObject.addProperty("agentid","8888");

        // A new client is built for each call, with 20-second connect and read timeouts.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        RequestBody requestBody = RequestBody.create(SoapObject.SOAP_XML,soapObject.toWriteString());
        Request request = new Request.Builder()
                .url("https://service.example:8011/HOMCAService.asmx")
                .addHeader("SOAPAction","http://tempuri.org/WriteWebService")
                .post(requestBody)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                BindCameraActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        showError();
                        showToast("网络错误");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try{
                    // The body is read once. An IOException while reading it is only printed, so
                    // the screen stays in its loading state.
                    String xml = response.body().string();
                    Log.i("xml=",xml);
                    final BaseModel baseModel = new BaseModel(xml);
                    String toast = "绑定成功";

                    // For example, errorCode 205 sets bindok and restyles the next button, but
                    // posts no event, replaces the toast text and shows the failure state; only
                    // code 1 runs showSuccess. Code 114 logs the user out.
                    if (baseModel.errorCode == 1 || baseModel.errorCode == 205){
                        bindok = true;
                        if (baseModel.errorCode == 1){
                            //绑定成功发消息刷新我的设备
                            MessageEvent messageEvent = new MessageEvent(5, cameraCode);
                            EventBus.getDefault().post(messageEvent);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showSuccess();
                                }
                            });
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nextButton.setBackground(buttonNormalDrawable);
                            }
                        });
                        if (baseModel.errorCode == 205){
                            toast = "该设备已注册绑定过";
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showError();
                                }
                            });
                        }
                        showToast(toast);

                    }else if (baseModel.errorCode == 114){
                        String str = getString(R.string.login_invalid_msg);
                        logout();
                        showToast(str);
                        finish();
                    }else {
                        BindCameraActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError();
                            }
                        });
                        showToast(baseModel.message);
                    }


                }catch (IOException e){
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void logout() {
        super.logout();
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
