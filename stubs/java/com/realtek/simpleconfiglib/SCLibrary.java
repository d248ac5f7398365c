// Stand-in for the Realtek SimpleConfig library (not served): no packets are sent. Scanning goes
// through the phone's WifiManager; rtk_sc_start stores the network it was given in the static
// fields lastPin/lastSsid/lastPassword/lastBssid (kept after rtk_sc_stop) and sets configuring,
// and tells the camera stand-in (the cloud stand-in's device side) that the camera whose pin it is
// got that network, so that it comes online there if the network and password are right.
package com.realtek.simpleconfiglib;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class SCLibrary {
    public static int TotalConfigTimeMs, OldModeConfigTimeMs, ProfileSendRounds,
            ProfileSendTimeIntervalMs, PacketSendTimeIntervalMs, EachPacketSendCounts;
    public static volatile String lastPin, lastSsid, lastPassword, lastBssid;
    public static volatile boolean configuring;

    /** Where the library would post its progress messages. */
    public Handler TreadMsgHandler;

    private WifiManager wifiManager;
    private String pin, ssid, password, bssid;

    public void rtk_sc_init() {
    }

    public void rtk_sc_exit() {
        configuring = false;
    }

    public void WifiInit(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void WifiStartScan() {
        wifiManager.startScan();
    }

    public List<ScanResult> WifiGetScanResults() {
        return wifiManager.getScanResults();
    }

    public void rtk_sc_set_packet_type(boolean type) {
    }

    public void rtk_sc_reset() {
        pin = ssid = password = bssid = null;
    }

    public void rtk_sc_set_pin(String pin) {
        this.pin = pin;
    }

    public void rtk_sc_set_ssid(String ssid) {
        this.ssid = ssid;
    }

    public void rtk_sc_set_password(String password) {
        this.password = password;
    }

    public void rtk_sc_set_bssid(String bssid) {
        this.bssid = bssid;
    }

    public void rtk_sc_start(String s1, String s2) {
        lastPin = pin;
        lastSsid = ssid;
        lastPassword = password;
        lastBssid = bssid;
        configuring = true;
        final String query = "uid=" + enc(pin) + "&state=1&ssid=" + enc(ssid) + "&password=" + enc(password);
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("https://ddns.example:8012/standin/online?" + query).openConnection();
                c.getResponseCode();
                c.disconnect();
            } catch (Exception ignored) { // no camera heard it
            }
        }).start();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void rtk_sc_stop() {
        configuring = false;
    }
}
