/*
 * Drives the camera app's record playback, album grid, photo viewer and local video player under
 * Robolectric, and also checks the TimeAxisUtil rules and a pinch gesture on TimeAxisView. The
 * album tests write files into the photos folder, which emptyAlbum clears before every test, so
 * file names and modification times are set by the test. When a screen launches another, open
 * reads the next started Intent from Robolectric and builds that activity. idle then advances the
 * main looper so posted work settles before the asserts. View lookups go through helpers that walk
 * only shown views, or the adapter's data list.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ijklibrary.ijkplayer.media.IjkVideoView;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.StandIn;
import com.solvivo.qianliyan.VideoPlayActivity;
import com.solvivo.qianliyan.model.CameraModel;
import com.solvivo.qianliyan.utils.PathUtil;
import com.solvivo.qianliyan.view.timeaxis.TimeAxisBean;
import com.solvivo.qianliyan.view.timeaxis.TimeAxisUtil;
import com.solvivo.qianliyan.view.timeaxis.TimeAxisView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record playback (J23), album (J24), photo viewer (J25), video player (J26), and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackAlbumTest {
    /**
     * Unit for times of day in the time-axis tests; the getTimeMillis check adds it to 30 * 60000,
     * so it must be one hour in milliseconds.
     */
    private static final int HOUR = TimeAxisUtil.HOUR_TIME_MILLIS;
    /**
     * Photos folder from PathUtil, cleared before each test and filled only through file().
     */
    private File album;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void emptyAlbum() {
        album = new File(PathUtil.getPhotoPath("photos"));
        // Precondition: the folder must exist, since File.listFiles gives null for a path that is
        // not a directory. Clearing it means each test sees only the files it creates.
        for (File f : album.listFiles()) f.delete();
    }

    @Test
    public void dayOfRecordingsListsThemAndPlaysOne() throws Exception {
        CameraModel camera = new CameraModel();
        camera.code = "Q01010A1202000001";
        camera.name = "Front door";
        camera.ddns = "https://ddns.example:8012";
        camera.userName = "admin";
        camera.password = "";
        // intentStart is given the Application, not an Activity, so open(null) reads the Intent
        // from the application's shadow.
        CameraRecordActivityCopy.intentStart(RuntimeEnvironment.getApplication(), camera, true);
        CameraRecordActivityCopy screen = (CameraRecordActivityCopy) open(null).get();
        // On today's date the forward arrow must not advance; the screen answers with a toast
        // instead.
        screen.findViewById(R.id.video_date_right).performClick();
        assertEquals("不能查看未来的录像", ShadowToast.getTextOfLatestToast());

        // Yesterday by the device clock; one click on the left arrow must show this date as
        // yyyy-MM-dd.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        idle();
        screen.findViewById(R.id.video_date_left).performClick();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), screen.videoDateText.getText().toString());
        List<String> want = Arrays.asList("08:01:00", "12:01:00", "18:01:00"); // the camera stand-in's day before today
        // The list fills asynchronously, so poll until the three times appear; tiles keeps only
        // hh:mm:ss texts, so headers or other labels never match.
        StandIn.waitUntil(() -> tiles(screen.videoListView).equals(want));
        assertEquals(want, tiles(screen.videoListView));
        // With results present, the no-data view is hidden.
        assertEquals(View.GONE, screen.searchNodata.getVisibility());

        // tile returns the image beside the 12:01:00 label; clicking it starts playback of that
        // recording.
        tile(screen.videoListView, "12:01:00").performClick();
        // Playback counts as started once the progress spinner is gone. assertSame then checks
        // that the play button holds the screen's exact pause Drawable instance.
        StandIn.waitUntil(() -> screen.circularProgressView.getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.circularProgressView.getVisibility());
        assertSame(screen.recordPauseDrawable, screen.playImageView.getDrawable());
    }

    @Test
    public void albumGroupsByDayAndDeletesSelected() throws Exception {
        // Three files on two days; the age argument only orders modification times, with a1 newest
        // (base + 3000 ms) and b oldest (base + 1000 ms).
        File a1 = file("2026-03-02100000.jpg", 3), a2 = file("2026-03-02090000.jpg", 2), b = file("2026-03-01180000.jpg", 1);
        CameraPhotoActivity screen = Robolectric.buildActivity(CameraPhotoActivity.class).setup().get();
        idle();
        RecyclerView grid = screen.findViewById(R.id.recycleview);
        // One header per day, newest day first; texts reads only shown title TextViews.
        assertEquals(Arrays.asList("2026-03-02", "2026-03-01"), texts(grid, R.id.title));
        // Photo cells are the grid children that contain an image_view, so headers are not
        // counted.
        assertEquals(3, count(grid, R.id.image_view));

        // rightview switches the grid to selection mode; idle lets it rebind before a cell is
        // clicked.
        screen.findViewById(R.id.rightview).performClick();
        idle();
        cell(grid, a2).performClick();
        // With only a2 selected, delete asks for confirmation in an AlertDialog, whose positive
        // button is pressed next.
        screen.findViewById(R.id.delete_action_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the selected file leaves the disk; the other two stay.
        assertFalse(a2.exists());
        assertTrue(a1.exists() && b.exists());
        assertEquals(2, count(grid, R.id.image_view));
        // After the delete, the grid shows two cells and the delete bar is hidden again.
        assertEquals(View.GONE, screen.findViewById(R.id.delete_action_view).getVisibility());
    }

    @Test
    public void viewerDeletesCurrentPhotoAndAlbumReloads() throws Exception {
        file("2026-03-02100000.jpg", 2);
        // last is the second cell of the day, so opening it titles the viewer 2/2.
        File last = file("2026-03-02090000.jpg", 1);
        ActivityController<CameraPhotoActivity> albumScreen = Robolectric.buildActivity(CameraPhotoActivity.class).setup();
        idle();
        RecyclerView grid = albumScreen.get().findViewById(R.id.recycleview);
        cell(grid, last).performClick();
        // Pausing and stopping the album mirrors it going to the background behind the viewer, so
        // the later restart and resume replay the real return path.
        albumScreen.pause().stop();
        Activity viewer = open(albumScreen.get()).get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.titleview)).getText().toString());

        // In the viewer, rightimageview deletes the current photo with no dialog, and the count in
        // the title drops to 1/1.
        viewer.findViewById(R.id.rightimageview).performClick();
        idle();
        assertFalse(last.exists());
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.titleview)).getText().toString());
        // Robolectric does not bring the album back by itself, so the test restarts and resumes
        // it; that resume must reload the grid from disk.
        viewer.findViewById(R.id.backview).performClick();
        assertTrue(viewer.isFinishing());
        albumScreen.restart().resume();
        idle();
        assertEquals(1, count(grid, R.id.image_view));
    }

    @Test
    public void playerOpensLocalMp4() throws Exception {
        // The camera code sits between the time and .mp4. The album opens such a cell in the video
        // player, not in the photo viewer.
        File video = file("2026-03-02100000.Q01010A1202000001.mp4", 1);
        CameraPhotoActivity albumScreen = Robolectric.buildActivity(CameraPhotoActivity.class).setup().get();
        idle();
        cell(albumScreen.findViewById(R.id.recycleview), video).performClick();
        Activity player = open(albumScreen).get();
        idle();
        // After one idle the player shows the file name, hides the error and progress views, and
        // IjkVideoView reports playing.
        assertEquals(video.getName(), ((TextView) player.findViewById(R.id.titleview)).getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.progress_view).getVisibility());
        assertTrue(((IjkVideoView) player.findViewById(R.id.videoView)).isPlaying());

        // With the file deleted, tapping the error view retries and must fail, so the error view
        // comes back with its retry text.
        video.delete();
        player.findViewById(R.id.error).performClick(); // retry, now with the file gone
        idle();
        assertEquals("播放失败，点击重试", ((TextView) player.findViewById(R.id.error)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void timeAxisRules() {
        // Only the time of day in yyyyMMddHHmmss counts: 04:30:00 gives 4 * 3600000 + 1800000 =
        // 16200000 ms.
        assertEquals(4 * HOUR + 30 * 60000, TimeAxisUtil.getTimeMillis("20261201043000"));
        // Keys are four-hour buckets with an exclusive end. One ms before 04:00 is still in
        // 00:00-04:00, 04:00 starts the next bucket, and the last ms of the day falls in
        // 20:00-24:00.
        assertEquals("00:00-04:00", TimeAxisUtil.getTimeMapKey(4 * HOUR - 1));
        assertEquals("04:00-08:00", TimeAxisUtil.getTimeMapKey(4 * HOUR));
        assertEquals("20:00-24:00", TimeAxisUtil.getTimeMapKey(24 * HOUR - 1));
        List<TimeAxisBean> beans = new ArrayList<>();
        // Beans start at 08:00, 12:00 and 18:00; only startTimeMillis is set.
        for (int h : new int[]{8, 12, 18}) {
            TimeAxisBean bean = new TimeAxisBean();
            bean.startTimeMillis = h * HOUR;
            beans.add(bean);
        }
        // Index of the nearest start. 0 h gives 0 (08:00). 14 h is 2 h from 12:00 and 4 h from
        // 18:00, giving 1. 16 h is 4 h from 12:00 and 2 h from 18:00, giving 2. 24 h is past them
        // all, giving the last index, 2.
        assertEquals(0, TimeAxisUtil.getNearPosition(beans, 0));
        assertEquals(1, TimeAxisUtil.getNearPosition(beans, 14 * HOUR));
        assertEquals(2, TimeAxisUtil.getNearPosition(beans, 16 * HOUR));
        assertEquals(2, TimeAxisUtil.getNearPosition(beans, 24 * HOUR));
    }

    private static void idle() {
        // Advances the paused main looper by 100 ms of virtual time, running tasks due by then;
        // anything delayed longer stays queued.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Starts the activity the screen asked for, as the system would. */
    private static ActivityController<? extends Activity> open(Activity from) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity takes the Intent off the queue, so each started screen is opened
        // once.
        Intent next = from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible in order, with the Intent as
        // the activity's own.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, next).setup();
        idle();
        return controller;
    }

    private File file(String name, int age) throws Exception {
        File f = new File(album, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The name is written as the content so the file is not empty.
            out.write(name.getBytes());
        }
        // Fixed base plus age seconds: age 3 gives base + 3000 ms, so a larger age means a newer
        // file.
        f.setLastModified(1_700_000_000_000L + age * 1000L);
        return f;
    }

    private static View cell(RecyclerView grid, File file) {
        CameraPhotoAdapter adapter = (CameraPhotoAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only positions of view type 0 are compared, by exact path, against the adapter's
            // datas list.
            if (adapter.getItemViewType(i) == 0 && adapter.datas.get(i).filePath.equals(file.getPath())) {
                // findViewHolderForAdapterPosition gives null for a position not laid out, so the
                // cell must be on screen.
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no cell for " + file);
    }

    /** Record tiles (times of day) shown in the list. */
    private static List<String> tiles(View list) {
        List<String> out = new ArrayList<>();
        // Drops any text under the same id that is not shaped hh:mm:ss.
        for (String t : texts(list, R.id.id_index_gallery_item_text)) if (t.matches("\\d\\d:\\d\\d:\\d\\d")) out.add(t);
        return out;
    }

    private static View tile(View list, String time) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches by case-insensitive substring. The first match wins, and
        // found.get(0) throws if nothing matches.
        list.findViewsWithText(found, time, View.FIND_VIEWS_WITH_TEXT);
        return ((ViewGroup) found.get(0).getParent()).findViewById(R.id.id_index_gallery_item_image);
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // isShown also checks ancestors, so a hidden or detached subtree adds nothing; the walk is
        // depth-first in child order.
        if (!root.isShown()) return out;
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    private static int count(RecyclerView grid, int id) {
        int n = 0;
        // Only attached children count, so rows scrolled off and recycled are missed; the tests
        // use few enough items for all to be laid out.
        for (int i = 0; i < grid.getChildCount(); i++) if (grid.getChildAt(i).findViewById(id) != null) n++;
        return n;
    }

    @Test
    public void viewerShowsPlayForTheVideoLeftFirstAfterADelete() throws Exception {
        File photo = file("2026-03-02100000.jpg", 2), video = file("2026-03-02090000.Q01010A1202000001.mp4", 1);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The viewer is started straight from a plain Activity with the photo at index 0 and the
        // mp4 second.
        PhotoViewActivity.start(from, new ArrayList<>(Arrays.asList(photo.getPath(), video.getPath())), 0);
        Activity viewer = open(from).get();
        // No play icon over a photo.
        assertEquals(View.GONE, viewer.findViewById(R.id.playImg).getVisibility());
        // Deleting the photo leaves the video as the only item, and its play icon must appear
        // without a swipe.
        viewer.findViewById(R.id.rightimageview).performClick();
        idle();
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.titleview)).getText().toString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.playImg).getVisibility());
    }

    @Test
    public void slowPinchOutWidensTheTimeAxis() {
        TimeAxisView axis = new TimeAxisView(RuntimeEnvironment.getApplication());
        // The axis starts at 12:00.
        axis.setCurrTimeMillis(12 * HOUR);
        axis.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // The pointer index 1 shifted into the action marks the second finger: 200 px from the
        // first at start, spreading to 300 px.
        axis.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 300));
        for (int x = 301; x <= 400; x++) axis.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, x)); // 1 px a step
        axis.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 400));
        axis.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
        // A fresh single-finger drag 60 px to the left after the pinch.
        axis.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
        axis.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 240)); // an hour at the first scale (60 px an hour)
        axis.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 240));
        int moved = axis.getCurrTimeMillis() - 12 * HOUR;
        // A leftward drag moves time forward. After widening, those 60 px must move less than 0.9
        // h yet more than zero, so the slow pinch must have changed the scale.
        assertTrue("moved " + moved, moved > 0 && moved < 0.9 * HOUR);
    }

    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = 40;
        }
        // One pointer per x, with ids 0, 1 and so on and y fixed at 40; down and event times are
        // 0, x and y precision are 1, and the other fields are 0.
        return MotionEvent.obtain(0, 0, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
