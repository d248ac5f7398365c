/*
 * Drives the add-camera screens end to end against the StandIn server, which is started once per
 * class and logged into before each test. Each screen is opened by polling the application's queue
 * of started intents for the one the app itself sent (next) and building that activity from it
 * (open), so extras travel as they do in the app. Between steps, waitUntil and pass advance the
 * main looper in 50 ms slices while real time passes, so replies from the server on other threads
 * can arrive and be handled. The flows cover typed and scanned serials, an offline camera set up
 * over Wi-Fi, a soft-AP camera, NVR channel choice and refused serials.
 */
package com.solvivo.qianliyan.activity.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.realtek.simpleconfiglib.SCLibrary;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvivo.qianliyan.QianLiYanActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.StandIn;
import com.solvivo.qianliyan.activity.softap.ChooseWifiActivity;
import com.solvivo.qianliyan.activity.softap.WirelessSettingsActivity;
import com.solvivo.qianliyan.business.tools.CameraCodeUtil;
import com.solvivo.qianliyan.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a camera (J34-J37), started at AddCameraTipActivity as the main list starts it. Each test adds its own unbound seeded device. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
    /**
     * Its shadow records every activity any screen starts, which next() reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        // One server for the whole class, so bindings made by one test stay for the next; each
        // test uses a different serial.
        StandIn.start();
    }

    @Before
    public void logIn() throws Exception {
        StandIn.logIn("13800000001", "Demo1234");
        // Drops the intents queued while logging in, so next() finds only what the test's own
        // clicks start.
        shadowOf(app).clearNextStartedActivities();
    }

    /** ButterKnife takes clicks again only after a posted task: run it, or the next test's first click is lost. */
    @After
    public void letClicksSettle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedSerialOfAnOnlineCameraBindsIsNamedAndListed() throws Exception {
        AddCameraTipActivity tip = Robolectric.buildActivity(AddCameraTipActivity.class).setup().get();
        CameraCodeActivity code = typeSerial(tip, "3HK0000000000005");
        // The next click is made only once isOnline is true, so the screen acts on the server's
        // online answer.
        StandIn.waitUntil(() -> code.isOnline);
        code.findViewById(R.id.nextbutton).performClick();
        open(BindCameraActivity.class);
        EditDeviceNameActivity name = open(EditDeviceNameActivity.class);
        assertTrue(tip.isFinishing() && code.isFinishing()); // "bindok" closes the add screens
        ((EditText) name.findViewById(R.id.nameEditText)).setText("Hall");
        name.findViewById(R.id.okbutton).performClick();
        QianLiYanActivity main = open(QianLiYanActivity.class);
        // The list fills in asynchronously, so it is polled; the assert repeats the check because
        // waitUntil returns quietly on timeout.
        StandIn.waitUntil(() -> shows(main.getWindow().getDecorView(), "Hall"));
        assertTrue(shows(main.getWindow().getDecorView(), "Hall"));
    }

    @Test
    public void offlineCameraGetsTheNetworkByWifiSetUpAndComesOnline() throws Exception {
        CameraCodeActivity code = typeSerial(Robolectric.buildActivity(AddCameraTipActivity.class).setup().get(), "Q01010A1202000010");
        // The dialog closing marks the end of the status lookup; this serial then leads on to the
        // Wi-Fi tip screen.
        StandIn.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        code.findViewById(R.id.nextbutton).performClick();
        open(WifiSettingTipActivity.class).findViewById(R.id.next_button).performClick();
        // Kept as a controller so the same screen can be paused and resumed after the phone's
        // Wi-Fi changes.
        ActivityController<WifiSettingActivity> setting = Robolectric.buildActivity(WifiSettingActivity.class, next(WifiSettingActivity.class)).setup();
        ((EditText) setting.get().findViewById(R.id.pwdEditText)).setText("home1234");
        setting.get().findViewById(R.id.nextbutton).performClick(); // the phone is on no Wi-Fi: Android gives "<unknown ssid>"
        assertEquals("获取手机wifi失败", ShadowToast.getTextOfLatestToast());
        // No screen is started while the phone's SSID is unknown.
        assertNull(shadowOf(app).getNextStartedActivity());

        StandIn.onWifi("HomeNet"); // the user joins the home network and comes back
        pass(100);
        // Pausing and resuming runs the screen's resume step again after onWifi changed the
        // shadow's connection info.
        setting.pause().resume().get().findViewById(R.id.nextbutton).performClick();
        WifiConnectingActivity connecting = open(WifiConnectingActivity.class);
        connecting.findViewById(R.id.nextbutton).performClick();
        open(BindCameraActivity.class);
        assertTrue(ShadowToast.showedToast("网络连接成功"));
        assertNotNull(open(EditDeviceNameActivity.class));
    }

    @Test
    public void scannedNvrBindsTheChosenChannelAndOffersTheNext() throws Exception {
        AddCameraTipActivity tip = Robolectric.buildActivity(AddCameraTipActivity.class).setup().get();
        tip.findViewById(R.id.scanbutton).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        // The scan intent is copied and given a generated QR bitmap under EXTRA_IMAGE, so the
        // capture screen has that image to decode.
        ActivityController<WeChatCaptureActivity> scanner = Robolectric.buildActivity(WeChatCaptureActivity.class,
                new Intent(scan).putExtra(BaseCaptureActivity.EXTRA_IMAGE, qr("Q02010N2103000003"))).setup();
        StandIn.waitUntil(() -> scanner.get().isFinishing());
        // Robolectric does not pass a result from one built activity to another by itself, so the
        // scanner's result is handed to the tip screen here.
        shadowOf(tip).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        CameraCodeActivity code = open(CameraCodeActivity.class);

        code.findViewById(R.id.nextbutton).performClick(); // channel 1 is bound already: the server says so
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BindCameraActivity taken = open(BindCameraActivity.class);
        StandIn.waitUntil(() -> ShadowToast.showedToast("该设备已被绑定"));
        // The server's refusal of channel 1 shows in the bind screen's result text.
        assertEquals("绑定失败", ((TextView) taken.findViewById(R.id.tv_result)).getText().toString());

        code.findViewById(R.id.nextbutton).performClick();
        AlertDialog wheel = (AlertDialog) ShadowDialog.getLatestDialog();
        // Lets the dialog lay out so the wheel's rows have a height before it is scrolled.
        pass(100);
        WheelView view = wheel.findViewById(R.id.wheel_view);
        // Two row heights down from the first entry, 1, lands on entry 3.
        view.scrollTo(0, 2 * ((ViewGroup) view.getChildAt(0)).getChildAt(0).getHeight()); // the user turns it to "3"
        // Gives the wheel time to settle on that row before the choice is read.
        pass(1000);
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("3", open(BindCameraActivity.class).getIntent().getStringExtra("channelNo"));
        EditDeviceNameActivity name = open(EditDeviceNameActivity.class);
        // The name field comes prefilled with a name holding the serial and the chosen channel.
        assertEquals("N21(Q02010N2103000003:3)", ((EditText) name.findViewById(R.id.nameEditText)).getText().toString());
        name.findViewById(R.id.okbutton).performClick();
        // The dialog that asks about adding another channel is the support-library AlertDialog,
        // unlike the earlier framework ones, hence the different cast on the next line.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还要继续添加通道号吗？"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting reopens the serial screen for the same NVR.
        assertEquals("Q02010N2103000003", open(CameraCodeActivity.class).getIntent().getStringExtra("camera_code"));
    }

    @Test
    public void softApCameraGetsItsNetworkAndIsBound() throws Exception {
        StandIn.onWifi("IPC-3HK0000000000006"); // the phone has joined the camera's own access point
        CameraCodeActivity code = typeSerial(Robolectric.buildActivity(AddCameraTipActivity.class).setup().get(), "3HK0000000000006");
        StandIn.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        code.findViewById(R.id.nextbutton).performClick();
        WirelessSettingsActivity wireless = open(WirelessSettingsActivity.class);
        wireless.findViewById(R.id.next_step_tv).performClick();
        ChooseWifiActivity choose = open(ChooseWifiActivity.class);
        TextView network = choose.findViewById(R.id.wifi_name_tv);
        // The field is filled after a reply, not at setup, so it is polled.
        StandIn.waitUntil(() -> "HomeNet".equals(network.getText().toString()));
        ((EditText) choose.findViewById(R.id.wifi_password_et)).setText("home1234");
        choose.findViewById(R.id.next_step_1_tv).performClick();
        pass(2000); // the camera joins the network
        choose.findViewById(R.id.next_step_2_tv).performClick();
        open(BindCameraActivity.class);
        open(EditDeviceNameActivity.class);
        // Reaching the name screen has closed both soft-AP screens.
        assertTrue(wireless.isFinishing() && choose.isFinishing());
    }

    @Test
    public void serialRulesOfCameraCodeUtil() {
        assertTrue(CameraCodeUtil.isNVR("Q02010N2103000003") && CameraCodeUtil.isNVR("Q02010N2305000001") && CameraCodeUtil.isNVR("3XWNV8000001"));
        assertFalse(CameraCodeUtil.isNVR("Q01010A1202000001"));
        String[] notSap = {"Q01010A1202000001", "3DH0000000001"}, sap = {"Q01010E2707000001", "3HK0000000000005", "6SD0000000000007"};
        // Each serial must be classed by exactly one of isSAP and isNotSAP.
        for (String code : notSap) assertTrue(code, CameraCodeUtil.isNotSAP(code) && !CameraCodeUtil.isSAP(code));
        for (String code : sap) assertTrue(code, CameraCodeUtil.isSAP(code) && !CameraCodeUtil.isNotSAP(code));
        assertTrue(CameraCodeUtil.isPanoRender("3ZNVB1000001") && CameraCodeUtil.isJZPanoRender("3JZ0000000000009"));
        assertFalse(CameraCodeUtil.isJZPanoRender("3ZNVB1000001") || CameraCodeUtil.isPanoRender("3HK0000000000005"));
    }

    @Test
    public void shortAndUnknownSerialsAreRefused() throws Exception {
        AddCameraTipActivity tip = Robolectric.buildActivity(AddCameraTipActivity.class).setup().get();
        tip.findViewById(R.id.scanbutton).performClick();
        open(WeChatCaptureActivity.class).findViewById(R.id.input_button).performClick();
        InputCodeActivity input = open(InputCodeActivity.class);
        ((EditText) input.findViewById(R.id.codeEditText)).setText("3HK000000");
        input.findViewById(R.id.okbutton).performClick();
        assertEquals("请输入有效序列号", ShadowToast.getTextOfLatestToast());
        // A too-short serial is refused with a toast and no screen opens.
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) input.findViewById(R.id.codeEditText)).setText("3HK9999999999999");
        // Lets the posted task run so the button takes the second click, as letClicksSettle does
        // between tests.
        pass(100);
        input.findViewById(R.id.okbutton).performClick();
        CameraCodeActivity code = open(CameraCodeActivity.class);
        StandIn.waitUntil(() -> ShadowToast.showedToast("未找到该设备"));
        assertTrue(ShadowToast.showedToast("未找到该设备"));
        code.findViewById(R.id.nextbutton).performClick();
        // An unknown serial still opens the serial screen, but its next button then starts
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingTheRealtekSetUpWhileItScansSendsNoNetwork() throws Exception {
        StandIn.onWifi("HomeNet");
        // Granted up front, so location permission checks pass when the screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, WifiConnectingActivity.class).putExtra("camera_code", "6SD0000000000007")
                .putExtra("wifi_ssid", "HomeNet").putExtra("wifi_password", "home1234");
        ActivityController<WifiConnectingActivity> screen = Robolectric.buildActivity(WifiConnectingActivity.class, intent).setup();
        // Finished while its scan is still running, as leaving the screen would.
        screen.get().finish();
        screen.pause().stop().destroy();
        pass(1500); // the scan loop ends
        // SCLibrary.configuring is a static flag, so it can be read after the screen is gone.
        assertFalse(SCLibrary.configuring);
    }

    /** Scan screen, its input button, the serial typed and confirmed: the serial screen it opens. */
    private CameraCodeActivity typeSerial(AddCameraTipActivity tip, String serial) throws Exception {
        tip.findViewById(R.id.scanbutton).performClick();
        // The scan screen's input button leads to the typed-serial screen.
        open(WeChatCaptureActivity.class).findViewById(R.id.input_button).performClick();
        InputCodeActivity input = open(InputCodeActivity.class);
        ((EditText) input.findViewById(R.id.codeEditText)).setText(serial);
        input.findViewById(R.id.okbutton).performClick();
        return open(CameraCodeActivity.class);
    }

    /** Waits for the app to start an activity of this class, and starts it with the app's intent. */
    private <T extends Activity> T open(Class<T> c) throws Exception {
        // Building from the app's own intent means extras reach the screen as on a device.
        return Robolectric.buildActivity(c, next(c)).setup().get();
    }

    private Intent next(Class<? extends Activity> c) throws Exception {
        // A one-element array, because the lambda can only write through an effectively final
        // local.
        Intent[] started = new Intent[1];
        StandIn.waitUntil(() -> {
            // Drains the queue until a matching intent turns up; intents for other classes, or
            // without a component, are consumed and dropped, so each call only looks forward.
            for (Intent i; started[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) started[0] = i;
            }
            return started[0] != null;
        });
        // waitUntil ends silently after 600 rounds of 50 ms, so a missing start is reported here
        // with the class name.
        assertNotNull(c.getSimpleName() + " was not started", started[0]);
        return started[0];
    }

    private static void pass(long ms) throws InterruptedException {
        // Sleeps real time for network threads and advances the looper by the same slice; any ms
        // under 50 still runs one slice, and pass(100) runs two.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static boolean shows(View v, String text) {
        // isShown also checks the ancestors, so hidden views and everything under them are
        // skipped.
        if (!v.isShown()) return false;
        // Matches the whole text exactly, not a part of it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static Bitmap qr(String text) throws Exception {
        // 240 by 240 pixels, black modules on white; m.get takes x first, then y.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) pixels[y * 240 + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void anNvrChannelIsFreeThoughAnotherNvrHasThatChannel() throws Exception {
        StandIn.logIn("13800000002", "Viewer123"); // the list shows Shop 2: "Till" is channel 1 of its NVR
        QianLiYanActivity main = open(QianLiYanActivity.class);
        StandIn.waitUntil(() -> shows(main.getWindow().getDecorView(), "Till"));
        // This is a different NVR from the one whose channel 1 is bound.
        CameraCodeActivity code = typeSerial(Robolectric.buildActivity(AddCameraTipActivity.class).setup().get(), "Q02010N2305000001");
        code.findViewById(R.id.nextbutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // channel 1
        // The bind screen is started with channel 1, so the other NVR's bound channel 1 did not
        // block the choice.
        assertEquals("1", next(BindCameraActivity.class).getStringExtra("channelNo"));
    }
}
