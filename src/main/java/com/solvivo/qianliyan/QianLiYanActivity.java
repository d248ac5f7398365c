/*
 * Hosts the app's main screen. A bottom three-tab bar swaps camera, message and profile fragments
 * inside one container, and a left drawer holds a tree of video nodes loaded from the server.
 * onCreate shows the camera tab first, asks for missing runtime permissions, schedules a version
 * check one second later and requests the node tree. The tree callback builds the drawer and tells
 * VideoFragment which node to list cameras for, and tapping a drawer node repeats that hand-off
 * while rewriting the first node's name into a breadcrumb path. isRun, flipped by onResume and
 * onPause, gates the update check, and checkToken polls a SOAP service and calls logout when the
 * token is rejected.
 */
package com.solvivo.qianliyan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.bean.DirectoryNodeBinder;
import com.solvivo.qianliyan.bean.FileNodeBinder;
import com.solvivo.qianliyan.bean.ObjResponse;
import com.solvivo.qianliyan.bean.VersionBean;
import com.solvivo.qianliyan.bean.VideoNode;
import com.solvivo.qianliyan.bean.VideoNodeResponse;
import com.solvivo.qianliyan.fragment.MessageFragment;
import com.solvivo.qianliyan.fragment.MineFragment;
import com.solvivo.qianliyan.fragment.VideoFragment;
import com.solvivo.qianliyan.model.CameraModel;
import com.solvivo.qianliyan.model.BaseModel;
import com.solvivo.qianliyan.model.SoapObject;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.NetModel;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.solvivo.qianliyan.utils.ToastUtils;
import com.solvivo.qianliyan.utils.TokenProvide;
import com.solvivo.qianliyan.utils.VersionUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class QianLiYanActivity extends BaseActivity {
    /** True while the main screen exists; cameraList is the loaded camera list (set by VideoFragment). */
    public static boolean appIsRunning;
    public static ArrayList<CameraModel> cameraList;
    @BindView(R.id.tab)
    RadioGroup tab;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.video)
    RadioButton videoButton;
    @BindView(R.id.message)
    RadioButton messageButton;
    @BindView(R.id.mine)
    RadioButton mineButton;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.iv_mine)
    ImageView ivMine;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.navigationView)
    NavigationView mNavigationView;
    @BindView(R.id.navi_recyclerview)
    RecyclerView mNaviRecyclerView;

    /**
     * Fragments are created lazily by setTabSelection and, once added, are only hidden or shown,
     * so each keeps its views and state across tab switches.
     */
    private VideoFragment videoFragment;

    private MessageFragment messageFragment;

    private MineFragment mineFragment;

    private FragmentManager fragmentManager;

    private NetModel mModel;

    @BindDrawable(R.mipmap.cam)
    Drawable camNormal;
    @BindDrawable(R.mipmap.cam_a)
    Drawable camSelect;
    @BindDrawable(R.mipmap.message)
    Drawable messageNormal;
    @BindDrawable(R.mipmap.message_a)
    Drawable messageSelect;
    @BindDrawable(R.mipmap.me)
    Drawable meNormal;
    @BindDrawable(R.mipmap.me_a)
    Drawable meSelect;

    /**
     * Top-level nodes of the last successful tree response; null until then, or when the server
     * sends no child list.
     */
    private List<VideoNode> mVideoNodeList;


    /**
     * mRootName is the first top-level node's name as first received, and mRootNode is that node's
     * content; tree clicks overwrite mRootNode.name with a breadcrumb, so mRootName keeps the
     * plain name. Both stay null until a non-empty tree arrives.
     */
    private String mRootName;
    private VideoNode mRootNode;

    /**
     * True only between onResume and onPause; checked both before and after the version request,
     * so the update dialog is shown only while the screen is in front.
     */
    private boolean isRun;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qian_li_yan);
        tag = "QianLiYanActivity";
        appIsRunning = true;
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        initListener();
        // Must run before initNodesData, because nodesCallback calls videoFragment directly and
        // the camera tab is what creates it.
        setTabSelection(0);
        requestPermission();
        // onResume runs after onCreate, so when this fires isRun shows whether the screen is still
        // in front; if it is not, no version check is made for this launch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                   checkVersion();
            }
        }, 1000);
        initNodesData();
    }

    private void initNodesData() {
        // The reply is handled by nodesCallback.
        new TransferTool().getAgentTree(this,nodesCallback);
    }

    // Builds the path "root>child>...>node" for the selected tree node
    private String getRootName(TreeNode node){
        // Restores the plain root name first, undoing the breadcrumb an earlier click wrote; the
        // path itself is built from mRootName, not from this field.
        mRootNode.name = mRootName;
        StringBuilder builder = new StringBuilder();
        List<TreeNode> path = new ArrayList<>();
        // Example: with mRootName "Root" and a clicked node C whose parent is B and whose
        // grandparent is the top-level node A, the loop collects [B, C] and the result is
        // "Root>B>C". A adds no segment, and clicking a top-level node gives just "Root".
        while (node.getParent()!=null){
            // Inserting at the front keeps the path ordered from top to clicked node.
            path.add(0,node);
            node = node.getParent();
        }
        builder.append(mRootName);
        for(TreeNode pathNode:path){
            VideoNode videoNode = (VideoNode) pathNode.getContent();
            builder.append(">").append(videoNode.name);
        }

        return builder.toString();
    }

    private TreeViewAdapter adapter;
    /**
     * Builds the drawer tree adapter with one binder for leaf rows and one for directory rows; the
     * click handler switches the camera list to the tapped node.
     */
    private void initNaviagtionView(List<TreeNode> list) {
        mNaviRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TreeViewAdapter(list, Arrays.asList(new FileNodeBinder(),new DirectoryNodeBinder()));
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder viewHolder) {
                    // Each tap, on a leaf or a directory, reloads cameras for that node. It then
                    // writes the breadcrumb into the first top-level node's name and refreshes row
                    // 0, the row holding that node.
                    VideoNode videoNode = (VideoNode) node.getContent();
                    videoFragment.getNodeCameraList(videoNode);
                    mRootNode.name = getRootName(node);
                    videoFragment.getCameraList();
                    adapter.notifyItemChanged(0);
                // Only directory rows rotate an arrow, so the cast in onToggle is reached only
                // with a DirectoryNodeBinder holder; the opposite of the current expand state is
                // passed.
                if (!node.isLeaf()) {
                    onToggle(!node.isExpand(), viewHolder);
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
                final ImageView ivArrow = dirViewHolder.getIvArrow();
                // Rotates +90 degrees when expanding and -90 when collapsing; rotationBy is
                // relative, so the arrow's angle depends on every earlier expand and collapse
                // staying paired.
                int rotateDegree = isExpand ? 90 : -90;
                ivArrow.animate().rotationBy(rotateDegree)
                        .start();
            }
        });
        mNaviRecyclerView.setAdapter(adapter);

    }


    /**
     * Asks the version service for the latest release and shows the update dialog when
     * VersionUtil.isNeedUpdate accepts the server's ver against the installed version name. Errors
     * and empty responses are ignored.
     */
    private void checkVersion() {
        if (!isRun)
            return;
        new NetModel().checkVersion("https://version-api.example:8015/api/Version/Get?version_code=" + "1" + "&device_type=" + "Android1", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", response);
                // Checked again because the screen may have paused while the request was in
                // flight.
                if (!isRun)
                    return;
                if (!TextUtils.isEmpty(response)) {
                    final VersionBean versionBean = new Gson().fromJson(response, VersionBean.class);
                    if (VersionUtil.isNeedUpdate(versionBean.ver, VersionUtil.getVersionName(QianLiYanActivity.this))) {

                        QianLiYanActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VersionUtil.showUpdateDialog(QianLiYanActivity.this, versionBean);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // isRun is set before super.onResume; the profile fragment, if it was ever created, then
        // refreshes its header.
        isRun = true;
        super.onResume();
        if (mineFragment != null) {
            mineFragment.onRefreshHead();
        }
    }

    @Override
    public void onPause() {
        isRun = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isRun = false;
        // appIsRunning is cleared only here, so it stays true for as long as the activity exists,
        // even while paused.
        appIsRunning = false;
        super.onDestroy();
    }

    /**
     * Handles the tree response. Code 20000 builds the drawer, 999 logs out with a toast asking
     * the user to log in again, and any other code toasts the server message. A null child list
     * leaves the drawer empty and requests no cameras.
     */
    BaseCallback nodesCallback = new BaseCallback() {
        @Override
        public void onSuccess(String body) {
            Log.e("msg",body);
            VideoNodeResponse data = new Gson().fromJson(body,VideoNodeResponse.class);
            if(data.code==20000){
                mVideoNodeList = data.data.childsList;
                List<TreeNode> list ;
                if(mVideoNodeList!=null){
                    // The tree is built on the callback's thread; only the view and fragment calls
                    // are posted to the UI thread.
                    list = parseNodeList(mVideoNodeList);
                    runOnUiThread(()->{
                           // With no nodes, VideoFragment gets a blank VideoNode and the drawer is
                           // never built, so mRootNode stays null.
                           if(list.size()==0){
                               VideoNode videoNode = new VideoNode();
                               videoFragment.getNodeCameraList(videoNode);
                           }else {
                               // Otherwise the drawer is built and opened, and the first top-level
                               // node becomes both the breadcrumb root and the first camera
                               // source. mRootNode and mRootName are set in this same runnable,
                               // before any tap can reach getRootName.
                               initNaviagtionView(list);
                               mDrawerLayout.openDrawer(Gravity.START);
                               TreeNode node = list.get(0);
                               VideoNode videoNode = (VideoNode) node.getContent();

                               mRootNode = videoNode;
                               mRootName = mRootNode.name;
                               videoFragment.getNodeCameraList(videoNode);
                               videoFragment.getCameraList();
                           }
                    });
                }
            }else if(data.code==999){
                TokenProvide.logout(getContext());
                ToastUtils.showToast("帐号已在别处登录，请重新登录");
            }else {
                ToastUtils.showToast(data.message);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            super.onFailure(call, e);
            Log.e("msg111",e.getMessage());
        }
    };

    /**
     * Stores the Data string of an ObjResponse<String> body as "realToken" in the private
     * "userinfo" preferences; commit writes synchronously on the calling thread.
     */
    BaseCallback tokenCallback = new BaseCallback() {
        @Override
        public void onSuccess(String body) {
            SharedPreferences sp = getContext().getSharedPreferences("userinfo",MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            Type funcType= new TypeToken<ObjResponse<String>>(){}.getType();
            ObjResponse<String> data = new Gson().fromJson(body,funcType);
            editor.putString("realToken", data.Data);
            editor.commit();
        }

        @Override
        public void onFailure(Call call, IOException e) {
            super.onFailure(call, e);
        }
    };

    @Override
    public void logout() {

    }

    private void initListener() {
        // Maps the checked radio button to a tab index; tab.check calls from onViewClicked also
        // arrive here.
        tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (videoButton.getId() == checkedId) {
                    setTabSelection(0);
                } else if (messageButton.getId() == checkedId) {
                    setTabSelection(1);
                } else if (mineButton.getId() == checkedId) {
                    setTabSelection(2);
                }
            }
        });
    }

    /**
     * Resets every icon and label colour and hides each fragment already added. It then adds the
     * chosen fragment on first use or shows it otherwise, all in one transaction. Only the camera
     * tab unlocks the drawer; the other two lock it closed so it cannot be swiped open over them.
     */
    private void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (videoFragment == null) {
                    videoFragment = new VideoFragment();
                    transaction.add(R.id.container, videoFragment);
                } else {
                    transaction.show(videoFragment);
                }
                ivVideo.setImageResource(R.mipmap.cam_a);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
                break;
            case 1:
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    transaction.add(R.id.container, messageFragment);
                } else {
                    transaction.show(messageFragment);
                }
                ivMessage.setImageResource(R.mipmap.message_a);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,Gravity.START);
                break;
            case 2:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.container, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                ivMine.setImageResource(R.mipmap.me_a);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
                break;
        }
        transaction.commit();
    }


    private void hideFragments(FragmentTransaction transaction) {
        if (videoFragment != null) {
            transaction.hide(videoFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }

    }

    private void clearSelection() {
        // Returns all three icons to their normal images and all labels to grey; setTabSelection
        // then highlights only the chosen icon.
        ivVideo.setImageResource(R.mipmap.cam);
        ivMessage.setImageResource(R.mipmap.message);
        ivMine.setImageResource(R.mipmap.me);
        videoButton.setTextColor(Color.parseColor("#999999"));
        messageButton.setTextColor(Color.parseColor("#999999"));
        mineButton.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * tab.check fires the change listener, which runs setTabSelection and greys every label, so
     * the accent colour has to be set after check returns. Re-tapping the tab already checked
     * fires no listener and only reapplies the colour.
     */
    @OnClick({R.id.ll_video, R.id.ll_message, R.id.ll_mine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_video:
                tab.check(R.id.video);
                videoButton.setTextColor(Color.parseColor("#30c0b1"));
                break;
            case R.id.ll_message:
                tab.check(R.id.message);
                messageButton.setTextColor(Color.parseColor("#30c0b1"));
                break;
            case R.id.ll_mine:
                tab.check(R.id.mine);
                mineButton.setTextColor(Color.parseColor("#30c0b1"));
                break;
        }
    }

    /**
     * Confirm-to-exit dialog: confirming kills the whole process instead of finishing the
     * activity, and cancelling only closes the dialog.
     */
    private void exitApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你确定要退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; the exit dialog is offered only when the drawer is
        // already closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            exitApp();
        }
    }


    /**
     * Request code sent with the permission request below.
     */
    private final int REQUEST_CODED = 4;


    /**
     * On Android 6.0 and later, collects each of the five storage, audio and location permissions
     * not yet granted and requests them in one call. On older versions, or when all are granted,
     * nothing is asked.
     */
    private void requestPermission() {

        List<String> mPermissionList = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }

            if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }

            if (this.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mPermissionList.add(Manifest.permission.RECORD_AUDIO);
                }
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                this.requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]),
                        REQUEST_CODED);
            }
        }
    }


    /**
     * Start time of the last token check, in epoch milliseconds; 0 lets the first call through.
     */
    long lastCheckTime = 0;

    /**
     * Throttled token check, skipped when no token is stored or within 5000 ms of the last start.
     * Example: calls at t, t+3000 and t+6000 ms start checks only at t and t+6000.
     */
    public void checkToken() {
        String token = TokenProvide.getUserToken(this);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if ((System.currentTimeMillis() - lastCheckTime) < 5000) {
            return;
        } else {
            Log.i("check token", "start" + lastCheckTime);
            lastCheckTime = System.currentTimeMillis();
        }

        // Builds a SOAP body for the given method code with the token and agent id, then posts it
        // with the SOAPAction header. Network failures are only logged.
        SoapObject soapObject = new SoapObject("01R11");

        soapObject.addProperty("access_token", token);
        soapObject.addProperty("agentid", "8888");
        OkHttpClient httpClient = new NetModel().buildHttpClient();
        RequestBody formBody = RequestBody.create(SoapObject.SOAP_XML, soapObject.toQueryString());
        Call call = httpClient.newCall(new Request.Builder().url("https://soap-service.example:8011/HOMCAService.asmx").addHeader("SOAPAction", "http://tempuri.org/QueryWebService").post(formBody).build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("error=", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String data = response.body().string();
                    BaseModel base = new BaseModel(data);
                    Log.i("check token result=", base.errorCode + "");
                    // Error code 114 in the parsed reply triggers logout() on the UI thread; other
                    // codes are only logged. An IOException while reading the body is printed and
                    // dropped.
                    if (base.errorCode == 114) {
                        QianLiYanActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logout();
                            }
                        });

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts each top-level VideoNode into a TreeNode subtree in server order; an empty input
     * gives an empty list.
     */
    private List<TreeNode> parseNodeList(List<VideoNode> nodeList) {
        List<TreeNode> parseResultList = new ArrayList<>();
        for(VideoNode node:nodeList){
            parseResultList.add(parseNode(node));
        }
        return parseResultList;
    }

    private TreeNode<VideoNode> parseNode(VideoNode videoNode) {
        TreeNode<VideoNode> result = new TreeNode<>(videoNode);

        // Children are walked only when hasChild is 1; any other value gives a leaf even if
        // childsList has entries. Recursion depth equals the depth of the tree.
        if(videoNode.hasChild==1){
            for(VideoNode node:videoNode.childsList){
                result.addChild(parseNode(node));
            }
        }
        return result;
    }

    /**
     * Lets fragments open or close the drawer.
     */
    public DrawerLayout getDrawerLayout(){
        return mDrawerLayout;
    }


}
