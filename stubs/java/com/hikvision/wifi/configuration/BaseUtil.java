// Stand-in for the Hikvision one-step Wi-Fi configuration SDK (not served): only what the app calls.
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

public class BaseUtil {
    /** Netmask of the phone's current Wi-Fi network as "a.b.c.d" ("0.0.0.0" when there is none). */
    public static String getMaskIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo d = wm == null ? null : wm.getDhcpInfo();
        int m = d == null ? 0 : d.netmask;
        return (m & 0xff) + "." + ((m >> 8) & 0xff) + "." + ((m >> 16) & 0xff) + "." + ((m >>> 24) & 0xff);
    }
}
