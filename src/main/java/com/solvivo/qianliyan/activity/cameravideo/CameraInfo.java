package com.solvivo.qianliyan.activity.cameravideo;

import com.selvenex.ipcam.VideoInfo;

/**
 * A camera as MediaFetchWrap connects to it: the server that places it, its serial ("camerain",
 * "serial:channel" for an NVR channel) and its link type ("P2P" or "TCP").
 */
public class CameraInfo {

    private final String cameraserverurl;
    private final String camerain;
    private final String linkedtype;
    private VideoInfo videoInfo;

    public CameraInfo(String cameraserverurl, String camerain, String linkedtype) {
        this.cameraserverurl = cameraserverurl;
        this.camerain = camerain;
        this.linkedtype = linkedtype;
    }

    public String getCameraserverurl() {
        return cameraserverurl;
    }

    public String getCamerain() {
        return camerain;
    }

    /** The serial without a ":channel" suffix. */
    public String getPureCamerain() {
        int i = camerain == null ? -1 : camerain.indexOf(':');
        return i < 0 ? camerain : camerain.substring(0, i);
    }

    public String getLinkedtype() {
        return linkedtype;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
