package com.solvivo.qianliyan.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One camera (or one NVR channel) of the device list (agent/user_devices, Gson). It is also handed
 * between screens as the Serializable extra "cameramodel".
 */
public class CameraModel implements Serializable {
    private static final long serialVersionUID = 1L;

    // Sent by the device list.
    public String code = "";
    public String name;
    public String channelName;
    public int cameraId;              // channel number, 0 for a plain camera
    public int channelId;             // server id of the binding (rename/delete)
    public String ddns;               // DDNS server base URL, e.g. "http://host:port"
    public String userName;
    public String password;
    public String functionStringCode;
    public String supportservice;
    public boolean p2p;               // isP2P()
    public int cameraType;            // getCameraType(): 1 = cloud camera
    public boolean voice = true;      // isVoice()
    public boolean sdCard;            // isSD_Card()
    public String turn;
    public String stun;

    // Filled in by the app.
    public String totalCode;
    public String uid_code;
    public int uid_channel;
    public String intRan;
    public int cameraState = -1;      // -1 unknown, 0 offline, 1 online
    public int storageFlag = -1;      // -2 unknown, -1 none, 0 no card, 1 card
    public boolean isAlarm;
    public boolean isAlarmState = true;
    public boolean isMore;

    public String getUid_code() {
        return TextUtils.isEmpty(uid_code) ? code : uid_code;
    }

    /** Base URL of the camera's DDNS server without a trailing '/', or "" when none is known. */
    public String getCameUrl() {
        if (TextUtils.isEmpty(ddns)) return "";
        String url = ddns.startsWith("http://") || ddns.startsWith("https://") ? ddns : "http://" + ddns;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public boolean isP2P() { return p2p; }

    public int getCameraType() { return cameraType; }

    public boolean isVoice() { return voice; }

    public boolean isSD_Card() { return sdCard; }
}
