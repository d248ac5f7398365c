package com.solvivo.qianliyan.model;

/**
 * Reply of the DDNS lookup (GetDDNS.aspx?uid=...): the server the camera reports to. A null
 * CameraServerURl means the camera is unknown or has not registered yet.
 */
public class DeviceJsonModel {
    public String CameraServerURl;
    /** Number or text in the reply; only concatenated into "host:port". */
    public String CameraServerPort;
}
