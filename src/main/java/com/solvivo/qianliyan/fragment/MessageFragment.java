/*
 * Shows one day's alert messages in a pull-to-refresh list. Picking a date, stepping a day with
 * the arrow buttons or pulling down sets mSearchDate and calls getMessageList, which posts a SOAP
 * request on an OkHttp thread. The reply replaces messages and goes through refreshList, which
 * marks day boundaries, asks getCloudConfig once per device for storage details the messages lack,
 * and redraws on the UI thread. endPointMap caches those details by device, and both it and
 * messages are shared between network threads and the UI thread.
 */
package com.solvivo.qianliyan.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.solvivo.qianliyan.AlertPhotoActivity;
import com.solvivo.qianliyan.BaseFragment;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.activity.alert.AlertMessageAdapter;
import com.solvivo.qianliyan.model.AlertBaseModel;
import com.solvivo.qianliyan.model.AlertMessage;
import com.solvivo.qianliyan.model.AlertMessageResult;
import com.solvivo.qianliyan.model.AlertSoapObject;
import com.solvivo.qianliyan.model.CloudDevice;
import com.solvivo.qianliyan.model.CloudJsonModel;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.solvivo.qianliyan.utils.CommonUtil;
import com.solvivo.qianliyan.utils.DatePickerUtil;
import com.solvivo.qianliyan.utils.TokenProvide;
import com.solvivo.qianliyan.view.Loading;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.bgarefresh)
    BGARefreshLayout bgaRefreshLayout;
    @BindView(R.id.noData)
    LinearLayout noData;
    @BindView(R.id.vlist_title)
    TextView vlist_title_textView;
    @BindView(R.id.bt_left)
    ImageButton bt_left_imageButton;
    @BindView(R.id.bt_right)
    ImageButton bt_right_imageButton;
    private Loading loading;
    /**
     * The chosen day as yyyy-MM-dd. It is read when a request is built and again when its reply
     * arrives, to tell whether the reply is still wanted.
     */
    private String mSearchDate;
    AlertMessageAdapter messageAdapter;
    /**
     * The current day's messages. Each successful reply and every date change replaces the whole
     * list, which the adapter, refreshList and getCloudConfig read.
     */
    ArrayList<AlertMessage> messages = new ArrayList<>();
    /**
     * Cloud device details keyed by device id. An entry with no endPoint means a lookup is
     * pending, so refreshList requests each device only once. A failed or empty lookup removes the
     * entry, which lets a later refresh try again.
     */
    HashMap<String, CloudDevice> endPointMap = new HashMap<>();

    @OnClick(R.id.vlist_title)
    void onClick(View view) {
        // The title text holds the current day, so the picker opens on it.
        String str_date = vlist_title_textView.getText().toString();
        DatePickerUtil.showDataPicker(getActivity(), str_date, Datelistener);
    }

    @OnClick(R.id.bt_right)
    void onClickRight() {
        // Reads the shown day back from the title, in the same yyyy-MM-dd format it was written
        // in.
        String str_date = vlist_title_textView.getText().toString();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date formatterDate = null;
        try {
            formatterDate = formatter.parse(str_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance(); // 使用日历类
        // Adding to DAY_OF_YEAR carries over month and year ends, so the last day of December plus
        // one becomes the first day of January.
        cal.setTime(formatterDate);
        // 起始日期前进1天
        cal.add(Calendar.DAY_OF_YEAR, 1);
        mSearchDate = formatter.format(cal.getTime());
        vlist_title_textView.setText(mSearchDate);
        showLoading();
        // Endpoints and messages are cleared before the request so the previous day's data is
        // neither shown nor reused. The list is replaced, not emptied, as a reply being handled
        // on the network thread may still be reading the old one.
        endPointMap.clear();
        messages = new ArrayList<>();
        messageAdapter.setDatas(messages);
        messageAdapter.notifyDataSetChanged();
        getMessageList();
    }

    @OnClick(R.id.bt_left)
    void onClickLeft() {
        String str_date = vlist_title_textView.getText().toString();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date formatterDate = null;
        try {
            formatterDate = formatter.parse(str_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance(); // 使用日历类
        // Same as onClickRight but one day back; going back from the first of a month gives the
        // last day of the month before.
        cal.setTime(formatterDate);
        // 起始日期前退1天
        cal.add(Calendar.DAY_OF_YEAR, -1);
        mSearchDate = formatter.format(cal.getTime());
        vlist_title_textView.setText(mSearchDate);
        showLoading();
        endPointMap.clear();
        messages = new ArrayList<>();
        messageAdapter.setDatas(messages);
        messageAdapter.notifyDataSetChanged();
        getMessageList();
    }

    /**
     * Date picker callback. It handles the change like the arrow buttons, except that the day
     * comes straight from the picker.
     */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int dayOfMonth) {
            // The picker's month is zero-based, hence the +1. Month and day are zero-padded
            // (yyyy-MM-dd), like the arrow buttons and the first load.
            vlist_title_textView.setText(String.format("%d-%02d-%02d", year, month + 1, dayOfMonth));
            // mSearchDate is read back from the title so that both hold the identical string.
            mSearchDate = vlist_title_textView.getText().toString();
            showLoading();
            endPointMap.clear();
            messages = new ArrayList<>();
            messageAdapter.setDatas(messages);
            messageAdapter.notifyDataSetChanged();
            getMessageList();
        }
    };

    public MessageFragment() {
        // Required empty public constructor
    }


    /**
     * Package-visible so that AlertPlayerListener can drive the indicator. loading is set only in
     * setUpView, which must run first.
     */
    final void showLoading() {
        loading.show();
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.fragment_alert_message;
    }


    /** The host, kept for the network callbacks, which may still run after it is detached. */
    private Activity activity;

    @Override
    protected void setUpView() {
        activity = getActivity();
        loading = new Loading(getActivity());
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Pulling down reloads the same day. endPointMap is cleared so device details are fetched
        // afresh, while the visible list stays until the reply replaces it.
        bgaRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
                endPointMap.clear();
                getMessageList();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
                // Loading more is not handled: the delegate returns false at once.
                return false;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        messageAdapter = new AlertMessageAdapter(getActivity());
        messageAdapter.setOnItemClickLitener(new AlertMessageAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(AlertMessage message, int position, View view) {
                // Tapping a row opens AlertPhotoActivity for that message.
                AlertPhotoActivity.intentStart(getActivity(), message);
            }
        });
        recyclerView.setAdapter(messageAdapter);
        // The first load shows today, in the same format as every other date written to the title.
        Date start_date = new Date();
        mSearchDate = new SimpleDateFormat("yyyy-MM-dd").format(start_date);
        vlist_title_textView.setText(mSearchDate);
        showLoading();
        getMessageList();


    }

    /**
     * Runs on the OkHttp thread after each reply. It marks day boundaries, then looks up the Uid
     * in endPointMap for every message that lacks EndPoint but has ImgKey. Only the first message
     * of an unseen Uid stores a placeholder and starts getCloudConfig, so three messages from one
     * device cause one lookup. For a known device that has an endPoint, EndPoint is filled
     * directly. The adapter is then updated on the UI thread.
     */
    void refreshList() {
        addDatetoList(messages);
        for (int i = 0; i < messages.size(); i++) {
            AlertMessage message = messages.get(i);

            if (TextUtils.isEmpty(message.EndPoint) && !TextUtils.isEmpty(message.ImgKey)) {
                CloudDevice device = endPointMap.get(message.Uid);
                if (device == null) {
                    device = new CloudDevice();
                    endPointMap.put(message.Uid, device);
                    getCloudConfig(message.Uid);
                } else {
                    if (!TextUtils.isEmpty(device.endPoint)) {
                        message.EndPoint = device.endPoint;
                        continue;
                    }
                    message.EndPoint = device.endPoint;
                }
            }
        }
        // The adapter and the refresh layout may be touched only on the UI thread, and only while
        // the view exists.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) return; // the view was destroyed meanwhile
                bgaRefreshLayout.endRefreshing();
                messageAdapter.setDatas(messages);
                messageAdapter.notifyDataSetChanged();

            }
        });


    }

    @Override
    protected void setUpData() {

    }

    /**
     * Ends the pull-to-refresh spinner after a failed load; the list stays as it was.
     */
    void loadDataFail() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) return; // the view was destroyed meanwhile
                bgaRefreshLayout.endRefreshing();
            }
        });
    }


    /**
     * The current local time as yyyy-MM-ddTHH:mm:ss, the same shape as the request times built in
     * getMessageList.
     */
    public static String getEndTime() {
        Date date = new Date();//获取当前的日期
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");//设置日期格式
        return df.format(date);
    }

    /**
     * Only page 0 is requested, so one load asks for at most this many messages for the day.
     */
    final int PAGE_SIZE = 200;

    /**
     * Builds the query for the whole of mSearchDate: for a day D the window runs from DT00:00:01
     * to DT23:59:59. The JSON is wrapped in an AlertSoapObject and posted as SOAP XML. enqueue
     * returns at once, and the callbacks run on an OkHttp thread.
     */
    public void getMessageList() {
        // Captured so that the reply can be matched against the day that is chosen when it
        // arrives.
        final String searchDate = mSearchDate;
        String endTime = mSearchDate + "T" + "23:59:59";
        String starttime = mSearchDate + "T" + "00:00:01";
        JSONObject data = new JSONObject();
        try {
            data.put("ActionBy", 0);
            data.put("PageIndex", 0);
            data.put("PageSize", PAGE_SIZE);
            data.put("MessageType", 0);
            data.put("EndTime", endTime);
            data.put("StartTime", starttime);
            data.put("ActionByData", TokenProvide.getUserPhone(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonstr = data.toString();
        AlertSoapObject soapObject = new AlertSoapObject(4, jsonstr);
        // A new client for each request, with a 10 second connect timeout and a 20 second read
        // timeout.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        RequestBody requestBody = RequestBody.create(AlertSoapObject.SOAP_XML, soapObject.toQueryString());
        Request request = new Request.Builder()
                .url("https://alarm.example:8013/AlarmService.asmx")
                .addHeader("SOAPAction", "http://tempuri.org/Action")
                .post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("error=", e.toString());
                // On a network failure, loading is hidden and the refresh spinner stops; messages
                // are left unchanged.
                dismissLoading();
                loadDataFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply for a day that is no longer chosen is dropped; the newer request shows
                // its own day.
                if (!searchDate.equals(mSearchDate)) return;
                dismissLoading();
                try {
                    // The body is a SOAP envelope. AlertBaseModel takes the result string out of
                    // it, and Gson parses that string into the result.
                    String xml = response.body().string();
                    Log.i("xml=", xml);
                    AlertBaseModel baseModel = new AlertBaseModel(xml);
                    Gson gson = new Gson();
                    AlertMessageResult result = gson.fromJson(baseModel.resultStr, AlertMessageResult.class);
                    // Only a non-null result with code 0 replaces messages; otherwise the current
                    // list is kept and refreshList still redraws it.
                    if (result != null && result.code == 0) {
                        messages = result.getMessageList();
                        // The empty-state view is shown when the day has no messages and hidden
                        // otherwise.
                        if (messages != null && messages.size() != 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView() == null) return; // the view was destroyed meanwhile
                                    noData.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView() == null) return; // the view was destroyed meanwhile
                                    noData.setVisibility(View.VISIBLE);
                                }
                            });
                        }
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
     * Counterpart of showLoading, also called from AlertPlayerListener and from the network
     * callbacks.
     */
    final void dismissLoading() {
        loading.dismiss();
    }

    /**
     * 按日期切换添加日期
     */
    private void addDatetoList(ArrayList<AlertMessage> messagelist) {

        List<AlertMessage> newmessagelist = new ArrayList<AlertMessage>();

        // Walks the list in order and sets type -1 on the first message and on each message whose
        // date differs from the one before it. For example, dates A, A, B give -1, unchanged, -1.
        // The list is changed in place, and the marking relies on each day's messages being next
        // to each other.
        for (int i = 0; i < messagelist.size(); i++) {
            AlertMessage message = messagelist.get(i);
            if (i == 0) {
                message.setType(-1);
            } else if (i < messagelist.size()) {
                AlertMessage previous = messagelist.get(i - 1);
                if (!previous.getDate().equals(message.getDate())) {
                    message.setType(-1);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Fetches the cloud storage settings for one device through TransferTool. If the reply has
     * devices, the first one is cached under its deviceSn; if it has none, the entry is removed.
     * Then, on the UI thread, every message of this device that still lacks EndPoint gets the
     * endpoint, access key, secret key, bucket and sign version, and the list is redrawn.
     */
    void getCloudConfig(String deviceId) {
        Log.d("getCloudConfig=", deviceId);
        new TransferTool().postGetcloudstate(activity, deviceId, new BaseCallback() {
            @Override
            public void onSuccess(String body) {
                CloudJsonModel jsonModel = new Gson().fromJson(body, CloudJsonModel.class);
                if (jsonModel != null && jsonModel.data != null) {
                    List<CloudDevice> devices = jsonModel.data.cloudDevices;
                    if (devices == null || devices.size() <= 0) {
                        // Removing the placeholder lets a later refreshList ask again for this
                        // device.
                        endPointMap.remove(deviceId);
                    } else {
                        CloudDevice device = devices.get(0);
                        endPointMap.put(device.deviceSn, device);
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < messages.size(); i++) {
                                AlertMessage message = messages.get(i);
                                if (TextUtils.isEmpty(message.EndPoint) && deviceId.equals(message.Uid)) {
                                    CloudDevice device = endPointMap.get(deviceId);
                                    if (device != null) {
                                        message.EndPoint = device.endPoint;
                                        message.AccessKey = device.accessKeyId;
                                        message.SecretKey = device.accessSecretKey;
                                        message.bucketName = device.bucket;
                                        message.SignVersion = device.signVersion;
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
                Log.i("error=", e.toString());
                // Same as above: the placeholder is removed, so the next refresh retries.
                endPointMap.remove(deviceId);
            }
        });
    }

    /**
     * Formats the lowercased uid into the signing template, hashes the result with
     * CommonUtil.getMD5 and returns the hash lowercased, so one uid in any letter case gives the
     * same signature.
     */
    public String getSign(String uid) {
        String temp = "appid=YOUR_APP_IDdata={uid:\"%s\"}type=1appsecretkey=YOUR_APP_SECRET_KEY";

        String data = String.format(temp, uid.toLowerCase());
        try {
            data = CommonUtil.getMD5(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return data.toLowerCase();
    }

}
