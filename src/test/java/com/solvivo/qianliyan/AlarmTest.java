/*
 * Robolectric tests that drive the app's alarm screens against the server that StandIn starts once
 * for the class: the messages tab's day list with its day stepping, the paged alarm list and its
 * videos, date headers, push registration and notification taps, an unreachable store, and leaving
 * a tab while it loads. Each test logs in first, either directly or through openAlarmList. Each
 * then builds the activities it needs and polls with StandIn.waitUntil, because the data arrives
 * off the test thread. The row helpers read rows by adapter position after scrolling them into
 * view, since RecyclerView binds only rows near the visible area.
 */
package com.solvivo.qianliyan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTNotificationMessage;
import com.solvivo.qianliyan.activity.alert.AlertMessageActivity;
import com.solvivo.qianliyan.activity.user.SettingActivity;
import com.solvivo.qianliyan.fragment.MessageFragment;
import com.solvivo.qianliyan.model.AlertMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm jobs (J38 messages tab, J39 alarm list, J40 push) against the cloud stand-in and its S3 store. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Runs once for the whole class. If StandIn has not printed the line reporting the alarm files
     * stored, every test fails here instead of failing later on a missing thumbnail or video.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
        assertTrue("the alarms' files reached S3", StandIn.printed("S3 alarm files stored"));
    }

    @Test
    public void messagesTabListsADayWithThumbnailsStepsDaysAndOpensAnAlarm() throws Exception {
        logIn();
        QianLiYanActivity main = Robolectric.buildActivity(QianLiYanActivity.class).setup().get();
        main.findViewById(R.id.ll_message).performClick();
        // Runs the fragment transaction that the tab click posted, so the MessageFragment exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // findFirst().get() throws if no MessageFragment was added, which fails the test at this
        // point.
        View tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageFragment).findFirst().get().getView();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        tab.findViewById(R.id.bt_left).performClick();
        // The thumbnails are loaded by Glide asynchronously, so the wait also covers them and not
        // only the row count.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 2 && thumbnail(list, 0) && thumbnail(list, 1));
        assertEquals(Arrays.asList("昨天 Front door 18:22:05", "Back yard 07:59:59"), rows(list)); // two cameras, each with its picture
        assertTrue(thumbnail(list, 0) && thumbnail(list, 1));
        tab.findViewById(R.id.bt_right).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) tab.findViewById(R.id.vlist_title)).getText());

        // The time is read before the click so it can be compared with the alarm that the started
        // screen receives.
        String time = ((TextView) row(list, 1).findViewById(R.id.timeTextView)).getText().toString();
        row(list, 1).performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(AlertPhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The alarm reaches the photo screen as a Serializable extra under the key ALERT_MESSAGE.
        assertEquals(time, ((AlertMessage) photo.getSerializableExtra("ALERT_MESSAGE")).getTime());
    }

    @Test
    public void alarmListPagesAndPlaysAnAlarmsVideo() throws Exception {
        // openAlarmList has already waited for the first page of 20 rows. Loading more adds the
        // remaining 12, which gives 32.
        AlertMessageActivity alarms = openAlarmList();
        RecyclerView list = alarms.findViewById(R.id.recyclerView);
        ((BGARefreshLayout) alarms.findViewById(R.id.bgarefresh)).beginLoadingMore();
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 32);
        assertEquals(32, list.getAdapter().getItemCount()); // 20, then the last 12 of the 32

        // Position 31 is the last row, so it comes from the second page.
        row(list, 31).performClick(); // an alarm from the second page, of a camera seen on the first
        // A one-element array lets the lambda store the intent it finds, because a lambda can only
        // capture effectively final locals.
        Intent[] video = new Intent[1];
        // The video intent is started after an asynchronous lookup, so the test polls for it
        // instead of reading it once.
        StandIn.waitUntil(() -> (video[0] = shadowOf(alarms).getNextStartedActivity()) != null);
        assertNotNull("the alarm's video opens", video[0]);
        assertEquals("video/mp4", video[0].getType());
        assertTrue(video[0].getData().getPath().endsWith(".mp4"));
        // Opening the URL and getting 200 shows that the link points to a file the server actually
        // serves, not just to a well-formed .mp4 path.
        assertEquals(200, ((HttpURLConnection) new URL(video[0].getDataString()).openConnection()).getResponseCode());
    }

    @Test
    public void dateHeadersMarkTheFirstAlarmOfEachDay() throws Exception {
        // Reads the first nine rows, recording each header's text where it is shown and an empty
        // string where it is hidden.
        RecyclerView list = openAlarmList().findViewById(R.id.recyclerView);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            TextView title = row(list, i).findViewById(R.id.titleTextView);
            headers.add(title.getVisibility() == View.VISIBLE ? title.getText().toString() : "");
        }
        // 86400000 ms is one day. Rows 0-3 are today and 4-5 are yesterday, so a header is shown
        // only at 0 and 4. Row 6 carries the date two days back, and rows 7-8 carry the date three
        // days back, with the header only at 7.
        assertEquals(Arrays.asList("今天", "", "", "", "昨天", "", day.format(new Date(System.currentTimeMillis() - 2 * 86400000L)),
                day.format(new Date(System.currentTimeMillis() - 3 * 86400000L)), ""), headers);
    }

    @Test
    public void pushClientIdReachesThePushSwitchAndANotificationOpensTheAlarmList() throws Exception {
        logIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch push = settings.findViewById(R.id.push_switch_button);
        // The switch turns on only after the push client id has reached the settings, which
        // happens asynchronously, so the test waits for it.
        StandIn.waitUntil(push::isChecked);
        assertTrue(push.isChecked());

        PushManager.getInstance().deliverNotificationClick(new GTNotificationMessage("报警消息", "Front door"));
        // The notification click is not started from any activity the test holds, so its intent is
        // read from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlertMessageActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing isPush extra fail the check.
        assertEquals(1, next.getIntExtra("isPush", 0));
    }

    @Test
    public void anAlarmTappedWhileItsStoreIsUnreachableSaysSo() throws Exception {
        View first = row(openAlarmList().findViewById(R.id.recyclerView), 0);
        // The row's tag is its AlertMessage. The test edits that same object, so the click that
        // follows sees the changed EndPoint.
        AlertMessage alarm = (AlertMessage) first.getTag();
        // Waits until the alarm's EndPoint has been filled, so the address written next is not
        // raced by the load that sets it.
        StandIn.waitUntil(() -> !TextUtils.isEmpty(alarm.EndPoint));
        alarm.EndPoint = "http://s3.example:1"; // nothing answers there
        first.performClick();
        // The error is reported after the failed request, asynchronously, so the toast is polled
        // for.
        StandIn.waitUntil(() -> ShadowToast.showedToast("网络错误"));
        assertTrue(ShadowToast.showedToast("网络错误"));
    }

    @Test
    public void leavingTheMessagesTabWhileItsDayLoadsCrashesNothing() throws Exception {
        logIn();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread, including background loaders whose callbacks
        // run after the screen is gone. The finally block restores the previous handler for the
        // other tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ActivityController<QianLiYanActivity> main = Robolectric.buildActivity(QianLiYanActivity.class).setup();
            main.get().findViewById(R.id.ll_message).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.pause().stop().destroy(); // the user leaves while the day's alarms load
            // Waits for the latest dialog, the one shown while the day loads, to close. The short
            // sleep that follows lets late callbacks run before the crash list is checked.
            StandIn.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            Thread.sleep(500);
            // Comparing against an empty list makes a failure print the collected throwables.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Logs in with the demo account through StandIn. Reading the next started activity also
     * consumes the login's request for the main screen, so later lookups of started activities
     * start clean.
     */
    private static void logIn() throws InterruptedException {
        LoginActivity login = StandIn.logIn("13800000001", "Demo1234").get();
        assertEquals(QianLiYanActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** The alarm list as a tapped notification opens it, with its first page shown. */
    private static AlertMessageActivity openAlarmList() throws InterruptedException {
        // A notification tap with empty text yields the intent the app would use. Building the
        // activity from that intent keeps the intent's extras, and the method then waits for the
        // first page of 20 rows.
        logIn();
        PushManager.getInstance().deliverNotificationClick(new GTNotificationMessage("报警消息", ""));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AlertMessageActivity alarms = Robolectric.buildActivity(AlertMessageActivity.class, intent).setup().get();
        RecyclerView list = alarms.findViewById(R.id.recyclerView);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        return alarms;
    }

    /** Row i of a list, scrolled into view. */
    private static View row(RecyclerView list, int i) throws InterruptedException {
        // Scrolling only requests a layout, so the holder for position i may not exist yet. The
        // wait covers the pass that binds it.
        list.scrollToPosition(i);
        StandIn.waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The rows as "header name time", the header only where it is shown. */
    private static List<String> rows(RecyclerView list) throws InterruptedException {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = row(list, i).findViewById(R.id.titleTextView);
            String time = ((TextView) row(list, i).findViewById(R.id.nameTextView)).getText() + " "
                    + ((TextView) row(list, i).findViewById(R.id.timeTextView)).getText();
            // The header is shown only on the first row of a day. For example, row 0 gives "昨天
            // Front door 18:22:05" and the next row gives "Back yard 07:59:59".
            rows.add(title.getVisibility() == View.VISIBLE ? title.getText() + " " + time : time);
        }
        return rows;
    }

    /**
     * Never scrolls and returns false for an unbound row or a picture Glide has not set yet, so it
     * can be called repeatedly inside waitUntil.
     */
    private static boolean thumbnail(RecyclerView list, int i) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
        return row != null && ((ImageView) row.itemView.findViewById(R.id.imageView)).getDrawable() instanceof GlideBitmapDrawable;
    }

    @Test
    public void loadingMoreWithEveryAlarmShownAddsNoneTwice() throws Exception {
        AlertMessageActivity alarms = openAlarmList();
        RecyclerView list = alarms.findViewById(R.id.recyclerView);
        BGARefreshLayout layout = alarms.findViewById(R.id.bgarefresh);
        layout.beginLoadingMore();
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 32);
        // With every alarm already shown, a second load-more must add nothing.
        layout.beginLoadingMore(); // all 32 are shown
        long end = System.currentTimeMillis() + 3000;
        // Stops early if the count changes, so a duplicate fails at once. Otherwise the wait gives
        // up after 3 s.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() != 32 || System.currentTimeMillis() > end);
        assertEquals(32, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowScrolledAwayAndBackKeepsItsOwnPicture() throws Exception {
        RecyclerView list = openAlarmList().findViewById(R.id.recyclerView);
        StandIn.waitUntil(() -> thumbnail(list, 0) && thumbnail(list, 1)); // both cameras' stores are known
        Bitmap first = picture(list, 0);
        // A scroll far past either end makes rows get reused while their pictures are still
        // loading.
        list.scrollBy(0, 100000); // to the end and back at once: rows are reused while their pictures load
        list.scrollBy(0, -100000);
        long end = System.currentTimeMillis() + 3000;
        // A fixed 3 s wait lets any late picture load land on a reused row before the check.
        StandIn.waitUntil(() -> System.currentTimeMillis() > end);
        // assertSame compares identity, so row 0 must hold the very Bitmap it had before the
        // scroll and not an equal copy or another row's picture.
        assertSame(first, picture(list, 0));
    }

    /**
     * Throws if row i is not bound or its drawable did not come from Glide, so callers first wait
     * on thumbnail.
     */
    private static Bitmap picture(RecyclerView list, int i) {
        return ((GlideBitmapDrawable) ((ImageView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }
}
