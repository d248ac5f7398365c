/*
 * Reports the name of the current Wi-Fi network and strips the surrounding double quotes whichever
 * source it comes from. It first reads the extra info of the Wi-Fi NetworkInfo, and when that is
 * empty it reads WifiManager's connection info. getWifiInfo returns the raw connection info for
 * callers that need more than the name.
 */
package com.solvivo.qianliyan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class WifiUtil {
    public static String getWifiName(Context context) {
        String ssid;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing Wi-Fi NetworkInfo is treated like empty extra info, so the lookup falls
        // through to WifiManager.
        String extraInfo = info == null ? null : info.getExtraInfo();
        if (!TextUtils.isEmpty(extraInfo)) {
            // strip the surrounding quotes of the SSID
            ssid = extraInfo;
            if (ssid.startsWith("\"")) {
                // Each quote is removed on its own, so a name quoted on both sides loses both
                // quotes, and a name quoted on one side loses just that one.
                ssid = ssid.substring(1);
            }
            if (ssid.endsWith("\"")) {
                ssid = ssid.substring(0, ssid.length() - 1);
            }
        } else {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            ssid = wifi.getConnectionInfo().getSSID();
            if (!TextUtils.isEmpty(ssid)) {
                if (ssid.startsWith("\"")) {
                    ssid = ssid.substring(1);
                }
                if (ssid.endsWith("\"")) {
                    ssid = ssid.substring(0, ssid.length() - 1);
                }
            } else {
                // The result is never null or empty: a failed lookup returns this fixed text,
                // which callers receive as if it were a name.
                ssid = "get ssid fail";
            }
        }
        return ssid;
    }

    public static WifiInfo getWifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo();
    }
}
