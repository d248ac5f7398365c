package com.solvivo.qianliyan;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Starts the cloud stand-in (stubs/server) in its own JVM once for the tests, and reads what it prints. */
public final class StandIn {
    private static final List<String> lines = new CopyOnWriteArrayList<>();
    private static Process process;

    public static synchronized void start() throws Exception {
        if (process != null && process.isAlive()) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/server/CloudStandIn.java")
                .redirectError(new File("target/standin/server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        CountDownLatch ready = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                    if (line.contains("CloudStandIn ready")) ready.countDown();
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        if (!ready.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("the cloud stand-in did not start");
    }

    /** The last SMS code the stand-in printed for this phone. */
    public static String smsCode(String phone) {
        String code = null;
        for (String line : lines) if (line.startsWith("SMS code for " + phone + ": ")) code = line.substring(line.lastIndexOf(' ') + 1);
        return code;
    }

    /** Puts the phone on the Wi-Fi network ssid, on the loopback network (its gateway, the router or a soft-AP
     *  camera, is the stand-in on this machine). */
    public static void onWifi(String ssid) {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = dhcp.gateway = 0x0100007f; // 127.0.0.1, low byte first as Android keeps it
        dhcp.netmask = 0xff;                         // 255.0.0.0
        shadowOf(wm).setDhcpInfo(dhcp);
    }

    /** Lets the main looper run while the app's requests go to the stand-in and back, until done or timed out. */
    public static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
