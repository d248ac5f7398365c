/*
 * Drives the Wi-Fi provisioning step for a camera, using the camera code, SSID and password passed
 * in by WifiSettingActivity. onCreate picks one of three configuration paths from the camera-code
 * prefix and starts a 120-second on-screen countdown through the handler. The Realtek path first
 * needs location permission and a background scan that records the router's BSSID; only then does
 * connectCloud start. Success is judged by polling the server: startCheck runs a loop that calls
 * checkDeviceOnline every two seconds, and a "1" reply opens BindCameraActivity. The volatile
 * flags isChecking and isScaning let onPause, onDestroy and the callbacks stop those background
 * loops.
 */
package com.solvivo.qianliyan.activity.camera;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.model.netmodel.NetModel;
import com.solvivo.qianliyan.utils.NetworkUtil;
import com.solvivo.qianliyan.utils.ToastUtils;
import com.solvivo.qianliyan.utils.WifiUtil;
import com.hikvision.wifi.configuration.BaseUtil;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.realtek.simpleconfiglib.SCLibrary;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class WifiConnectingActivity extends BaseActivity {
	@BindView(R.id.titleview)
	public TextView titleView;

	@BindView(R.id.tiptext)
	public TextView tipTextView;

	@BindView(R.id.loadText)
	public TextView loadText;

	@BindView(R.id.successText)
	RadioButton successText;

	@BindView(R.id.timer)
	TextView timer;

	/**
	 * Read from the intent in onCreate. BSsid is filled by the scan thread in getScanResult and
	 * read later by connectCloud.
	 */
	String ssid;
	String password;
	String cameraCode;
	String BSsid;

	WIFIConfigurationModule mConfigModule;
	private OneStepWifiConfigurationManager manager;
	int step = 0;

	private NetModel mNetModel = new NetModel();

	private SCLibrary SCLib = new SCLibrary();

	private boolean isSearch;

	/**
	 * Written on the UI thread (callbacks, onPause, onDestroy) and read by the polling thread,
	 * hence volatile. count is used only by the polling loop and is reset in startCheck.
	 */
	private volatile boolean isChecking;
	private int count;
	private volatile boolean isScaning;

	/**
	 * Seconds left on the countdown shown in timer; the handler lowers it once per second from
	 * 120.
	 */
	private int time = 120;
	// 0: audio/IPC configuration, 1: Realtek SimpleConfig ("6SD"), 2: Hikvision one-step configuration ("3HK")
	private int configMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_connecting);
		tag = "WifiConnectingActivity";
		ButterKnife.bind(this);
		titleView.setText("连接网络");
		cameraCode = getIntent().getStringExtra("camera_code");
		password = getIntent().getStringExtra("wifi_password");
		ssid = getIntent().getStringExtra("wifi_ssid");
		// On the Realtek path nothing is sent yet: checkNetPermission leads to the scan, and the
		// scan leads to connectCloud.
		if (cameraCode.startsWith("6SD")) {
			configMode = 1;
			SCLib.rtk_sc_init();
			SCLib.TreadMsgHandler = handler;
			SCLib.WifiInit(this);
			successText.setText("听到语音提示“无限网络配置成功”后，点击下一步");
			checkNetPermission();
		} else if (cameraCode.startsWith("3HK")) {
			configMode = 2;
			String maskIpAddress = BaseUtil.getMaskIpAddress(this);
			manager = new OneStepWifiConfigurationManager(WifiConnectingActivity.this, maskIpAddress);
			manager.startConfig(ssid, password);
			loadText.setText("正在配网,请耐心等待!");
			successText.setText("当看到“网络连接成功”提示方可点击“下一步”");
			// The Hikvision path starts polling at once with limit 1000, which is roughly 2000
			// seconds of two-second checks. A device that comes online can therefore open
			// BindCameraActivity without a tap on next.
			startCheck(1000);
		} else {
			configMode = 0;
			mConfigModule = new WIFIConfigurationModule(this);
			// The same code and credentials are handed to both configIPCWifi and configAudioPair.
			mConfigModule.configIPCWifi(cameraCode, ssid, password);
			mConfigModule.configAudioPair(cameraCode, ssid, password, getApplicationContext());
			successText.setText("听到语音提示“连接路由器成功”后，点击下一步");
		}
		// Starts the countdown: message 10000 is handled once a second until time reaches 0.
		handler.sendEmptyMessageDelayed(10000, 1000);
	}

	private void checkNetPermission() {
		// If either location permission is missing, both are requested. onRequestPermissionsResult
		// then calls getScanResult whatever the user chose.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(
					this,
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
		} else {
			getScanResult();
		}
	}

	private void getScanResult() {
		// Without an available network the method returns early, so isScaning stays false and
		// connectCloud is not reached on this attempt.
		if (!NetworkUtil.isNetAvailable(this)) {
			showToast("请先连接wifi");
			return;
		}
		new Thread(() -> {
			SCLib.WifiStartScan();
			isScaning = true;
			// Ends after the first non-empty scan or when onPause/onDestroy clears isScaning;
			// connectCloud runs in either case, unless the screen was left (finished).
			while (isScaning) {
				Log.i("TAG", "getScanResult()");
				try {
					Thread.sleep(1000);
					List<ScanResult> mScanResultList = SCLib.WifiGetScanResults();
					if (mScanResultList != null && mScanResultList.size() > 0) {
						isScaning = false;
					}
					// Every entry named ssid overwrites BSsid, and the loop stops at the first
					// match on 2.4 GHz. With only 5 GHz matches, BSsid keeps the last match; with
					// no match it is left unchanged.
					for (int i = 0; mScanResultList != null && i < mScanResultList.size(); i++) {
						String bssid = mScanResultList.get(i).BSSID;
						String SSIDName = mScanResultList.get(i).SSID;
						int frequency = mScanResultList.get(i).frequency;
						if (!TextUtils.isEmpty(SSIDName) && SSIDName.equals(ssid)) {
							BSsid = bssid;
							if (is24GHz(frequency)) {
								Log.i("TAG", "2.4G网：SSID=" + SSIDName + ":bssid=" + BSsid);
								break;
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			runOnUiThread(() -> {
				if (!isFinishing()) connectCloud();
			});
		}).start();
	}

	private void connectCloud() {
			SCLib.rtk_sc_set_packet_type(false);
			// These are static SCLibrary settings, so they apply library-wide. 120000 ms matches
			// the 120-second countdown.
			SCLibrary.TotalConfigTimeMs = 120000;
			SCLibrary.OldModeConfigTimeMs = 0;
			SCLibrary.ProfileSendRounds = 1;
			SCLibrary.ProfileSendTimeIntervalMs = 1000;
			SCLibrary.PacketSendTimeIntervalMs = 0;
			// Only this one handset model gets a 10 ms gap between packets instead of 0.
			if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")
					&& Build.MODEL.equalsIgnoreCase("G9008")) {
				SCLibrary.PacketSendTimeIntervalMs = 10;
			}
			SCLibrary.EachPacketSendCounts = 1;
			// The order here is: timing settings, then rtk_sc_reset, then PIN (the camera code),
			// SSID, password and BSSID, and only then rtk_sc_start.
			SCLib.rtk_sc_reset();
			SCLib.rtk_sc_set_pin(cameraCode);
			SCLib.rtk_sc_set_ssid(ssid);
			SCLib.rtk_sc_set_password(password);
			SCLib.rtk_sc_set_bssid(BSsid);
			Log.i("TAG", "SSID=" + ssid + ":bssid=" + BSsid + ":name=" + WifiUtil.getWifiName(this));
			SCLib.rtk_sc_start("", "");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == LOCATION_REQUEST_CODE) {
			getScanResult();
		}
	}

	@OnClick(R.id.backview)
	public void goback() {
		// Leaving mid-setup needs confirmation. Only the positive button finishes, and onDestroy
		// then stops whichever configuration is running.
		AlertDialog.Builder builder = new AlertDialog.Builder(WifiConnectingActivity.this);
		builder.setMessage("正在进行网络设置，你确定要退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@OnClick(R.id.nextbutton)
	public void nextstep() {
		// On the Hikvision path, next leaves at once without waiting for the poll started in
		// onCreate. The other modes show the loading view and poll with limit 15.
		if (configMode == 2) {
			Intent intent = new Intent(this, BindCameraActivity.class);
			intent.putExtra("camera_code", cameraCode);
			intent.putExtra("channelNo", "0");
			startActivity(intent);
			finish();
		} else {
			showLoading();
			startCheck(15);
		}
	}

	/**
	 * Every call resets count and isChecking. The check runs before the limit test and count starts at
	 * 0, so the failure comes on check limit + 2.
	 */
	private void startCheck(int limit) {
		isChecking = true;
		count = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isChecking) {
					try {
						Thread.sleep(2000);
						checkDeviceOnline();
						// With limit 15 this gives up after 17 rounds of a two-second sleep plus a
						// check, about 34 seconds.
						if (count++ > limit) {
							isChecking = false;
							showToast("网络连接失败");
							dismissLoading();
						}
					} catch (InterruptedException e) {

					}

				}
			}
		}).start();
	}

	/**
	 * A trimmed response of "1" means online. Only the first such answer while isChecking is set opens
	 * BindCameraActivity. Clearing isChecking then ends the poll loop; a request error also ends it.
	 */
	private void checkDeviceOnline() {
		mNetModel.checkDeviceOnline(cameraCode, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// An error clears isChecking, so the polling loop ends at its next loop test.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isChecking = false;
						ToastUtils.showToast("网络连接错误");
						dismissLoading();
					}
				});

			}

			@Override
			public void onResponse(final String response, int id) {
				Log.e("TAG", "查询是否在线response=" + response);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(response)) {
							Log.e("TAG", response.toString());
							if ("1".equals(response.toString().trim())) {
								dismissLoading();
								if (isChecking) {
									ToastUtils.showToast("网络连接成功");
									Intent intent = new Intent(WifiConnectingActivity.this, BindCameraActivity.class);
									intent.putExtra("camera_code", cameraCode);
									intent.putExtra("channelNo", "0");
									startActivity(intent);
									finish();
								}
								isChecking = false;
							}
						}
					}
				});
			}
		});
	}


	@Override
	public void onPause() {
		// Leaving the screen stops the mode-0 sources and ends both background loops.
		if (configMode == 0) {
			mConfigModule.clearSrc();
		}
		isChecking = false;
		isScaning = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dropping pending messages stops the countdown, so the handler no longer touches timer
		// once the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		if (configMode == 1) {
			SCLib.rtk_sc_stop();
			SCLib.rtk_sc_exit();
		} else if (configMode == 0) {
			mConfigModule.clearSrc();
		} else if ((configMode == 2) && (manager != null)) {
			manager.stopConfig();
		}
		isChecking = false;
		isScaning = false;
		mConfigModule = null;
		super.onDestroy();
	}

	private static final int LOCATION_REQUEST_CODE = 1;

	/**
	 * ScanResult.frequency is in MHz and both bounds are exclusive: 2412 counts as 2.4 GHz, while
	 * 2400 and 2500 do not.
	 */
	public static boolean is24GHz(int frequency) {
		return frequency > 2400 && frequency < 2500;
	}

	public static boolean is5GHz(int frequency) {
		return frequency > 4900 && frequency < 5900;
	}

	/**
	 * Each 10000 message lowers time and shows it. A new message is queued only while time is not
	 * 0, so the display stops at "0秒".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10000) {
				time--;
				timer.setText(time + "秒");
				if (time != 0) {
					sendEmptyMessageDelayed(10000, 1000);
				}
			}
		}
	};
}
