// Stand-in for the Hikvision one-step Wi-Fi configuration SDK (not served): sends no packets; it
// remembers the network it was given in the static fields lastSsid/lastPassword/lastMask (kept
// after stopConfig) and whether a configuration is running, and tells the camera stand-in (the cloud
// stand-in's device side) the network: the camera in set-up mode there joins it if the password is right.
package com.hikvision.wifi.configuration;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OneStepWifiConfigurationManager {
    public static volatile String lastSsid, lastPassword, lastMask;
    public static volatile boolean configuring;

    private final String mask;

    public OneStepWifiConfigurationManager(Context context, String mask) {
        this.mask = mask;
    }

    public void startConfig(String ssid, String password) {
        lastSsid = ssid;
        lastPassword = password;
        lastMask = mask;
        configuring = true;
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("https://ddns.example:8012/standin/online?state=1&ssid="
                        + URLEncoder.encode(ssid, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).openConnection();
                c.getResponseCode();
                c.disconnect();
            } catch (Exception ignored) { // no camera heard it
            }
        }).start();
    }

    public void stopConfig() {
        configuring = false;
    }
}
