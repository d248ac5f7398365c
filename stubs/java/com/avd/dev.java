// Stand-in for the vendor's native P2P camera library com.avd.dev (a .so, not available here) and
// for the camera behind it. Plain Java: each open call gives a session handle and reports the
// connection through the event callback; while playing, a thread sends H.264 frames (SPS/PPS on
// key frames; the slices carry only a frame number and the camera's pan/tilt/zoom/flip, drawn by the
// JNIDecoder stand-in) and, when listening, 8 kHz mono PCM. Each camera (by uid) keeps its own
// in-memory state: PTZ position and presets, image flip, settings, password and a week of SD-card
// recordings for VOD search, playback and download. Like a device's debug output, it logs the
// controls it carries out (tag "avd-dev": "<uid> PTZ 8", "<uid> preset 1 go", "<uid> talk off ...").
package com.avd;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class dev {

	/** Event and media callback; the library calls it from its own thread. */
	public static class eventCallback {
		public void onEventMessage(int type, int code, String msg) {
		}

		public void onVideoData(int type, byte[] data, int count) {
		}

		public void onAudioData(int type, byte[] data, int count) {
		}
	}

	// event types
	static final int EV_CONNECTED = 1, EV_PLAY_START = 6, EV_PLAY_STOP = 7, EV_PWD_OK = 12, EV_PWD_FAIL = 13,
			EV_VODPLAY_END = 14, EV_BAD_LOGIN = 17, EV_VOD_RESULT = 18, EV_RECORD_STATUS = 19, EV_SDCARD = 20;
	static final int FPS = 10, RECORD_SECONDS = 300, SD_TOTAL_MB = 30436;
	static final byte[][] SPS = {{0, 0, 0, 1, 103, 66, -64, 30, -12, 2, -128, 45, -56},      // 1280x720
			{0, 0, 0, 1, 103, 66, -64, 30, -12, 5, 1, 127, -54, -128}};                      // 640x360
	static final byte[] PPS = {0, 0, 0, 1, 104, -50, 56, -128};
	static final byte[] TONE = new byte[8000 * 2 / 50]; // 20 ms of sound per packet, as cameras send it

	static {
		for (int i = 0; i < TONE.length / 2; i++) {
			short s = (short) (3000 * Math.sin(2 * Math.PI * 400 * i / 8000.0));
			TONE[2 * i] = (byte) s;
			TONE[2 * i + 1] = (byte) (s >> 8);
		}
	}

	private static final ScheduledExecutorService EXEC = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "avd-dev");
		t.setDaemon(true);
		return t;
	});
	private static final AtomicLong HANDLES = new AtomicLong(0x1000);
	private static final Map<String, Camera> CAMERAS = new HashMap<>();

	/** One camera's state, shared by all sessions opened to its uid. */
	static class Camera {
		final String uid;
		String password;
		int pan, tilt, zoom = 1, flip, move, modifyResult;
		final Map<Integer, int[]> presets = new HashMap<>();
		final Map<String, Object> settings = new HashMap<>();
		final List<long[]> records = new ArrayList<>(); // {start ms, duration s}

		Camera(String uid) {
			this.uid = uid;
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			for (int d = 6; d >= 0; d--) {
				for (int h : new int[]{8, 12, 18}) {
					long start = c.getTimeInMillis() - d * 86400000L + h * 3600000L + d * 60000L;
					if (start + RECORD_SECONDS * 1000L < System.currentTimeMillis()) {
						records.add(new long[]{start, RECORD_SECONDS});
					}
				}
			}
		}

		void reset() {
			password = null;
			pan = tilt = flip = move = 0;
			zoom = 1;
			presets.clear();
			settings.clear();
		}

		int usedMB() {
			return records.size() * RECORD_SECONDS * 64 / 1024;
		}
	}

	/** One opened session. */
	class Session {
		Camera cam;
		boolean connected, live, listen, talk, paused;
		int stream, frameNo, speed = 1;
		long voiceBytes;
		long startMs, vodPosMs;
		long[] vod;
		ScheduledFuture<?> task;
		final Map<Long, byte[]> downloads = new HashMap<>();
		final Map<Long, Integer> downloadPos = new HashMap<>();
	}

	private final eventCallback mCallback;
	private final Map<Long, Session> mSessions = new HashMap<>();

	public dev(eventCallback callback) {
		mCallback = callback;
	}

	/* ------------------------------ sessions ------------------------------ */

	public long OpenCamera(String stun, int stunPort, String turn, int turnPort, String unused, int zero, String uid,
						   int port, String user, String pwd, int encMode, int channel) {
		return open(uid, pwd, stun != null && turn != null && stunPort > 0 && turnPort > 0);
	}

	public long OpenCameraEnc(String stun, int stunPort, String turn, int turnPort, String unused, int zero, String uid,
							  int port, String user, String pwd, byte[] keyA, int lenA, byte[] keyB, int lenB, int encMode, int channel) {
		return open(uid, pwd, stun != null && turn != null && stunPort > 0 && turnPort > 0 && keyA != null && keyB != null);
	}

	public long OpenCameraByDistribute(String ddns, String uid, String tcpHost, int tcpPort, String user, String pwd, int channel) {
		return open(uid, pwd, tcpHost != null && tcpHost.length() > 0 && tcpPort > 0);
	}

	public long OpenCameraByDistributeToken(String ddns, String uid, String tcpHost, int tcpPort, String user, String pwd,
											String token, int channel) {
		return open(uid, pwd, tcpHost != null && tcpHost.length() > 0 && tcpPort > 0 && token != null);
	}

	private synchronized long open(String uid, final String pwd, boolean route) {
		if (uid == null || uid.length() == 0 || !route) {
			return 0;
		}
		final Session s = new Session();
		synchronized (CAMERAS) {
			s.cam = CAMERAS.get(uid);
			if (s.cam == null) CAMERAS.put(uid, s.cam = new Camera(uid));
		}
		long h = HANDLES.incrementAndGet();
		mSessions.put(h, s);
		EXEC.schedule(() -> {
			boolean ok;
			synchronized (dev.this) {
				ok = s.cam.password == null || s.cam.password.equals(pwd);
				s.connected = ok && mSessions.containsValue(s);
			}
			if (s.connected) event(EV_CONNECTED, 0, null);
			else if (!ok) event(EV_BAD_LOGIN, 0, "check user or password failed");
		}, 300, TimeUnit.MILLISECONDS);
		return h;
	}

	public synchronized int CloseCamera(long h) {
		Session s = mSessions.remove(h);
		if (s == null) return 0;
		s.connected = false;
		stopTask(s);
		return 1;
	}

	public synchronized int QueryCameraStatus(long h) {
		Session s = mSessions.get(h);
		return s == null ? 0 : s.connected ? 2 : 1;
	}

	public static String GetDevList() {
		synchronized (CAMERAS) {
			return new JSONArray(CAMERAS.keySet()).toString();
		}
	}

	private Session on(long h) {
		Session s = mSessions.get(h);
		return s != null && s.connected ? s : null;
	}

	private void event(final int type, final int code, final String msg) {
		EXEC.execute(() -> mCallback.onEventMessage(type, code, msg));
	}

	/* ------------------------------ live view, audio, talk ------------------------------ */

	public int StartRealPlay(long h, int stream) {
		return startLive(h, stream);
	}

	public int StartRealPlayEnc(long h, int mode, byte[] a, int la, byte[] b, int lb, byte[] c, int lc, int stream) {
		return startLive(h, stream);
	}

	/** 0 = started (the library's convention). */
	private synchronized int startLive(long h, int stream) {
		Session s = on(h);
		if (s == null) return -1;
		s.live = true;
		s.stream = stream == 0 ? 0 : 1;
		s.frameNo = 0;
		s.startMs = System.currentTimeMillis();
		log(s, "play " + s.stream);
		event(EV_PLAY_START, 0, null);
		startTask(s);
		return 0;
	}

	public synchronized int StopRealPlay(long h) {
		Session s = on(h);
		if (s == null) return -1;
		s.live = false;
		if (s.vod == null) stopTask(s);
		log(s, "stop");
		event(EV_PLAY_STOP, 0, null);
		return 0;
	}

	public synchronized int StartListenIn(long h) {
		return set(h, "listen", true);
	}

	public synchronized int StartListenInEnc(long h, int mode, byte[] a, int la, byte[] b, int lb, byte[] c, int lc) {
		return set(h, "listen", true);
	}

	public synchronized int StopListenIn(long h) {
		return set(h, "listen", false);
	}

	public synchronized int StartTalk(long h) {
		return set(h, "talk", true);
	}

	public synchronized int StartTalkEnc(long h, int mode, byte[] a, int la, byte[] b, int lb, byte[] c, int lc) {
		return set(h, "talk", true);
	}

	public synchronized int StopTalk(long h) {
		return set(h, "talk", false);
	}

	private int set(long h, String what, boolean on) {
		Session s = on(h);
		if (s == null) return 0;
		if (what.equals("listen")) {
			s.listen = on;
		} else {
			log(s, on ? "talk on" : "talk off after " + s.voiceBytes + " bytes");
			s.talk = on;
			s.voiceBytes = 0;
		}
		return 1;
	}

	/** The camera plays the voice; returns the bytes taken (none while talk is off). */
	public synchronized int SendVoiceData(long h, byte[] data, int len) {
		Session s = on(h);
		if (s == null || data == null) return 0;
		if (!s.talk) log(s, "voice refused, talk is off");
		int n = s.talk ? Math.min(len, data.length) : 0;
		s.voiceBytes += n;
		return n;
	}

	private void startTask(final Session s) {
		if (s.task == null) {
			s.task = EXEC.scheduleAtFixedRate(() -> tick(s), 0, 1000 / FPS, TimeUnit.MILLISECONDS);
		}
	}

	private void stopTask(Session s) {
		if (s.task != null) {
			s.task.cancel(false);
			s.task = null;
		}
	}

	/** Sends one frame of live view or playback (and the sound when listening). */
	private void tick(Session s) {
		byte[] video;
		boolean audio, ended = false;
		int ts;
		synchronized (this) {
			Camera c = s.cam;
			if (c.move != 0) {
				c.pan += c.move == 6 ? -1 : c.move == 4 ? 1 : 0;
				c.tilt += c.move == 2 ? -1 : c.move == 8 ? 1 : 0;
			}
			if (s.vod != null) {
				if (s.paused) return;
				ts = (int) s.vodPosMs;
				video = frame(1, (int) (s.vodPosMs * FPS / 1000), c);
				audio = true;
				s.vodPosMs += 1000 / FPS * s.speed;
				if (s.vodPosMs >= s.vod[1] * 1000) {
					ended = true;
					s.vod = null;
					if (!s.live) stopTask(s);
				}
			} else if (s.live) {
				ts = (int) (System.currentTimeMillis() - s.startMs);
				video = frame(s.stream, s.frameNo++, c);
				audio = s.listen;
			} else {
				return;
			}
		}
		mCallback.onVideoData(0, video, ts);
		for (int i = 0; audio && i < 50 / FPS; i++) mCallback.onAudioData(0, TONE, ts + 20 * i);
		if (ended) {
			mCallback.onEventMessage(EV_VODPLAY_END, 0, null);
			mCallback.onEventMessage(EV_PLAY_STOP, 0, null);
		}
	}

	/** Annex-B H.264 frame; every 2 s a key frame with SPS and PPS. */
	static byte[] frame(int stream, int n, Camera c) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean key = n % (2 * FPS) == 0;
		if (key) {
			out.write(SPS[stream], 0, SPS[stream].length);
			out.write(PPS, 0, PPS.length);
		}
		byte[] slice = {0, 0, 0, 1, (byte) (key ? 0x65 : 0x41), (byte) (n % 127 + 1), (byte) (Math.floorMod(c.pan, 127) + 1),
				(byte) (Math.floorMod(c.tilt, 127) + 1), (byte) (c.zoom + 1), (byte) (c.flip + 1), (byte) 0x80};
		out.write(slice, 0, slice.length);
		return out.toByteArray();
	}

	/* ------------------------------ PTZ, image, settings ------------------------------ */

	/** 2 up, 8 down, 6 left, 4 right (moving until -1 stop). */
	public synchronized int PTZCtrlStandard(long h, int op, int speed) {
		Session s = on(h);
		if (s == null || (op != 2 && op != 8 && op != 6 && op != 4 && op != -1)) return 0;
		s.cam.move = op == -1 ? 0 : op;
		s.cam.pan += op == 6 ? -1 : op == 4 ? 1 : 0;
		s.cam.tilt += op == 2 ? -1 : op == 8 ? 1 : 0;
		log(s, "PTZ " + op);
		return 1;
	}

	/** param 1 stores the current position as preset index, 0 goes to it. */
	public synchronized int PTZCtrlPreset(long h, int index, int param) {
		Session s = on(h);
		if (s == null || index <= 0) return 0;
		Camera c = s.cam;
		if (param == 1) {
			c.presets.put(index, new int[]{c.pan, c.tilt, c.zoom});
			log(s, "preset " + index + " set");
			return 1;
		}
		int[] p = c.presets.get(index);
		if (p == null) return 0;
		log(s, "preset " + index + " go");
		c.move = 0;
		c.pan = p[0];
		c.tilt = p[1];
		c.zoom = p[2];
		return 1;
	}

	/** 0 zooms in, 1 zooms out (1x to 4x). */
	public synchronized int PTZZoom(long h, int value) {
		Session s = on(h);
		if (s == null || (value != 0 && value != 1)) return 0;
		s.cam.zoom = Math.max(1, Math.min(4, s.cam.zoom + (value == 0 ? 1 : -1)));
		log(s, "zoom " + value);
		return 1;
	}

	public synchronized int setImgFlip(long h, int flip) {
		Session s = on(h);
		if (s == null) return 0;
		s.cam.flip = flip != 0 ? 1 : 0;
		return 1;
	}

	public synchronized int setRecordState(long h, int flag) {
		return put(h, "record", flag);
	}

	public synchronized int SetAlarmStatus(long h, int flag) {
		return put(h, "alarm", flag);
	}

	public synchronized int SetCameraOsd(long h, String osd) {
		return osd == null ? 0 : put(h, "osd", osd);
	}

	public synchronized int SetAlarmSensitivity(long h, int motion, int level) {
		return put(h, "sensitivity", motion + "," + level);
	}

	public synchronized int SetAlarmNoticeEmail(long h, String email) {
		return email == null ? 0 : put(h, "email", email);
	}

	private int put(long h, String key, Object value) {
		Session s = on(h);
		if (s == null) return 0;
		s.cam.settings.put(key, value);
		return 1;
	}

	public synchronized int CameraReset(long h) {
		Session s = on(h);
		if (s == null) return 0;
		s.cam.reset();
		return 1;
	}

	/* ------------------------------ Wi-Fi, password ------------------------------ */

	public synchronized int SetWifi(long h, String ssid, String key, int authType, int encryptType, int index, int status) {
		return ssid == null || ssid.isEmpty() ? 0 : put(h, "wifi", ssid);
	}

	/** Starts a scan; no app screen reads its result (event 21). */
	public synchronized int GetWifiList(long h) {
		return on(h) == null ? 0 : 1;
	}

	public synchronized int VODModifyPassword(long h, String password) {
		Session s = on(h);
		if (s == null) return 0;
		boolean ok = password != null && password.length() > 0;
		if (ok) s.cam.password = password;
		s.cam.modifyResult = ok ? 1 : 0;
		event(ok ? EV_PWD_OK : EV_PWD_FAIL, 0, null);
		return 1;
	}

	public synchronized int VODGetModifyPasswordResult(long h) {
		Session s = on(h);
		return s == null ? 0 : s.cam.modifyResult;
	}

	/* ------------------------------ SD card and recordings ------------------------------ */

	/** The status JSON {storage_flag, storage_maxsize, storage_freesize} (MB) arrives as event 19. */
	public synchronized int QueryRecordStatus(long h) {
		Session s = on(h);
		if (s == null) return 0;
		Object rec = s.cam.settings.containsKey("record") ? s.cam.settings.get("record") : 1;
		event(EV_RECORD_STATUS, 0, json("storage_flag", 1, "storage_maxsize", SD_TOTAL_MB,
				"storage_freesize", SD_TOTAL_MB - s.cam.usedMB(), "record_state", rec).toString());
		return 1;
	}

	/** The card info JSON {status, total, free} (MB) arrives as event 20. */
	public synchronized int QuerySDCardInfo(long h) {
		Session s = on(h);
		if (s == null) return 0;
		event(EV_SDCARD, 0, json("status", 1, "total", SD_TOTAL_MB, "free", SD_TOTAL_MB - s.cam.usedMB()).toString());
		return 1;
	}

	private static String name(long ms) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(ms);
	}

	private static String digits(String time) {
		String d = time.replaceAll("[^0-9]", "");
		return (d + "00000000000000").substring(0, 14);
	}

	/**
	 * Recordings overlapping [start, end] (times as yyyy-MM-dd HH:mm:ss or yyyyMMddHHmmss), page
	 * curPage (from 0) of pageSize. The JSON {result, total, page, files:[{name, start, end,
	 * duration, size}]} arrives as event 18; returns the number of files in the page.
	 */
	public synchronized int VODSearch(long h, int type, String start, String end, int curPage, int pageSize) {
		Session s = on(h);
		if (s == null || start == null || end == null) return 0;
		String from = digits(start), to = digits(end);
		List<long[]> hits = new ArrayList<>();
		for (long[] r : s.cam.records) {
			if (name(r[0] + r[1] * 1000).compareTo(from) >= 0 && name(r[0]).compareTo(to) <= 0) hits.add(r);
		}
		JSONArray files = new JSONArray();
		int size = pageSize > 0 ? pageSize : hits.size();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		for (int i = Math.max(curPage, 0) * size; i < hits.size() && files.length() < size; i++) {
			long[] r = hits.get(i);
			files.put(json("name", name(r[0]), "start", f.format(r[0]), "end", f.format(r[0] + r[1] * 1000),
					"duration", r[1], "size", r[1] * 64 * 1024));
		}
		event(EV_VOD_RESULT, 0, json("result", 1, "total", hits.size(), "page", curPage, "files", files).toString());
		return files.length();
	}

	private long[] record(Session s, String name) {
		for (long[] r : s.cam.records) if (name != null && name.startsWith(name(r[0]))) return r;
		return null;
	}

	/** The recording that holds the given time (seconds since 1970). */
	private long[] recordAt(Session s, int startSec) {
		for (long[] r : s.cam.records) if (startSec * 1000L >= r[0] && startSec * 1000L < r[0] + r[1] * 1000) return r;
		return null;
	}

	public synchronized int VODStartPlayRecord(long h, String name) {
		Session s = on(h);
		return s == null ? 0 : play(s, record(s, name), 0);
	}

	public synchronized int VODStartPlayRecordEnc(long h, int mode, byte[] a, int la, byte[] b, int lb, byte[] c, int lc, String name) {
		return VODStartPlayRecord(h, name);
	}

	public synchronized int VODStartPlayRecordByTime(long h, int startSec, int endSec) {
		Session s = on(h);
		long[] r = s == null ? null : recordAt(s, startSec);
		return r == null ? 0 : play(s, r, startSec * 1000L - r[0]);
	}

	private int play(Session s, long[] rec, long posMs) {
		if (rec == null) return 0;
		s.vod = rec;
		s.vodPosMs = posMs;
		s.paused = false;
		s.speed = 1;
		event(EV_PLAY_START, 0, null);
		startTask(s);
		return 1;
	}

	public synchronized int VODStopPlayRecord(long h) {
		Session s = on(h);
		if (s == null || s.vod == null) return 0;
		s.vod = null;
		if (!s.live) stopTask(s);
		event(EV_PLAY_STOP, 0, null);
		return 1;
	}

	/** 1 pauses, 2 resumes. */
	public synchronized int VODPauseResumePlayRecord(long h, int ctrl) {
		Session s = on(h);
		if (s == null || s.vod == null || (ctrl != 1 && ctrl != 2)) return 0;
		s.paused = ctrl == 1;
		return 1;
	}

	public synchronized int VODSpeedPlayRecord(long h, int speed) {
		Session s = on(h);
		if (s == null || s.vod == null || speed <= 0) return 0;
		s.speed = speed;
		return 1;
	}

	/** Seek to a time in seconds. */
	public synchronized int VODSeekPlayRecordDouble(long h, double seconds) {
		Session s = on(h);
		if (s == null || s.vod == null || seconds < 0 || seconds >= s.vod[1]) return 0;
		s.vodPosMs = (long) (seconds * 1000);
		return 1;
	}

	/** Seek to a percentage of the recording. */
	public synchronized int VODSeekPlayRecord(long h, int percent) {
		Session s = on(h);
		if (s == null || s.vod == null || percent < 0 || percent > 100) return 0;
		s.vodPosMs = s.vod[1] * 10L * Math.min(percent, 99);
		return 1;
	}

	/** Length of the recording being played, in seconds. */
	public synchronized int VODGetRecordTotalTime(long h) {
		Session s = on(h);
		return s == null || s.vod == null ? 0 : (int) s.vod[1];
	}

	/** Position in the recording being played, in seconds. */
	public synchronized int VODGetCurrentTimestamp(long h) {
		Session s = on(h);
		return s == null || s.vod == null ? 0 : (int) (s.vodPosMs / 1000);
	}

	/** Download handle (> 0) of a recording's H.264 stream, 0 if there is no such recording. */
	public synchronized long VODStartDownload(long h, String name, int type, String key) {
		Session s = on(h);
		return s == null ? 0 : download(s, record(s, name));
	}

	public synchronized long VODStartDownloadByTime(long h, int startSec, int endSec, int type, String key) {
		Session s = on(h);
		return s == null ? 0 : download(s, recordAt(s, startSec));
	}

	private long download(Session s, long[] rec) {
		if (rec == null) return 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Camera still = new Camera(s.cam.uid);
		for (int n = 0; n < rec[1] * FPS; n++) {
			byte[] f = frame(1, n, still);
			out.write(f, 0, f.length);
		}
		long id = HANDLES.incrementAndGet();
		s.downloads.put(id, out.toByteArray());
		s.downloadPos.put(id, 0);
		return id;
	}

	/** Next chunk of the download, null when all of it has been fetched. */
	public synchronized byte[] GetVODDownloadData(long h, long id) {
		Session s = on(h);
		byte[] all = s == null ? null : s.downloads.get(id);
		if (all == null) return null;
		int pos = s.downloadPos.get(id);
		if (pos >= all.length) return null;
		int end = Math.min(all.length, pos + 16 * 1024);
		s.downloadPos.put(id, end);
		return Arrays.copyOfRange(all, pos, end);
	}

	public synchronized int GetVODDownloadTotalSize(long h, long id) {
		Session s = on(h);
		byte[] all = s == null ? null : s.downloads.get(id);
		return all == null ? 0 : all.length;
	}

	public synchronized int VODStopDownload(long h, long id) {
		Session s = on(h);
		if (s == null || s.downloads.remove(id) == null) return 0;
		s.downloadPos.remove(id);
		return 1;
	}

	private static void log(Session s, String what) {
		Log.i("avd-dev", s.cam.uid + " " + what);
	}

	private static JSONObject json(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}
}
