/*
 * Shows the user's alarm messages in a pull-to-refresh list that pages through a SOAP alarm
 * service 20 at a time. A refresh resets pageIndex, clears the cloud-config cache and replaces
 * messages. Load-more works out the page from how many messages are held and appends that page.
 * Each response arrives on an OkHttp thread and assigns messages; refreshList then marks date
 * groups, fills storage credentials for image messages from endPointMap, and hands the list to the
 * adapter on the UI thread. A uid with no cache entry gets a placeholder and a getCloudConfig
 * request, and the reply patches the messages still waiting for an endpoint.
 */
package com.solvivo.qianliyan.activity.alert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.QianLiYanActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.model.AlertBaseModel;
import com.solvivo.qianliyan.model.AlertMessage;
import com.solvivo.qianliyan.model.AlertMessageResult;
import com.solvivo.qianliyan.model.AlertSoapObject;
import com.solvivo.qianliyan.model.CloudDevice;
import com.solvivo.qianliyan.model.CloudJsonModel;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.solvivo.qianliyan.utils.TokenProvide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertMessageActivity extends BaseActivity {

    @BindView(R.id.titleview)
    TextView titleView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.bgarefresh)
    BGARefreshLayout bgaRefreshLayout;
    /**
     * Set only when the isPush intent extra equals 1; it decides whether leaving starts
     * QianLiYanActivity.
     */
    boolean isPush = false;
    /**
     * Read in onResponse to choose between appending and replacing, so it must be set before
     * getMessageList runs; loadDataFail clears it.
     */
    boolean isLoadMore = false;
    /**
     * Each successful response assigns a new list here rather than editing the current one in
     * place.
     */
    ArrayList<AlertMessage> messages = new ArrayList<>();
    AlertMessageAdapter messageAdapter;

    /**
     * Cloud storage configuration per device uid. An entry with an empty endPoint is a placeholder
     * for a request in flight; a failed or empty reply removes it, so a later refreshList asks
     * again.
     */
    HashMap<String, CloudDevice> endPointMap = new HashMap<>();
    /**
     * Zero-based page number sent as PageIndex.
     */
    int pageIndex = 0;
    final int PAGE_SIZE = 20;
    /**
     * Total message count from the last successful response; load-more requests nothing once
     * messages.size() reaches it, and it stays 0 until a response succeeds.
     */
    int resultCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_message);
        ButterKnife.bind(this);
        titleView.setText("报警消息");
        // A missing extra reads as 0, which leaves isPush false.
        int push = getIntent().getIntExtra("isPush",0);
        if (push == 1){
            isPush = true;
        }
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        bgaRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Clearing the cache makes refreshList request cloud config again for every uid it
                // meets.
                pageIndex = 0;
                isLoadMore = false;
                endPointMap.clear();
                getMessageList();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Page from the held count: with 40 messages, 40/20 = 2, so index 2, the third
                // page, is requested.
                pageIndex = messages.size()/PAGE_SIZE;
                isLoadMore = true;
                // Once all are held, a request would fetch the last page again and append it twice.
                if (messages.size()<resultCount) {
                    getMessageList();
                }
                // The return value tells the layout whether to keep the loading-more footer.
                return (messages.size()<resultCount);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        messageAdapter = new AlertMessageAdapter(this);
        recyclerView.setAdapter(messageAdapter);
        // Hidden again by dismissLoading in either request callback.
        showLoading();
        getMessageList();
    }

    @OnClick(R.id.backview)
    public void goback() {
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                finish();
                if (isPush && !QianLiYanActivity.appIsRunning){
                    Intent intent = new Intent(AlertMessageActivity.this,QianLiYanActivity.class);
                    startActivity(intent);
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Same check as goback, made before the default back handling finishes this activity.
        if (isPush && !QianLiYanActivity.appIsRunning){
            Intent intent = new Intent(AlertMessageActivity.this,QianLiYanActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }


    /**
     * Runs on the OkHttp callback thread. For each message with an image key but no endpoint, an
     * unseen uid gets a placeholder and a config request, a cached full entry is copied in, and a
     * placeholder copies only its empty endpoint, so the message waits for getCloudConfig to patch
     * it.
     */
    void refreshList(){
        addDatetoList(messages);
        for (int i=0;i<messages.size();i++){
            AlertMessage message = messages.get(i);
            if (TextUtils.isEmpty(message.EndPoint) && !TextUtils.isEmpty(message.ImgKey)){
                CloudDevice cloudDevice = endPointMap.get(message.Uid);
                if (cloudDevice == null){
                    cloudDevice = new CloudDevice();
                    endPointMap.put(message.Uid,cloudDevice);
                    getCloudConfig(message.Uid);
                }else {
                    if (!TextUtils.isEmpty(cloudDevice.endPoint)){
                        message.EndPoint = cloudDevice.endPoint;
                        message.AccessKey = cloudDevice.accessKeyId;
                        message.SecretKey = cloudDevice.accessSecretKey;
                        message.bucketName = cloudDevice.bucket;
                        message.SignVersion = cloudDevice.signVersion;
                    }else {
                        message.EndPoint = cloudDevice.endPoint;
                    }
                }
            }
        }

        // Both animations are ended because refresh and load-more share this path.
        runOnUiThread(new Runnable(){

            @Override
            public void run() {
                bgaRefreshLayout.endRefreshing();
                bgaRefreshLayout.endLoadingMore();
                messageAdapter.setDatas(messages);
                messageAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Stops both animations and resets isLoadMore; messages and resultCount stay as they were.
     */
    void loadDataFail(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bgaRefreshLayout.endRefreshing();
                bgaRefreshLayout.endLoadingMore();
                isLoadMore = false;
            }
        });
    }

    /**
     * Current device time as local yyyy-MM-dd'T'HH:mm:ss text with no zone, sent as the query's
     * EndTime.
     */
    public static String getEndTime() {
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf0.format(nowTime);
    }

    /**
     * 分页获取当前用户的报警消息
     */
    public void getMessageList() {
        // A JSONException is only printed; the object built so far is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("ActionBy", 0);
            json.put("PageIndex", pageIndex);
            json.put("PageSize",PAGE_SIZE);
            json.put("MessageType",0);
            json.put("EndTime",getEndTime());
            json.put("StartTime","");
            String user = TokenProvide.getUserPhone(getActivity());
            json.put("ActionByData",user);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = json.toString();
        // The JSON text becomes the payload of an AlertSoapObject built with 4, and toQueryString
        // gives the SOAP XML body.
        AlertSoapObject mSoapObject = new AlertSoapObject(4,data);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建请求消息
        RequestBody requestBody = RequestBody.create(AlertSoapObject.SOAP_XML, mSoapObject.toQueryString());
        Request request = new Request.Builder().url("https://alarm.example:8013/AlarmService.asmx")
                .addHeader("SOAPAction","http://tempuri.org/Action")//指定访问的方法名
                .post(requestBody)
                .build();//post方式提交的数据
        Call mcall = mOkHttpClient.newCall(request);

        //加入队列 异步等待请求服务器
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("error=",e.toString());
                dismissLoading();
                loadDataFail();
            }

            @Override
            public void onResponse(Call call,Response response) throws IOException {
                // Dismissed before parsing, so the indicator closes even when parsing throws.
                dismissLoading();
                try {
                    String xmlContent = response.body().string();
                    Log.i("xml=", xmlContent);
                    // AlertBaseModel takes the XML and exposes resultStr, which Gson maps to the
                    // result.
                    AlertBaseModel baseModel = new AlertBaseModel(xmlContent);
                    AlertMessageResult result = new Gson().fromJson(baseModel.resultStr,AlertMessageResult.class);
                    // A null result or a non-zero code leaves messages and resultCount as they
                    // were, yet refreshList still runs and ends the animations.
                    if (result != null && result.code == 0){
                        if(isLoadMore){
                            ArrayList<AlertMessage> moreMessages = result.getMessageList();
                            // Appends without removing duplicates. Overlapping pages show twice.
                            // A new list, so the one the adapter shows is not changed off the UI thread.
                            messages = new ArrayList<>(messages);
                            messages.addAll(moreMessages);
                        }else {
                            // Reset for the refresh case; the next load-more works it out again
                            // from messages.size().
                            pageIndex = 0;
                            messages = result.getMessageList();
                        }
                        resultCount = result.resultCount;
                    }
                    refreshList();
                } catch (IOException | JsonSyntaxException e) {
                    e.printStackTrace();
                    loadDataFail();
                }
            }
        });
    }


    /**
     * Sets type -1 on the first message and on each one whose date differs from the message before
     * it, so dates A, A, B mark items 0 and 2; other items keep their type. The list itself is not
     * changed.
     */
    private void addDatetoList(ArrayList<AlertMessage> datas) {
        List<AlertMessage> temp = new ArrayList<>();
        for (int i=0;i<datas.size();i++){
            AlertMessage messageItem = datas.get(i);
            if (i==0){
                messageItem.setType(-1);
            }else if (i>=datas.size()){
                return;
            }else {
                AlertMessage previousItem = datas.get(i-1);
                if (!previousItem.getDate().equals(messageItem.getDate())) {
                    messageItem.setType(-1);
                }
            }
        }
    }

    /**
     * 获取云存配置
     */
    void getCloudConfig(final String uid) {
        Log.d("getCloudConfig=", uid);

        new TransferTool().postGetcloudstate(AlertMessageActivity.this, uid, new BaseCallback() {
            @Override
            public void onSuccess(String response) {
                // Only the first device in the reply is used, and a null model or data does
                // nothing.
                CloudJsonModel cloudModel = new Gson().fromJson(response, CloudJsonModel.class);
                if (cloudModel != null && cloudModel.data != null) {
                    List<CloudDevice> cloudDevices = cloudModel.data.cloudDevices;
                    if (cloudDevices != null && cloudDevices.size() > 0) {
                        CloudDevice cloudDevice = cloudDevices.get(0);
                        // Stored under the requested uid, so it replaces that uid's placeholder.
                        endPointMap.put(uid,cloudDevice);
                    } else {

                        // No device: removing the placeholder lets a later refreshList request
                        // this uid again.
                        endPointMap.remove(uid);
                    }
                    // On the UI thread, fills every message still lacking an endpoint whose uid
                    // now has a cache entry, then redraws the list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < messages.size(); i++) {
                                AlertMessage message = messages.get(i);
                                if (TextUtils.isEmpty(message.EndPoint)) {

                                    CloudDevice cloudDevice = endPointMap.get(message.Uid);
                                    if (cloudDevice != null) {
                                        message.EndPoint = cloudDevice.endPoint;
                                        message.AccessKey = cloudDevice.accessKeyId;
                                        message.SecretKey = cloudDevice.accessSecretKey;
                                        message.bucketName = cloudDevice.bucket;
                                        message.SignVersion = cloudDevice.signVersion;
                                    }
                                }
                            }
                            messageAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                Log.i("error=",e.toString());
                // Dropping the placeholder lets the next refreshList retry this uid.
                endPointMap.remove(uid);
            }
        });

    }
}
