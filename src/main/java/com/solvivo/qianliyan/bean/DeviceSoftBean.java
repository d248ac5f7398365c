/*
 * Plain holder of three public string fields, with no logic.
 */
package com.solvivo.qianliyan.bean;

public class DeviceSoftBean {
    public String isUpdate;
    public String result;
    public String version;
}
