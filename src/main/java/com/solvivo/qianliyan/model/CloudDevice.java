package com.solvivo.qianliyan.model;

/** One device's cloud (S3) storage access, from getcloudstate. */
public class CloudDevice {
    public String deviceSn;
    public String endPoint;
    public String accessKeyId;
    public String accessSecretKey;
    public String bucket;
    public int signVersion;
}
