/*
 * Event object carrying a single node code string in NodeCode.
 */
package com.solvivo.qianliyan.bean;

public class VideoNodeEvent {
    public String NodeCode;
}
