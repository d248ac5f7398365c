/*
 * Answers feature questions about a camera, either from the function code string in its model or
 * from the leading characters of its device code, and opens a camera stream on a background
 * thread. The String overloads call startsWith on the code, so the code must not be null. The
 * model overloads return false for a null or empty function code.
 */
package com.solvivo.qianliyan.business.tools;

import android.os.Handler;
import android.text.TextUtils;

import com.solvivo.qianliyan.model.CameraModel;
import com.selvenex.ipcam.MediaFetchFactory;
import com.selvenex.ipcam.VideoInfo;

public class CameraCodeUtil {

    /**
     * True only when the function code contains the character 5. isSupportPreSet applies the
     * identical test, so the two always agree.
     */
    public static boolean isSupportFocus(CameraModel cameraModel) {
        return !TextUtils.isEmpty(cameraModel.functionStringCode) && cameraModel.functionStringCode.contains("5");
    }

    public static boolean isPanoRender(CameraModel cameraModel) {
        return !TextUtils.isEmpty(cameraModel.functionStringCode) && cameraModel.functionStringCode.contains("6");
    }

    /**
     * Matches five prefixes. The first two are exactly the ones isJZPanoRender checks, so any code
     * it accepts is also accepted here.
     */
    public static boolean isPanoRender(String code) {
        return code.startsWith("Q01010E2707") || code.startsWith("3JZ") || code.startsWith("Q01010E2506")
                || code.startsWith("3ZNVB1") || code.startsWith("3ZNA02");
    }

    public static boolean isJZPanoRender(String code) {
        return code.startsWith("Q01010E2707") || code.startsWith("3JZ");
    }

    public static boolean isSupportPreSet(CameraModel cameraModel) {
        return !TextUtils.isEmpty(cameraModel.functionStringCode) && cameraModel.functionStringCode.contains("5");
    }

    public static boolean isNVR(CameraModel cameraModel) {
        return cameraModel.uid_channel > 0;
    }

    public static boolean isNotSAP(String code) {
        return code.startsWith("Q01010A1202") || code.startsWith("3DH");
    }

    /**
     * Exact negation of isNotSAP: any code that starts with neither prefix counts.
     */
    public static boolean isSAP(String code) {
        return !code.startsWith("Q01010A1202") && !code.startsWith("3DH");
    }

    public static boolean isNVR(String code) {
        return code.startsWith("Q02010N2103") || code.startsWith("Q02010N2305") || code.startsWith("3XWNV8");

    }


    /**
     * Each call starts a new thread that fills a VideoInfo from the model's fields and opens the
     * camera; nothing is returned or kept.
     */
    public static void connectCameraOnly(final CameraModel camera, final Handler handler) {
        new Thread(() -> {
            VideoInfo info = new VideoInfo();
            info.setDdnsServer(camera.ddns);
            info.setDdnsname(camera.code);
            if (camera.isP2P())
                info.SetDistributeType(true);
            else
                info.SetDistributeType(false);
            info.setLinkTypeId(2);
            info.setChannelId(camera.cameraId);
            info.setUsername(camera.userName);
            info.setPassword(camera.password);
            MediaFetchFactory.makeMeidaFetch(handler, null, info).opencamera();

        }).start();
    }


}
