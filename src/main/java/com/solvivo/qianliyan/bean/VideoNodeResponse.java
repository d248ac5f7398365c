/*
 * Subclass of Response whose data field holds a VideoNodeData wrapper.
 */
package com.solvivo.qianliyan.bean;

public class VideoNodeResponse extends Response {
    public VideoNodeData data;
}
