/*
 * Plain holder for one Wi-Fi entry's flags, SSID, credentials and network address fields.
 */
package com.solvivo.qianliyan.bean;

public class Wifi {

    public int InUse;
    public String SSID;
    public String bssid;
    public int Security;
    public String ip;
    public String password;
    public String gateway;
    public String mask;
}
