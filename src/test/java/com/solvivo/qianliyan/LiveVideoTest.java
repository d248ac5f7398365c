/*
 * Drives the live camera screen and the camera library under Robolectric against StandIn. Each
 * test checks what the screen shows and what the camera side wrote under the "avd-dev" log tag.
 * Screen tests build a CameraModel, open CameraVideoActivity with the extras it takes, and usually
 * wait through playing() until playback has settled. They then tap or press views and compare
 * icons, toasts and the tail of cameraLog for that camera's code. The screen field carries the
 * controller from open() to close(), which tears it down after each test, while the MediaFetch and
 * MediaRecorder tests work with no screen at all.
 */
package com.solvivo.qianliyan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.MediaFetchFactory;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.mediaplayer.MediaRecorder;
import com.solvivo.qianliyan.activity.cameravideo.CameraVideoActivity;
import com.solvivo.qianliyan.model.CameraModel;
import com.solvivo.qianliyan.model.MessageEvent;
import com.solvivo.qianliyan.utils.FileUtil;
import com.solvivo.qianliyan.view.panorender.EapilRenderView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live video (J16-J22) through CameraVideoActivity, the camera layer and the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        // StandIn is started once for the whole class, before any test opens a screen or a
        // session.
        StandIn.start();
    }

    /** A camera row as the list gives it (agent/user_devices, seed.json). */
    static CameraModel camera(String code, String name) {
        // Every field the tests read back is set here, and a test that needs an NVR channel or a
        // panorama camera changes the returned object before opening it. The empty password is the
        // factory-settings password that refusedLoginShowsErrorAndRetryReconnects resets the
        // camera back to.
        CameraModel c = new CameraModel();
        c.code = code;
        c.name = name;
        c.ddns = "https://ddns.example:8012";
        c.userName = "admin";
        c.password = "";
        c.cameraState = 1;
        return c;
    }

    /**
     * Set by open() and read by close(); a test that destroys the screen itself sets it back to
     * null so close() does not destroy it twice.
     */
    private ActivityController<CameraVideoActivity> screen;

    /** Opens the live screen with the extras VideoFragment.openCameraVideo puts. */
    CameraVideoActivity open(CameraModel c) {
        // Each extra is copied from the model, and the whole model also goes in as the
        // serializable cameramodel extra, so fields a test changes after camera(), such as
        // cameraId or functionStringCode, reach the screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CameraVideoActivity.class)
                .putExtra("camera_state", c.cameraState).putExtra("camera_id", c.cameraId)
                .putExtra("supportservice", c.supportservice).putExtra("storageFlag", c.storageFlag)
                .putExtra("cameramodel", c);
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // and can be checked as soon as open() returns.
        screen = Robolectric.buildActivity(CameraVideoActivity.class, i).setup();
        return screen.get();
    }

    /** Leaving the screen releases the camera session (onPause, onDestroy). */
    @After
    public void close() {
        // Null when the test opened no screen or closed it itself; pause, stop, destroy follow the
        // order a user leaving the screen causes.
        if (screen != null) screen.pause().stop().destroy();
    }

    /** Opens the screen and waits until the video plays and the screen's start is over (its 2.5 s progress timer). */
    CameraVideoActivity playing(CameraModel c) throws Exception {
        CameraVideoActivity a = open(c);
        // The progress view going away marks playback; the extra 2600 ms outlasts the 2.5 s timer
        // by 100 ms, so tests start tapping only after the timer has run.
        StandIn.waitUntil(() -> a.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
        idle(2600);
        return a;
    }

    static void idle(long ms) throws InterruptedException {
        // Waits on the wall clock through StandIn.waitUntil rather than Thread.sleep, so it goes
        // through the same helper as every other wait here; idle(100) returns once 100 ms of real
        // time have passed.
        long end = System.currentTimeMillis() + ms;
        StandIn.waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** A session to the camera through the camera layer, as CameraCodeUtil.connectCameraOnly opens one. */
    static MediaFetch connect(VideoInfo info) throws Exception {
        // The session is returned only after opencamera answered 1 and QueryCameraStatus reached
        // 2, so callers can use it at once; tests also call connect(...).closecamera() just for
        // what opening does on the camera.
        MediaFetch f = MediaFetchFactory.makeMeidaFetch(null, null, info);
        assertEquals(1, f.opencamera());
        StandIn.waitUntil(() -> f.QueryCameraStatus() == 2);
        return f;
    }

    static VideoInfo info(String code, String password) {
        // Uses the same DDNS server and user as camera(), with the camera code as the DDNS name,
        // so a session made here reaches the same camera the screen tests open.
        VideoInfo info = new VideoInfo();
        info.setDdnsServer("https://ddns.example:8012");
        info.setDdnsname(code);
        info.setUsername("admin");
        info.setPassword(password);
        return info;
    }

    /** What the camera stand-in logged having done. */
    static List<String> cameraLog(String code) {
        // Log lines have the form "<code> <text>"; matching on the code plus a space keeps out
        // another code that begins with this one, and the prefix is cut off, so "Q01010A1202000001
        // play 0" comes back as "play 0". Entries stay in log order, so tests compare the last few
        // with subList.
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("avd-dev")) {
            if (item.msg.startsWith(code + " ")) out.add(item.msg.substring(code.length() + 1));
        }
        return out;
    }

    /** A tap, and the main looper let run (toasts are posted, ButterKnife re-enables its clicks by a post). */
    static void tap(View v) {
        // performClick runs the listener at once; idling the main looper afterwards runs whatever
        // it posted before the test asserts.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(View v, float x, float y) {
        // Down and up at the same point, both at time 0 with no meta state, make one press and
        // release at (x, y); the looper is then idled so posted work such as a toast has run
        // before the caller checks the camera log.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int icon(CameraVideoActivity a, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
        // compared by R.mipmap id rather than by pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void connectShowsVideoHidesProgressAndSavesCover() throws Exception {
        CameraModel c = camera("Q01010A1202000001", "Front door");
        File cover = new File(FileUtil.getCoverPath(), c.code + ".jpg");
        CameraVideoActivity a = open(c);
        View progress = a.findViewById(R.id.rl_progress);
        // Checked at once after open(), before waiting for anything.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A non-empty cover file is the sign waited on; the checks after it hold that by then the
        // progress is gone, the error tip is hidden and the video window holds a TextureView.
        StandIn.waitUntil(() -> cover.length() > 0);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tip_rl).getVisibility());
        assertTrue(((ViewGroup) a.findViewById(R.id.video_window_parent)).getChildAt(0) instanceof TextureView);
        assertEquals(R.mipmap.s_pause, icon(a, R.id.video_action_play));
    }

    @Test
    public void refusedLoginShowsErrorAndRetryReconnects() throws Exception {
        CameraModel c = camera("Q01010A1202000004", "Storeroom");
        // A second session logs in with the same empty password the screen's row holds; changing
        // the password there and closing it leaves the screen's password wrong, so the screen's
        // own login is refused.
        MediaFetch other = connect(info(c.code, ""));
        other.ModifyPassword("Secret99"); // the camera's password is changed from elsewhere
        other.closecamera();
        CameraVideoActivity a = open(c);
        View tip = a.findViewById(R.id.video_window_tip);
        // The error tip coming up is the point where the screen has given up; by then the progress
        // is hidden and the failure toast is the latest one.
        StandIn.waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tip_rl).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_progress).getVisibility());
        assertEquals("连接失败...", ShadowToast.getTextOfLatestToast());

        // A fresh session with the new password resets the camera, so the screen's empty password
        // works again; the tap on the tip must show progress at once and end with the tip hidden
        // and the play icon showing pause.
        connect(info(c.code, "Secret99")).CameraReset(); // back to factory settings: no password
        tap(tip);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_progress).getVisibility());
        StandIn.waitUntil(() -> a.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(R.mipmap.s_pause, icon(a, R.id.video_action_play));
    }

    @Test
    public void pauseResumeAndQualitySwitchTheStream() throws Exception {
        CameraModel c = camera("Q01010A1202000001", "Front door");
        CameraVideoActivity a = playing(c);
        tap(a.findViewById(R.id.video_action_play));
        assertEquals(R.mipmap.s_play, icon(a, R.id.video_action_play));
        idle(100);
        tap(a.findViewById(R.id.video_action_play));
        assertEquals(R.mipmap.s_pause, icon(a, R.id.video_action_play));
        idle(100);
        tap(a.findViewById(R.id.video_action_hl));
        assertEquals(R.mipmap.s_liuchang, icon(a, R.id.video_action_hl));
        StandIn.waitUntil(() -> a.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.rl_progress).getVisibility());
        List<String> log = cameraLog(c.code);
        // The five entries in order are the start-up play 0, stop from the pause tap, play 0 from
        // the resume tap, then stop and play 1 from the quality tap, which restarts the stream
        // rather than switching it in place.
        assertEquals(Arrays.asList("play 0", "stop", "play 0", "stop", "play 1"), log.subList(log.size() - 5, log.size()));
    }

    @Test
    public void soundOffThenTalkStartsOnTheCameraAndItsVoiceStopsBeforeTheCameraStops() throws Exception {
        CameraModel c = camera("Q01010A1202000001", "Front door");
        CameraVideoActivity a = playing(c);
        TextView talk = a.findViewById(R.id.camera_duijiang);
        // Sound is turned off first so the test can see that starting talk turns it back on.
        tap(a.findViewById(R.id.video_action_mute));
        assertEquals(R.mipmap.s_soundoff, icon(a, R.id.video_action_mute));
        tap(a.findViewById(R.id.duijiang_layout));
        assertEquals("正在对讲...", talk.getText().toString());
        assertEquals("talking turns the sound on", R.mipmap.s_soundon, icon(a, R.id.video_action_mute));
        // Half a second of talking lets the talk-off line report a non-zero byte count.
        idle(500);
        tap(a.findViewById(R.id.duijiang_layout));
        assertEquals("对讲", talk.getText().toString());
        idle(300);
        List<String> log = cameraLog(c.code);
        // The last two camera lines must be talk on then talk off; the regex needs a count
        // starting with 1-9, so zero bytes, a leading zero or a missing number fails, and a
        // voice-refused line anywhere would mean voice still arrived after talk ended.
        assertEquals("talk on", log.get(log.size() - 2));
        assertTrue(log.get(log.size() - 1), log.get(log.size() - 1).matches("talk off after [1-9][0-9]* bytes"));
        assertFalse(log.contains("voice refused, talk is off"));
    }

    @Test
    public void snapshotAndRecordingLeaveFilesInTheAlbum() throws Exception {
        CameraVideoActivity a = playing(camera("Q01010A1202000001", "Front door"));
        File album = new File(FileUtil.getPhotoPath());
        tap(a.findViewById(R.id.camera_photo_image));
        StandIn.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("截图成功", ShadowToast.getTextOfLatestToast());
        // Exactly one .jpg may be in the album, so the album must hold no earlier snapshot when
        // the test starts.
        File[] photos = album.listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, photos.length);
        byte[] jpeg = Files.readAllBytes(photos[0].toPath());
        // Bytes are signed, so & 0xff turns each into 0-255 before the first is shifted into the
        // high byte; bytes -1 and -40 give 0xff << 8 | 0xd8 = 0xffd8, the JPEG start marker.
        assertEquals("a JPEG", 0xffd8, (jpeg[0] & 0xff) << 8 | jpeg[1] & 0xff);

        tap(a.findViewById(R.id.camera_record));
        TextView timer = a.findViewById(R.id.camera_record_time);
        // Waiting for the timer to read 00:02 records about two seconds, long enough to check that
        // the controls stay locked meanwhile.
        StandIn.waitUntil(() -> "00:02".contentEquals(timer.getText()));
        assertFalse("controls are locked while recording", a.findViewById(R.id.video_action_play).isEnabled());
        tap(a.findViewById(R.id.camera_record));
        assertTrue(a.findViewById(R.id.video_action_play).isEnabled());
        // Recordings carry the camera code before .mp4, so the filter picks this camera's
        // recording only, and exactly one must exist once recording stops.
        File[] videos = album.listFiles((d, n) -> n.endsWith(".Q01010A1202000001.mp4"));
        assertEquals(1, videos.length);
        // The file can still be empty when the stop tap returns, so its size is waited on before
        // it is checked.
        StandIn.waitUntil(() -> videos[0].length() > 0);
        assertTrue(videos[0].length() > 0);
    }

    @Test
    public void eachPtzDirectionZoomAndPresetReachesTheCameraWithItsOwnCode() throws Exception {
        CameraModel c = camera("Q02010N2103000003", "Till"); // an NVR channel with PTZ (seed.json)
        // This NVR channel needs cameraId, uid_code in code:channel form, cameraType 1 and
        // functionStringCode "5" set before the screen opens, as the PTZ views below are on that
        // screen.
        c.cameraId = 1;
        c.uid_code = c.code + ":1";
        c.cameraType = 1;
        c.functionStringCode = "5";
        CameraVideoActivity a = playing(c);
        View steer = a.findViewById(R.id.steerView);
        // Size is read after playing(), when the view is laid out; each press lands one pixel
        // inside an edge, in the order top centre, bottom centre, left middle, right middle.
        int w = steer.getWidth(), h = steer.getHeight();
        press(steer, w / 2f, 1);
        press(steer, w / 2f, h - 1);
        press(steer, 1, h / 2f);
        press(steer, w - 1, h / 2f);
        // Each zoom view is pressed at its own point (1, 1).
        press(a.findViewById(R.id.focus_near_iv), 1, 1);
        press(a.findViewById(R.id.focus_far_iv), 1, 1);
        // Expanding the preset panel and tapping preset 2 stores it; switching the panel's mode
        // makes the next tap on the same preset call it instead, each confirmed by its own toast.
        tap(a.findViewById(R.id.expand_set_iv));
        tap(a.findViewById(R.id.position_2_fl));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.switch_set_btn_tv));
        tap(a.findViewById(R.id.position_2_fl));
        assertEquals("调用成功", ShadowToast.getTextOfLatestToast());
        List<String> log = cameraLog(c.code);
        // Each press sends its direction or zoom code and each release PTZ -1, so the fourteen
        // lines are six press and release pairs followed by the preset set and go.
        assertEquals(Arrays.asList("PTZ 2", "PTZ -1", "PTZ 8", "PTZ -1", "PTZ 6", "PTZ -1", "PTZ 4", "PTZ -1",
                "zoom 0", "PTZ -1", "zoom 1", "PTZ -1", "preset 2 set", "preset 2 go"), log.subList(log.size() - 14, log.size()));
    }

    @Test
    public void fullScreenAndBackThenRenameAndDeleteFollowUps() throws Exception {
        CameraModel c = camera("Q01010A1202000001", "Front door");
        CameraVideoActivity a = playing(c);
        tap(a.findViewById(R.id.video_action_fullscreen));
        // The full-screen button asks for landscape and swaps the title bar for the full-screen
        // action bar.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_full_action_bar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.nav_title_bar).getVisibility());
        // Back while in full screen only returns to portrait; the activity must not finish.
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nav_title_bar).getVisibility());
        assertFalse(a.isFinishing());

        // The event carries the new name and, as its remark, this camera's code; the screen
        // matches the code and retitles itself.
        MessageEvent renamed = new MessageEvent(1, "Main door"); // as EditDeviceNameActivity posts it
        renamed.setRemark(c.code);
        EventBus.getDefault().post(renamed);
        assertEquals("Main door", ((TextView) a.findViewById(R.id.titleview)).getText().toString());
        MessageEvent.DeleteCamera deleted = new MessageEvent.DeleteCamera(); // as CameraSettingActivity posts it
        deleted.deleteSuccess = true;
        // A successful delete posted through the screen's own static helper finishes the screen.
        CameraVideoActivity.postDeleteEvent(deleted);
        assertTrue(a.isFinishing());
    }

    @Test
    public void panoramaCameraScreenRunsWithItsLicenceRefused() throws Exception {
        CameraModel c = camera("3JZ0000000000009", "Lobby 360");
        // This code with functionStringCode "56" gives the panorama layout; the test only checks
        // that the render view shows, the error tip stays hidden and a view-mode tap swaps the two
        // icons.
        c.functionStringCode = "56";
        CameraVideoActivity a = playing(c);
        assertEquals(View.VISIBLE, a.findViewById(R.id.eapil_render_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tip_rl).getVisibility());
        tap(a.findViewById(R.id.xiaoxingqiu_ll));
        assertEquals(R.mipmap.xiaoxingqiu_selected, icon(a, R.id.xiaoxingqiu_iv));
        assertEquals(R.mipmap.danqiu, icon(a, R.id.danqiu_iv));
        // Half a second later the screen must still be open with the licence refused.
        idle(500);
        assertFalse(a.isFinishing());
    }

    @Test
    public void relayAddressAboveTheRangeAddsItsOffsetToTheRelayPort() throws Exception {
        VideoInfo relayed = info("Q01010A1202000001", "");
        relayed.SetDistributeType(true); // seed: the DDNS names relay.example:10011, which names relay.example:5000
        // The session fills relayed's TCP server and port while connecting; they are read after it
        // is closed.
        connect(relayed).closecamera();
        assertEquals("relay.example", relayed.getTcpServer());
        // The port adds how far the DDNS port lies above 9999: 10011 - 9999 = 12, so 5000 + 12 =
        // 5012, and the host is the relay name without its port.
        assertEquals(5000 + 10011 - 9999, relayed.getTcpPort());
    }

    @Test
    public void vodDownloadThreadTakesEveryPageIntoTheFile() throws Exception {
        MediaFetch f = connect(info("Q01010A1202000001", ""));
        // The search spans 2000-01-01 00:00:00 to 2099-12-31 23:59:59 in yyyyMMddHHmmss form and
        // must return more than 0; the answer arrives later as JSON, whose first file name is used
        // for both downloads.
        assertTrue(f.VODSearch((short) 0, "20000101000000", "20991231235959", (short) 0, (short) 1) > 0);
        StandIn.waitUntil(() -> f.getVODSearchData() != null);
        String name = new JSONObject(f.getVODSearchData()).getJSONArray("files").getJSONObject(0).getString("name");
        File file = File.createTempFile("vod", ".h264");
        // With a path and a callback the download runs on its own thread and writes to the file,
        // and VODDownloadData gives the caller null in that mode.
        long id = f.VODStartDownload(name, 0, file.getPath(), new MediaFetch.vodDownloadCallback());
        assertNull("while the thread downloads, the caller gets no page", f.VODDownloadData(id));
        // One second is allowed for the whole file before the thread is stopped.
        idle(1000);
        f.VODStopDownload(id);

        // Without a path the same file is pulled page by page until VODDownloadData returns null;
        // the pages, over 16 KiB together, must match the file byte for byte, so the thread must
        // have written every page.
        long pull = f.VODStartDownload(name, 0, null);
        ByteArrayOutputStream pages = new ByteArrayOutputStream();
        for (byte[] page; (page = f.VODDownloadData(pull)) != null; ) pages.write(page);
        assertTrue(pages.size() > 16 * 1024);
        assertArrayEquals(pages.toByteArray(), Files.readAllBytes(file.toPath()));
        f.closecamera();
    }

    @Test
    public void openingWithADistributeKeyOpensACameraThatIsNotRelayed() throws Exception {
        MediaFetch f = MediaFetchFactory.makeMeidaFetch(null, null, info("Q01010A1202000001", ""));
        // opencamera with a key string must still be answered with 1 and reach status 2, the same
        // as the keyless open in connect().
        assertEquals(1, f.opencamera("key"));
        StandIn.waitUntil(() -> f.QueryCameraStatus() == 2);
        assertEquals(2, f.QueryCameraStatus());
        f.closecamera();
    }

    /** A key frame (with SPS/PPS, as the stand-in sends them) and a frame that refers to it. */
    static final byte[] KEY = {0, 0, 0, 1, 103, 66, -64, 30, -12, 2, -128, 45, -56, 0, 0, 0, 1, 104, -50, 56, -128, 0, 0, 0, 1, 101, -120, 1};
    static final byte[] P = {0, 0, 0, 1, 65, -102, 1};

    @Test
    public void recordingTakesAKeyFrameThatArrivesAsItStarts() throws Exception {
        File file = File.createTempFile("rec", ".mp4");
        MediaRecorder r = new MediaRecorder(file.getPath(), false);
        // The first key frame is written as soon as the recorder is made and a second follows 300
        // ms later; the file must still come out non-empty after release.
        r.write(0, 0, KEY, 0);
        Thread.sleep(300);
        r.write(0, 0, KEY, 1000);
        Thread.sleep(300);
        r.release();
        assertTrue(file.length() > 0);
    }

    @Test
    public void recordingThatFallsBehindKeepsTheKeyFrameItStartsAgainAt() throws Exception {
        File file = File.createTempFile("rec", ".mp4");
        MediaRecorder r = new MediaRecorder(file.getPath(), false);
        // The recorder is given 300 ms before the first write; eleven P frames at times 100 to
        // 1100 then follow the key frame at 0.
        Thread.sleep(300);
        r.write(0, 0, KEY, 0);
        for (int i = 1; i <= 11; i++) r.write(0, 0, P, i * 100);
        byte[] key = {0, 0, 0, 1, 101, -120, 2};
        // This key frame differs from the end of KEY only in its last byte, 2, so finding it in
        // the file shows this particular frame was kept.
        r.write(0, 0, key, 1200);
        r.write(0, 0, P, 1300);
        Thread.sleep(300);
        r.release();
        // ISO-8859-1 maps each byte to one char and back, so String.contains works as a
        // byte-sequence search in the file.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains(new String(key, "ISO-8859-1")));
    }

    @Test
    public void cancelledSteeringPressStopsTheCamera() throws Exception {
        CameraModel c = camera("Q02010N2103000003", "Till");
        c.cameraId = 1;
        c.uid_code = c.code + ":1";
        c.cameraType = 1;
        c.functionStringCode = "5";
        View steer = playing(c).findViewById(R.id.steerView);
        // Down near the top centre, then a cancel at the same point; the cancel must stop the
        // camera as a release would, leaving PTZ 2 then PTZ -1.
        steer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, steer.getWidth() / 2f, 1, 0));
        steer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, steer.getWidth() / 2f, 1, 0)); // a parent took the gesture
        shadowOf(Looper.getMainLooper()).idle();
        List<String> log = cameraLog(c.code);
        assertEquals(Arrays.asList("PTZ 2", "PTZ -1"), log.subList(log.size() - 2, log.size()));
    }

    @Test
    public void panoramaViewInVrModeLetsTheRotationSensorGoWhenTheScreenCloses() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A rotation-vector sensor is added before the screen opens so the view has one to
        // register with in VR mode.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        CameraModel c = camera("Q01010A1202000001", "Front door");
        c.functionStringCode = "6"; // a panorama camera that the view's own renderer draws
        CameraVideoActivity a = playing(c);
        tap(a.findViewById(R.id.VR_ll));
        EapilRenderView pano = a.findViewById(R.id.eapil_render_view);
        assertTrue(shadowOf(sensors).hasListener(pano));
        // The screen is torn down here instead of in close(); clearing the field stops close()
        // from destroying it twice.
        screen.pause().stop().destroy();
        screen = null;
        assertFalse(shadowOf(sensors).hasListener(pano));
    }
}
