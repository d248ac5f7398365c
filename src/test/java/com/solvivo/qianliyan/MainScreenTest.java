/*
 * Logs a user in through StandIn, builds the main activity from the intent that login started,
 * then drives the drawer's organisation tree, the bottom tabs, the camera rows and the screens
 * they open. Results are read from views, toasts, dialogs, started intents and direct calls to the
 * server. Rows are found by scrolling the camera RecyclerView, and node() tells a reloaded list
 * from the old one by the first entry of the static QianLiYanActivity.cameraList. settled() waits
 * on the app's two OkHttp dispatchers, and every test calls logIn() first, which sets the main
 * field all helpers use.
 */
package com.solvivo.qianliyan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.qianliyan.activity.WebViewActivity;
import com.solvivo.qianliyan.activity.cameravideo.CameraPhotoActivity;
import com.solvivo.qianliyan.activity.cameravideo.CameraVideoActivity;
import com.solvivo.qianliyan.activity.user.MyProfileActivity;
import com.solvivo.qianliyan.activity.user.SettingActivity;
import com.solvivo.qianliyan.fragment.MessageFragment;
import com.solvivo.qianliyan.fragment.MineFragment;
import com.solvivo.qianliyan.fragment.VideoFragment;
import com.solvivo.qianliyan.model.CameraModel;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.NetModel;
import com.solvivo.qianliyan.model.netmodel.TransferTool;

import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen jobs J9-J13 and J15 against the cloud stand-in, as a user logged in as 13800000001. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by logIn(); every helper that reads fragments or views goes through it.
     */
    private QianLiYanActivity main;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Logs in on the login screen and opens the main screen it starts; waits for the first node's cameras. */
    private void logIn() throws Exception {
        StandIn.logIn("13800000001", "Demo1234");
        // The main screen is built from the intent started() returns after StandIn.logIn, so it
        // gets whatever extras the login put there; only Lobby 360 may show before any node is
        // picked.
        main = Robolectric.buildActivity(QianLiYanActivity.class, started()).setup().get();
        StandIn.waitUntil(() -> names().contains("Lobby 360"));
        assertEquals(Arrays.asList("Lobby 360"), names());
    }

    /** The next screen the app started (permission requests skipped). */
    private static Intent started() {
        Intent next;
        // Started intents are taken in order and those with no component are skipped; null comes
        // back once none are left, which the cover-tap test uses to show nothing was started.
        do next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null);
        return next;
    }

    private Fragment shownTab() {
        // The fragment manager holds every tab fragment; the shown tab is the first visible one,
        // or null if none is.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    private RecyclerView list() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The list is found on the VideoFragment even while another tab is shown.
            if (f instanceof VideoFragment) return f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no camera list");
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 100 ms of the looper clock, including
        // posted adapter and layout work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView list = list();
        // Only rows attached to the RecyclerView are read, so names() lists what is laid out, not
        // every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.nameTextView));
        return names;
    }

    /** The camera row showing this name (scrolled into view). */
    private View row(String name) {
        RecyclerView list = list();
        // Scrolls to each adapter position in turn and lays out after each step, so a row off
        // screen is found once scrolled in; the first attached row with the name wins, and with no
        // match the error lists the names left showing.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), R.id.nameTextView).equals(name)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no camera " + name + " in " + names());
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** Taps the drawer row of an organisation node and waits for its cameras. */
    private void node(String name, String... cameras) throws Exception {
        RecyclerView tree = main.findViewById(R.id.navi_recyclerview);
        // The entry at index 0 is kept by reference; the wait passes only when a different object
        // sits there and the names match, so the old list cannot pass before the new one arrives.
        // cameraList must hold at least one camera when node() is called.
        CameraModel before = QianLiYanActivity.cameraList.get(0);
        idle();
        for (int i = 0; i < tree.getChildCount(); i++) {
            // Every tree row with this name is clicked; the tree is idled first so its rows are
            // laid out.
            if (text(tree.getChildAt(i), R.id.tv_name).equals(name)) tree.getChildAt(i).performClick();
        }
        StandIn.waitUntil(() -> QianLiYanActivity.cameraList.get(0) != before && names().equals(Arrays.asList(cameras)));
        assertEquals(Arrays.asList(cameras), names());
    }

    /** Waits until the app's alarm and DDNS requests are answered and what they post has run. */
    private static void settled() throws Exception {
        Dispatcher alarm = new NetModel().buildHttpClient().dispatcher();
        Dispatcher ddns = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // A finished call can post work that starts another, so three rounds are made, each
        // waiting until both dispatchers have no running calls and then running 100 ms of the main
        // looper.
        for (int i = 0; i < 3; i++) {
            StandIn.waitUntil(() -> alarm.runningCallsCount() + ddns.runningCallsCount() == 0);
            idle();
        }
    }

    /** Lets the drawer finish sliding: it slides as it is drawn, and the host draws no frames. */
    private static void slide(DrawerLayout drawer) {
        for (int i = 0; i < 10; i++) {
            // Each computeScroll moves the drawer on in its slide; ten calls, each followed by an
            // idle, let it reach its end.
            drawer.computeScroll();
            idle();
        }
    }

    private static int stateColour(View row) {
        // The state label's background is a GradientDrawable, and the default colour of its colour
        // list is the fill the tests compare.
        return ((GradientDrawable) row.findViewById(R.id.stateTitle).getBackground()).getColor().getDefaultColor();
    }

    private static String alarmOnServer(String uid) throws Exception {
        // A one-slot array lets the anonymous callback hand the body back; the wait ends only once
        // onSuccess has run.
        String[] body = {null};
        new NetModel().getAlarmSetting(uid, new BaseCallback() {
            @Override
            public void onSuccess(String text) {
                body[0] = text;
            }
        });
        StandIn.waitUntil(() -> body[0] != null);
        // (?s) lets .* cross line breaks; a body containing "AlertInSystem":true gives "true", and
        // with no such key the whole body comes back unchanged.
        return body[0].replaceAll("(?s).*\"AlertInSystem\":(\\w+).*", "$1");
    }

    @Test
    public void tabsSwitchFragmentsAndBackClosesDrawerThenAsks() throws Exception {
        logIn();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(shownTab() instanceof VideoFragment);
        // The main screen opens the drawer for the tree by itself; slide() lets it finish before
        // the check.
        slide(drawer);
        assertTrue("the tree opens the drawer", drawer.isDrawerOpen(Gravity.START));
        // The latest dialog is kept to show that the first back only closes the drawer and opens
        // no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(before, ShadowDialog.getLatestDialog());
        // With the drawer shut, back asks before leaving; the dialog's text is read from
        // android.R.id.message.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("你确定要退出吗？", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.dismiss();

        main.findViewById(R.id.ll_message).performClick();
        idle();
        assertTrue(shownTab() instanceof MessageFragment);
        // The message tab swaps in its active icon and colour and locks the drawer shut; returning
        // to the video tab restores the icon and unlocks the drawer.
        assertEquals(main.getDrawable(R.mipmap.message_a).getConstantState(),
                ((ImageView) main.findViewById(R.id.iv_message)).getDrawable().getConstantState());
        assertEquals(Color.parseColor("#30c0b1"), ((TextView) main.findViewById(R.id.message)).getCurrentTextColor());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        main.findViewById(R.id.ll_mine).performClick();
        idle();
        assertTrue(shownTab() instanceof MineFragment);
        main.findViewById(R.id.ll_video).performClick();
        idle();
        assertTrue(shownTab() instanceof VideoFragment);
        assertEquals(main.getDrawable(R.mipmap.message).getConstantState(),
                ((ImageView) main.findViewById(R.id.iv_message)).getDrawable().getConstantState());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
    }

    @Test
    public void treeNodesShowTheirCamerasAndTheRootRowThePath() throws Exception {
        logIn();
        node("Head office", "Lobby 360");
        node("Shop 1", "Front door", "Back yard");
        node("Shop 2", "Till", "Door", "Storeroom");
        RecyclerView tree = main.findViewById(R.id.navi_recyclerview);
        // After Shop 2 is chosen, the tree's first row shows the path from the root joined with
        // ">".
        assertEquals("Head office>Shop 2", text(tree.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void rowsShowOnlineSdAndAlarmStateFromTheServerAndRefresh() throws Exception {
        logIn();
        node("Head office", "Lobby 360");
        node("Shop 1", "Front door", "Back yard");
        // All three conditions are waited on together, so the checks below run only once each row
        // shows its full state.
        StandIn.waitUntil(() -> "已插卡".equals(text(row("Front door"), R.id.storageStatus))
                && row("Front door").findViewById(R.id.moveImageView).isShown()
                && row("Back yard").findViewById(R.id.stateTextView).isShown());
        assertEquals(View.GONE, row("Front door").findViewById(R.id.stateTextView).getVisibility());
        assertEquals(View.VISIBLE, row("Front door").findViewById(R.id.moveImageView).getVisibility());
        assertEquals("已离线", text(row("Back yard"), R.id.stateTextView));
        assertEquals(View.GONE, row("Back yard").findViewById(R.id.moveImageView).getVisibility());
        // Colours are checked on an online and an offline row to show each row keeps its own.
        assertEquals("each row keeps its own state colour", Color.parseColor("#32A795"), stateColour(row("Front door")));
        assertEquals(Color.parseColor("#bbbbbb"), stateColour(row("Back yard")));

        OkHttpClient http = new OkHttpClient();
        // This StandIn URL sets the online state of the camera with uid Q01010A1202000002, the
        // Back yard row; state=1 puts it online before the refresh.
        String online = "http://preview-check.example/standin/online?uid=Q01010A1202000002&state=";
        http.newCall(new Request.Builder().url(online + "1").build()).execute().close();
        try {
            main.findViewById(R.id.refresh).performClick();
            StandIn.waitUntil(() -> "未插卡".equals(text(row("Back yard"), R.id.storageStatus)));
            assertEquals("未插卡", text(row("Back yard"), R.id.storageStatus));
            assertFalse(row("Back yard").findViewById(R.id.stateTextView).isShown());
        } finally {
            // Runs even when an assertion fails, putting the state back to 0 so other tests see
            // Back yard offline again.
            http.newCall(new Request.Builder().url(online + "0").build()).execute().close();
        }
    }

    @Test
    public void motionAlarmToggleSetsTheServersFlag() throws Exception {
        logIn();
        node("Head office", "Lobby 360");
        node("Shop 1", "Front door", "Back yard");
        // The server's flag is read straight from the server, before and after each toggle, not
        // from the row.
        assertEquals("true", alarmOnServer("Q01010A1202000001"));
        StandIn.waitUntil(() -> row("Front door").findViewById(R.id.moveImageView).isShown());
        row("Front door").findViewById(R.id.more).performClick();
        settled(); // the panel re-reads the alarm state
        assertTrue(row("Front door").findViewById(R.id.more_content).isShown());
        // Each toggle is followed by settled(), so the icon and the server's flag are checked only
        // after the request and what it posted have run.
        row("Front door").findViewById(R.id.huodongjiance).performClick();
        settled();
        assertFalse(row("Front door").findViewById(R.id.moveImageView).isShown());
        assertEquals("false", alarmOnServer("Q01010A1202000001"));
        row("Front door").findViewById(R.id.huodongjiance).performClick();
        settled();
        assertTrue(row("Front door").findViewById(R.id.moveImageView).isShown());
        assertEquals("true", alarmOnServer("Q01010A1202000001"));
    }

    @Test
    public void coverTapChecksPreviewThenOpensLiveView() throws Exception {
        logIn();
        node("Head office", "Lobby 360");
        node("Shop 2", "Till", "Door", "Storeroom");
        StandIn.waitUntil(() -> "已插卡".equals(text(row("Till"), R.id.storageStatus)));
        // Storeroom's preview is refused with a toast, and no screen may be started.
        row("Storeroom").findViewById(R.id.imageView).performClick();
        StandIn.waitUntil(() -> "设备不允许预览".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设备不允许预览", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        row("Till").findViewById(R.id.imageView).performClick();
        // peekNextStartedActivity leaves the intent queued for started() to take.
        StandIn.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent live = started();
        assertEquals(CameraVideoActivity.class.getName(), live.getComponent().getClassName());
        // The row's model travels as the cameramodel extra; -9 as the default makes a missing int
        // extra fail its check.
        CameraModel camera = (CameraModel) live.getSerializableExtra("cameramodel");
        assertEquals("Q02010N2103000003:1", camera.uid_code);
        assertEquals(0, live.getIntExtra("camera_id", -9));
        assertEquals(1, live.getIntExtra("camera_state", -9));
        assertEquals(1, live.getIntExtra("storageFlag", -9));
    }

    @Test
    public void meTabShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        logIn();
        main.findViewById(R.id.ll_mine).performClick();
        idle();
        View mine = shownTab().getView();
        assertEquals("13800000001", text(mine, R.id.account));
        // Each pair is a view on the Me tab and the activity its click must start; intents are
        // taken in the same order as the clicks.
        Object[][] rows = {{R.id.headImageView, MyProfileActivity.class}, {R.id.edit, MyProfileActivity.class},
                {R.id.xiangce, CameraPhotoActivity.class}, {R.id.bangzhu, WebViewActivity.class},
                {R.id.shezhi, SettingActivity.class}, {R.id.about, GuideActivity.class}};
        for (Object[] r : rows) {
            mine.findViewById((int) r[0]).performClick();
            idle();
            Intent next = started();
            assertEquals(((Class<?>) r[1]).getName(), next.getComponent().getClassName());
            if (r[1] == WebViewActivity.class) {
                // The help screen is actually built, to check its title and the URL its WebView
                // loaded.
                WebViewActivity help = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
                assertEquals("帮助", text(help.getWindow().getDecorView(), R.id.titleview));
                assertEquals("http://www.help.example/help.html", shadowOf((android.webkit.WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
            }
            // The about row opens the guide screen with isabout set to true.
            if (r[1] == GuideActivity.class) assertTrue(next.getBooleanExtra("isabout", false));
        }
    }

    @Test
    public void code999LogsOutFromTheListAndFromTheTree() throws Exception {
        logIn();
        boolean[] elsewhere = {false};
        // Logging in again for the same account leaves main's token stale, so the next list
        // refresh is answered with code 999 and logs the user out.
        new TransferTool().postLogin(main, "13800000001", "Demo1234", new BaseCallback() {
            @Override
            public void onSuccess(String body) {
                elsewhere[0] = true;
            }
        });
        StandIn.waitUntil(() -> elsewhere[0]);
        main.findViewById(R.id.refresh).performClick();
        StandIn.waitUntil(main::isFinishing);
        assertEquals("帐号已在别处登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // After logout the saved token is the empty string rather than removed.
        assertEquals("", main.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("token", null));

        // A token written by hand makes a main screen built with no login intent take the same
        // logout path from its own loading; the toast is reset first so the check sees a new one.
        main.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        ShadowToast.reset();
        QianLiYanActivity again = Robolectric.buildActivity(QianLiYanActivity.class).setup().get();
        StandIn.waitUntil(again::isFinishing);
        assertEquals("帐号已在别处登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void turningThePhoneWhileTheListLoadsLeavesNoOldListBehind() throws Exception {
        logIn();
        Fragment old = shownTab();
        Throwable[] crash = {null};
        // Crashes on other threads go to the default handler, so it is swapped for one that
        // records the throwable and restored in finally whatever happens.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            main.findViewById(R.id.refresh).performClick();
            main.recreate(); // the old list fragment is detached while its request is out
            settled();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
        // The old fragment must have left EventBus once recreate replaced it.
        assertFalse("the old list takes no more events", EventBus.getDefault().isRegistered(old));
    }
}
