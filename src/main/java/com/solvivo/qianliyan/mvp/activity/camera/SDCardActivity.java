/*
 * Shows the SD card usage of the camera passed in the intent and lets the user start formatting
 * the card. onCreate shows the loading indicator and connects on a background thread through
 * MediaFetch, which reports the result to mConnectHandler. Message 20 then starts SDKModel's
 * record-status polling, and the JSON it returns is parsed into RecordStatusBean and drawn on the
 * UI thread. Formatting takes two NetModel requests: getSDCardUrl yields a URL, then formatSDCard
 * posts to it. For NVR devices the format row is hidden, and a click on it is refused.
 */
package com.solvivo.qianliyan.mvp.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.business.tools.CameraCodeUtil;
import com.solvivo.qianliyan.model.CameraModel;
import com.solvivo.qianliyan.model.RecordStatusBean;
import com.solvivo.qianliyan.model.netmodel.NetModel;
import com.solvivo.qianliyan.model.sdkmodel.SDKCallback;
import com.solvivo.qianliyan.model.sdkmodel.SDKModel;
import com.solvivo.qianliyan.mvp.contract.camera.ISDCardContract;
import com.solvivo.qianliyan.mvp.presenter.camera.SDCardPresenter;
import com.solvivo.qianliyan.utils.LogUtils;
import com.google.gson.Gson;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.MediaFetchFactory;
import com.selvenex.ipcam.VideoInfo;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SDCardActivity extends BaseActivity implements ISDCardContract.ISDCardView {

    public static final String TAG = "QianLiYan";

    @BindView(R.id.titleview)
    TextView mTitleView;

    @BindView(R.id.status_tv)
    TextView mStatusTV;

    @BindView(R.id.total_amount_tv)
    TextView mTotalAmountTV;

    @BindView(R.id.use_detail_tv)
    TextView mDetailTV;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.format_rl)
    RelativeLayout format_rl;
    /**
     * Read from the "cameramodel" extra in onCreate. connectCameraOnly dereferences it right away,
     * so the activity must be started with a non-null model, as startActivity does.
     */
    private CameraModel cameraModel;
    /**
     * Assigned on the connect thread, so it stays null until that thread reaches makeMeidaFetch.
     * Both SDKModel.getRecordStatus and onDestroy check it for null.
     */
    private MediaFetch mediaFetch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must already be in the window at this point, because the binding looks views
        // up in the decor view.
        ButterKnife.bind(this);
        mTitleView.setText("SD卡功能");
        cameraModel = (CameraModel) getIntent().getSerializableExtra("cameramodel");
        mPresenter = new SDCardPresenter(this);
        // The indicator stays up until mConnectHandler receives a message.
        showLoading();
        connectCameraOnly();
        if (CameraCodeUtil.isNVR(cameraModel)) {
            format_rl.setVisibility(View.GONE);
        }
    }

    /**
     * 处理摄像头连接结果，连接成功后获取录像状态
     */
    private Handler mConnectHandler = new Handler() {
        // The handler is built without a Looper while the activity is created on the main thread,
        // so messages that MediaFetch sends from its own threads are handled here on the main
        // thread.
        @Override
        public void handleMessage(Message msg) {

            Log.e("msg_msg.what:", String.valueOf(msg.what));
            // Loading ends for every message, including 21 and unknown codes. Only 20 goes on to
            // getRecordStatus, which shows the indicator again.
            dismissLoading();
            super.handleMessage(msg);

            switch (msg.what) {
                case 20:
                    LogUtils.d("connect success");
                    getRecordStatus();
                    break;
                case 21:
                    LogUtils.d("connect failure");
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick(R.id.backview)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.format_rl)
    void onFormatClick() {
        // The indicator is shown before the NVR check, so that branch has to dismiss it again
        // before returning.
        showLoading();
        if(CameraCodeUtil.isNVR(cameraModel)) {
            dismissLoading();
            showToast("NVR 设备不支持此功能");
            return;
        }
        new NetModel().getSDCardUrl(cameraModel, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                if(!TextUtils.isEmpty(response)) {
                    try {
                        // The reply is split at each '}'. The first part must end in "ok", and the
                        // second part is taken as the format URL. For example,
                        // "result:ok}host/fmt," gives split[0] "result:ok" and split[1]
                        // "host/fmt,".
                        String[] split = response.split("[}]");
                        if (split != null && split.length > 1 && split[0].endsWith("ok")) {
                            formatSDCard(split[1]);
                        } else {
                            dismissLoading();
                        }
                    } catch (Exception e) {
                        LogUtils.d(e.getMessage());
                    }

                } else {
                    dismissLoading();
                }
            }
        });

    }

    private void formatSDCard(String url) {
        // Removes one trailing comma left over from the split, so "host/fmt," becomes "host/fmt";
        // a second comma would remain.
        if(url.endsWith(",")){
            url = url.substring(0,url.length()-1);
        }
        new NetModel().formatSDCard(url, cameraModel, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                showToast("初始化失败");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoading();
                // Only the exact body "1" counts as started. Any other text, even with spaces
                // around it, shows the failure toast.
                if("1".equals(response)) {
                    showToast("初始化正在进行");
                } else {
                    showToast("初始化失败");
                }
            }
        });
    }

    private void getRecordStatus() {
        showLoading();
        // If mediaFetch is null, the query does not return 1 or no status comes, SDKModel calls
        // onFailed, which ends the loading indicator.
        new SDKModel().getRecordStatus(mediaFetch, new SDKCallback() {
            @Override
            public void onRecordStatus(String recordStatus) {
                dismissLoading();
                updateDetails(recordStatus);
            }

            @Override
            public void onFailed() {
                super.onFailed();
                dismissLoading();
            }
        });
    }


    private void updateDetails(final String recordStatus) {
        // runOnUiThread is needed because SDKModel delivers onRecordStatus from its own polling
        // thread.
        runOnUiThread(() -> {
            LogUtils.d("recordStatus:" + recordStatus);
            RecordStatusBean recordStatusBean = new Gson().fromJson(recordStatus, RecordStatusBean.class);
            mTotalAmountTV.setText("总量: " + (recordStatusBean.getStorage_maxsize()) + "MB");
            // Used space is max minus free, in MB. For max 30000 and free 12000 this gives used
            // 18000, and the bar gets max 30000 with progress 18000, which fills it to 60%.
            int haveUse = recordStatusBean.getStorage_maxsize() - recordStatusBean.storage_freesize;
            int left = recordStatusBean.storage_freesize;
            mDetailTV.setText("已用:" + haveUse + "MB 剩余" + left + "MB");
            mProgressBar.setMax(recordStatusBean.getStorage_maxsize());
            mProgressBar.setProgress((recordStatusBean.getStorage_maxsize() - recordStatusBean.storage_freesize));
        });
    }


    /**
     * 只连接摄像头
     */

    public void connectCameraOnly() {
        LogUtils.d("cameracode: " + cameraModel.code);
        LogUtils.d("code:" + cameraModel.code + ", cameraId:" + cameraModel.cameraId);
        // The connection is made off the main thread, and its outcome comes back only through
        // mConnectHandler.
        new Thread(() -> {
            String ddnsService = cameraModel.ddns;
            VideoInfo vi = new VideoInfo();
            vi.setDdnsServer(ddnsService);
            vi.setDdnsname(cameraModel.code);
            // P2P cameras set the distribute type to true, all others to false.
            if (cameraModel.isP2P()) {
                vi.SetDistributeType(true);
            } else {
                vi.SetDistributeType(false);
            }

            vi.setLinkTypeId(2);
            vi.setChannelId(cameraModel.cameraId);
            vi.setUsername(cameraModel.userName);
            vi.setPassword(cameraModel.password);
            // Passing mConnectHandler here is what routes the connection messages to this
            // activity.
            mediaFetch = MediaFetchFactory.makeMeidaFetch(mConnectHandler, null, vi);
            mediaFetch.opencamera();
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the camera only when mediaFetch exists and QueryCameraStatus returns 2. If the
        // connect thread has not assigned mediaFetch yet, nothing is closed.
        if (mediaFetch != null && mediaFetch.QueryCameraStatus() == 2) mediaFetch.closecamera();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_sdcard;
    }

    /**
     * Stores the model under the same "cameramodel" key that onCreate reads. onCreate casts the
     * result of getSerializableExtra, so the model must arrive as a Serializable.
     */
    public static void startActivity(Context context, CameraModel cameraModel) {
        Intent intent = new Intent(context, SDCardActivity.class);
        intent.putExtra("cameramodel", cameraModel);
        context.startActivity(intent);
    }
}
