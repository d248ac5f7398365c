package com.solvivo.qianliyan.model;

/** resultStr of AlarmService action 17: {"data":"1"} when push is on. */
public class PushJsonModel {
    public String data;
}
