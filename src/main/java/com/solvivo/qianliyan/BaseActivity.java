/*
 * Shared base for the app's screens. It inflates a layout from getLayoutRes, registers two
 * broadcast receivers in onCreate and unregisters them in onDestroy, and reports resume and pause
 * to MobclickAgent. A bind-complete broadcast closes any screen whose tag appears in the acts
 * list, then calls the refeshCameraList hook. The logout broadcast sent by logout() closes every
 * screen except one tagged LoginActivity. Subclasses also get one reusable loading dialog, a toast
 * helper and readers for the "userinfo" preferences, where the token, username and saved password
 * are kept.
 */
package com.solvivo.qianliyan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solvivo.qianliyan.model.PushModel;
import com.solvivo.qianliyan.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;

public class BaseActivity<T>  extends AppCompatActivity {
	protected T mPresenter;
	/**
	 * Subclasses overwrite tag so the receivers can tell screens apart; both checks are substring
	 * tests, not exact matches.
	 */
	protected String tag = "BaseActivity";

	private AlertDialog alertDialog;
	/**
	 * Comma-joined names of the camera-setup screens; a screen closes on the bind broadcast when
	 * its tag is contained in this string.
	 */
	private String acts = "AddCameraTipActivity,InputCodeActivity,CameraCodeActivity,WifiSettingActivity,WifiConnectingActivity,WifiSettingTipActivity,WirelessSettingsActivity,ChooseWifiActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes());

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solvivo.camera.bindok");
		// Both receivers are registered per instance, and onDestroy unregisters both.
		registerReceiver(receiver, intentFilter);

		IntentFilter logoutFilter = new IntentFilter();
		logoutFilter.addAction("com.solvivo.user.logout");
		registerReceiver(logoutReceiver, logoutFilter);

	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Setup screens finish, but every screen, finished or not, still runs the refresh
			// hook.
			if(acts.contains(tag))
				finish();
			refeshCameraList();
		}
	};
	BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The login screen stays open so the user has somewhere to land after logout.
			if(tag.contains("LoginActivity"))
				return;

			finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed first so it is not left attached to the destroyed window.
		if(alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();
		unregisterReceiver(receiver);
		unregisterReceiver(logoutReceiver);
	}

	public void showToast(final String msg)
	{
		// Posted to the UI thread so network callbacks can call it from background threads.
		BaseActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER,0,0);
			toast.show();

			}
		});
	}
	public void showLoading()
	{
		// A dialog already on screen is reused instead of stacking a second one; otherwise a fresh
		// one is built. Unlike dismissLoading, this method does not post to the UI thread, so
		// callers must already be on it.
		if(alertDialog == null || !alertDialog.isShowing())
		{
			alertDialog = new AlertDialog.Builder(this).create();
		}
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		alertDialog.setCancelable(false);
		// Swallowing the back and search keys, together with the non-cancelable flags, leaves
		// dismissLoading as the only way to close the dialog.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
								 KeyEvent keyEvent) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode==KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		alertDialog.show();
		// The custom layout is set after show() so it replaces the content the dialog installs
		// when first shown.
		alertDialog.setContentView(R.layout.loading_alert);
		alertDialog.setCanceledOnTouchOutside(false);
	}
	public void dismissLoading()
	{
		BaseActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(alertDialog!=null && alertDialog.isShowing())
					alertDialog.dismiss();
			}
		});

	}

	/**
	 * Missing preference keys yield empty strings rather than null, so before any push ids are
	 * stored callers get a model with empty ids.
	 */
	public PushModel getPushSet()
	{
		PushModel pushModel = new PushModel();
		SharedPreferences pref = this.getSharedPreferences("userinfo", MODE_PRIVATE);
		if(pref != null)
		{
			String userId = pref.getString("pushUserId","");
			String channelId = pref.getString("pushChannelId","");
			pushModel.setUserId(userId);
			pushModel.setChannelId(channelId);
		}
		return pushModel;
	}
	public String getUserToken()
	{
		SharedPreferences pref = this.getSharedPreferences("userinfo", MODE_PRIVATE);
		String token = "";
		if(pref!=null)
		{
			token = pref.getString("token","");
		}
		return token;
	}
	public String getUserPhone()
	{
		SharedPreferences pref = this.getSharedPreferences("userinfo", MODE_PRIVATE);
		String phone = "";
		if(pref!=null)
		{
			phone = pref.getString("username","");
		}
		return phone;
	}
	public String getUserPasswd()
	{
		SharedPreferences pref = this.getSharedPreferences("userinfo", MODE_PRIVATE);
		String passwd = "";
		if(pref!=null)
		{
			passwd = pref.getString("savedpasswd","");
		}
		return passwd;
	}
	/**
	 * The token is cleared first, so getUserToken returns empty for any screen reacting to the
	 * broadcast; commit() writes synchronously before the broadcast is sent.
	 */
	public void logout()
	{
		SharedPreferences pref = this.getSharedPreferences("userinfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString("token", "");
		editor.commit();

		Intent intent = new Intent();
		intent.setAction("com.solvivo.user.logout");
		this.sendBroadcast(intent);
	}
	/**
	 * Hook run on every bind-complete broadcast; it is empty here, so only subclasses that
	 * override it react.
	 */
	protected void refeshCameraList()
	{

	}
	/**
	 * Builds the string appid=…data={uid:"…"}type=1appsecretkey=… with the uid lowercased, hashes
	 * it with CommonUtil.getMD5 and returns the hash in lowercase. If MD5 is unavailable, the
	 * unhashed string is returned in lowercase instead.
	 */
	public String getSign(String uid)
	{
		String appsecretkey = "YOUR_APP_SECRET_KEY";


		String type = "1";
		String appid = "YOUR_APP_ID";
		String dataformat = "{uid:\"%s\"}";

		String dataString = String.format(dataformat, uid.toLowerCase());
		String signstring = String.format("appid=%sdata=%stype=%sappsecretkey=%s",appid,dataString,type,appsecretkey);
		String sign = signstring;
		try {
			sign = CommonUtil.getMD5(signstring);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return sign.toLowerCase();
	}
	public Activity getActivity()
	{
		return this;
	}
	public Context getContext()
	{
		return this;
	}
	/**
	 * Default layout set in onCreate; subclasses override this or call setContentView again after
	 * super.onCreate.
	 */
	protected int getLayoutRes() {
		return R.layout.activity_base;
	}
}
