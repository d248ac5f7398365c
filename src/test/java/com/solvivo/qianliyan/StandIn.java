package com.solvivo.qianliyan;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Starts the cloud stand-in (stubs/server) in its own JVM for the tests, and reads what it prints. */
public final class StandIn {
    private static final File OUT = new File("target/standin/server.out");

    /** Starts a fresh one with the seeded state for each test class, ending the one before (which may have been
     *  started in another sandbox, whose statics are its own: its process id is kept in a system property). */
    public static synchronized void start() throws Exception {
        String before = System.getProperty("standin.pid");
        if (before != null) ProcessHandle.of(Long.parseLong(before)).ifPresent(ProcessHandle::destroy);
        for (int i = 0; i < 100 && (answers(8016) || answers(8014)); i++) Thread.sleep(100); // it and its S3 store

        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "stubs/server/CloudStandIn.java").redirectOutput(OUT)
                .redirectError(new File("target/standin/server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        System.setProperty("standin.pid", String.valueOf(process.pid()));
        for (int i = 0; i < 600 && !output().contains("CloudStandIn ready"); i++) Thread.sleep(100);
        if (!answers(8016)) throw new IllegalStateException("the cloud stand-in did not start");
    }

    private static boolean answers(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String output() {
        try {
            return OUT.exists() ? new String(Files.readAllBytes(OUT.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The last SMS code the stand-in printed for this phone. */
    public static String smsCode(String phone) {
        String code = null;
        for (String line : output().split("\n")) if (line.startsWith("SMS code for " + phone + ": ")) code = line.substring(line.lastIndexOf(' ') + 1);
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

    /** Waits (up to 90 s) until the stand-in has printed a line starting with this text; true if it has. */
    public static boolean printed(String start) throws InterruptedException {
        for (int i = 0; i < 900; i++, Thread.sleep(100)) for (String line : output().split("\\n")) if (line.startsWith(start)) return true;
        return false;
    }

    /** Logs in on the login screen as a user does, and waits until the screen finishes (the log in worked). */
    public static ActivityController<LoginActivity> logIn(String phone, String password) throws InterruptedException {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.phone)).setText(phone);
        ((EditText) c.get().findViewById(R.id.password)).setText(password);
        c.get().findViewById(R.id.btnlogin).performClick();
        waitUntil(c.get()::isFinishing);
        return c;
    }

    /** Lets the main looper run while the app's requests go to the stand-in and back, until done or timed out. */
    public static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
