package com.solvivo.qianliyan.model.sdkmodel;

import android.util.Log;

import com.selvenex.ipcam.MediaFetch;

public class SDKModel {

    private String TAG = "qianliyan";

    /**
     * Shared between getRecordStatus and the polling thread, and reset to 0 at the start of each
     * query.
     */
    private int retryCount = 0;

    public void getRecordStatus(MediaFetch mediaFetch, SDKCallback callback){
        retryCount = 0;
        if (mediaFetch != null){
            int queryResult = mediaFetch.QueryRecordStatus();
            Log.e(TAG, "查询卡状态结果：" + queryResult);
            // Polling starts only when QueryRecordStatus returns 1; any other result fails at once.
            if (1 == queryResult){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getData(mediaFetch, callback);
                    }
                }).start();
            } else {
                callback.onFailed();
            }
        } else {
            callback.onFailed();
        }
    }

    /**
     * Polls once a second and recurses while the status is null. With the post-increment check, at
     * most 21 reads happen, and after the last one onFailed fires.
     */
    private void getData(MediaFetch mediaFetch, SDKCallback callback){
        if (retryCount++ > 20){
            callback.onFailed();
            return;
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String recordStatus = mediaFetch.GetRecordStatus();
        Log.e(TAG, "查询卡状态次数：" + retryCount + ";json=" + recordStatus);
        if (recordStatus == null){
            getData(mediaFetch, callback);
        }else {
            // Runs on the polling thread, not the main thread.
            callback.onRecordStatus(recordStatus);
        }
    }

    public void opencamera(MediaFetch fetch){
        if (fetch != null){
            fetch.opencamera();
        }
    }
}
