/*
 * Opens every activity the app's package declares under Robolectric, one at a time, and tears each
 * down again through pause, stop and destroy. All screens get one shared intent carrying a sample
 * camera, a one-camera list, an alert, channel extras and an image path. Before the loop,
 * preferences get a token and phone, and the WifiManager shadow gets an empty DhcpInfo, so screens
 * that read these at creation find values.
 */
package com.solvivo.qianliyan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.solvivo.qianliyan.model.AlertMessage;
import com.solvivo.qianliyan.model.CameraModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Every activity the manifest declares opens with the extras its code reads, and closes again. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are stored before the first activity reads
        // them.
        app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("token", "none").putString("phone", "13800000001").commit();
        // a phone's Wi-Fi always has DHCP info; Robolectric's has none until given
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        CameraModel camera = new CameraModel();
        camera.code = "Q01010A1202000001";
        camera.name = "Front door";
        camera.ddns = "https://ddns.example:8012";
        AlertMessage alert = new AlertMessage();
        alert.Uid = camera.code;
        alert.AlarmTime = "2026-12-17T10:00:00";
        alert.ImgKey = camera.code + "/0/20261217100000.jpg";
        // GET_ACTIVITIES is needed to fill the activities array from the merged manifest; without
        // that flag the array is null.
        ActivityInfo[] screens = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int opened = 0;
        for (ActivityInfo info : screens) {
            // Each screen ignores the extras it does not read, so one intent with every extra
            // serves all of them.
            Intent intent = new Intent().setClassName(app, info.name)
                    .putExtra("cameramodel", camera).putExtra("camera_code", camera.code)
                    .putExtra("camera_list", new ArrayList<>(Collections.singletonList(camera)))
                    .putExtra("ALERT_MESSAGE", alert).putExtra("channelNo", "0").putExtra("channelId", "101")
                    .putStringArrayListExtra("INTENT_EXTRA_IMAGE", new ArrayList<>(Collections.singletonList("/sdcard/a.jpg")));
            // setup takes the activity through create, start and resume and makes it visible; an
            // exception from any of these fails the test.
            ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), intent).setup();
            assertNotNull(info.name, screen.get().getWindow().getDecorView());
            screen.pause().stop().destroy();
            opened++;
        }
        // The count matches only when every iteration ran to the end without throwing.
        assertEquals(screens.length, opened);
    }
}
