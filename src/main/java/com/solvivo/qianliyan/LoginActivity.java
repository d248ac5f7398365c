/*
 * Logs a user in with a phone number and password. The fields are prefilled from the userinfo
 * preferences, and login posts them through TransferTool. loginCallback runs on the UI thread: it
 * stores the session and profile fields, registers the phone for push via NetModel and opens the
 * main screen. A remember-password checkbox decides whether the typed password is saved or
 * cleared. Opening the screen also calls pushLogout, and the tag it sets keeps this screen open
 * when the logout broadcast arrives.
 */
package com.solvivo.qianliyan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.solvivo.qianliyan.activity.user.UserRegisterActivity;
import com.solvivo.qianliyan.activity.user.VerificationCodeActivity;
import com.solvivo.qianliyan.bean.LoginResponse;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.NetModel;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

/**
 * 功能：登录 */
public class LoginActivity extends BaseActivity {
	@BindView(R.id.phone) EditText phoneEditText;
	@BindView(R.id.password) EditText pwdEditText;
	@BindView(R.id.passwordShow) ImageView passwordShow;
	@BindView(R.id.savePasswdBtn) CheckBox checkBox;

	private String username, password;
	private boolean isSavePasswd = false;
	boolean isPasswordShow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The inherited logout receiver reads this tag when a broadcast arrives and skips
		// finishing this screen.
		tag = "LoginActivity";
		// Binding happens before setChecked below, so the checked-change handler is already
		// attached and turns isSavePasswd on when a saved password exists.
		ButterKnife.bind(this);


		phoneEditText.setText(getUserPhone());

		isSavePasswd = false;
		String savedpasswd = getUserPasswd();
		if( !TextUtils.isEmpty(savedpasswd) )
		{
			checkBox.setChecked(true);
			pwdEditText.setText(savedpasswd);
		}

		// The password starts masked; passwordShowClick toggles between this and the visible
		// variation.
		pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// The empty callback ignores the outcome of the push logout.
		new NetModel().pushLogout(this, new BaseCallback(){
			@Override
			public void onSuccess(String json) {
			}

		});
	}
	@OnCheckedChanged(R.id.savePasswdBtn)
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		Log.i("INFO", "onCheckedChanged :"+isChecked);
		if(isChecked == true)
			isSavePasswd = true;
		else
			isSavePasswd = false;
	}
	/*-------------------------------------------OnClick block-------------------------------------------------------*/
	@OnClick(R.id.btnlogin)
	void btnLogin()
	{
		login();
	}
	public void login() {
			username = phoneEditText.getText().toString();
			// Kept in fields because the callback stores them after the server replies.
			password = pwdEditText.getText().toString();
		showLoading();
		new TransferTool().postLogin(this,username,password,loginCallback);


	}

	/**
	 * 功能:用户的登录
	 */
	private BaseCallback loginCallback = new BaseCallback(){
		@Override
		public void onSuccess(String json) {
			((Activity)getContext()).runOnUiThread(()->{
				Log.e("msg",json);
				String msg = "登录成功";
				dismissLoading();
				LoginResponse response = new Gson().fromJson(json, LoginResponse.class);
				// 20000 is the success code; any other code shows the server's message instead of
				// the success text.
				if (response.code==20000) {
					Log.e("msg:",response.data.logintype + " "+response.data.sessionid);
					SharedPreferences.Editor editor = getSharedPreferences("userinfo",MODE_PRIVATE).edit();
					editor.putString("token", response.data.sessionid);
					editor.putString("username", username);
					editor.putString("userType", response.data.userType);
					editor.putString("logintype", response.data.logintype);
					editor.putString("phone", response.data.usercelid);
					if(isSavePasswd == true)
						editor.putString("savedpasswd", password);
					else
						editor.putString("savedpasswd", "");
					// commit() writes synchronously, so the token is in place before the main
					// screen opens.
					editor.commit();
					// Registers the user's usercelid for push; the result is not checked.
					new NetModel().clientPush(LoginActivity.this,response.data.usercelid,
							new BaseCallback(){
								@Override
								public void onSuccess(String json) {

								}
							});
					showHome();
				}else{
					msg = response.message;
				}
					// Shown for both outcomes, with either the success text or the server's
					// message.
					showToast(msg);
			});
		}
		@Override
		public void onFailure(Call call, IOException e) {
			((Activity)getContext()).runOnUiThread(()->{
				showToast("网络错误");
				dismissLoading();
			});
			// The UI updates are posted before the base callback's own failure handling runs.
			super.onFailure(call, e);
		}
	};

	@OnClick(R.id.resetPassword) void resetPassword()
	{
		Intent intent = new Intent(this, VerificationCodeActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.register) void registerUser()
	{
		Intent intent = new Intent(this, UserRegisterActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.passwordShow) void passwordShowClick()
	{
		isPasswordShow = !isPasswordShow;
		if(isPasswordShow)
		{
			passwordShow.setImageResource(R.mipmap.eye_open_01);
			pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		else
		{
			passwordShow.setImageResource(R.mipmap.eye_close_01);
			pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * Finishing after starting the main screen removes login from the back stack.
	 */
	void showHome()
	{
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(LoginActivity.this, QianLiYanActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
