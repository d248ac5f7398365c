/*
 * Collects a Wi-Fi network and password for a camera, then checks whether the camera has come
 * online. On creation the presenter loads the nearby networks, onGetWifiList picks the first one,
 * and the drop-down popup lets the user choose another. step1 passes the chosen network with its
 * password to the presenter and schedules an automatic check one minute later. step2 runs the same
 * check at once. checkDeviceOnline asks a lookup service for the camera's server, and
 * getCameraState asks that server for the camera's status. checkType selects how results are
 * reported: 1 is the user-started check, with a loading view and toasts, and 2 is the delayed
 * check, which shows a retry dialog on failure.
 */
package com.solvivo.qianliyan.activity.softap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.activity.camera.BindCameraActivity;
import com.solvivo.qianliyan.bean.Wifi;
import com.solvivo.qianliyan.bean.eventbus.ReturnCameraSetting;
import com.solvivo.qianliyan.model.DeviceJsonModel;
import com.solvivo.qianliyan.mvp.presenter.ChooseWifiPresenter;
import com.solvivo.qianliyan.mvp.view.IChooseWifiView;
import com.solvivo.qianliyan.utils.ScreenUtil;
import com.solvivo.qianliyan.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ChooseWifiActivity extends BaseActivity implements IChooseWifiView {
    @BindView(R.id.titleview)
    TextView mTitleView;

    @BindView(R.id.wifi_name_tv)
    TextView mWifiNameTV;
    @BindView(R.id.spinner_arrow_iv)
    ImageView mArrowIV;

    @BindView(R.id.wifi_password_et)
    EditText mPasswordET;
    @BindView(R.id.next_step_1_tv)
    TextView mNextStepTV;

    @BindView(R.id.step_1_ll)
    View mStep1LL;
    @BindView(R.id.step_2_ll)
    View mStep2LL;

    private PopupWindow mPopupWindow;

    /**
     * Backs both the popup adapter and the selected network; the adapter reads this list directly
     * instead of keeping its own copy.
     */
    private List<Wifi> mWifiList;
    private RecyclerView mRecyclerView;
    private WifiAdapter mWifiAdapter;
    private ChooseWifiPresenter mPresenter;

    /**
     * True when the flow began from camera settings; on success the screen then posts
     * ReturnCameraSetting and closes instead of opening the binding screen.
     */
    private boolean mFromSettings;
    /**
     * Camera id from the starting intent, sent as the uid query parameter in both status requests.
     */
    private String mCameraCode;
    /**
     * Set by selectWifi; step1 writes the password into this object, so it must be non-null before
     * step1 runs.
     */
    private Wifi mSelectedWifi;

    private int checkType;

    public ChooseWifiActivity() {
        mWifiList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_wifi);
        tag = "ChooseWifiActivity";

        ButterKnife.bind(this);

        mTitleView.setText("无线设置");
        showLoading();

        // Both extras are read once here; a missing from_settings extra means false, and a missing
        // camera_code leaves this null.
        mFromSettings = getIntent().getBooleanExtra("from_settings", false);
        mCameraCode = getIntent().getStringExtra("camera_code");

        mPresenter = new ChooseWifiPresenter(this);
        // The list arrives later through onGetWifiList, which sets the initial selection.
        mPresenter.getWifiList();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The popup, its RecyclerView and the adapter are built on the first call only and reused
     * after that, so later calls just show the popup again.
     */
    private void showPopupWindow() {
        if (mPopupWindow == null) {
            mRecyclerView = new RecyclerView(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mWifiAdapter = new WifiAdapter();
            mRecyclerView.setAdapter(mWifiAdapter);
            mPopupWindow = new PopupWindow(mRecyclerView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        // A focusable popup takes touches, so tapping outside it or pressing back dismisses it.
        mPopupWindow.setFocusable(true);

        // show the list below the Wi-Fi name view
        mPopupWindow.showAsDropDown(mWifiNameTV);
    }

    /**
     * Stores the network and shows its SSID; this is the only place the selection changes.
     */
    private void selectWifi(Wifi wifi) {
        mSelectedWifi = wifi;
        mWifiNameTV.setText(wifi.SSID);
    }

    /** Runs the delayed checks; what is still pending is dropped in onDestroy. */
    private final Handler handler = new Handler();

    /**
     * One-shot check run 60000 ms (one minute) later on the main looper. It passes 2,
     * so a failed result shows QueryAlert rather than a toast.
     */
    void DelayedQuery() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) checkDeviceOnline(2);
            }
        }, 60000);
    }

    /**
     * Failure dialog for the delayed check. Continue schedules another one-minute check, so the
     * user can keep retrying. Reconfigure closes this screen.
     */
    void QueryAlert() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final String[] msgs= {"1. 您输入的WIFI密码可能有误；", "2. 摄像头当前位置的WIFI信号可能较弱，您可将摄像头靠近无线路由器设置"};
        dialog.setTitle("联网失败，失败原因可能：");
        // A null listener shows the two reasons as plain rows, and tapping one only closes the
        // dialog.
        dialog.setItems(msgs, null);
        dialog.setPositiveButton("继续配置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DelayedQuery();
            }
        });
        dialog.setNegativeButton("重新配置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Step one of the status check: it resolves the camera's server from the lookup service and
     * then hands off to getCameraState. A null or unparseable reply, or one without a server URL,
     * ends the check here as "not yet online".
     */
    void checkDeviceOnline(int checkType) {
        String urlString = String.format("https://ddns.example:8012/GetDDNS.aspx?uid=%s", mCameraCode);
        OkHttpClient httpClient = new OkHttpClient();
        // Only the user-started check shows the loading view; the delayed check runs without one.
        if(checkType == 1) {
            showLoading();
        }

        Request request = new Request.Builder()
                .url(urlString)
                .get()
                .build();

        Call call = httpClient.newCall(request);
        // enqueue is asynchronous, so both callbacks run on an OkHttp worker thread, not on the
        // main thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("error=", e.toString());
                dismissLoading();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full as one string before parsing.
                String jsonString = response.body().string();
                DeviceJsonModel deviceJsonModel = null;
                try {
                    deviceJsonModel = new Gson().fromJson(jsonString, DeviceJsonModel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace(); // not JSON, e.g. an error page: handled as not registered
                }
                // Gson returns null for an empty body, and a parse error leaves the model null, so
                // both cases take this branch.
                if (deviceJsonModel == null || deviceJsonModel.CameraServerURl == null) {
                    if(checkType == 1) {
                        showToast("设备还未配网成功，请稍后再试");
                        dismissLoading();
                    } else {
                        // The dialog is built on the main thread because this callback runs on a
                        // worker thread.
                        runOnUiThread(() -> QueryAlert());
                    }
                } else {
                    // Joins host and port, so a server URL "host.a" with port 8080 gives
                    // "host.a:8080".
                    getCameraState(deviceJsonModel.CameraServerURl + ":" + deviceJsonModel.CameraServerPort, checkType);
                }
            }
        });
    }

    /**
     * Step two of the status check: it queries the resolved server for the camera's state, and a
     * body of exactly "1" counts as online. On success, type 1 either moves on to binding or
     * returns to settings. Type 2 only shows a toast.
     */
    private void getCameraState(String cameraServerURL, int checkType) {
        String getCameraUrl = "";
        // A server address containing this host substring is queried over plain HTTP; every other
        // address uses HTTPS.
        if(cameraServerURL.contains("relay.example")){
            getCameraUrl = "http://" + cameraServerURL + "/ddns/CGI!getStatus.action?type=1" + "&uid=" + this.mCameraCode;
        }else{
            getCameraUrl = "https://" + cameraServerURL + "/ddns/CGI!getStatus.action?type=1" + "&uid=" + this.mCameraCode;
        }

        OkHttpUtils.get().url(getCameraUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if(checkType == 1) {
                    dismissLoading();
                    showToast("设备还未配网成功，请稍后再试");
                }
                else {
                    QueryAlert();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The loading view is dismissed before any branch, so each path below leaves it
                // closed.
                dismissLoading();
                Log.e("TAG", "请求结束");
                if (!TextUtils.isEmpty(response)) {
                    Log.e("TAG", response.toString());
                    // Only the exact text "1" means online; any other body, such as "0", is
                    // treated like a failure.
                    if ("1".equals(response.toString())) {
                        // Without the settings flag, a user-started success opens
                        // BindCameraActivity with the camera code and channel "0", and this screen
                        // stays open.
                        if (!mFromSettings) {
                            if(checkType == 1){
                                Intent intent = new Intent(ChooseWifiActivity.this, BindCameraActivity.class);
                                intent.putExtra("camera_code", mCameraCode);
                                intent.putExtra("channelNo", "0");
                                startActivity(intent);
                            }
                            else{
                                showToast("设备配网成功");
                            }

                        } else {
                            if(checkType == 1){
                                // WirelessSettingsActivity subscribes to this event and finishes,
                                // so both setup screens close together.
                                EventBus.getDefault().post(new ReturnCameraSetting());
                                finish();
                            }
                            else{
                                showToast("设备配网成功");
                            }
                        }
                    } else {
                        // A non-empty body that is not "1" reports failure the same way as an
                        // empty body.
                        if(checkType == 1) {
                            showToast("设备还未配网成功，请稍后再试");
                        }
                        else{
                            QueryAlert();
                        }
                    }
                }
                else {
                    if(checkType == 1) {
                        showToast("设备还未配网成功，请稍后再试");
                    }
                    else{
                        QueryAlert();
                    }
                }
            }
        });
    }

    @OnClick(R.id.backview)
    void onBackView() {
        finish();
    }

    @OnClick(R.id.wifi_name_rl)
    public void onClickArrow() {
        // Opening rotates the arrow by -90 degrees, and closing through this handler rotates it
        // back by +90.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mArrowIV.animate().rotationBy(90);
        } else {
            showPopupWindow();
            mArrowIV.animate().rotationBy(-90);
        }
    }

    @OnClick(R.id.next_step_1_tv)
    public void step1() {
        // Only an empty password is rejected; any other text is accepted as it is.
        String password = mPasswordET.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showLongToast("请输入密码");
            return;
        }
        // Swapping the layouts moves the user to the second step, whose button runs step2.
        mStep1LL.setVisibility(View.GONE);
        mStep2LL.setVisibility(View.VISIBLE);

        // Resets the field; the checks themselves use their own checkType parameter.
        checkType = 0;
        // The password is set on the shared Wifi object taken from mWifiList, so the list entry
        // changes too.
        mSelectedWifi.password = password;
        mPresenter.setWifi(mSelectedWifi);
        // Starts the automatic one-minute check right after the network is handed to the
        // presenter.
        DelayedQuery();
    }

    @OnClick(R.id.next_step_2_tv)
    public void step2() {
        showLoading();
        // A user-started check; showLoading is also called inside checkDeviceOnline for type 1.
        checkDeviceOnline(1);
    }

    /**
     * Without the flag, getBooleanExtra in onCreate returns false, so this is the normal setup
     * path.
     */
    public static void start(Context context, String cameraCode) {
        Intent intent = new Intent(context, ChooseWifiActivity.class);
        intent.putExtra("camera_code", cameraCode);
        context.startActivity(intent);
    }

    public static void start(Context context, String cameraCode, boolean fromSettings) {
        Intent intent = new Intent(context, ChooseWifiActivity.class);
        intent.putExtra("from_settings", fromSettings);
        intent.putExtra("camera_code", cameraCode);
        context.startActivity(intent);
    }

    @Override
    public String getDeviceIp() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        return long2ip(manager.getDhcpInfo().gateway);
    }

    @Override
    public void onGetWifiList(List<Wifi> list) {
        mWifiList.clear();
        mWifiList.addAll(list);
        selectWifi(mWifiList.get(0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed check so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    String long2ip(long ip) {
        StringBuffer sb = new StringBuffer();
        // Each step shifts the value right by 8 more bits and masks with 0xff to take the next
        // byte, starting from the lowest.
        sb.append(String.valueOf((int) (ip & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        return sb.toString();
    }

    /**
     * One plain TextView row per entry in mWifiList, showing its SSID.
     */
    public class WifiAdapter extends RecyclerView.Adapter<WifiViewHolder> {
        @Override
        public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(ChooseWifiActivity.this);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            );
            layoutParams.topMargin = ScreenUtil.dip2px(5);
            layoutParams.bottomMargin = ScreenUtil.dip2px(5);
            textView.setLayoutParams(layoutParams);
            return new WifiViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(WifiViewHolder holder, int position) {
            // Rows are read by position straight from the activity's list.
            Wifi wifi = mWifiList.get(position);
            ((TextView) holder.itemView).setText(wifi.SSID);
            // The click handler uses the position from bind time and closes the popup after
            // selecting the network.
            holder.itemView.setOnClickListener(view -> {
                selectWifi(mWifiList.get(position));
                mPopupWindow.dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return mWifiList.size();
        }
    }

    /**
     * A bare holder; each row is the TextView itself, reached through itemView.
     */
    public class WifiViewHolder extends RecyclerView.ViewHolder {

        public WifiViewHolder(View itemView) {
            super(itemView);
        }
    }
}
