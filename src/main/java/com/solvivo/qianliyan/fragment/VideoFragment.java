/*
 * Shows the cameras of the selected video node in a pull-to-refresh list, and opens a camera's
 * video screen when a row is tapped. getCameraList sends the request, and deviceCallback turns the
 * reply into a fresh list. updateCameraList then numbers that list by channel, gives each camera
 * relay servers (from the previous list, a per-device request or defaults) and queries each
 * camera's storage status. The list is shared through QianLiYanActivity.cameraList, and EventBus
 * events can rename, reload or flag its entries. A tap first asks a server whether the device
 * allows preview, and the video screen opens only on a yes while the fragment is still attached.
 */
package com.solvivo.qianliyan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.solvivo.qianliyan.BaseFragment;
import com.solvivo.qianliyan.QianLiYanActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.activity.camera.AddCameraTipActivity;
import com.solvivo.qianliyan.activity.cameravideo.CameraListAdapter;
import com.solvivo.qianliyan.activity.cameravideo.CameraVideoActivity;
import com.solvivo.qianliyan.bean.CameraListResponse;
import com.solvivo.qianliyan.bean.ObjResponse;
import com.solvivo.qianliyan.bean.VideoNode;
import com.solvivo.qianliyan.model.CameraModel;
import com.solvivo.qianliyan.model.JsonBaseModel;
import com.solvivo.qianliyan.model.MessageEvent;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.NetModel;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.solvivo.qianliyan.utils.ToastUtils;
import com.solvivo.qianliyan.utils.TokenProvide;
import com.solvivo.qianliyan.view.Loading;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends BaseFragment {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.refresh)
    ImageView refreshButton;

    @BindView(R.id.drawer_switch)
    ImageView mDrawerSwitch;

    @BindView(R.id.bgarefresh)
    BGARefreshLayout bgarefresh;

    private NetModel mModel;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ArrayList<CameraModel> cameraList;
    private CameraListAdapter cameraAdapter;

    @Override
    protected int getLayoutResourceID() {
        return R.layout.fragment_video;
    }

    private Loading loading;
    private VideoNode mVideoNode;

    @BindView(R.id.addCameraView)
    public View addCameraView;

    @BindView(R.id.textureView)
    TextureView textureView;

    @Override
    protected void setUpView() {
        back.setVisibility(View.GONE);
        setTitle("我的视频");
        String type = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("logintype", "");
        if (!TextUtils.isEmpty(type)) {

            int login_type = Integer.parseInt(type);
            if (login_type == 1) {
                add.setVisibility(View.GONE);
            } else {
                add.setVisibility(View.GONE);
            }
        } else {
            add.setVisibility(View.GONE);
        }
        refreshButton.setVisibility(View.VISIBLE);
        mModel = new NetModel();

        loading = new Loading(getActivity());
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getMContext());
        recyclerView.setLayoutManager(mLayoutManager);
        cameraList = new ArrayList<>();
        // The adapter starts empty, and rows appear only after deviceCallback hands it a list
        // through setDatas.
        cameraAdapter = new CameraListAdapter(getMContext());
        recyclerView.setAdapter(cameraAdapter);

        BGANormalRefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(getMContext(), false);
        bgarefresh.setRefreshViewHolder(viewHolder);
        // Pulling down reloads the whole list. Loading more is refused by returning false, so the
        // list has no paging.
        bgarefresh.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                getCameraList();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                return false;
            }
        });

        cameraAdapter.setOnItemClickLitener(new CameraListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions outside cameraList are ignored rather than raising
                // IndexOutOfBoundsException.
                if (position < 0 || position >= cameraList.size()) {
                    return;
                }
                checkAllowShare(cameraList.get(position));
                // The preview check is only enqueued above, so this new intRan is already set when
                // its reply opens the video screen with the model. The value is the millisecond
                // time with a draw from 0 to 99 appended as text: time 1234 and draw 7 give
                // "12347".
                Random ran = new Random(System.currentTimeMillis());
                cameraList.get(position).intRan = System.currentTimeMillis() + String.valueOf(ran.nextInt(100));
            }
        });
        addCameraView.setVisibility(View.GONE);
        mDrawerSwitch.setVisibility(View.VISIBLE);
    }

    private void setTitle(String value) {
        title.setText(value);
    }

    @OnClick(R.id.refresh)
    public void onRefresh() {
        // The dialog is shown only for the button, not for a pull-down. The early exits of
        // getCameraList and both outcomes of deviceCallback dismiss it.
        loading.show();
        getCameraList();
    }

    @OnClick(R.id.add)
    public void add() {
        startActivity(new Intent(getActivity(), AddCameraTipActivity.class));
    }

    /**
     * Stores the node for later loads. Only a node without a code reloads at once, which empties
     * the list; a node with a code waits for a pull-down, the refresh button or a tag 3 or 5
     * event.
     */
    public void getNodeCameraList(VideoNode videoNode) {
        this.mVideoNode = videoNode;
        if (TextUtils.isEmpty(videoNode.code)) {
            getCameraList();
        }
    }

    private BaseCallback deviceListCallback;

    public void getCameraList() {
        // With no node, or a node without a code, there is nothing to show. The list is emptied
        // and the header and dialog are stopped, just as when a reply arrives.
        if (mVideoNode == null || TextUtils.isEmpty(mVideoNode.code)) {
            cameraList.clear();
            endRefreshing();
            loading.dismiss();
            cameraAdapter.notifyDataSetChanged();
            return;
        }
        // Only nodes whose hasDevice is 1 are queried; any other value empties the list in the
        // same way.
        if (mVideoNode.hasDevice == 1) {
            Log.e("log:", mVideoNode.code);

            new TransferTool().postAgentUser_Devices(getMContext(), mVideoNode.code, deviceCallback);
        } else {
            cameraList.clear();
            endRefreshing();
            loading.dismiss();
            cameraAdapter.notifyDataSetChanged();
        }
    }

    private BaseCallback cameraListCallback;

    private BaseCallback deviceCallback = new BaseCallback() {
        @Override
        public void onSuccess(final String msg) {
            // Once the screen is left the fragment is detached and has no activity; the reply is dropped
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // The view work is posted to the UI thread, and isAdded is checked again there because
            // the fragment can be detached between posting and running.
            activity.runOnUiThread(() -> {
                if (!isAdded()) {
                    return;
                }
                endRefreshing();
                loading.dismiss();
                Log.e("msg", msg);
                CameraListResponse response = new Gson().fromJson(msg, CameraListResponse.class);
                // 20000 means success. 999 signs the user out with a toast saying the account was
                // logged in elsewhere. Any other code shows the server's message and leaves the
                // current list as it was.
                if (response.code == 20000) {
                    // A new list, so the one shown until now keeps its cameras' relay servers for updateCameraList
                    cameraList = new ArrayList<>();
                    // A null data still publishes an empty list but skips updateCameraList, so the
                    // placeholder and refresh layout keep their visibility.
                    if (response.data != null) {
                        cameraList.addAll(response.data.list);
                        updateCameraList();
                    }
                    // This is published only after updateCameraList has read the old list;
                    // publishing it earlier would make that lookup match each camera against
                    // itself.
                    QianLiYanActivity.cameraList = cameraList;
                    cameraAdapter.setDatas(cameraList);
                    cameraAdapter.notifyDataSetChanged();
                } else if (response.code == 999) {
                    TokenProvide.logout(getMContext());
                    ToastUtils.showToast("帐号已在别处登录，请重新登录");
                } else {
                    ToastUtils.showToast(response.message);
                }
            });
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A failure only stops the header and dialog, and only while attached; the list shown
            // stays unchanged.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    endRefreshing();
                    loading.dismiss();
                });
            }

            super.onFailure(call, e);
        }
    };


    /**
     * Gives each camera a storageFlag. An empty code, or a code with one of the four prefixes,
     * gets -1 at once without a request. Otherwise a reply of exactly "1" or "0" sets 1 or 0, and
     * any other reply or an error sets -2.
     */
    private void getSDcardStatus() {

        if (cameraList == null || cameraList.size() == 0) return;
        for (int i = 0; i < cameraList.size(); i++) {
            final CameraModel cameraModel = cameraList.get(i);
            if (TextUtils.isEmpty(cameraModel.code)) {
                cameraModel.storageFlag = -1;
                continue;
            }
            if (cameraModel.code.startsWith("YN") || cameraModel.code.startsWith("3GB") || cameraModel.code.startsWith("XD") || cameraModel.code.startsWith("CM")) {

                cameraModel.storageFlag = -1;
                continue;
            }
            // Each request gets its own callback holding its camera, so replies can arrive in any
            // order. Each reply redraws the whole adapter, so n queried cameras cause n redraws.
            mModel.getSDcardStatus(cameraModel, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e("TAG", "卡状态查询失败");
                    cameraModel.storageFlag = -2;
                    cameraAdapter.notifyDataSetChanged();
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("TAG", "卡状态：" + response);
                    if ("1".equals(response)) {
                        cameraModel.storageFlag = 1;
                    } else if ("0".equals(response)) {
                        cameraModel.storageFlag = 0;
                    } else {
                        cameraModel.storageFlag = -2;
                    }
                    cameraAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void endRefreshing() {
        // new Handler() takes the calling thread's looper, so callers need a thread that has one,
        // as the UI thread does. The header stops one second later, and the null check skips a
        // field that has been cleared by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bgarefresh != null) {
                    bgarefresh.endRefreshing();
                }

            }
        }, 1000);

    }

    private void showLoading() {
        // It goes through runOnUiThread so that it works from any thread, but the fragment must be
        // attached, as getActivity is dereferenced at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.show();
                }

            }
        });

    }

    private void dismissLoading() {
        // Called from the OkHttp callbacks in checkAllowShare, which run on OkHttp's own threads,
        // so the dismiss is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.dismiss();
                }

            }
        });

    }

    @Override
    protected void setUpData() {
        // Registers for MessageEvent; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("TAG", "VideoFragment onPause");
        // Keeps the dialog from staying over the screen once it is left.
        loading.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tag 1 renames the first camera whose uid_code equals the remark: a channel entry
     * (uid_channel above 0) gets channelName, and any other entry gets name. Tags 3 and 5 reload
     * the list. Tag 4 copies storageFlag to the first camera with the given code, while tag 6 sets
     * isAlarm on every camera with that code, so all channels of one device change together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // cameraList stays null until setUpView runs, so an event that arrives earlier does
        // nothing.
        if (cameraList == null) {
            return;
        }
        if (event.getTag() == 1) {
            for (CameraModel cameraModel : cameraList) {
                if (cameraModel.uid_code.equals(event.getRemark())) {
                    if (cameraModel.uid_channel > 0) {
                        cameraModel.channelName = event.getMessage();
                    } else {
                        cameraModel.name = event.getMessage();
                    }
                    break;
                }
            }
            cameraAdapter.notifyDataSetChanged();
        } else if (event.getTag() == 3 || event.getTag() == 5) {
            Log.e("TAG", "刷新首页列表");
            getCameraList();
        }else if(event.getTag() == 4){
            String deviceCode = event.getMessage();
            for(int i=0; i<cameraList.size(); i++){
                if(deviceCode.equals(cameraList.get(i).code)){
                    cameraList.get(i).storageFlag = event.storageFlag;
                    break;
                }
            }
            cameraAdapter.notifyDataSetChanged();
        }else if(event.getTag() == 6){
            String deviceCode = event.getMessage();
            for(int i=0; i<cameraList.size(); i++){
                if(deviceCode.equals(cameraList.get(i).code)){
                    cameraList.get(i).isAlarm = event.flag;
                }
            }
            Log.e("TAG", "更新了报警状态"+event.flag);
            cameraAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the preview-check server whether the device may be shown, sending the camera's code in
     * place of %s. Only a reply that parses with code 0 goes on to openCameraVideo. Each tap
     * builds its own OkHttpClient.
     */
    void checkAllowShare(CameraModel cameraModel) {
        String code = cameraModel.code;
        String url = "http://preview-check.example/ClientApi/IsAllowShare?" +
                "deviceSn=%s&authKey=YOUR_AUTH_KEY";
        url = String.format(url, code);

        showLoading();

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A detached fragment has no activity to post to, so a failure at that point is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                dismissLoading();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A check answered after the screen was left opens nothing; the activity is taken
                // once, as the fragment may be detached while the body is read
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                dismissLoading();

                // The body is read on OkHttp's thread. A body that parses to null, or a code other
                // than 0, counts as a refusal and shows a toast saying the device may not be
                // previewed.
                JsonBaseModel baseRes = new Gson().fromJson(response.body().string(), JsonBaseModel.class);
                if (baseRes == null || baseRes.code != 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("设备不允许预览");
                        }
                    });
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment must still be attached when the runnable runs, because
                        // starting an activity needs it.
                        if (isAdded() && !isFastClick()) {
                            openCameraVideo(cameraModel);
                        }
                    }
                });


            }
        });
    }


    void openCameraVideo(CameraModel cameraModel) {
        // Entries with isMore open nothing. The state, id, service support and storage flag are
        // sent as separate extras, and the whole model is also sent under cameramodel.
        if (cameraModel.isMore) return;
        Intent intent = new Intent(getActivity(), CameraVideoActivity.class);
        intent.putExtra("camera_state", cameraModel.cameraState);
        intent.putExtra("camera_id", cameraModel.cameraId);
        intent.putExtra("supportservice", cameraModel.supportservice);
        intent.putExtra("storageFlag", cameraModel.storageFlag);
        intent.putExtra("cameramodel", cameraModel);
        startActivity(intent);
    }

    @OnClick(R.id.addCamera)
    void addCamera() {
        Intent intent = new Intent(getActivity(), AddCameraTipActivity.class);
        startActivity(intent);
    }

    BaseCallback tokenCallback = new BaseCallback() {
        @Override
        public void onSuccess(String msg) {
            SharedPreferences.Editor editor = getContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
            Type type = new TypeToken<ObjResponse<String>>() {
            }.getType();
            ObjResponse<String> obj = new Gson().fromJson(msg, type);
            editor.putString("realToken", obj.Data);
            editor.commit();
            getCameraList();
        }

        @Override
        public void onFailure(Call call, IOException e) {
            super.onFailure(call, e);
        }
    };

    /**
     * 当前为空的时候，请求一下转发服务器
     */
    private void getCameraTrunStun(CameraModel camera) {

        // Without a base URL no request is made, and the camera keeps the defaults that
        // updateCameraList sets.
        if (TextUtils.isEmpty(camera.getCameUrl())) {
            return;
        }

        String url = camera.getCameUrl();
        // The device code goes right after bean.ddns=, followed by the fixed userId and oper
        // parameters.
        url += "/ddns/Device!toGetDevice.action?bean.ddns=";
        url += camera.code;
        url += "&bean.userId=2&oper=1";
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {

                             @Override
                             public void onResponse(String response, int id) {

                                 if (!TextUtils.isEmpty(response)) {
                                     try {
                                         JSONObject result = new JSONObject(response);
                                         int code;
                                         code = result.getInt("result");
                                         if (code == 1) {
                                             JSONObject server = result.getJSONObject("server");
                                             if (server != null) {
                                                 camera.turn = server.optString("turn");
                                                 camera.stun = server.optString("stun");
                                             }
                                         }
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                     }
                                 }

                             }

                             @Override
                             public void onError(Call call, Exception e, int id) {
                             }
                         }

                );
    }

    @OnClick(R.id.drawer_switch)
    void onDrawerSwitchClick() {
        // The cast needs the host to be QianLiYanActivity and throws ClassCastException otherwise;
        // the click opens or closes the start-side drawer.
        DrawerLayout drawerLayout = ((QianLiYanActivity) getContext()).getDrawerLayout();
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Prepares each camera of the new list, then shows the list and starts the storage checks. An
     * empty list changes nothing here.
     */
    private void updateCameraList() {

        // The list loaded before this reply (the main screen's until the reply's list is set)
        ArrayList<CameraModel> preCameraList = QianLiYanActivity.cameraList;

        if (cameraList.size() > 0) {
            for (int j = 0; j < cameraList.size(); j++) {
                CameraModel cameramodel = cameraList.get(j);
                cameramodel.totalCode = cameramodel.code;
                Random ran = new Random(System.currentTimeMillis());
                cameramodel.intRan = System.currentTimeMillis() + String.valueOf(ran.nextInt(100));
                // uid_channel keeps the id as given, and cameraId becomes zero-based. Code "A1"
                // with cameraId 2 gets uid_channel 2, uid_code "A1:2" and cameraId 1, while
                // cameraId 0 gives uid_code "A1". Each model comes fresh from the reply, so the
                // decrement happens only once.
                cameramodel.uid_channel = cameramodel.cameraId;
                if (cameramodel.cameraId > 0) {
                    cameramodel.uid_code = cameramodel.code + ":" + cameramodel.uid_channel;
                    cameramodel.cameraId--;
                } else {
                    cameramodel.uid_code = cameramodel.code;
                }

                // The labelled break ends the lookup at the first old camera with the same code,
                // so all channels of one device take that entry's servers. Entries with empty
                // codes never match.
                get_turn:
                if (preCameraList != null) {
                    for (CameraModel preCamera : preCameraList) {

                        if (TextUtils.isEmpty(preCamera.code) || TextUtils.isEmpty(cameramodel.code)) {
                            continue;
                        }

                        if (preCamera.code.equals(cameramodel.code)) {
                            cameramodel.stun = preCamera.stun;
                            cameramodel.turn = preCamera.turn;
                            break get_turn;
                        }

                    }
                }

                // Fall back to default relay servers while the device's own are fetched
                if (TextUtils.isEmpty(cameramodel.turn) || TextUtils.isEmpty(cameramodel.stun)) {
                    // The request is asynchronous, so its reply arrives after these defaults are
                    // written and then replaces them.
                    getCameraTrunStun(cameramodel);
                    cameramodel.turn = "203.0.113.10:5000";
                    cameramodel.stun = "203.0.113.10:3478";
                }
            }
            cameraAdapter.setDatas(cameraList);
            cameraAdapter.notifyDataSetChanged();
            // A non-empty list hides the add-camera placeholder and shows the refresh layout.
            // Storage status is queried last, once the rows are in the adapter.
            addCameraView.setVisibility(View.GONE);
            bgarefresh.setVisibility(View.VISIBLE);
            getSDcardStatus();
        }
    }

}
