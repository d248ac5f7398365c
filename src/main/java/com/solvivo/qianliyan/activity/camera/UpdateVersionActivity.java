/*
 * Asks the server to update one camera's firmware, then polls the update status until it ends. The
 * update button calls setDeviceUpdate, and a reply with result 1 leads to startGetStatus. That
 * starts a background loop which requests getDeviceUpdateStatus every 1.5 seconds and writes each
 * status into loadText and load. The shared flag isProgressing drives that loop and blocks leaving
 * the screen while true; an end status, the timeout or onDestroy clears it. isSearching makes the
 * loop skip a round while its last status request has not answered.
 */
package com.solvivo.qianliyan.activity.camera;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.model.MessageEvent;
import com.solvivo.qianliyan.model.netmodel.NetModel;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionActivity extends BaseActivity {

    @BindView(R.id.titleview)
    public TextView titleView;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.progressText)
    public TextView progressText;

    @BindView(R.id.updateButton)
    public Button updateButton;

    @BindView(R.id.load)
    ProgressBar load;
    @BindView(R.id.loadText)
    TextView loadText;
    @BindView(R.id.ll_load)
    LinearLayout llLoad;


    /**
     * Overwritten in onCreate from the "camera_code" extra, so the extra must be present or the
     * indexOf calls in update and in the poller throw.
     */
    String cameraCode = "";
    String serverAddress = "";

    long checkProgressingError = 0;

    /**
     * True from the start of polling until an end status or the timeout. Back navigation is
     * refused while it is true, and the polling loop runs while it is true. Cleared on destroy, so
     * the poller stops with the screen.
     */
    volatile boolean isProgressing;
    /**
     * Set once status 5 arrives; nothing here clears it.
     */
    boolean isUdpateOk;
    /**
     * Set by the poller before each status request and cleared by both callbacks, so a round is
     * skipped instead of stacking a second request.
     */
    boolean isSearching;

    private NetModel netModel;
    /**
     * Main-thread handler created with the activity, used only for the delayed dismissal of the
     * first loading indicator.
     */
    Handler delayHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);

        netModel = new NetModel();
        cameraCode = getIntent().getStringExtra("camera_code");
        serverAddress = getIntent().getStringExtra("server_address");

        ButterKnife.bind(this);
        titleView.setText("设备版本更新");
        updateButton.setVisibility(View.VISIBLE);
        // Shows the loading indicator for a fixed 1000 ms; the delayed runnable below removes it.
        showLoading();
        checkProgressingError = 0;
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the polling thread leave its loop at the end of its current round
        // instead of running on after the screen is gone.
        isProgressing = false;
    }

    @Override
    public void onBackPressed() {
        // While an update is being polled, back is refused with a toast, so the user stays on the
        // status screen.
        if (isProgressing) {
            showToast("正在更新，请耐心等待");
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.backview)
    public void goback() {
        if (isProgressing) {
            showToast("正在更新，请耐心等待");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @OnClick(R.id.updateButton)
    void update() {
        showLoading();
        // Only the part before the first colon is sent, for example "ABC123:1" gives "ABC123"; a
        // code with no colon is sent whole.
        String code = cameraCode;

        if (cameraCode.indexOf(":") != -1) {
            code = cameraCode.substring(0, cameraCode.indexOf(":"));
        }


        netModel.setDeviceUpdate(UpdateVersionActivity.this, code, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络连接错误");
                dismissLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                // A reply that is not JSON is ignored after the indicator is dismissed; a missing
                // result reads as 0 and counts as a failure.
                dismissLoading();
                Log.e("TAG", "setDeviceUpdate():" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int result = jsonObject.optInt("result");
                    if (result == 1) {
                        // Only result 1 starts polling; any other value shows a failure toast and
                        // leaves the button visible for another try.
                        startGetStatus();
                    } else {
                        showToast("升级失败");
                    }

                } catch (JSONException e) {
                }
            }
        });
    }

    private void startGetStatus() {
        showToast("开始执行升级");
        // The button is hidden right after polling starts, so the request can't be sent again
        // while status is being followed.
        checkUpdateProgress();
        updateButton.setVisibility(View.GONE);
        llLoad.setVisibility(View.VISIBLE);
        loadText.setText("升级中...");
    }

    private void checkUpdateProgress() {
        // 200 rounds with a 1.5 s sleep each: the check after the sleep sees i reach 200 on the
        // 201st round, about 301.5 seconds after start, and then reports failure.
        final int checkTimes = 200;
        // Set before the thread starts, so the loop condition is already true on its first check
        // and back navigation is refused at once.
        isProgressing = true;

        new Thread() {
            @Override
            public void run() {
                int i = 0;
                while (isProgressing) {
                    try {
                        // The sleep comes before the request, so the first status query goes out
                        // 1.5 s after polling starts.
                        sleep(1500);
                        // skip this round while a status request is still pending
                        if (!isSearching) {
                            isSearching = true;
                            String code = cameraCode;
                            if (cameraCode.indexOf(":") != -1) {
                                code = cameraCode.substring(0, cameraCode.indexOf(":"));
                            }

                            netModel.getDeviceUpdateStatus(UpdateVersionActivity.this, code, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    isSearching = false;
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    isSearching = false;
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.toString());
                                        // Replies whose result isn't 1, or whose updateStatus is
                                        // missing and so reads as 0, change nothing, and the loop
                                        // keeps polling.
                                        int result = jsonObject.optInt("result");
                                        if (result == 1) {
                                            int updateStatus = jsonObject.optInt("updateStatus");
                                            // 1正在下载、2下载完成 3下载失败 4正在升级 5升级完成 6 升级失败

                                            switch (updateStatus) {
                                                case 1:// 1正在下载
                                                    loadText.setText("下载中...");
                                                    load.setVisibility(View.VISIBLE);
                                                    break;
                                                case 2:// 2下载完成
                                                    loadText.setText("下载完成");
                                                    load.setVisibility(View.VISIBLE);
                                                    break;
                                                case 3:// 3下载失败
                                                    // Statuses 3, 5 and 6 are the end states: they clear
                                                    // isProgressing, so the loop exits at the end of its
                                                    // current round and back navigation works again.
                                                    isProgressing = false;
                                                    loadText.setText("下载失败");
                                                    load.setVisibility(View.INVISIBLE);
                                                    break;
                                                case 4:// 4正在升级
                                                    loadText.setText("升级中...");
                                                    load.setVisibility(View.VISIBLE);
                                                    break;
                                                case 5:// 5升级完成
                                                    isProgressing = false;
                                                    loadText.setText("升级成功");
                                                    isUdpateOk = true;

                                                    load.setVisibility(View.INVISIBLE);
                                                    // Tells other EventBus subscribers the update
                                                    // finished; the event carries the code 2 and a
                                                    // message text.
                                                    MessageEvent messageEvent = new MessageEvent(2,"更新完成");
                                                    EventBus.getDefault().post(messageEvent);
                                                    break;
                                                case 6:// 6 升级失败
                                                    isProgressing = false;
                                                    loadText.setText("升级失败");
                                                    load.setVisibility(View.INVISIBLE);
                                                    break;
                                                default:
                                                    break;
                                            }


                                        }

                                    } catch (JSONException e) {
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        // An interrupted sleep still counts as a round: the timeout check and i++
                        // below run either way.
                        e.printStackTrace();
                    }

                    // Reached only while no end status has arrived; the failure text is set
                    // through runOnUiThread because this runs on the polling thread.
                    if (i >= checkTimes) {
                        isProgressing = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadText.setText("升级失败");
                                load.setVisibility(View.INVISIBLE);
                            }
                        });

                        break;
                    }
                    i++;
                }
            }
        }.start();

    }

    /**
     * Marks the update done and, on the UI thread, fills the progress bar and shows a dialog. The
     * dialog's button posts the same MessageEvent as status 5 and then closes the screen.
     */
    void updateFinish() {
        isProgressing = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(100);
                progressText.setText("更新完成");
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateVersionActivity.this);
                builder.setMessage("设备正在初始化,请耐心等待几分钟，带绿灯常亮后使用");
                builder.setTitle("更新完成");
                builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MessageEvent messageEvent = new MessageEvent(2,"更新完成");
                        EventBus.getDefault().post(messageEvent);
                        dialog.dismiss();
                        finish();
                    }
                });

                builder.create().show();
            }
        });
    }


    /**
     * Parses a decimal integer and returns 0 for null, non-numeric or out-of-range input, since
     * any exception is swallowed.
     */
    int stringToInt(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception at) {
        }

        return result;
    }
}
