// Stand-in for the Hikvision one-step Wi-Fi configuration SDK (not served): sends nothing; it
// remembers the network it was given in the static fields lastSsid/lastPassword/lastMask (kept
// after stopConfig) and whether a configuration is running, for a camera stand-in to read.
package com.hikvision.wifi.configuration;

import android.content.Context;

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
    }

    public void stopConfig() {
        configuring = false;
    }
}
