/*
 * Plain holder of three string fields, with no logic.
 */
package com.solvivo.qianliyan.bean;

public class VersionBean {
    public String msg;
    public String url;
    public String ver;
}
