/*
 * Subclass of Response whose data field holds a DeviceListResponse.
 */
package com.solvivo.qianliyan.bean;

public class CameraListResponse extends Response {

    public DeviceListResponse data;
}
