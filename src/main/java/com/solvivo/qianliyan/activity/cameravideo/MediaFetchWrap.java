/*
 * Wraps one camera's MediaFetch player session: connecting, closing, and the live-view, playback,
 * PTZ, audio, talk, recording and snapshot commands sent through it. connectCamera runs
 * checkConnect on a thread-pool task. checkConnect asks CameraFun.getStatus for a VideoInfo, fills
 * it from the constructor fields and setEncryptInfo, builds the MediaFetch, calls opencamera and
 * waits up to 10 seconds for signalOpenCamera to report the result. The write lock of
 * lockConnection keeps a connect and a close from overlapping, while lockWaitConnectingResult and
 * its condition carry the open result between threads. PTZ, audio, talk, recording and snapshot
 * commands are dropped unless a session exists, mMode is MONITOR and mCanControl is true.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.solvivo.qianliyan.activity.cameravideo.newtask.GenericTask;
import com.solvivo.qianliyan.activity.cameravideo.newtask.TaskManager;
import com.solvivo.qianliyan.activity.cameravideo.newtask.TaskResult;
import com.solvivo.qianliyan.utils.FileUtils;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.MediaFetchFactory;
import com.selvenex.ipcam.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MediaFetchWrap {

    public static final String TAG = "MediaFetchWrap";

    /* 状态 */
    public enum Mode {
        NONE,           // 未播放
        MONITOR,        // 监视中
        PLAY            // 回放中
    }

    /**
     * Set by startMonitor and startVodPlay and reset to NONE by the matching stop methods and
     * closeMediaFetch; closeMediaFetch reads it to pick which stream to stop before closing.
     */
    Mode mMode = Mode.NONE;  // 当前状态

    /**
     * Null until checkConnect builds it and again after closeMediaFetch; isPlaying and
     * isMonitoring test it for null before the gated commands use it.
     */
    MediaFetch mMediaFetch; // 播放器

    private TaskManager taskManager = new TaskManager(); // 连接任务管理器

    private Context context;

    /**
     * Only its write lock is taken in this class, and it is held for all of checkConnect and
     * closeMediaFetch, so a close cannot tear down a session while a connect is building or
     * opening it.
     */
    ReentrantReadWriteLock lockConnection = new ReentrantReadWriteLock(); // 无连接操作锁

    /**
     * Guards cameraOpen between checkConnect, which waits on the condition below, and
     * signalOpenCamera, which sets the flag and wakes the waiter.
     */
    private Lock lockWaitConnectingResult = new ReentrantLock();
    private Condition conditionWaitConnectingResult = lockWaitConnectingResult.newCondition();

    /**
     * Each flag is set before the matching MediaFetch call, and closeMediaFetch clears all three;
     * the switch methods return them as the new state.
     */
    private boolean mIsRecording;   // 是否录像
    private boolean mIsAudio;       // 是否开启声音
    private boolean mIsTalk;        // 是否对讲
    /**
     * When false, every gated command returns without acting, including stopRecord, endAudio and
     * endTalk.
     */
    private boolean mCanControl = true; // 是否允许控制

    private CameraInfo mCameraInfo;
    private String mUser,mPassword,mToken;
    private byte[] mEncUser,mEncPassword;
    private View mView;
    private int mDecodeType;
    private int mChannelID;
    private byte[] mKey;
    private byte[] mIV;

    /**
     * Written by signalOpenCamera and closeMediaFetch; when true and a player exists, checkConnect
     * reuses that session instead of building a new one.
     */
    private boolean cameraOpen;

    /**
     * Passed to MediaFetchFactory and used by delayStop, which posts to it without a null check,
     * so it has to be set before the timed PTZ moves are used.
     */
    private Handler mWorkHandler;

    /**
     * The constructors only store their arguments; nothing connects until connectCamera. This
     * overload leaves mToken and the encoded credential arrays null.
     */
    public MediaFetchWrap(Context context,
                          CameraInfo cameraInfo,
                          View view,
                          String user,
                          String password,
                          int decodeTyte,
                          int channelID){

        this.context = context;
        mCameraInfo = cameraInfo;
        mView = view;
        mUser = user;
        mPassword = password;
        mDecodeType = decodeTyte;
        mChannelID = channelID;
    }

    public MediaFetchWrap(Context context,
                          CameraInfo cameraInfo,
                          View view,
                          String user,
                          String password,
                          String token,
                          int decodeTyte,
                          int channelID){

        this.context = context;
        mCameraInfo = cameraInfo;
        mView = view;
        mUser = user;
        mPassword = password;
        mToken = token;
        mDecodeType = decodeTyte;
        mChannelID = channelID;
    }

    /**
     * Keeps the plain user and password, which checkConnect writes into VideoInfo, alongside the
     * encoded byte arrays.
     */
    public MediaFetchWrap(Context context,
                          CameraInfo cameraInfo,
                          View view,
                          String user,
                          String password,
                          byte[] encUser,
                          byte[] encPassword,
                          int decodeTyte,
                          int channelID){

        this.context = context;
        mCameraInfo = cameraInfo;
        mView = view;
        mDecodeType = decodeTyte;
        mChannelID = channelID;

        mUser = user;
        mPassword = password;

        mEncUser = encUser;
        mEncPassword = encPassword;
    }

    /**
     * Only stored here; checkConnect sets them on the VideoInfo, so they apply to a connect that
     * builds a new session.
     */
    public void setEncryptInfo(byte[] key,byte[] iv){
        mKey = key;
        mIV = iv;
    }

    public void setWorkHandler(Handler handler){
        this.mWorkHandler = handler;
    }

    public CameraInfo getmCameraInfo(){
        return mCameraInfo;
    }

    //尝试连接
    TaskResult checkConnect(){
        // Returns CONNECT_BUSY at once if another connect or a close holds the write lock, so no
        // second connect queues. If a player exists and was reported open, the block below is
        // skipped and OK is returned. Otherwise the old player is closed, a fresh VideoInfo is
        // fetched, and a new player is built and opened. Every return after this point goes
        // through the finally block, which releases both locks in reverse order.
        if(!lockConnection.writeLock().tryLock()){
            return TaskResult.CONNECT_BUSY;
        }

        // Taken before opencamera, so a signalOpenCamera that arrives early blocks until await
        // releases this lock, and the result cannot be lost between the call and the wait.
        lockWaitConnectingResult.lock();
        try{
            if(mMediaFetch == null || !cameraOpen) {
                if (mMediaFetch != null) mMediaFetch.closecamera(); // the failed attempt's session

                //先获取服务器分配的视频中转服务器IP和端口
                Log.e("msg\uff1a",mCameraInfo.getCameraserverurl() + "  " +mCameraInfo.getPureCamerain());
                VideoInfo videoInfo = CameraFun.getStatus(mCameraInfo.getCameraserverurl(), mCameraInfo.getPureCamerain());
                // A null status from the server ends the attempt with FAILED before any new player
                // is built.
                if (videoInfo == null) return TaskResult.FAILED;

                mCameraInfo.setVideoInfo(videoInfo);

                //再将对应的视频链接方式等信息填入，用于连接中转服务器拉取视频数据
                if(mCameraInfo.getLinkedtype().equals("P2P")){
                    videoInfo.SetDistributeType(false);
                }else if (mCameraInfo.getLinkedtype().equals("TCP")){
                    videoInfo.SetDistributeType(true);
                }
                videoInfo.setLinkTypeId(2);
                videoInfo.setChannelId(mChannelID);
                videoInfo.setUsername(mUser);
                videoInfo.setPassword(mPassword);
                videoInfo.setDecoderType(mDecodeType);

                // Decoder type 10 builds the player with a null view and then installs the YUV
                // data callback; any other type hands mView to the factory.
                if(mDecodeType == 10){
                    mMediaFetch = MediaFetchFactory.makeMeidaFetch(mWorkHandler,null,videoInfo);
                    setYUVCallback();
                }else{
                    mMediaFetch = MediaFetchFactory.makeMeidaFetch(mWorkHandler,mView,videoInfo);
                }

                // Set on the same VideoInfo object after the player was built from it.
                videoInfo.setEncryptKey(mKey);
                videoInfo.setEncryptIV(mIV);

                mMediaFetch.setEncryptCallback(new MediaFetch.encryptCallback() {
                    @Override
                    public void onVideoEncrypted() {
                        super.onVideoEncrypted();
                        Log.i(TAG, "onVideoEncrypted");
                    }
                });
            }

            if(mMediaFetch == null) return TaskResult.OPENCAMERAFAILD;

            // await returns after signalOpenCamera or after 10 seconds, and its return value is
            // not checked; the flag tested below decides the result.
            if (!cameraOpen) {
                mMediaFetch.opencamera();
                conditionWaitConnectingResult.await(10, TimeUnit.SECONDS);
            }

            // Both a timeout and signalOpenCamera(false) end here; for example, no signal within
            // 10 seconds leaves cameraOpen false and yields OPENCAMERAOUTOFTIME.
            if(!cameraOpen) return TaskResult.OPENCAMERAOUTOFTIME; // 连接超时

            return TaskResult.OK;
        } catch (InterruptedException e){
            e.printStackTrace();
            return TaskResult.TASKINTERRUPTED;
        } finally {
            lockWaitConnectingResult.unlock();
            lockConnection.writeLock().unlock();
        }
    }

    //开始连接，通过信号变量控制
    public void signalOpenCamera(boolean result){
        // Uses the lock that checkConnect waits with, so this blocks while checkConnect holds it
        // outside its await. A true result makes later checkConnect calls reuse the session.
        lockWaitConnectingResult.lock();
        try {
            cameraOpen = result;
            conditionWaitConnectingResult.signalAll();
        }finally {
            lockWaitConnectingResult.unlock();
        }
    }

    //关闭连接
    public void closeMediaFetch(boolean is_sync){
        // With is_sync the caller blocks until a running checkConnect finishes, which can take the
        // status request plus the 10-second open wait. Without it, the whole close is skipped
        // while a connect holds the lock.
        if (is_sync) {
            lockConnection.writeLock().lock();
        } else if(!lockConnection.writeLock().tryLock()) {
        	return; // 无连接才销毁
        }

        try {
            if (mMediaFetch != null) {
                // Stops only the stream the current mode says is running, then closes the camera.
                if (mMode == Mode.PLAY) {
                    mMediaFetch.VODStopPlayRecord();
                }
                if (mMode == Mode.MONITOR) {
                    mMediaFetch.StopRealPlay();
                }

                mMediaFetch.closecamera();
                mMediaFetch = null;
            }

            // Reset even when no player existed; clearing the toggles makes switchAudio and
            // switchTalk start from off on the next session.
            cameraOpen = false;
            mMode = Mode.NONE;

            mIsAudio = false;
            mIsTalk = false;
            mIsRecording = false;
        } finally {
            lockConnection.writeLock().unlock();
        }
    }

    public void release(){
        // Cancels the manager's tasks and drops a pending PTZ stop before the blocking close.
        taskManager.cancelAll(); // 停止连接任务
        if (mDelayStop != null) {
            mWorkHandler.removeCallbacks(mDelayStop);
        }
        closeMediaFetch(true);
    }

    //异步连接到中转服务器拉流
    public void connectCamera(){
        // Returns immediately; the outcome is the TaskResult stored by CameraTask, and cameraOpen
        // changes only through signalOpenCamera.
        new CameraTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // 开线程连接
    }

    /*************************************************************************/

    //连接任务
    public static class CameraTask extends GenericTask {

        private MediaFetchWrap mMediaFetchWrap;

        public CameraTask(MediaFetchWrap mediaFetchWrap){
            super(mediaFetchWrap.context);
            mMediaFetchWrap = mediaFetchWrap;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Closes without waiting: if checkConnect still holds the write lock, the tryLock
            // fails and nothing is closed here.
            mMediaFetchWrap.closeMediaFetch(false);
        }

        @Override
        protected void onPostExecute(Bundle result) {
            super.onPostExecute(result);
        }

        @Override
        protected Bundle _doInBackground(Object... params) {
            // Runs on the pool thread and blocks for the whole connect; the TaskResult goes into
            // the inherited taskResult bundle under "RESULT".
            TaskResult r = mMediaFetchWrap.checkConnect(); // 主任务
            taskResult.putSerializable("RESULT", r);
            return taskResult;
        }
    }

    public boolean isPlaying() { // 是否开始播放
        return mMediaFetch != null && mMode == Mode.PLAY;
    }

    public boolean isMonitoring() { // 是否监视中
        return mMediaFetch != null && mMode == Mode.MONITOR;
    }

    /************************************************************************/

    /* 允许控制 */
    public boolean ismCanControl() {

        return mCanControl;
    }

    public void setmCanControl(boolean canControl) {
        this.mCanControl = canControl;
    }

    public void preGo(int index){
        // The index is passed unchanged to the player when monitoring is active and control is
        // allowed; otherwise the call is dropped silently.
        if (! isMonitoring() || !ismCanControl()) return;
        mMediaFetch.preGo(index);
    }

    /* 转向 */
    public void ptzGo(int index) {
        if (! isMonitoring() || !ismCanControl()) return;
        mMediaFetch.ptzGo(index);
    }

    public void ptzGoUp() {
        ptzGo(0);
    }

    public void ptzGoDown() {
        ptzGo(1);
    }

    public void ptzGoLeft() {
        ptzGo(2);
    }

    public void ptzGoRight() {
        ptzGo(3);
    }

    /**
     * Starts the move and, through delayStop, schedules ptzGo(6) one second later. Calling any of
     * the four timed variants again within that second cancels the earlier stop and pushes it
     * back.
     */
    public void ptzGoUpStop() {
        ptzGo(0);
        delayStop();// 向上转一秒
    }

    public void ptzGoDownStop() {
        ptzGo(1);
        delayStop();
    }

    public void ptzGoLeftStop() {
        ptzGo(2);
        delayStop();
    }

    public void ptzGoRightStop() {
        ptzGo(3);
        delayStop();// 向右转一秒
    }

    /* 聚焦放大和缩小 */
    public void ptzGoFar() {
        ptzGo(9);
    }

    public void ptzGoNear() {
        ptzGo(10);
    }

    public void ptzGoStop() {
        ptzGo(6);
    }

    // 开启声音
    public void startAudio() {
        if (! isMonitoring() || !ismCanControl() || mIsAudio) return;

        mIsAudio = true;
        mMediaFetch.startAudio();
    }

    //关闭声音
    public void endAudio() {
        if (! isMonitoring() || !ismCanControl() || !mIsAudio) return;

        mIsAudio = false;
        mMediaFetch.endAudio();
    }

    /**
     * Returns the flag after the attempt, so a refused toggle reports the unchanged state: with
     * audio off and no monitoring, startAudio returns early and switchAudio returns false.
     */
    public boolean switchAudio() { //切换声音
        if (mIsAudio) {
            endAudio();
        } else {
            startAudio();
        }

        return mIsAudio;
    }

    // 开启对讲 
    public void startTalk() {
        if (! isMonitoring() || !ismCanControl() || mIsTalk) return;

        mIsTalk = true;
        mMediaFetch.startTalk();    //开始对讲
    }

    // 关闭对讲
    public void endTalk() {
        if (! isMonitoring() || !ismCanControl() || !mIsTalk) return;

        mIsTalk = false;
        mMediaFetch.endTalk();
    }

    public boolean switchTalk() { // 切换对讲
        if (mIsTalk) {
            endTalk();
        } else {
            startTalk();
        }

        return mIsTalk;
    }

    /**
     * Only monitoring reads the count from the player; playback, idle or no session all give 0.
     */
    public Integer getSumSize() {
        if (isMonitoring()) {
            return mMediaFetch.getSumSize();
        }
        return 0;
    }

    /**
     * The pending stop runnable, kept so that delayStop and release can remove it from
     * mWorkHandler.
     */
    private DelayStop mDelayStop;

    private void delayStop() {    // 1 秒后停止转向
        if (mDelayStop != null) {
            mWorkHandler.removeCallbacks(mDelayStop);
        }
        mDelayStop = new DelayStop();
        mWorkHandler.postDelayed(mDelayStop, 1000);
    }

    private class DelayStop implements Runnable {
        @Override
        public void run() {
            // ptzGoStop is gated like every PTZ call, so if monitoring ended or control was
            // disabled during that second, the stop is not sent.
            ptzGoStop();
        }
    }

    public boolean ismIsRecording() {
        return mIsRecording;
    }

    public boolean ismIsAudio() {
        Log.d(TAG, "audio" + String.valueOf(mIsAudio));
        return mIsAudio;
    }

    public boolean ismIsTalk() {
        Log.d(TAG, "talk" + String.valueOf(mIsTalk));
        return mIsTalk;
    }

    /* 内部函数 */
    public void startMonitor(int channel) {
        // No null or mode check: it needs a player from a successful connect. The mode is set
        // before the player call.
        mMode = Mode.MONITOR;
        mMediaFetch.StartRealPlay(channel);
        Log.i(TAG, "startMonitor " + String.valueOf(channel));
    }

    public void stopMonitor() {
        if (mMode == Mode.MONITOR) {
            mMode = Mode.NONE;
            mMediaFetch.StopRealPlay();
            Log.i(TAG, "stopMonitor");
        }
    }

    public void startVodPlay(String filename) {
        // Same precondition as startMonitor; PLAY makes isMonitoring false, which blocks the
        // monitoring-only commands during playback.
        mMode = Mode.PLAY;
        mMediaFetch.VODStartPlayRecord(filename);
    }

    public void stopVodPlay() {
        if (mMode == Mode.PLAY) {
            mMode = Mode.NONE;
            mMediaFetch.VODStopPlayRecord();
        }
    }

    public void startRecord() {
        if (! isMonitoring() || !ismCanControl() || mIsRecording) return;

        Date date = new Date();// 取时间
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

        // One base name, from the camera number and a 14-digit year-to-second timestamp, serves
        // both the .mp4 and the .jpg; two recordings started in the same second share a name.
        String name = FileUtils.VIDEOPATH + "/" + mCameraInfo.getCamerain() + "_" + sdf1.format(date);
        mIsRecording = true;
        mMediaFetch.startRecord(name + ".mp4"); // mp4格式
        mMediaFetch.snap(name + ".jpg"); // 开始时就保存一个截图,不管录像是否成功
    }

    //开始保存录像
    public void startRecord(String filename){
        // Takes the caller's full path, and unlike the no-argument version it saves no snapshot.
        if (! isMonitoring() || !ismCanControl() || mIsRecording) return;
        mIsRecording = true;
        mMediaFetch.startRecord(filename);
    }

    public void stopRecord() {
        // Also gated on mCanControl, so while control is disabled the recording and its flag stay
        // on.
        if (! isMonitoring() || !ismCanControl() || !mIsRecording) return;
        mIsRecording = false;
        mMediaFetch.stopRecord();
    }

    public void snap() {
        if (! isMonitoring() || !ismCanControl()) return;
        // Always the same file in the external storage root; the old copy is deleted first, so
        // only the latest snapshot is kept.
        String name = Environment.getExternalStorageDirectory().getAbsolutePath() + "/snap.jpg";
        FileUtils.deleteFile(name); //名字相同，删除上次保存的图片
        mMediaFetch.snap(name);
    }

    public void snap(String filename){
        if (! isMonitoring() || !ismCanControl()) return;
        mMediaFetch.snap(filename);
    }

    private void setYUVCallback(){
        // Called only from checkConnect, right after a decoder-type-10 player is built; the
        // callback only logs each frame's array and size.
        Log.e("msg:","jll");
        MediaFetch.yuvDataCallback yuvDataCallback = new MediaFetch.yuvDataCallback(){

            @Override
            public void onData(int width, int height, byte[] data) {
                super.onData(width, height, data);
                Log.e("data", data + " " + width + " " + height);
            }

        };
        mMediaFetch.setYuvDataCallback(yuvDataCallback);
    }
}
