/*
 * Decoding target for the cloud-state reply; fields missing from the JSON stay null or zero.
 */
package com.solvivo.qianliyan.model;

import java.util.List;

/** Reply of getcloudstate: {"code":0,"data":{"cloudDevices":[...]}}. */
public class CloudJsonModel {
    public int code;
    public Data data;

    public static class Data {
        public List<CloudDevice> cloudDevices;
    }
}
