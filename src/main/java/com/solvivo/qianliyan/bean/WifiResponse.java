/*
 * Nests an integer result and a Wifi list under the GET_WIFI_RES field.
 */
package com.solvivo.qianliyan.bean;

import java.util.List;

public class WifiResponse {
    public static class GetWifiRes {
        public int Result;
        public List<Wifi> WifiSSID;

    }
    public GetWifiRes GET_WIFI_RES;


}
