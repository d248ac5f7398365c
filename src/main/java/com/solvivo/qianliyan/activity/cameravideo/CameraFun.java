package com.solvivo.qianliyan.activity.cameravideo;

import android.util.Log;

import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.http.HttpApiClient;

import org.json.JSONObject;

import retrofit2.Response;

public class CameraFun {

    /**
     * Asks the DDNS server (the same device lookup the P2P fetcher makes) whether it knows the camera.
     * Blocking: call it off the main thread. Returns the VideoInfo to connect with (server and name
     * set), or null when the camera is unknown, offline-invalid or the server can't be reached.
     */
    public static VideoInfo getStatus(String serverUrl, String pureCamerain) {
        try {
            Response<String> response = new HttpApiClient(serverUrl).getDeviceInfo(pureCamerain, "2", "1");
            if (response.code() != 200 || response.body() == null) return null;
            JSONObject json = new JSONObject(response.body());
            if (json.optInt("result") != 1 || json.getJSONObject("device").optInt("status") < 0) return null;
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setDdnsServer(serverUrl);
            videoInfo.setDdnsname(pureCamerain);
            return videoInfo;
        } catch (Exception e) {
            Log.e("CameraFun", "getStatus " + pureCamerain, e);
            return null;
        }
    }
}
