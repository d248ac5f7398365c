/*
 * Plays back one camera's records for a chosen day, either from the device's memory card or from
 * cloud storage. onCreate reads the camera, tab and panorama mode, builds the lists and starts
 * ConnectTask; a successful connect on the card tab starts VodSearchTask, while the cloud tab asks
 * the server for a storage account and lists its S3 keys. Both searches end in showRecords, which
 * sorts the day's records, rebuilds the time axis and fills the list. play chooses the player by
 * record type. State shared across these is current, connected, cardTab and day, and a result for
 * a stale day or tab is dropped.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.eapil.lib.EapilPlayerType;
import com.example.ijklibrary.ijkplayer.Settings;
import com.example.ijklibrary.ijkplayer.media.IjkVideoView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.gson.Gson;
import com.selvenex.ipcam.MediaFetch;
import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.activity.cameravideo.newtask.GenericTask;
import com.solvivo.qianliyan.activity.cameravideo.newtask.TaskListener;
import com.solvivo.qianliyan.activity.cameravideo.newtask.TaskManager;
import com.solvivo.qianliyan.activity.cameravideo.newtask.TaskResult;
import com.solvivo.qianliyan.business.camera.EapilPlayerHelper;
import com.solvivo.qianliyan.model.CameraModel;
import com.solvivo.qianliyan.model.CloudDevice;
import com.solvivo.qianliyan.model.CloudJsonModel;
import com.solvivo.qianliyan.model.Record;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.solvivo.qianliyan.utils.DatePickerUtil;
import com.solvivo.qianliyan.utils.PathUtil;
import com.solvivo.qianliyan.view.EventRelativeLayout;
import com.solvivo.qianliyan.view.panorender.EapilRenderView;
import com.solvivo.qianliyan.view.timeaxis.TimeAxisBean;
import com.solvivo.qianliyan.view.timeaxis.TimeAxisLisenter;
import com.solvivo.qianliyan.view.timeaxis.TimeAxisUtil;
import com.solvivo.qianliyan.view.timeaxis.TimeAxisView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Record playback of one camera for one day: the camera's SD-card records (VOD search and playback
 * through the device, over MediaFetchWrap) or its cloud records (S3 files code/channel/...yyyyMMddHHmmss....mp4,
 * played by the URL the cloud presigns). Records show on a 24-hour time axis, in 4-hour groups and as a list.
 */
public class CameraRecordActivityCopy extends BaseActivity {

    /**
     * Key of the serializable CameraModel; onCreate reads camera.name at once, so the extra must
     * be present.
     */
    public static final String EXTRA_CAMERA = "cameramodel";
    /** true: open on the SD-card tab, false: on the cloud tab. */
    public static final String EXTRA_CARD = "isCard";
    /** Panorama view mode (EapilPlayerHelper code), -1 for an ordinary camera. */
    public static final String EXTRA_EAPIL_MODE = "eapilMode";

    /**
     * Six 4-hour groups in which index i covers hours 4i to 4i+4. filter compares these strings
     * with TimeAxisUtil.getTimeMapKey, so they must match its output exactly.
     */
    private static final String[] TIME_KEYS = {"00:00-04:00", "04:00-08:00", "08:00-12:00", "12:00-16:00", "16:00-20:00", "20:00-24:00"};
    /**
     * The first run of 14 digits in a file name, read as yyyyMMddHHmmss.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("(\\d{14})");

    ImageView ivCameraCloudfile, ivCameraCardfile;
    LinearLayout llCameraCloudfile, llCameraCardfile;
    EventRelativeLayout frame, frameInner;
    ImageView cameraFullScreenTakePhoto;
    LinearLayout llFullScreen;
    DonutProgress donutProgress;
    LinearLayout donutProgressRoot;
    TextView errorText;
    View videoWindow;
    TextureView surfaceView;
    IjkVideoView videoView;
    EapilRenderView mRenderView;
    View navTitleBar;
    TextView titleView;
    ImageView playImageView1, playImageView, audioImageView, audioImageView2, takePhotoImageView;
    CircularProgressView circularProgressView;
    TextView cloudTextView, cardTextView, videoDateText;
    View bottomActionTab, searchNodata, videoListView;
    Drawable rightDrawable, recordPlayDrawable, recordPauseDrawable, recordPlayDrawable1, recordPauseDrawable1,
            audioMuteDrawable, audioOpenDrawable, audioMuteDrawable2, audioOpenDrawable2;

    public static void intentStart(Context context, CameraModel camera, boolean isCard) {
        intentStart(context, camera, isCard, -1);
    }

    public static void intentStart(Context context, CameraModel camera, boolean isCard, int eapilMode) {
        Intent intent = new Intent(context, CameraRecordActivityCopy.class);
        intent.putExtra(EXTRA_CAMERA, camera);
        intent.putExtra(EXTRA_CARD, isCard);
        intent.putExtra(EXTRA_EAPIL_MODE, eapilMode);
        // Starting an activity from a context that isn't an activity needs NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private CameraModel camera;
    private int eapilMode;
    /**
     * isPlay mirrors the play icons; isAudio starts on, matching device playback, which begins
     * with sound.
     */
    private boolean cardTab, connected, isFull, isPlay, isAudio = true;
    private final Calendar day = Calendar.getInstance();
    private final TaskManager taskManager = new TaskManager();
    private MediaFetchWrap wrap;
    private CloudDevice cloudDevice;
    private final List<Record> dayRecords = new ArrayList<>(), shownRecords = new ArrayList<>();
    private final List<TimeAxisBean> axisBeans = new ArrayList<>();
    private Record current;
    private RecordGalleryAdapter galleryAdapter;
    private RecordTimeAdapter timeAdapter;
    private TimeAxisView timeAxisView;

    /**
     * Receives the fetcher's status messages once connect() hands this handler to the wrapper;
     * returning false lets the Handler's own handleMessage run as well.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 20: // opened
                    if (wrap != null) wrap.signalOpenCamera(true);
                    break;
                case 21: case 25: case 63: // session broken / open failed / wrong user or password
                    if (wrap != null) wrap.signalOpenCamera(false);
                    // The error overlay appears only for a connection that had succeeded; a failed
                    // first connect is reported by ConnectTask's result instead.
                    if (connected) showError("连接已断开，点击重试");
                    break;
                case 24:
                    showToast("回放录像失败");
                    setPlay(false);
                    break;
                case 1: // the first frame of the record is shown
                    circularProgressView.setVisibility(View.GONE);
                    break;
                case 3: case 4:
                    if (msg.obj != null) showToast(msg.obj.toString());
                    break;
                default:
                    Log.i("CameraRecord", "msg " + msg.what + " " + msg.obj);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_record);
        ButterKnife.bind(this);
        camera = (CameraModel) getIntent().getSerializableExtra(EXTRA_CAMERA);
        // Defaults are the card tab and an ordinary, non-panorama camera.
        cardTab = getIntent().getBooleanExtra(EXTRA_CARD, true);
        eapilMode = getIntent().getIntExtra(EXTRA_EAPIL_MODE, -1);
        titleView.setText(camera.name);
        donutProgressRoot.setVisibility(View.GONE);
        llFullScreen.setVisibility(View.GONE);
        // A panorama camera draws through mRenderView and gets no TextureView in connect(); other
        // cameras use surfaceView.
        mRenderView.setVisibility(eapilMode >= 0 ? View.VISIBLE : View.GONE);
        if (eapilMode >= 0) initRender();
        setVideoHeight();
        initLists();
        showTab();
        // Both tabs connect; the cloud search starts at once, while the card search waits for the
        // connect result in taskListener.
        connect();
        if (!cardTab) searchCouldFile();
    }

    private void initRender() {
        // Uses matrix 0 when this camera's stored switch setting is 0, otherwise 1.
        mRenderView.setMatrix(new Settings(this).getCmaeraSwitch(camera.getUid_code()) == 0 ? 0 : 1);
        // A mode code that matches none of the listed types falls back to the ball view.
        EapilPlayerType type = EapilPlayerHelper.valueOf(eapilMode);
        if (type == EapilPlayerType.RENDERSMALLPLANET) mRenderView.renderSmallPlant();
        else if (type == EapilPlayerType.RENDERWIDESCREEN) mRenderView.renderWideScreen(false);
        else if (type == EapilPlayerType.RENDERVR) mRenderView.renderVR();
        else if (type == EapilPlayerType.RENDERBALLFOURSCREEN) mRenderView.renderFourScreen();
        else mRenderView.renderBall();
    }

    /** The time axis, the 4-hour groups and the list go into video_list (or the list alone, if it is one). */
    private void initLists() {
        galleryAdapter = new RecordGalleryAdapter(this, shownRecords);
        galleryAdapter.setItemClickListener(new RecordGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                play(shownRecords.get(position));
            }
        });
        // If video_list is itself a RecyclerView it becomes the record list; otherwise a new
        // RecyclerView is made to go into the box below.
        RecyclerView gallery = videoListView instanceof RecyclerView ? (RecyclerView) videoListView : new RecyclerView(this);
        gallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gallery.setAdapter(galleryAdapter);
        // When video_list is the list, or is no container for extra views, the time axis and
        // groups are skipped; timeAxisView and timeAdapter then stay null, which is why later
        // calls check them.
        if (gallery == videoListView || !(videoListView instanceof ViewGroup)) return;

        timeAxisView = new TimeAxisView(this);
        timeAxisView.setTimeAxisBeanList(axisBeans);
        timeAxisView.setTimeAxisLisenter(new TimeAxisLisenter() {
            @Override
            public void onActionUp(int mTouchMode, int currTimeMillis, int downTimeMillis) {
                // axisBeans is built in the same order as dayRecords, so the nearest index picks
                // the matching record; a negative index means there is nothing to play.
                int i = TimeAxisUtil.getNearPosition(axisBeans, currTimeMillis);
                if (i >= 0) play(dayRecords.get(i));
            }
        });
        timeAdapter = new RecordTimeAdapter(this, TIME_KEYS);
        timeAdapter.setItemClickListener(new RecordTimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                filter(TIME_KEYS[position]);
                // Moves the axis to the start of the group, e.g. position 2 gives 2 * 4 hours,
                // which is 08:00.
                if (timeAxisView != null) timeAxisView.setCurrTimeMillis(position * 4 * TimeAxisUtil.HOUR_TIME_MILLIS);
            }
        });
        RecyclerView times = new RecyclerView(this);
        times.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        times.setAdapter(timeAdapter);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        // Density is cut to a whole number, e.g. 2.75 becomes 2, so the axis is then 80 * 2 = 160
        // px high.
        int dp = (int) getResources().getDisplayMetrics().density;
        box.addView(timeAxisView, ViewGroup.LayoutParams.MATCH_PARENT, 80 * dp);
        box.addView(times, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        box.addView(gallery, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup) videoListView).addView(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // ---------------------------------------------------------------- connection and search

    private final TaskListener taskListener = new TaskListener() {
        @Override
        public void onPreExecute(GenericTask task) {
            circularProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(GenericTask task, Bundle param) {
            circularProgressView.setVisibility(View.GONE);
            TaskResult r = (TaskResult) param.getSerializable("RESULT");
            // The connect result alone sets connected; on the card tab a success goes straight on
            // to the day's search.
            if (task instanceof ConnectTask) {
                connected = r == TaskResult.OK;
                if (!connected) {
                    showError("连接失败，点击重试");
                } else if (cardTab) {
                    // A panorama camera has no surface, so its decoded YUV frames are passed to
                    // the render view for drawing.
                    if (eapilMode >= 0) wrap.mMediaFetch.setYuvDataCallback(new MediaFetch.yuvDataCallback() {
                        @Override
                        public void onData(int width, int height, byte[] data) {
                            if (mRenderView != null) mRenderView.getRender().renderTranslateYUVData(data, width, height);
                        }
                    });
                    searchCardData();
                }
            } else if (cardTab && dateKey().equals(param.getString("DATE"))) {
                @SuppressWarnings("unchecked")
                ArrayList<Record> list = (ArrayList<Record>) param.getSerializable("RECORDS");
                // NORECORD is not an error and still shows the empty list, while other failures
                // also toast.
                if (r != TaskResult.OK && r != TaskResult.NORECORD) showToast("获取录像列表失败");
                showRecords(list);
            }
        }

        @Override
        public void onCancelled(GenericTask task, Bundle param) {
        }

        @Override
        public void onProgressUpdate(GenericTask task, Bundle param) {
        }
    };

    private void connect() {
        errorText.setVisibility(View.GONE);
        connected = false;
        // The live screen gives isP2P() to the fetcher as its distribute (relay) flag; MediaFetchWrap
        // sets that flag for "TCP", so the same camera connects the same way here.
        CameraInfo info = new CameraInfo(camera.ddns, camera.code, camera.isP2P() ? "TCP" : "P2P");
        // In panorama mode no TextureView is passed, since frames reach the render view by the YUV
        // callback.
        wrap = new MediaFetchWrap(this, info, eapilMode >= 0 ? null : surfaceView, camera.userName, camera.password,
                eapilMode >= 0 ? 10 : 1, camera.cameraId);
        // The fetcher's messages reach the handler above.
        wrap.setWorkHandler(handler);
        Map<String, Object> params = new HashMap<>();
        params.put("WRAP", wrap);
        taskManager.runTask(ConnectTask.class, this, taskListener, params, true);
    }

    public static class ConnectTask extends GenericTask {
        public ConnectTask(Context context, TaskManager manager, TaskListener listener, Map<String, Object> parameters) {
            super(context, manager, listener, parameters);
        }

        @Override
        protected Bundle _doInBackground(Object... params) {
            // checkConnect runs here, off the main thread, and its TaskResult is returned under
            // "RESULT".
            taskResult.putSerializable("RESULT", ((MediaFetchWrap) parameters.get("WRAP")).checkConnect());
            return taskResult;
        }
    }

    /**
     * Asks the device for the day's records: VODSearch(channel, "yyyyMMdd000000", "yyyyMMdd235959", 0, 100),
     * then waits up to 10 s for the result, {"files":[{"name","start","end",...}]} with times as
     * yyyy-MM-dd HH:mm:ss. Each file starting on the day is a record.
     */
    public static class VodSearchTask extends GenericTask {
        public VodSearchTask(Context context, TaskManager manager, TaskListener listener, Map<String, Object> parameters) {
            super(context, manager, listener, parameters);
        }

        @Override
        protected Bundle _doInBackground(Object... params) {
            MediaFetch fetch = (MediaFetch) parameters.get("FETCH");
            String date = (String) parameters.get("DATE");
            ArrayList<Record> list = new ArrayList<>();
            // DATE and RECORDS go in first, so even a failed search returns its date for the
            // staleness check and an empty list.
            taskResult.putString("DATE", date);
            taskResult.putSerializable("RECORDS", list);
            // The result stays at this error unless the request is sent and a reply arrives.
            TaskResult result = TaskResult.ERRGETVODLIST;
            // A VODSearch return of 0 skips the wait and keeps ERRGETVODLIST; the channel is
            // unboxed from Integer to short.
            if (fetch != null && fetch.VODSearch((short) (int) (Integer) parameters.get("CHANNEL"), date + "000000", date + "235959", (short) 0, (short) 100) != 0) {
                String data;
                long end = System.currentTimeMillis() + 10000;
                // Polls every 200 ms for up to 10 s, about 50 tries, and stops early on cancel or
                // interrupt.
                while ((data = fetch.getVODSearchData()) == null && System.currentTimeMillis() < end && !isCancelled()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                if (data == null) {
                    result = TaskResult.ERRGETVODLISTOUTOFTIME;
                } else {
                    try {
                        JSONArray files = new JSONObject(data).getJSONArray("files");
                        for (int i = 0; i < files.length(); i++) {
                            JSONObject f = files.getJSONObject(i);
                            // Strips every non-digit, so "yyyy-MM-dd HH:mm:ss" becomes
                            // yyyyMMddHHmmss and startsWith(date) tests the day.
                            String start = f.getString("start").replaceAll("\\D", "");
                            if (start.startsWith(date)) list.add(new Record(Record.TYPE_CARD, f.getString("name"), start, f.optString("end").replaceAll("\\D", "")));
                        }
                        // After a JSON error the result stays ERRGETVODLIST, and any records added
                        // before the error stay in the list.
                        result = list.isEmpty() ? TaskResult.NORECORD : TaskResult.OK;
                    } catch (JSONException e) {
                        Log.e("CameraRecord", "VOD search result " + data, e);
                    }
                }
            }
            taskResult.putSerializable("RESULT", result);
            return taskResult;
        }
    }

    void searchCardData() {
        cardTab = true;
        showTab();
        if (!connected) {
            // Without a connection the search becomes a reconnect, but only while the error
            // overlay shows; otherwise the pending connect starts the search itself.
            if (errorText.getVisibility() == View.VISIBLE) retryOpenCamera();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("FETCH", wrap.mMediaFetch);
        params.put("DATE", dateKey());
        params.put("CHANNEL", camera.cameraId);
        taskManager.runTask(VodSearchTask.class, this, taskListener, params, false);
    }

    /** Cloud records: the camera's S3 store (getcloudstate), files under code/channel/ whose name holds a time of the day. */
    void searchCouldFile() {
        cardTab = false;
        showTab();
        circularProgressView.setVisibility(View.VISIBLE);
        // The day is captured so the reply can be checked against the day still shown.
        final String date = dateKey();
        new TransferTool().postGetcloudstate(this, camera.code, new BaseCallback() {
            @Override
            public void onSuccess(String result) {
                CloudJsonModel model = null;
                try {
                    model = new Gson().fromJson(result, CloudJsonModel.class);
                } catch (RuntimeException e) {
                    Log.e("CameraRecord", "getcloudstate", e);
                }
                // Takes the first cloud device of a successful reply; a failed parse, a nonzero
                // code or an empty list leaves cloudDevice null.
                cloudDevice = model != null && model.code == 0 && model.data != null && model.data.cloudDevices != null
                        && !model.data.cloudDevices.isEmpty() ? model.data.cloudDevices.get(0) : null;
                final ArrayList<Record> list = new ArrayList<>();
                if (cloudDevice != null) {
                    try {
                        // The S3 listing is a network call on the callback's thread, and the UI
                        // changes follow in runOnUiThread; the key prefix is code/channel/.
                        for (S3ObjectSummary s : s3().listObjects(cloudDevice.bucket, camera.code + "/" + camera.uid_channel + "/").getObjectSummaries()) {
                            String key = s.getKey();
                            // Only the part after the last '/' is searched; the key must end in
                            // .mp4 and its 14-digit time must begin with the day's yyyyMMdd.
                            Matcher m = TIME_PATTERN.matcher(key.substring(key.lastIndexOf('/') + 1));
                            if (key.endsWith(".mp4") && m.find() && m.group(1).startsWith(date)) list.add(new Record(Record.TYPE_CLOUD, key, m.group(1), null));
                        }
                    } catch (RuntimeException e) {
                        Log.e("CameraRecord", "cloud list", e);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        circularProgressView.setVisibility(View.GONE);
                        if (cloudDevice == null) showToast("该设备未开通云存储");
                        // The same staleness check as the card search: only the cloud tab, and
                        // only the day that was searched.
                        if (!cardTab && date.equals(dateKey())) showRecords(list);
                    }
                });
            }

            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
                super.onFailure(call, e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        circularProgressView.setVisibility(View.GONE);
                        showToast("网络错误");
                    }
                });
            }
        });
    }

    /**
     * A client is built on each call from the cloud device's keys and endpoint; signVersion 1
     * selects the older S3 signer, otherwise the SDK's default is used.
     */
    private AmazonS3Client s3() {
        BasicAWSCredentials credentials = new BasicAWSCredentials(cloudDevice.accessKeyId, cloudDevice.accessSecretKey);
        ClientConfiguration conf = new ClientConfiguration();
        if (cloudDevice.signVersion == 1) conf.setSignerOverride("S3SignerType");
        AmazonS3Client client = new AmazonS3Client(credentials, conf);
        client.setEndpoint(cloudDevice.endPoint);
        return client;
    }

    private void showRecords(List<Record> list) {
        // Playback stops first because the list and its indices are about to change.
        stopPlay();
        dayRecords.clear();
        dayRecords.addAll(list);
        Collections.sort(dayRecords, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                // Comparing the fixed-width yyyyMMddHHmmss strings sorts the records by time.
                return a.time.compareTo(b.time);
            }
        });
        axisBeans.clear();
        for (int i = 0; i < dayRecords.size(); i++) {
            TimeAxisBean bean = new TimeAxisBean();
            bean.startTimeMillis = TimeAxisUtil.getTimeMillis(dayRecords.get(i).time);
            String end = dayRecords.get(i).end;
            // Without a 14-digit end time, as with cloud records, the bar is given 60000 ms, one
            // minute.
            bean.endTimeMillis = end == null || end.length() != 14 ? bean.startTimeMillis + 60000 : TimeAxisUtil.getTimeMillis(end);
            axisBeans.add(bean);
        }
        if (timeAxisView != null) timeAxisView.setTimeAxisBeanList(axisBeans);
        if (timeAdapter != null) {
            // Clears the group selection, and filter(null) below shows the whole day.
            timeAdapter.setSelectedPosition(-1);
            timeAdapter.notifyDataSetChanged();
        }
        filter(null);
    }

    /** Shows the records of one 4-hour group, or all with null. */
    private void filter(String timeKey) {
        shownRecords.clear();
        for (Record r : dayRecords) {
            // A record belongs to the group of its start time.
            if (timeKey == null || timeKey.equals(TimeAxisUtil.getTimeMapKey(TimeAxisUtil.getTimeMillis(r.time)))) shownRecords.add(r);
        }
        // indexOf gives -1 when current isn't in the group, or is null after stopPlay, which
        // clears the highlight.
        galleryAdapter.setSelectedPosition(shownRecords.indexOf(current));
        galleryAdapter.setmDatas(shownRecords);
        // The no-data view depends on the whole day, not on the group shown.
        searchNodata.setVisibility(dayRecords.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- playback

    private void play(final Record record) {
        stopPlay();
        current = record;
        galleryAdapter.setSelectedPosition(shownRecords.indexOf(record));
        galleryAdapter.notifyDataSetChanged();
        // The axis moves to the start time of the chosen record.
        if (timeAxisView != null) timeAxisView.setCurrTimeMillis(TimeAxisUtil.getTimeMillis(record.time));
        if (record.type == Record.TYPE_CLOUD) {
            videoView.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.GONE);
            circularProgressView.setVisibility(View.VISIBLE);
            // A cloud record is played from a presigned URL that the server gives for its S3 key.
            new TransferTool().postGetpresignedurl(this, camera.code, camera.ddns, record.fileName, new BaseCallback() {
                @Override
                public void onSuccess(String result) {
                    String data = null;
                    try {
                        data = new JSONObject(result).getJSONObject("data").getString("url");
                    } catch (JSONException e) {
                        Log.e("CameraRecord", "getpresignedurl " + result, e);
                    }
                    final String url = data;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            circularProgressView.setVisibility(View.GONE);
                            // The reply is dropped if another record was chosen, or playback
                            // stopped, while it was pending.
                            if (current != record) return;
                            if (url == null) {
                                showToast("回放录像失败");
                                return;
                            }
                            videoView.setVideoPath(url);
                            // The new player takes the current mute state.
                            videoView.setVolume(isAudio ? 1f : 0f);
                            videoView.start();
                            setPlay(true);
                        }
                    });
                }
            });
        } else {
            videoView.setVisibility(View.GONE);
            surfaceView.setVisibility(eapilMode >= 0 ? View.GONE : View.VISIBLE);
            // Card playback needs a live connection and fetcher; otherwise only a toast shows.
            if (!connected || wrap.mMediaFetch == null) {
                showToast("连接摄像机失败");
                return;
            }
            circularProgressView.setVisibility(View.VISIBLE);
            wrap.startVodPlay(record.fileName);
            isAudio = true; // the device starts record playback with sound
            setAudio();
            setPlay(true);
        }
    }

    private void stopPlay() {
        if (current == null) return;
        // Each record type is stopped on its own player before current is cleared.
        if (current.type == Record.TYPE_CLOUD) videoView.stopPlayback();
        else if (wrap != null && wrap.mMediaFetch != null) wrap.stopVodPlay();
        current = null;
        setPlay(false);
    }

    void playAction() {
        if (current == null) {
            // With nothing current, the button starts the first record of the shown group.
            if (!shownRecords.isEmpty()) play(shownRecords.get(0));
            return;
        }
        if (current.type == Record.TYPE_CLOUD) {
            if (isPlay) videoView.pause();
            else videoView.start();
        } else if (wrap.mMediaFetch != null) {
            // A card record is paused or resumed on the device according to isPlay.
            wrap.mMediaFetch.VODPauseResumePlayRecord(isPlay ? 1 : 2);
        }
        setPlay(!isPlay);
    }

    void audioAction() {
        if (current == null) return;
        isAudio = !isAudio;
        if (current.type == Record.TYPE_CLOUD) videoView.setVolume(isAudio ? 1f : 0f);
        else if (wrap.mMediaFetch != null) {
            // Card sound is started or stopped on the device stream itself.
            if (isAudio) wrap.mMediaFetch.startAudio();
            else wrap.mMediaFetch.endAudio();
        }
        setAudio();
    }

    /** Snapshot of the card record being played, into the album. */
    void takePhoto() {
        if (current == null || !isPlay) {
            showToast("请先播放录像");
            return;
        }
        // Snapshots are only for card records with a fetcher; cloud records get a toast.
        if (current.type == Record.TYPE_CLOUD || wrap.mMediaFetch == null) {
            showToast("云录像不支持截图");
            return;
        }
        final String path = PathUtil.getPhotoPath("photos") + File.separator
                + new SimpleDateFormat("yyyy-MM-ddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        if (eapilMode >= 0) {
            // The render view writes the panorama snapshot on its own, so the file's existence is
            // checked after 2 s to report the result.
            mRenderView.renderSaveScreenShot(path, false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast(new File(path).exists() ? "截屏成功" : "截屏失败");
                }
            }, 2000);
        } else {
            // snap returning 1 counts as success.
            showToast(wrap.mMediaFetch.snap(path) == 1 ? "截图成功" : "截图失败");
        }
    }

    private void setPlay(boolean play) {
        isPlay = play;
        playImageView.setImageDrawable(play ? recordPauseDrawable : recordPlayDrawable);
        playImageView1.setImageDrawable(play ? recordPauseDrawable1 : recordPlayDrawable1);
    }

    private void setAudio() {
        audioImageView.setImageDrawable(isAudio ? audioOpenDrawable : audioMuteDrawable);
        audioImageView2.setImageDrawable(isAudio ? audioOpenDrawable2 : audioMuteDrawable2);
    }

    // ---------------------------------------------------------------- date, tabs, screen

    private String dateKey() {
        // The yyyyMMdd key matches the searches and the record times; the fixed locale keeps the
        // digits ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(day.getTime());
    }

    private void changeDay(int year, int month, int dayOfMonth) {
        Calendar wanted = Calendar.getInstance();
        // Calendar is lenient, so day 0 or day 32 rolls into the next or previous month and the
        // one-day steps work across month ends.
        wanted.set(year, month, dayOfMonth);
        // wanted keeps the current time of day, so today passes and any later day is refused.
        if (wanted.after(Calendar.getInstance())) {
            showToast("不能查看未来的录像");
            return;
        }
        day.setTimeInMillis(wanted.getTimeInMillis());
        showTab();
        if (cardTab) searchCardData();
        else searchCouldFile();
    }

    void searchPreDateVideo() {
        changeDay(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) - 1);
    }

    void searchNextDateVideo() {
        changeDay(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) + 1);
    }

    void datePicker() {
        DatePickerUtil.showDataPicker(this, videoDateText.getText().toString(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                changeDay(year, month, dayOfMonth);
            }
        });
    }

    private void showTab() {
        videoDateText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()));
        // The selected tab's text is #32A795 and the other is black.
        cardTextView.setTextColor(cardTab ? Color.parseColor("#32A795") : Color.BLACK);
        cloudTextView.setTextColor(cardTab ? Color.BLACK : Color.parseColor("#32A795"));
        ivCameraCardfile.setVisibility(cardTab ? View.VISIBLE : View.INVISIBLE);
        ivCameraCloudfile.setVisibility(cardTab ? View.INVISIBLE : View.VISIBLE);
    }

    private void showError(String text) {
        circularProgressView.setVisibility(View.GONE);
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }

    void retryOpenCamera() {
        // Pending tasks are cancelled and the old wrapper released before connect() makes a new
        // one.
        taskManager.cancelAll();
        if (wrap != null) wrap.release();
        connect();
    }

    private void setVideoHeight() {
        ViewGroup.LayoutParams lp = videoWindow.getLayoutParams();
        if (lp == null) return;
        // Full screen fills the parent; otherwise the height is 9/16 of the screen width.
        lp.height = isFull ? ViewGroup.LayoutParams.MATCH_PARENT : getResources().getDisplayMetrics().widthPixels * 9 / 16;
        videoWindow.setLayoutParams(lp);
    }

    void fullscreen() {
        isFull = !isFull;
        setRequestedOrientation(isFull ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int normal = isFull ? View.GONE : View.VISIBLE;
        navTitleBar.setVisibility(normal);
        bottomActionTab.setVisibility(normal);
        videoListView.setVisibility(normal);
        llFullScreen.setVisibility(isFull ? View.VISIBLE : View.GONE);
        setVideoHeight();
    }

    void goback() {
        // Back in full screen only restores the normal layout.
        if (isFull) fullscreen();
        else finish();
    }

    @Override
    public void onBackPressed() {
        goback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing through playAction keeps the player and icons in step; playback isn't resumed on
        // return.
        if (isPlay) playAction();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in order: pending messages, tasks, playback, the connection, then the
        // render view.
        handler.removeCallbacksAndMessages(null);
        taskManager.cancelAll();
        stopPlay();
        if (wrap != null) wrap.release();
        if (mRenderView != null) mRenderView.destoryView();
        super.onDestroy();
    }
}
