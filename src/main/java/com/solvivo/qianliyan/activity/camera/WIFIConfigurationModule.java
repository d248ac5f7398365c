package com.solvivo.qianliyan.activity.camera;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

/**
 * The app's own Wi-Fi hand-over for cameras that use neither the Hikvision nor the Realtek kit.
 * The network {"uid","ssid","password"} (JSON, UTF-8) is sent two ways until clearSrc():
 * configIPCWifi broadcasts it by UDP on the phone's LAN (subnet broadcast, port UDP_PORT) every
 * 500 ms; configAudioPair plays it as a sound code for the camera's microphone (16 kHz mono:
 * 200 ms start tone of 3000 Hz, then two 60 ms tones per byte, 1000 + 100 * nibble Hz, high
 * nibble first), repeated with a 1 s pause. The last network handed over is kept in
 * lastCode/lastSsid/lastPassword.
 */
public class WIFIConfigurationModule {
    public static final int UDP_PORT = 18600;
    public static volatile String lastCode, lastSsid, lastPassword;

    private static final int RATE = 16000;
    private final Context context;
    private volatile boolean running;

    public WIFIConfigurationModule(Context context) {
        this.context = context.getApplicationContext();
    }

    public void configIPCWifi(String code, String ssid, String pwd) {
        final byte[] data = payload(code, ssid, pwd);
        running = true;
        new Thread(() -> {
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setBroadcast(true);
                InetAddress to = broadcastAddress();
                if (to == null) return;
                while (running) {
                    socket.send(new DatagramPacket(data, data.length, to, UDP_PORT));
                    Thread.sleep(500);
                }
            } catch (Exception e) {
                Log.e("WIFIConfiguration", "udp: " + e);
            }
        }).start();
    }

    public void configAudioPair(String code, String ssid, String pwd, Context ctx) {
        final short[] pcm = sound(payload(code, ssid, pwd));
        running = true;
        new Thread(() -> {
            AudioTrack track = null;
            try {
                track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, pcm.length * 2, AudioTrack.MODE_STATIC);
                track.write(pcm, 0, pcm.length);
                long ms = pcm.length * 1000L / RATE;
                while (running) {
                    track.stop();
                    track.reloadStaticData();
                    track.play();
                    Thread.sleep(ms + 1000);
                }
                track.stop();
            } catch (Exception e) {
                Log.e("WIFIConfiguration", "audio: " + e);
            } finally {
                if (track != null) track.release();
            }
        }).start();
    }

    /** Stops both hand-overs. */
    public void clearSrc() {
        running = false;
    }

    private static byte[] payload(String code, String ssid, String pwd) {
        lastCode = code;
        lastSsid = ssid;
        lastPassword = pwd;
        JSONObject o = new JSONObject();
        try {
            o.put("uid", code).put("ssid", ssid).put("password", pwd);
        } catch (JSONException ignored) {
        }
        return o.toString().getBytes(Charset.forName("UTF-8"));
    }

    private static short[] sound(byte[] data) {
        int sym = RATE * 60 / 1000, start = RATE * 200 / 1000;
        short[] pcm = new short[start + data.length * 2 * sym];
        tone(pcm, 0, start, 3000);
        for (int i = 0; i < data.length; i++) {
            tone(pcm, start + 2 * i * sym, sym, 1000 + 100 * ((data[i] >> 4) & 0xf));
            tone(pcm, start + (2 * i + 1) * sym, sym, 1000 + 100 * (data[i] & 0xf));
        }
        return pcm;
    }

    private static void tone(short[] pcm, int from, int n, int hz) {
        for (int i = 0; i < n; i++) {
            pcm[from + i] = (short) (Math.sin(2 * Math.PI * hz * i / RATE) * 16000);
        }
    }

    private InetAddress broadcastAddress() throws Exception {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo d = wm == null ? null : wm.getDhcpInfo();
        if (d == null || d.ipAddress == 0 || d.netmask == 0) return null;
        int b = (d.ipAddress & d.netmask) | ~d.netmask;
        return InetAddress.getByAddress(new byte[]{(byte) b, (byte) (b >> 8), (byte) (b >> 16), (byte) (b >> 24)});
    }
}
