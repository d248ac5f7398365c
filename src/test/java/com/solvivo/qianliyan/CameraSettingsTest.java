/*
 * Robolectric tests of the camera settings screens. Each test logs in, opens the main screen, and
 * usually reaches a camera's settings through that camera row's more panel. Screens that the app
 * asks for are started by the test through open: it takes the next class-targeted intent, checks
 * its class, builds the activity from it and records the controller in opened. closeScreens then
 * tears down every recorded controller after each test. Server and camera replies are awaited with
 * StandIn.waitUntil. Some checks go around the UI, using a second dev viewer on the camera's
 * stream, or TransferTool calls that bind a camera or put a name back on the server.
 */
package com.solvivo.qianliyan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.avd.dev;
import com.solvivo.qianliyan.activity.camera.CameraSettingActivity;
import com.solvivo.qianliyan.activity.camera.EditDeviceNameActivity;
import com.solvivo.qianliyan.activity.camera.ResetWifiActivity;
import com.solvivo.qianliyan.activity.camera.UpdateVersionActivity;
import com.solvivo.qianliyan.activity.cameravideo.CameraVideoActivity;
import com.solvivo.qianliyan.activity.softap.ChooseWifiActivity;
import com.solvivo.qianliyan.activity.softap.WirelessSettingsActivity;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.solvivo.qianliyan.mvp.activity.camera.SDCardActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Camera settings (J27-J33), each opened from a camera row of the main screen after log in. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    /**
     * Holds every controller built during one test, including the login screen's, so that
     * closeScreens can destroy each of them in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @After
    public void closeScreens() {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's posted re-enable, or the next test's first click is lost
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) { // already finished and destroyed
            }
        }
    }

    /** The next screen the app asked for by class (requests to the system skipped), or null. */
    private static Intent next() throws InterruptedException {
        // Intents without a component are requests to the system, such as opening settings, and
        // have no class to build, so they are dropped while the method waits. The wait ends only
        // when a class-targeted intent is queued, and that intent is then consumed.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        StandIn.waitUntil(() -> {
            while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) {
                app.getNextStartedActivity();
            }
            return app.peekNextStartedActivity() != null;
        });
        return app.getNextStartedActivity();
    }

    /** Starts, as the system would, the screen the app asked for next, which must be of this type. */
    private <T extends Activity> T open(Class<T> type) throws InterruptedException {
        // Building the activity from the app's own intent keeps its extras. The class check fails
        // the test if the app opened a different screen.
        Intent next = next();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
        opened.add(c);
        return c.get();
    }

    /** The row (of the camera list or the drawer's tree) that shows this text, or null. */
    private static View row(Activity a, String text) {
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the search text, ignoring
        // case. The equality check keeps only exact matches, so "Lobby cam" is not taken for a
        // longer name that contains it.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (!((TextView) v).getText().toString().equals(text)) continue;
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            if (v.getParent() instanceof RecyclerView) return v;
        }
        return null;
    }

    /** Logs in on the login screen, opens the main screen it leads to and taps these nodes of its drawer's tree. */
    private QianLiYanActivity logIn(String phone, String password, String... nodes) throws Exception {
        // The login controller is recorded for teardown. Each tree node is waited for before it is
        // tapped, because the rows below a node appear only after the tap on the previous node.
        opened.add(StandIn.logIn(phone, password));
        QianLiYanActivity main = open(QianLiYanActivity.class);
        for (String node : nodes) {
            StandIn.waitUntil(() -> row(main, node) != null);
            row(main, node).performClick();
        }
        return main;
    }

    /** Opens the settings screen from the camera row's "more" panel. */
    private CameraSettingActivity settings(QianLiYanActivity main, String camera) throws Exception {
        StandIn.waitUntil(() -> row(main, camera) != null);
        View row = row(main, camera);
        // The row's more button is tapped before its shezhi button, which is on the panel it
        // belongs to.
        row.findViewById(R.id.more).performClick();
        row.findViewById(R.id.shezhi).performClick();
        return open(CameraSettingActivity.class);
    }

    /** Waits until the camera's row shows it online: its card state is shown for online cameras only. */
    private static void shownOnline(QianLiYanActivity main, String camera) throws InterruptedException {
        // An empty storageStatus means the row has not yet been shown as online.
        StandIn.waitUntil(() -> row(main, camera) != null
                && ((TextView) row(main, camera).findViewById(R.id.storageStatus)).getText().length() > 0);
    }

    private static String dialogMessage() {
        // Reads the standard message view of the most recently shown dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The image flip the camera now streams with, as a second viewer sees it (-1: no frame). */
    private static int flipSeenByCamera(String uid) throws Exception {
        // The value stays -1 until a video frame arrives. It is then the frame's second-to-last
        // byte minus one, so a byte of 2 gives 1 and a byte of 1 gives 0.
        int[] flip = {-1};
        dev viewer = new dev(new dev.eventCallback() {
            @Override
            public void onVideoData(int type, byte[] data, int count) {
                flip[0] = data[data.length - 2] - 1;
            }
        });
        long h = viewer.OpenCameraByDistribute("", uid, "relay.example", 5000, "admin", "", 0);
        // Waits until QueryCameraStatus returns 2 before asking for live video, then waits for the
        // first frame before closing the camera.
        StandIn.waitUntil(() -> viewer.QueryCameraStatus(h) == 2);
        viewer.StartRealPlay(h, 0);
        StandIn.waitUntil(() -> flip[0] >= 0);
        viewer.CloseCamera(h);
        return flip[0];
    }

    @Test
    public void imageFlipReachesTheCameraAndIsKeptPerCamera() throws Exception {
        // Tapping the two tree nodes in turn brings the Front door row onto the list.
        QianLiYanActivity main = logIn("13800000001", "Demo1234", "Head office", "Shop 1");
        shownOnline(main, "Front door");
        CameraSettingActivity front = settings(main, "Front door");
        assertEquals("Front door", text(front, R.id.camera_name_text));
        assertEquals("Q01010A1202000001", text(front, R.id.camera_uid_text));
        Switch flip = front.findViewById(R.id.camera_switch_button);
        StandIn.waitUntil(flip::isEnabled); // once the camera is connected
        assertTrue("connected: the flip switch is enabled", flip.isEnabled());
        assertTrue("the alarm switch shows the server's setting", ((Switch) front.findViewById(R.id.alert_switch_button)).isChecked());
        flip.performClick();
        // The flip is checked on the camera's own stream through a separate viewer, not only on
        // the switch.
        assertEquals(1, flipSeenByCamera("Q01010A1202000001"));
        front.findViewById(R.id.backview).performClick();

        Switch otherFlip = settings(main, "Back yard").findViewById(R.id.camera_switch_button);
        // The flip set on Front door must not show on Back yard.
        assertFalse(otherFlip.isChecked());
        assertFalse("offline: nothing to flip", otherFlip.isEnabled());
        // Reopening Front door shows the flip still on. Flipping it back to 0 also leaves the
        // camera as the other tests expect it.
        Switch again = settings(main, "Front door").findViewById(R.id.camera_switch_button);
        assertTrue(again.isChecked());
        StandIn.waitUntil(again::isEnabled);
        assertTrue("connected again", again.isEnabled());
        again.performClick();
        assertEquals(0, flipSeenByCamera("Q01010A1202000001"));
    }

    @Test
    public void renameChangesTheServersNameAndTheList() throws Exception {
        QianLiYanActivity main = logIn("13800000001", "Demo1234");
        CameraSettingActivity settings = settings(main, "Lobby 360");
        settings.findViewById(R.id.name_row).performClick();
        EditDeviceNameActivity edit = open(EditDeviceNameActivity.class);
        assertEquals("Lobby 360", text(edit, R.id.nameEditText));
        ((EditText) edit.findViewById(R.id.nameEditText)).setText("Lobby cam");
        edit.findViewById(R.id.okbutton).performClick();
        StandIn.waitUntil(edit::isFinishing);
        // The settings screen that is still open shows the new name as soon as the edit screen
        // finishes.
        assertEquals("Lobby cam", text(settings, R.id.camera_name_text));
        assertNotNull("the list follows", row(main, "Lobby cam"));
        // The app asks for a fresh main screen after the rename. That screen loads its list from
        // the server, so the name is checked there as well.
        QianLiYanActivity reloaded = open(QianLiYanActivity.class);
        StandIn.waitUntil(() -> row(reloaded, "Lobby cam") != null);
        assertNotNull("the server keeps it", row(reloaded, "Lobby cam"));

        boolean[] restored = {false};
        // Puts the old name back on the server, because other tests in this class look for "Lobby
        // 360". The body is treated as a success when it contains "20000".
        new TransferTool().postUpdateDeviceName(main, 106, "Lobby 360", new BaseCallback() {
            @Override
            public void onSuccess(String body) {
                restored[0] = body.contains("20000");
            }
        });
        StandIn.waitUntil(() -> restored[0]);
        assertTrue(restored[0]);
    }

    @Test
    public void deleteRemovesTheCameraAndClosesLiveView() throws Exception {
        QianLiYanActivity main = logIn("13800000001", "Demo1234");
        String[] bound = {null};
        // The test binds and then deletes its own camera, so the cameras that other tests rely on
        // stay bound. The refresh reloads the list so the new camera appears.
        new TransferTool().postBindDevice(main, "Q01010A1202000012", 0, new BaseCallback() { // this test's own camera
            @Override
            public void onSuccess(String body) {
                bound[0] = body;
            }
        });
        StandIn.waitUntil(() -> bound[0] != null);
        main.findViewById(R.id.refresh).performClick();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Only attached rows are found by text, so the list is scrolled to its last row on every
        // poll until Garage is bound.
        StandIn.waitUntil(() -> { // scrolled to the end of the list, where the newest camera is
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return row(main, "Garage") != null;
        });
        // The count is taken before the delete so the reloaded list can be checked for exactly one
        // camera less.
        int cameras = list.getAdapter().getItemCount();
        row(main, "Garage").findViewById(R.id.imageView).performClick();
        CameraVideoActivity live = open(CameraVideoActivity.class);
        // Waits for the live view's progress indicator to disappear before tapping its settings
        // button.
        StandIn.waitUntil(() -> live.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
        live.findViewById(R.id.camera_full_screen_setting).performClick();
        CameraSettingActivity settings = open(CameraSettingActivity.class);
        settings.findViewById(R.id.deletebutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(live::isFinishing);
        assertTrue("live view closes", live.isFinishing());
        assertTrue(settings.isFinishing());
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == cameras - 1);
        assertEquals("the list, reloaded from the server, no longer has it", cameras - 1, list.getAdapter().getItemCount());
        assertNull(row(main, "Garage"));
    }

    @Test
    public void sdCardShowsCapacityFromRecordStatusAndFormats() throws Exception {
        QianLiYanActivity main = logIn("13800000001", "Demo1234");
        shownOnline(main, "Lobby 360");
        settings(main, "Lobby 360").findViewById(R.id.sdcard_rl).performClick();
        SDCardActivity sd = open(SDCardActivity.class);
        // Worked example of the texts checked next: with 30436 MB in total and a progress of 1000,
        // the detail reads "已用:1000MB 剩余29436MB".
        StandIn.waitUntil(() -> text(sd, R.id.total_amount_tv).endsWith("MB"));
        assertEquals("总量: 30436MB", text(sd, R.id.total_amount_tv));
        int used = ((ProgressBar) sd.findViewById(R.id.progress_bar)).getProgress();
        assertTrue(used > 0);
        assertEquals("已用:" + used + "MB 剩余" + (30436 - used) + "MB", text(sd, R.id.use_detail_tv));
        sd.findViewById(R.id.format_rl).performClick();
        StandIn.waitUntil(() -> "初始化正在进行".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("初始化正在进行", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firmwareUpdateRunsToFinished() throws Exception {
        QianLiYanActivity main = logIn("13800000001", "Demo1234", "Head office", "Shop 1");
        CameraSettingActivity settings = settings(main, "Front door");
        // Waits for the settings screen to report that an update is available before starting it.
        StandIn.waitUntil(() -> text(settings, R.id.camera_version_text).equals("有可更新版本"));
        settings.findViewById(R.id.update_row).performClick();
        UpdateVersionActivity update = open(UpdateVersionActivity.class);
        update.findViewById(R.id.updateButton).performClick();
        StandIn.waitUntil(() -> text(update, R.id.loadText).equals("升级成功"));
        assertEquals("升级成功", text(update, R.id.loadText));
        assertEquals("当前已是最新版本", text(settings, R.id.camera_version_text));
    }

    @Test
    public void resetWifiLeadsThroughTheSoftApScreensAndBack() throws Exception {
        QianLiYanActivity main = logIn("13800000001", "Demo1234");
        StandIn.onWifi("IPC-3JZ0000000000009"); // the phone has joined the camera's own access point
        settings(main, "Lobby 360").findViewById(R.id.wifi_setting_rl).performClick();
        ResetWifiActivity reset = open(ResetWifiActivity.class);
        reset.findViewById(R.id.nextbutton).performClick();
        WirelessSettingsActivity wireless = open(WirelessSettingsActivity.class);
        wireless.findViewById(R.id.next_step_tv).performClick();
        ChooseWifiActivity choose = open(ChooseWifiActivity.class);
        // The camera code is the access point's name without its "IPC-" prefix:
        // "IPC-3JZ0000000000009" gives "3JZ0000000000009".
        assertEquals("3JZ0000000000009", choose.getIntent().getStringExtra("camera_code"));
        choose.findViewById(R.id.next_step_2_tv).performClick(); // the camera is online again
        // Finishing the last step must also finish the two screens opened before it.
        StandIn.waitUntil(choose::isFinishing);
        assertTrue(reset.isFinishing());
        assertTrue(wireless.isFinishing());
    }

    @Test
    public void turningThePhoneAfterTheWifiPasswordLeavesNoCheckOfTheOldScreen() throws Exception {
        QianLiYanActivity main = logIn("13800000001", "Demo1234");
        StandIn.onWifi("IPC-3JZ0000000000009");
        settings(main, "Lobby 360").findViewById(R.id.wifi_setting_rl).performClick();
        open(ResetWifiActivity.class).findViewById(R.id.nextbutton).performClick();
        open(WirelessSettingsActivity.class).findViewById(R.id.next_step_tv).performClick();
        // The controller is built directly instead of through open, because recreate needs the
        // controller and not just the activity. It is still recorded in opened for teardown.
        ActivityController<ChooseWifiActivity> choose = Robolectric.buildActivity(ChooseWifiActivity.class, next()).setup();
        opened.add(choose);
        TextView network = choose.get().findViewById(R.id.wifi_name_tv);
        // Waits for the current network's name before typing the password and going on.
        StandIn.waitUntil(() -> network.getText().length() > 0);
        ((EditText) choose.get().findViewById(R.id.wifi_password_et)).setText("home1234");
        choose.get().findViewById(R.id.next_step_1_tv).performClick();
        choose.recreate(); // the phone is turned: the screen is destroyed and made anew
        // Advancing the main looper by 61 s makes any timer left by the destroyed screen fire. The
        // 3 s real wait that follows lets any reply it triggered arrive before the toast is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the old screen's one-minute check is due
        long end = System.currentTimeMillis() + 3000;
        StandIn.waitUntil(() -> System.currentTimeMillis() > end);
        assertFalse(ShadowToast.showedToast("设备配网成功"));
    }

    @Test
    public void viewerAccountMayNotRenameOrDelete() throws Exception {
        // Logs in with the viewer account, whose camera Till is an NVR channel.
        CameraSettingActivity settings = settings(logIn("13800000002", "Viewer123"), "Till");
        assertEquals("an NVR channel shows its channel's name", "Till", text(settings, R.id.camera_name_text));
        settings.findViewById(R.id.name_row).performClick();
        assertEquals("抱歉！本帐号无修改设备名称权限", dialogMessage());
        // Runs the posted re-enable after the first click, so the delete tap is not lost.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.deletebutton).performClick();
        assertEquals("抱歉！本帐号无删除设备权限", dialogMessage());
        Intent started;
        // Drains requests made to the system and keeps the first class-targeted intent, if any.
        // That intent must be absent, because neither refusal may open a screen.
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); while (started != null && started.getComponent() == null);
        assertNull("no screen opens", started);
    }
}
