/*
 * An abstract base that keeps what every camera session shares: the caller's Handler, the view and
 * VideoInfo given at construction, the player and a few cached result strings, plus the callbacks
 * the caller registers. Subclasses implement the abstract operations. They report back either
 * through sendMessage or through these callbacks. The callback holders are plain classes with
 * empty methods rather than interfaces, so a caller overrides only what it needs.
 */
package com.selvenex.ipcam;

import android.os.Handler;
import android.view.View;

import com.selvenex.ipcam.mediaplayer.AVPlayer;

/**
 * One camera session: open/close, live view, audio and talk, PTZ and presets, snapshot and
 * recording, SD card / record status and VOD. Results that arrive later are posted as messages
 * (what/arg1/arg2/obj) to the Handler given at construction.
 */
public abstract class MediaFetch {

	/** Receives decoded YUV frames (panorama rendering). */
	public static class yuvDataCallback {
		/**
		 * Does nothing by default; width and height come with each buffer, so a change in picture
		 * size reaches the override frame by frame.
		 */
		public void onData(int width, int height, byte[] data) {
		}
	}

	/** Told when the stream turns out to be encrypted. */
	public static class encryptCallback {
		public void onVideoEncrypted() {
		}
	}

	/** Progress of a VOD download: bytes written so far (and the total, when known). */
	public static class vodDownloadCallback {
		public void onVODDownloadData(int downloaded) {
		}

		/**
		 * Both overloads are empty; overriding both catches a report whether or not it carries a
		 * total.
		 */
		public void onVODDownloadData(int downloaded, int total) {
		}
	}

	/** Receives the SD card info text sent by the camera. */
	public static class sdCardInfoCallback {
		public void onSDCardInfo(String info) {
		}
	}

	/** Receives the VOD search result text sent by the camera. */
	public static class vodSearchCallback {
		public void onVODSearchData(String data) {
		}
	}

	/**
	 * May be null; sendMessage checks before posting, so results are dropped rather than failing.
	 */
	protected Handler mHandler;
	protected View mView;
	protected VideoInfo mVideoInfo;
	/**
	 * Not assigned in this class, so it stays null until a subclass sets it.
	 */
	protected AVPlayer avPlayer;

	protected String mSearchResult;
	protected String mSDCardInfo;
	protected String mRecordStatus;
	protected Thread mVodDownloadThread;
	/**
	 * None of these four has a default; setting one replaces the previous and passing null clears
	 * it. mSDCardInfoCallback has no setter here, since GetSDCardInfo takes the callback as its
	 * argument.
	 */
	protected vodSearchCallback mVodSearchCallback;
	protected sdCardInfoCallback mSDCardInfoCallback;
	protected yuvDataCallback mYuvDataCallback;
	protected encryptCallback mEncryptCallback;

	/**
	 * Stores the three references as given, with no null checks; a null handler only silences
	 * sendMessage.
	 */
	public MediaFetch(Handler handler, View view, VideoInfo info) {
		mHandler = handler;
		mView = view;
		mVideoInfo = info;
	}

	/** Posts a message to the caller's handler (dropped when there is none). */
	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		if (mHandler != null) {
			// The message comes from the shared pool and is queued on the handler's looper, so it
			// is handled later on that thread, not inside this call; for example, sendMessage(5,
			// 1, 0, null) arrives as what 5, arg1 1.
			mHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		}
	}

	public void setYuvDataCallback(yuvDataCallback callback) {
		mYuvDataCallback = callback;
	}

	public void setEncryptCallback(encryptCallback callback) {
		mEncryptCallback = callback;
	}

	public void setVodSearchCallback(vodSearchCallback callback) {
		mVodSearchCallback = callback;
	}

	public abstract int preGo(int preset);
	public abstract int preSet(int preset);
	public abstract int ptzGo(int index);
	public abstract void sendTalkData(byte[] data);
	public abstract int startAudio();
	public abstract int endAudio();
	public abstract int startTalk();
	public abstract int startTalk(int nEncMode, byte[] cKeyA, byte[] cKeyB, byte[] cKeyC);
	public abstract int endTalk();
	public abstract int snap(String savePath);
	public abstract int getSumSize();
	public abstract int setCameraDirection(int flip);
	public abstract int getCameraDirection();
	public abstract void light(boolean isOpen);
	public abstract void aircondition(boolean isOpen);
	public abstract void curtain(int opt);
	public abstract String getWifiInfoDatas();
	public abstract int opencamera();
	public abstract int opencamera(int encMode, byte[] KeyA, byte[] KeyB);
	public abstract int opencamera(String strDistributeKey);
	public abstract int closecamera();
	public abstract int setwifi(String ssid, String password, int wifimode, int channel, int mode, int encryptType);
	public abstract int startRecord(String filePath);
	public abstract int stopRecord();
	public abstract int getWifiList();
	public abstract int VODSearch(short ucChannel, String pStartTime, String pEndTime, short ucBeginFile, short ulSearchFileNum);
	public abstract String getVODSearchData();
	public abstract long VODStartDownload(String pRecordName, int channel, String savePath, vodDownloadCallback callback);
	public abstract long VODStartDownload(int startTime, int endTime, int channel, String savePath, vodDownloadCallback callback);
	public abstract long VODStartDownload(String recordName, int channel, String savePath);
	public abstract int VODStopDownload(long recordId);
	public abstract byte[] VODDownloadData(long recordId);
	public abstract int VODStartPlayRecord(String pRecordName);
	public abstract int VODStartPlayRecord(int StartTime, int EndTime);
	public abstract int VODStartPlayRecord(int nEncMode, byte[] cKeyA, byte[] cKeyB, byte[] cKeyC, String pRecordName);
	public abstract int VODPauseResumePlayRecord(int ctrl);
	/**
	 * The seek overload is picked by the argument's static type: VODSeekPlayRecord(30) calls the
	 * int form, VODSeekPlayRecord(0.5) the double form.
	 */
	public abstract int VODSeekPlayRecord(double pos);
	public abstract int VODSpeedPlayRecord(int speed);
	public abstract int VODSeekPlayRecord(int pos);
	public abstract int VODStopPlayRecord();
	public abstract int VODGetRecordTotalTime();
	public abstract int VODGetCurrentTimestamp();
	public abstract int CameraReset();
	public abstract int ModifyPassword(String newpassword);
	public abstract int GetModifyPasswordResult();
	public abstract int GetSDCardInfo(sdCardInfoCallback sdCallback);
	public abstract int QueryRecordStatus();
	public abstract String GetRecordStatus();
	public abstract int StartRealPlay(int encMode);
	public abstract int StartRealPlay(int nEncMode, byte[] cKeyA, byte[] cKeyB, byte[] cKeyC, int encMode);
	public abstract int StopRealPlay();
	public abstract int QueryCameraStatus();
	public abstract int setRecordState(int voice);
	public abstract int setAlarmStatus(int status);
	public abstract int setCameraOSD(String osd);
	public abstract int SetAlarmNoticeEmail(String email);
	public abstract int SetAlarmSensitivity(int value, int type);
	public abstract int openRealStream(int encMode);
	public abstract int closeRealStream();
}
