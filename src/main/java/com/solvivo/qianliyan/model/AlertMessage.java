package com.solvivo.qianliyan.model;

import java.io.Serializable;

/**
 * One alarm message as the AlarmService sends it (Uid, Name, AlarmTime "yyyy-MM-ddTHH:mm:ss",
 * ImgKey, optional S3 access fields), plus client-side fields (type, imgUrl, videoUri).
 */
public class AlertMessage implements Serializable {
    public String Uid = "";
    public String Name;
    public String AlarmTime;
    public String ImgKey;
    public String EndPoint;
    public String AccessKey;
    public String SecretKey;
    public String bucketName;
    public int SignVersion;
    /** Image URL cached by the list. */
    public String imgUrl;
    /** -1 marks the first message of a date group. */
    private int type;
    private String videoUri;

    public String getName() {
        return Name;
    }

    /** The time of day, "HH:mm:ss". */
    public String getTime() {
        return AlarmTime != null && AlarmTime.length() > 11 ? AlarmTime.substring(11) : AlarmTime;
    }

    /** The date, "yyyy-MM-dd"; never null. */
    public String getDate() {
        return AlarmTime == null ? "" : AlarmTime.length() > 10 ? AlarmTime.substring(0, 10) : AlarmTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEndPoint() {
        return EndPoint;
    }

    public String getUid() {
        return Uid;
    }

    public void setUid(String uid) {
        Uid = uid;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }
}
