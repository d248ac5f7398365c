/*
 * Turns an alert record into a playable video. It checks the record's S3 fields, lists objects
 * sharing the image key's base name on a background thread, presigns the first .mp4 for one day
 * and opens it with an external player via ACTION_VIEW. Progress and failures reach the optional
 * OnPlayerListener. Validation errors and prePlay fire on the caller's thread before any work
 * starts, while later results are posted through the activity's runOnUiThread. One lazily created
 * instance is shared through getInstance; it keeps no per-call state, so separate calls do not
 * affect each other.
 */
package com.solvivo.qianliyan.activity.alert;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.solvivo.qianliyan.model.AlertMessage;

import java.net.URL;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/**
 *
 * 报警视频播放
 */

public class AlertPlayerHelper {

    private String TAG = "AlertPlayerHelper";
    private static AlertPlayerHelper mAlertPlayerHelper;

    private AlertPlayerHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same object to every later caller.
     */
    public static AlertPlayerHelper getInstance() {
        if (null == mAlertPlayerHelper) {
            synchronized (AlertPlayerHelper.class){
                if(mAlertPlayerHelper == null){
                    mAlertPlayerHelper = new AlertPlayerHelper();
                }
            }

        }
        return mAlertPlayerHelper;
    }

    /**
     * mActivity must be non-null, since it posts results and starts the player. msg must carry
     * ImgKey, endpoint and both keys. The listener may be null, in which case the video still
     * opens but nothing is reported.
     */
    public void playAlertVideo(final Activity mActivity, AlertMessage msg, OnPlayerListener mOnPlayerListener) {
        if (null == msg) {
            if (null != mOnPlayerListener) {
                mOnPlayerListener.error("播放数据为空");
            }
            return;
        }
        final String bucketName = msg.bucketName;
        final String endpoint = msg.getEndPoint();
        final String accessKey = msg.AccessKey;
        final String secretKey = msg.SecretKey;
        // Five characters is the minimum so the four-character extension cut below leaves at least
        // one character of prefix.
        if (TextUtils.isEmpty(msg.ImgKey) || msg.ImgKey.length() < 5) {
            if (null != mOnPlayerListener) {
                mOnPlayerListener.error("数据异常");
            }
            return;
        }
        if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey)) {
            if (null != mOnPlayerListener) {
                mOnPlayerListener.error("数据异常");
            }
            return;
        }

        if (null != mOnPlayerListener) {
            // After prePlay, a lookup whose request succeeds reports through exactly one later
            // UI-thread callback: toPlayPage, or error.
            mOnPlayerListener.prePlay();
        }
        new Thread() {
            @Override
            public void run() {
                final BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);

                AmazonS3Client client = null;
                if (msg.SignVersion == 1) {
                    final ClientConfiguration conf = new ClientConfiguration();
                    conf.setSignerOverride("S3SignerType");
                    client = new AmazonS3Client(credentials, conf);

                } else {
                    client = new AmazonS3Client(credentials);
                }

                client.setEndpoint(endpoint);

                String keyPrefix = msg.ImgKey.substring(0, msg.ImgKey.length() - 4);  //去掉文件扩展名，得到用于查找视频文件的前缀
                ObjectListing keys;
                try {
                    // A failed request is logged and reported as a network error; past this block
                    // keys is always set, because the catch returns.
                    keys = client.listObjects(bucketName, keyPrefix);
                } catch (RuntimeException e) {
                    Log.e(TAG, "listObjects: " + e);
                    if (null != mOnPlayerListener) {
                        mActivity.runOnUiThread(() -> mOnPlayerListener.error("网络错误"));
                    }
                    return;
                }
                List<S3ObjectSummary> summaries = keys.getObjectSummaries();
                // count tallies non-.mp4 keys seen before the first .mp4. For example, [a.jpg,
                // a.mp4] ends with count 1 after the break, less than size 2, so no further
                // message follows. [a.jpg] ends with count 1 equal to size 1, which reports that
                // the recording is still being generated.
                int count = 0;
                for (S3ObjectSummary s : summaries) {
                    String key = s.getKey();
                    if (!key.endsWith(".mp4")) {
                        count++;
                        continue;
                    }
                    String url = null;
                    //设置过期时间为1天
                    Date expiration = DateUtils.addDays(new Date(), 1);

                    //生成URL
                    GeneratePresignedUrlRequest generatePresignedUrlRequest = new GeneratePresignedUrlRequest(bucketName, key);
                    generatePresignedUrlRequest.setExpiration(expiration);
                    URL u = client.generatePresignedUrl(generatePresignedUrlRequest);
                    // A null URL from the SDK is reported to the listener as an expired video that
                    // cannot play.
                    if (u != null) {
                        url = u.toString();

                        final String urlStr = url;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(urlStr)) {
                                    if (mOnPlayerListener != null) {
                                        // toPlayPage receives the URL just before the player
                                        // intent starts, in the same UI-thread pass.
                                        mOnPlayerListener.toPlayPage(urlStr);
                                    }
                                    gotoPlayPage(mActivity, urlStr);
                                } else {
                                    if (null != mOnPlayerListener) {
                                        mOnPlayerListener.error("视频播放地址为空");
                                    }
                                }
                            }
                        });
                    } else {
                        if (null != mOnPlayerListener) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mOnPlayerListener.error("视频已过期，不能播放");
                                }
                            });
                        }

                    }
                    // Stops at the first .mp4 key whether or not it could be signed, so count then
                    // stays below size.
                    break;
                }

                // "Still generating" is reported when no listed key (or none at all) ends in .mp4.
                if (count > 0 || summaries.isEmpty()) {
                    // count equals size only when the loop ran to the end without meeting an .mp4
                    // key.
                    if (count == summaries.size()) {
                        if (null != mOnPlayerListener) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mOnPlayerListener.error("录像正在生成,请稍等...");
                                }
                            });
                        }
                    }
                }


            }
        }.start();


    }

    /**
     * startActivity throws ActivityNotFoundException when no installed app accepts ACTION_VIEW
     * with type video/mp4.
     */
    private void gotoPlayPage(Activity activity, String url) {
        Log.e(TAG, "【报警视频url】：" + url);
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(uri, "video/mp4");
        activity.startActivity(i);
    }

    /**
     * error receives a user-facing message, prePlay marks the start of the lookup, and toPlayPage
     * receives the presigned URL just before the player opens.
     */
    public interface OnPlayerListener {
        void error(String msg);

        void prePlay();

        void toPlayPage(String url);
    }
}
