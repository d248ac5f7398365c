/*
 * Drives one screen that either registers a new account or resets a password, chosen by the
 * "ResetPassword" intent extra read once in onCreate. A tap on the code button starts a 60-step
 * countdown on a Handler and posts a SOAP query asking the server to send a verification code. A
 * tap on the confirm button runs local length and pattern checks and then posts a SOAP write for
 * registration or reset. Text changes in the three inputs only recolor the buttons as a hint,
 * while the confirm path repeats its own checks. Network results arrive on OkHttp worker threads
 * and are reported through toasts, and a successful write closes the screen through goback.
 */
package com.solvivo.qianliyan.activity.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.solvivo.qianliyan.model.BaseModel;
import com.solvivo.qianliyan.model.SoapObject;
import com.solvivo.qianliyan.utils.PatternUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The views, colors and drawables below are filled in by ButterKnife.bind in onCreate, so none of
 * them may be touched before that call.
 */
public class UserRegisterActivity extends BaseActivity {


    @BindView(R.id.titleview)
    public TextView titleView;

    @BindView(R.id.editText1 )
    public EditText phoneEditText;

    @BindView(R.id.editText2 )
    public EditText codeEditText;

    @BindView(R.id.editText3 )
    public EditText pwdEditText;
    @BindView(R.id.codebutton )
    public Button codeButton;

    @BindView(R.id.okbutton )
    public Button okButton;

    @BindView(R.id.checkBox )
    public CheckBox checkBox;

    @BindColor(R.color.colorButtonNormal)
    int colorButtonNormal;
    @BindColor(R.color.colorButtonGray)
    int colorButtonGray;
    @BindColor(R.color.colorButtonNormalText)
    int colorButtonNormalText;
    @BindColor(R.color.colorButtonGrayText)
    int colorButtonGrayText;

    @BindDrawable(R.drawable.button_gray_shape)
    Drawable buttonGrayDrawable;
    @BindDrawable(R.drawable.button_shape)
    Drawable buttonNormalDrawable;


    /**
     * Read from the intent in onCreate; 0, the default when the extra is absent, means
     * registration, and onCreate changes the title, checkbox and hint only for exactly 1.
     */
    int isResetPassword = 0;//是否是重置密码界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        isResetPassword = getIntent().getIntExtra("ResetPassword",0);//是否是重置密码界面
        // Binding must come before the title and visibility changes below, which would otherwise
        // hit null view fields.
        ButterKnife.bind(this);
        titleView.setText("注册用户");
        if(isResetPassword == 1)
        {
            titleView.setText("重置密码");
            checkBox.setVisibility(View.GONE);
            pwdEditText.setHint("请输入新密码");
        }
    }


    /**
     * The finish is wrapped in runOnUiThread so it runs on the main thread even when register and
     * resetPwd call this from OkHttp callback threads.
     */
    @OnClick(R.id.backview)
    public void goback()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });

    }
    //获取验证码的倒计时
    private int time = 60; //计时器

    /**
     * Each message 0 shows the current count and then either reschedules itself one second later
     * and decrements, or, at 0, restores the button and resets time to 60. Starting from 60 the
     * button shows 60s, 59s and so on down to 0s across 61 messages a second apart, so it stays
     * locked for about 60 seconds. The Handler is created with the activity on the main thread, so
     * touching codeButton here is allowed.
     */
    private Handler handler = new Handler(){//更新时间显示

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0)
            {
                codeButton.setText(time +"s"); //倒计时
                if (time==0)
                {
                    codeButton.setBackgroundColor(colorButtonNormal);
                    codeButton.setTextColor(colorButtonNormalText);
                    codeButton.setText("获取验证码");
                    codeButton.setClickable(true);
                    // Resetting here lets the next tap start a fresh 60-second run.
                    time = 60;
                }
                else
                {
                    codeButton.setBackgroundColor(colorButtonGray);
                    codeButton.setTextColor(colorButtonGrayText);
                    // Keeps the button from starting a second countdown chain while this one is
                    // running.
                    codeButton.setClickable(false);
                    Message message = handler.obtainMessage(0);
                    handler.sendMessageDelayed(message,1000);
                    time--;
                }

            }
        }
    };
    //获取验证码
    @OnClick(R.id.codebutton)
    public void getVerCode()
    {
        String phoneNumber = phoneEditText.getText().toString();//手机号
        // Only the length is checked: 11 or more characters passes, so a 10-character entry stops
        // here before any countdown or request starts.
        if(phoneNumber.length() < 11)
        {
            showToast("请输入正确手机号");
            return;
        }
        // The countdown starts as soon as the number passes, before the request below is sent, and
        // it keeps running even if that request later fails.
        handler.sendEmptyMessage(0);
        String activeType = isResetPassword==0?"2":"1";//如果是注册，取2，如果是重置密码，取1
        String pwd = pwdEditText.getText().toString();
        // This is a query request, serialized with toQueryString and sent with the QueryWebService
        // SOAP action, unlike the two write requests further down.
        SoapObject obj = new SoapObject("01R26");
        obj.addProperty("activecodetype", activeType);
        obj.addProperty("agentid","8888");
        obj.addProperty("timeout","120");
        obj.addProperty("usercelid",phoneNumber);
        obj.addProperty("msgCel","你的验证码");
        obj.addProperty("msgsign","星河小微");//短信签名
        OkHttpClient httpClient = new OkHttpClient();
        RequestBody buideBody = RequestBody.create(SoapObject.SOAP_XML,obj.toQueryString());
        Request request = new Request.Builder().url("https://ydservice.example:8011/HOMCAService.asmx")
                .addHeader("SOAPAction","http://tempuri.org/QueryWebService")
                .post(buideBody).build();
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not on the main
        // thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("网络错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String resultxml = response.body().string();
                    Log.i("xml=", resultxml);
                    BaseModel model = new BaseModel(resultxml);
                    String msg = "验证码已发送";
                    // For this query an errorCode of 1 means success; any other code shows the
                    // server's message instead of the sent text.
                    if (model.errorCode!=1)
                        msg = model.message;
                    showToast(msg);

                } catch (IOException e) {
                    // A failure while reading the body is only printed, so the user gets no toast
                    // in that case.
                    e.printStackTrace();
                }
            }
        });
    }

    //确认
    @OnClick(R.id.okbutton)
    void okEvent()
    {
        // The same confirm button serves both modes; only 0 selects registration, so any other
        // flag value goes to resetPwd.
        if(isResetPassword == 0)
            register();
        else
            resetPwd();

    }

    /**
     * The checks run in order and stop at the first failure with a toast: agreement checkbox,
     * phone of at least 11 characters, code of at least 6, password of at least 8, then
     * PatternUtil.checkPassword. For example, a 7-character password stops at the length check and
     * never reaches the pattern check.
     */
    void register()
    {
        if (!checkBox.isChecked())
        {
            showToast("请同意云南星河用户协议");
            return;
        }
        String phoneNumber = phoneEditText.getText().toString();//手机号
        if (phoneNumber.length() < 11)
        {
            showToast("请输入正确手机号");
            return;
        }
        String code = codeEditText.getText().toString();//验证码
        if (code.length() < 6)
        {
            showToast("请输入正确验证码");
            return;
        }
        String pwd = pwdEditText.getText().toString();//密码
        if (pwd.length() < 8)
        {
            showToast("密码不能少于8位");
            return;
        }

        if (pwd.length() < 8)
        {
            showToast("密码不能少于8位");
            return;
        }
        boolean isValidPwd =  PatternUtil.checkPassword(pwd);
        if(!isValidPwd)
        {
            showToast("密码须包含大小写字母和数字");
            return;
        }

        // A write request serialized with toWriteString; the phone number is sent both as the cell
        // id and as the user name.
        SoapObject obj = new SoapObject("01W51");
        obj.addProperty("usercelid",phoneNumber);
        obj.addProperty("password",pwd);
        obj.addProperty("agentid","8888");
        obj.addProperty("username",phoneNumber);
        obj.addProperty("dynamiccode",code);
        // Unlike the clients in getVerCode and resetPwd, this one sets 30-second connect and read
        // timeouts.
        OkHttpClient httpClient = new OkHttpClient.Builder()//指定超时时间
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        RequestBody buideBody = RequestBody.create(SoapObject.SOAP_XML,obj.toWriteString());
        Request request = new Request.Builder().url("https://ydservice.example:8011/HOMCAService.asmx")
                .addHeader("SOAPAction","http://tempuri.org/WriteWebService")
                .post(buideBody).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("网络错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String resultxml = response.body().string();
                    Log.i("xml=", resultxml);
                    BaseModel model = new BaseModel(resultxml);
                    String msg = "注册成功";
                    // Registration success is errorCode 10000, not 1 as in the other two calls.
                    // Codes 11000 and 12001 to 12006 map to fixed messages, and any other code
                    // falls back to the server's message; for example 12005 shows the
                    // wrong-SMS-code text and 12006 the account-already-exists text.
                    if (model.errorCode!=10000)
                    {
                        if (model.errorCode == 11000)
                            msg = "系统异常";
                        else if (model.errorCode == 12001)
                            msg = "服务不存在";
                        else if (model.errorCode == 12002)
                            msg = "请求超时";
                        else if (model.errorCode == 12003)
                            msg = "哈希码错误";
                        else if (model.errorCode == 12004)
                            msg = "参数错误";
                        else if (model.errorCode == 12005)
                            msg = "短信验证码错误";
                        else if (model.errorCode == 12006)
                            msg = "账户已存在";
                        else
                            msg = model.message;
                    }
                    else
                        goback();
                    // The toast is also shown on success, after goback has queued the finish.
                    showToast(msg);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies the same phone, code and password-length checks as register but skips the agreement
     * checkbox and the PatternUtil check, so any password of 8 or more characters is sent as the
     * new password.
     */
    void resetPwd()
    {

        String phoneNumber = phoneEditText.getText().toString();//手机号
        if (phoneNumber.length() < 11)
        {
            showToast("请输入正确手机号");
            return;
        }
        String code = codeEditText.getText().toString();//验证码
        if (code.length() < 6)
        {
            showToast("请输入正确验证码");
            return;
        }
        String pwd = pwdEditText.getText().toString();//密码
        if (pwd.length() < 8)
        {
            showToast("请输入正确密码");
            return;
        }
        SoapObject obj = new SoapObject("01W20");
        obj.addProperty("usercelid",phoneNumber);
        obj.addProperty("newpassword",pwd);
        obj.addProperty("agentid","8888");
        obj.addProperty("dynamiccode",code);
        OkHttpClient httpClient = new OkHttpClient();
        RequestBody buideBody = RequestBody.create(SoapObject.SOAP_XML,obj.toWriteString());
        Request request = new Request.Builder().url("https://ydservice.example:8011/HOMCAService.asmx")
                .addHeader("SOAPAction","http://tempuri.org/WriteWebService")
                .post(buideBody).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("网络错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String resultxml = response.body().string();
                    Log.i("xml=", resultxml);
                    BaseModel model = new BaseModel(resultxml);
                    String msg = "重置成功";
                    // Reset success is errorCode 1, and only in that case is the screen closed.
                    if (model.errorCode!=1) {
                        msg = model.message;
                    }
                    else
                        goback();
                    showToast(msg);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The code button takes the normal colors as soon as the phone field holds any character, not
     * only once it has 11; the length rule is applied in getVerCode.
     */
    @OnTextChanged(R.id.editText1)
    void onText1Changed(CharSequence text) {

        if(text.length() > 0)
        {
            codeButton.setBackgroundColor(colorButtonNormal);
            codeButton.setTextColor(colorButtonNormalText);
        }
        else
        {

            codeButton.setBackgroundColor(colorButtonGray);
            codeButton.setTextColor(colorButtonGrayText);
        }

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
     * Only swaps the confirm button's background between gray (any field empty) and normal (all
     * three fields non-empty). The button stays clickable either way, so the checks in register
     * and resetPwd are what actually gate submission.
     */
    void checkInput()
    {
        String phoneNumber = phoneEditText.getText().toString();
        String code = codeEditText.getText().toString();
        String password = pwdEditText.getText().toString();

        if(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(code)||TextUtils.isEmpty(password))
        {
            okButton.setBackground(buttonGrayDrawable);

        }
        else
        {
            okButton.setBackground(buttonNormalDrawable);
        }
    }
}
