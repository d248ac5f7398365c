/*
 * Adapts one camera session to the MediaFetch interface by passing PTZ, preset, Wi-Fi, password,
 * alarm, SD card and recorded-video commands through a SocketClient, mostly returning its results
 * unchanged. Opening first fetches the device record over HTTP into mVideoInfo. It then either
 * resolves a TCP server address and opens by distribution, or splits TURN and STUN "host:port"
 * strings and opens directly. Media and events come back through mEventCallback, which feeds an
 * AVPlayer that is created on demand and turns events into handler messages. Flags for recording,
 * playback and talk let closecamera and StopRealPlay shut each of them down before the socket is
 * closed.
 */
package com.selvenex.ipcam.p2p;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.avd.dev;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.MyLog;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.http.HttpApiClient;
import com.selvenex.ipcam.mediaplayer.AVPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class MediaFetchRayCommP2P extends MediaFetch {

	private static final String TAG = "MediaFetchRayCommP2P";
	
	/**
	 * Built once in the constructor and used by every device command; closecamera closes it, so
	 * the object is not reusable after that call.
	 */
	private SocketClient socket;

	/**
	 * Channel from VideoInfo, passed to every opencamera variant.
	 */
	private int mChannalID = 0;
		
	/**
	 * Decides whether onAudioData pushes audio and whether a newly created AVPlayer starts audio.
	 * A player built later therefore picks up the state set earlier by startAudio, StartRealPlay
	 * or a playback start.
	 */
	private boolean bAudioStart = false;
	
	/**
	 * True only between a successful startRecord and stopRecord; closecamera reads it to stop an
	 * open recording.
	 */
	private boolean bRecordStart = false;
	/**
	 * True while a stored recording is playing. It also decides which message a failed-open event
	 * (type 8) sends: 24 during playback, 25 otherwise.
	 */
	private boolean bRecordPlay = false;
	/**
	 * Makes onVideoData send message 1 once per play start. StartRealPlay and each
	 * VODStartPlayRecord clear it.
	 */
	private boolean bPlayNotify = false;
	/**
	 * Set only after the device accepted voice. closecamera and StopRealPlay read it to call
	 * endTalk.
	 */
	private boolean bTalkStart = false;
	
	/**
	 * At most one capture thread exists: startTalk creates it only when null, and endTalk closes
	 * it and clears the reference.
	 */
	private TalkThread talkThread;
	
	/**
	 * Field initializers run after super() and before this body, so mEventCallback is already
	 * built when it is handed to the SocketClient here.
	 */
	public MediaFetchRayCommP2P(Handler handler, View view, VideoInfo info) {
		super(handler, view, info);
		socket = new SocketClient(info.getDdnsServer(),
				info.getDdnsname(), info.getUsername(), info.getPassword(), mEventCallback);
		mChannalID = info.getChannelId();
	}

	/**
	 * Returns 1 after sending ptzctrlControl(preset, 0) for any preset above 0. For 0 or a
	 * negative preset it sends nothing and returns 0.
	 */
	@Override
	public int preGo(int preset) {
		if(preset > 0)
		{
			socket.ptzctrlControl(preset, 0);
		}
		else {
			MyLog.e(TAG, "Device ptz ctrl go failed.");
			return 0;
		}
		return 1;
	}

	/**
	 * Same check as preGo, but passes 1 as the second argument. For example, preSet(3) sends
	 * ptzctrlControl(3, 1) and returns 1.
	 */
	@Override
	public int preSet(int preset) {
		if(preset > 0)
		{
			socket.ptzctrlControl(preset, 1);
		}
		else {
			MyLog.e(TAG, "Device ptz ctrl go failed.");
			return 0;
		}
		return 1;
	}

	/**
	 * Index 0..3 move up/down/left/right, 6 stops, 9 calls setZoom(1) and 10 calls setZoom(0).
	 * Every other index sends nothing, yet the method still returns 1.
	 */
	@Override
	public int ptzGo(int index) {
		switch (index) {
		case 0:
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_UP);break;
		case 1:
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_DOWN);break;
		case 2:
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_LEFT);break;
		case 3:
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_RIGHT);break;
		case 6:
			ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_STOP);break;
		case 9: socket.setZoom(1); break;//zoom  out
		case 10: socket.setZoom(0); break;//zoom in
		default:
			break;
		}
		return 1;
	}

	/**
	 * All standard PTZ commands built here use 0 as the second argument.
	 */
	private void ptzControl(int cmd) {
		socket.ptzctrlstandard(cmd, 0);
	}
	
	/**
	 * Called by TalkThread with each microphone buffer it reads.
	 */
	@Override
	public void sendTalkData(byte[] dataByte) {
		socket.sendvoicedata(dataByte);
	}

	/**
	 * The flag is set even when no player exists yet, so the player that onVideoData creates will
	 * start audio itself. Passing -1 differs from TalkThread, which passes a real recorder session
	 * id.
	 */
	@Override
	public int startAudio() {
		bAudioStart = true;
		if(avPlayer != null)
			avPlayer.startAudio(-1);
		return 1;
	}

	/**
	 * Clearing the flag also makes onAudioData drop incoming audio, not just stop the current
	 * player.
	 */
	@Override
	public int endAudio() {
		bAudioStart = false;
		if(avPlayer != null)
			avPlayer.endAudio();
		return 1;
	}

	/**
	 * The device must accept voice first. Only then does a capture thread start, and a repeat call
	 * keeps the running thread rather than adding a second one.
	 */
	@Override
	public int startTalk() {
		int talk = socket.startvoice();
	    if(talk == 0)
	    {
	    	MyLog.e(TAG, "打开摄像头对讲失败......");
			return 0;
	    }
	    
	    if(talkThread == null)
	    {
	    	talkThread = new TalkThread();
	    	talkThread.start();
	    }
	    
	    bTalkStart = true;
		return 1;
	}

	/**
	 * Same sequence as startTalk(), but the mode and three keys go to startvoice; local capture
	 * itself does not change.
	 */
	@Override
	public int startTalk(int nEncMode, byte[] cKeyA, byte[] cKeyB, byte[] cKeyC) {
		int talk = socket.startvoice(nEncMode, cKeyA, cKeyB, cKeyC);
	    if(talk == 0)
	    {
	    	MyLog.e(TAG, "打开摄像头对讲失败......");
			return 0;
	    }
	    
	    if(talkThread == null)
	    {
	    	talkThread = new TalkThread();
	    	talkThread.start();
	    }
	    
	    bTalkStart = true;
		return 1;
	}
	
	/**
	 * Local capture is stopped before the device is told, because close joins the thread so no
	 * buffer is sent after stopvoice. When stopvoice returns 0 the method returns 0, yet capture
	 * is already stopped and bTalkStart cleared.
	 */
	@Override
	public int endTalk() {
		bTalkStart = false;
		if(talkThread != null)
	    {
	    	talkThread.close();
	    	talkThread = null;
	    }
		
		if(socket.stopvoice() == 0)
		{
			MyLog.e(TAG, "关闭摄像头对讲失败......");
			return 0;
		}
		return 1;
	}

	/**
	 * Returns 1 only when avPlayer.snapShot returns 0. The checks run in order: path present, old
	 * file removable, parent directory exists, player exists. A player exists only after video has
	 * arrived.
	 */
	@Override
	public int snap(String savePath) {
		if(savePath == null || savePath.length() == 0)
		{
			MyLog.e(TAG, "strSavePath error");
			return 0;
		}
		
		MyLog.i(TAG, "snap " + savePath);
		
		File file = new File(savePath);
		// An existing file is deleted first. If it cannot be deleted, the snap fails with message
		// 3.
		if(file.exists()){
			if(!file.delete()){
				sendMessage(3, 0, 0, "截图失败，该图片已存在");
				MyLog.e(TAG, "snap file already exist");
				
				return 0;
			}
		}

		// The path must contain '/'; without one, lastIndexOf gives -1 and substring throws. For
		// example, "/sdcard/a.jpg" gives the parent "/sdcard".
		String parentDir = savePath.substring(0, savePath.lastIndexOf("/"));
		File dir = new File(parentDir);
		if(!dir.exists()){
			if ("dyneArm7".contains("cn21")) {
				sendMessage(4, 0, 0, "截图失败，保存路径不存在");
			}
			MyLog.e(TAG, "directory not exist " + dir);
			
			return 0;
		}

		if(avPlayer == null){
			MyLog.e(TAG, "avPlayer is null");
			return 0;
		}
		if(avPlayer.snapShot(savePath) == 0){
			if ("dyneArm7".contains("cn21")) {
				sendMessage(3, 0, 0, "图片已保存到" + savePath);
				MyLog.i(TAG, "picture saved " + savePath);
			}
		}else{
			sendMessage(3, 0, 0, "截图失败");
			MyLog.i(TAG, "snap failed");
			return 0;
		}
		return 1;
	}

	/**
	 * Byte count of video and audio added by the event callback since the last reset in
	 * StartRealPlay or VODStartPlayRecord.
	 */
	@Override
	public int getSumSize() {
		return socket.sumSize;
	}

	@Override
	public int setCameraDirection(int flip) {
		socket.setImgFlip(flip);
		return 1;
	}
	
	@Override
	public int getCameraDirection() {
		return 0;
	}
	
	@Override
	public void light(boolean isOpen) {
		if (true == isOpen) {
			socket.ptzctrlstandard(
					SocketClient.COM_AVD_DEV_CTRL_PTZ_LIGHT_ON, 0);
		} else {
			socket.ptzctrlstandard(
					SocketClient.COM_AVD_DEV_CTRL_PTZ_LIGHT_OFF, 0);
		}
	}

	@Override
	public void aircondition(boolean isOpen) {
		if (true == isOpen) {
			socket.ptzctrlstandard(
					SocketClient.COM_AVD_DEV_CTRL_AIR_ON, 0);
		} else {
			socket.ptzctrlstandard(
					SocketClient.COM_AVD_DEV_CTRL_AIR_OFF, 0);
		}
	}

	@Override
	public void curtain(int opt) {
		if (opt == 0) {
			socket.ptzctrlstandard(
					SocketClient.COM_AVD_DEV_CTRL_CURTAIN_CLOSE, 0);
		} else if (opt == 1) {
			socket.ptzctrlstandard(
					SocketClient.COM_AVD_DEV_CTRL_CURTAIN_OPEN, 0);
		} else {
			socket.ptzctrlstandard(
					SocketClient.COM_AVD_DEV_CTRL_CURTAIN_STOP, 0);
		}
	}
	
	@Override
	public String getWifiInfoDatas() {
		return null;
	}

	/**
	 * Returns 0 once the body parses as JSON with an integer "result", and -1 on a non-200 code, a
	 * negative device status, JSON errors or IOException. When result is not 1 it still returns 0
	 * but leaves mVideoInfo untouched. A missing "server" object is logged only, so turn and stun
	 * keep their earlier values.
	 */
	private int getdeviceinfo(String ddnsserver, String ddnsname)
	{
		int res = -1;
		try {
			HttpApiClient client = new HttpApiClient(ddnsserver);
			Response<String> response = client.getDeviceInfo(ddnsname, "2", "1");
			MyLog.i(TAG, "Http getDeviceInfo result " + response.code() + ", body = " + response.body());
			if(response.code() != 200){
				MyLog.e(TAG, "httpGet response is error " + response.code());
				return res;
			}
			
			try {
				JSONObject json = new JSONObject(response.body());
				int result = json.getInt("result");
				if(result == 1)
				{
					JSONObject device = json.getJSONObject("device");
					// optInt gives 0 when "status" is absent, so only an explicit negative status
					// rejects the device.
					int status = device.optInt("status");
					if(status < 0){
						Log.i(TAG, "httpGet status is error " + status);
						return res;
					}
					
					mVideoInfo.setLinkTypeId(device.optInt("linkTypeId"));
					mVideoInfo.setFactoryTypeId(device.optInt("factoryTypeId"));
					mVideoInfo.setDeviceTypeId(device.optInt("deviceTypeId"));
					mVideoInfo.setWebPort(device.optInt("webPort"));
					mVideoInfo.setStatus(device.optInt("status"));
					
					mVideoInfo.setIp(device.optString("ip"));
					mVideoInfo.setPort(device.optInt("port"));
					mVideoInfo.setRtmpPort(device.optInt("rtmpPort"));
					
					try{
						JSONObject server = json.getJSONObject("server");
						mVideoInfo.setTurn(server.optString("turn"));
						mVideoInfo.setStun(server.optString("stun"));
					}
					catch(JSONException e){
						e.printStackTrace();
					}
				}
				
				// Reached for any parsed body with an integer "result", including result values
				// other than 1.
				res = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Makes two requests: the first finds a TCP server, and the second asks that server for the
	 * device's host and port. Only IOException is caught, so a body without ':' or with a
	 * non-numeric port throws out of this method.
	 */
	private int gettcpinfo(String ddnsserver, String ddnsname){
		int res = -1;
		try {
			HttpApiClient client = new HttpApiClient(ddnsserver);
			Response<String> response = client.getTcpServer(ddnsname);
			MyLog.i(TAG, "Http getTcpServer result " + response.code());
			if(response.code() != 200){
				MyLog.e(TAG, "httpGet response is error " + response.code());
				return res;
			}
			
			// Expected body: "{result=ok},host:port"; a port above 9999 gives an offset added to the relay port
			int port = 0;
			String tcpAddr = response.body().replace(",", "");
			if(!tcpAddr.contains("{result=ok}")){
				return res;
			}
			tcpAddr = tcpAddr.substring("{result=ok}".length());
			String[] tcpHostPort = tcpAddr.split(":");
			port = Integer.parseInt(tcpHostPort[1]);
			// A port of 9999 or below gives no offset. With offset 6 and a second reply of
			// "ip:8000", the stored TCP port becomes 8006.
			if(port > 9999){
				port = port - 9999;
			}else{
				port = 0;
			}
			tcpAddr = "http://" + tcpAddr;
			
			client = new HttpApiClient(tcpAddr);
			response = client.getTcpInfo(ddnsname);
			MyLog.i(TAG, "Http getTcpInfo result " + response.code());
			if(response.code() != 200){
				MyLog.e(TAG, "httpGet response is error " + response.code());
				return res;
			}
			
			String[] hostPort = response.body().split(":");
			String ip = hostPort[0];
			port += Integer.parseInt(hostPort[1]);
			MyLog.i(TAG, "Get Tcp Info, host " +  ip + ", port " + port);
			
			// Written only when both requests succeed, so a failed call leaves the earlier TCP
			// server and port in place.
			mVideoInfo.setTcpServer(ip);
			mVideoInfo.setTcpPort(port);
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return res;
	}

	/**
	 * Device info must load first, because the branch and the TURN, STUN and port values come from
	 * what getdeviceinfo stored. Every failure goes through openFailed, so the screen always
	 * receives message 21 before this returns 0.
	 */
	@Override
	public int opencamera() {
		MyLog.i("TAG", "opencamera ddns:" + mVideoInfo.getDdnsServer() + 
				", uid:" + mVideoInfo.getDdnsname());
		
		int res = getdeviceinfo(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname());
		if(res != 0)
			return openFailed();
		
		if(mVideoInfo.GetDistributeType())
		{
			res = gettcpinfo(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname());
			if(res != 0)
				return openFailed();
			
			if(1 != opencamerabyDistribute(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname(), mVideoInfo.getTcpServer(), mVideoInfo.getTcpPort(), mVideoInfo.getUsername(), mVideoInfo.getPassword(), mChannalID))
			{
				MyLog.e(TAG, "opencamerabyDistribute Device init failed:" + mVideoInfo.getDdnsname());
				return openFailed();
			}
		}
		else
		{
			if(1 != opencamerafast(mVideoInfo.getTurn(), mVideoInfo.getStun(), mVideoInfo.getDdnsname(), mVideoInfo.getPort(), mVideoInfo.getUsername(), 
					mVideoInfo.getPassword(), 0, mChannalID))
			{
				MyLog.e(TAG, "opencamerafast Device init failed:" + mVideoInfo.getDdnsname());
				return openFailed();
			}
		}
		
		return 1;
	}

	/** Open failures are reported as a lost connection (21), so the screens stop waiting. */
	private int openFailed() {
		sendMessage(21, 0, 0, "连接失败，用户名密码错误或设备离线!");
		return 0;
	}
	
	/**
	 * Unlike opencamera(), failures return 0 without sending any message. A device of distribute
	 * type returns 0 at once, because only the direct path accepts these keys.
	 */
	@Override
	public int opencamera(int encMode, byte[] KeyA, byte[] KeyB) {
		MyLog.i("TAG", "opencamera encmode " + encMode + "ddns:" + mVideoInfo.getDdnsServer() + 
				", uid:" + mVideoInfo.getDdnsname());
		
		int res = getdeviceinfo(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname());
		if(res != 0)
			return 0;
		
		if(mVideoInfo.GetDistributeType())
		{
			return 0;
		}
		else
		{
			if(1 != opencamerafast(mVideoInfo.getTurn(), mVideoInfo.getStun(), mVideoInfo.getDdnsname(), mVideoInfo.getPort(), mVideoInfo.getUsername(), 
					mVideoInfo.getPassword(), KeyA, KeyB, encMode, mChannalID))
			{
				MyLog.e(TAG, "opencamerafast Device init failed:" + mVideoInfo.getDdnsname());
				return 0;
			}
		}
		
		return 1;
	}
	
	/**
	 * The distribute key is used only on the distribute path; the direct path ignores it and opens
	 * with mode 0. Failures return 0 without a message.
	 */
	@Override
	public int opencamera(String strDistributeKey) {
		MyLog.i("TAG", "opencamera ddns:" + mVideoInfo.getDdnsServer() + 
				", uid:" + mVideoInfo.getDdnsname());
		
		int res = getdeviceinfo(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname());
		if(res != 0)
			return 0;
		
		if(mVideoInfo.GetDistributeType())
		{
			res = gettcpinfo(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname());
			if(res != 0)
				return 0;
			
			if(1 != opencamerabyDistribute(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname(), mVideoInfo.getTcpServer(), mVideoInfo.getTcpPort(), mVideoInfo.getUsername(), 
					mVideoInfo.getPassword(), strDistributeKey, mChannalID))
			{
				MyLog.e(TAG, "opencamerabyDistribute Device init failed:" + mVideoInfo.getDdnsname());
				return 0;
			}
		}
		else
		{
			if(1 != opencamerafast(mVideoInfo.getTurn(), mVideoInfo.getStun(), mVideoInfo.getDdnsname(), mVideoInfo.getPort(), mVideoInfo.getUsername(),
					mVideoInfo.getPassword(), 0, mChannalID))
			{
				MyLog.e(TAG, "opencamerafast Device init failed:" + mVideoInfo.getDdnsname());
				return 0;
			}
		}
		
		return 1;
	}

	/**
	 * Stops recording, then playback, then talk, and only then closes the socket, so each of those
	 * calls still has a live connection. Always returns 1.
	 */
	@Override
	public int closecamera() {
		if(bRecordStart)
		{
			MyLog.i(TAG, "Device record has opened, will be closed.");
			stopRecord();
			bRecordStart = false;
		}
		
		if(bRecordPlay)
		{
			MyLog.i(TAG, "Device record has play, will be closed.");
			VODStopPlayRecord();
			bRecordPlay = false;
		}
		
		if(bTalkStart){
			MyLog.i(TAG, "Device talk has opened, will be closed.");
			endTalk();
			bTalkStart = false;
		}
		
		socket.closecamera();
		socket.close();
		
		MyLog.i(TAG, "Close process all resource has released.");
		return 1;
	}

	@Override
	public int setwifi(String ssid, String password, int wifimode, int channel,
			int mode, int encryptType) {
	    return 	socket.setwifi(ssid, password, wifimode, channel, mode, encryptType);
	                                        
	}

	/*------------------------------------录像-------------------------------*/
	/**
	 * 录像
	 * @param filePath
	 * @return
	 */
	@Override
	public int startRecord(String filePath){
		// A player must exist, which means at least one video frame has arrived.
		if(filePath == null || filePath.length() == 0 || avPlayer == null){
			return 0;
		}
		
		int status = avPlayer.startRecord(filePath);

		// Only -1 and -2 count as failure; any other status from avPlayer.startRecord is taken as
		// success and sets bRecordStart.
		if(status==-1)
		{
			MyLog.e(TAG, "录像失败");
			return 0;
		}
		if(status==-2)
		{
			MyLog.e(TAG, "抱歉，此款设备不支持手机录像，请使用其他方式录像");
			return 0;
		}
		
		bRecordStart = true;
		if ("dyneArm7".contains("cn21")) {
			sendMessage(3, 0, 0, "录像已保存到" + filePath);
		}
		MyLog.i(TAG, "startRecord " + filePath);
		
		return 1;
	}

	/**
	 * 停止录像
	 * @return
	 */
	@Override
	public int stopRecord(){
		// Does nothing unless a recording started here, and returns 1 either way.
		if(bRecordStart == true && avPlayer != null){
			avPlayer.stopRecord();
			bRecordStart = false;
		}
	    return 1;
	}

	
	
	@Override
	public int getWifiList(){
			  
		return socket.getWifiList();
	}
	
	@Override
	public int VODSearch(short ucChannel, String pStartTime, String pEndTime,
			short ucBeginFile, short ulSearchFileNum) {
		// Empty or null times return 0 without asking the device.
		if(pStartTime == null || pStartTime.length() == 0
				|| pEndTime == null || pEndTime.length() == 0){
			return 0;
		}
		
		// Cleared so getVODSearchData returns null until event 18 stores the new result.
		mSearchResult = null;
		return socket.VODSearch(ucChannel, pStartTime, pEndTime, ucBeginFile, ulSearchFileNum);
	}

	@Override
	public String getVODSearchData() {
		return mSearchResult;
	}

	@Override
	public long VODStartDownload(final String pRecordName, final int channel, final String savePath,
			final vodDownloadCallback callback) {
		// A thread is started only when a callback is given and the id is positive. Otherwise the
		// caller pulls chunks with VODDownloadData.
		final long dataid = socket.VODStartDownload(pRecordName, channel);
		if(callback != null && dataid > 0){
			mVodDownloadThread = new Thread(){
				@Override
				public void run() {
					int passes = 0;
					int downloaded = 0;
					// Opened in append mode, so an existing file at savePath is extended rather
					// than replaced.
					try (FileOutputStream fos = new FileOutputStream(savePath, true)) {
						// The loop ends only on interrupt (from VODStopDownload) or an exception.
						// Thread.interrupted also clears the flag, and an interrupt during sleep
						// breaks out as well.
						while(!Thread.interrupted()){
							// The test passes on every 102nd poll: the counter goes 0..101,
							// reports, then resets to 0.
							if(passes++ > 100){
								passes = 0;
								callback.onVODDownloadData(downloaded);
							}
							byte[] chunk = socket.VODGetDownloadData(dataid);
							if(chunk != null && chunk.length > 0){
								downloaded += chunk.length;
								fos.write(chunk);
							}else{
								// An empty poll waits 100 ms, so an idle download polls about ten
								// times a second.
								try {
									sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					MyLog.i(TAG, "download size " + downloaded);
				}
			};
			mVodDownloadThread.start();
		}
		
		return dataid;
	}
	
	@Override
	public long VODStartDownload(final int startTime, final int endTime, final int channel, final String savePath,
			final vodDownloadCallback callback) {

		final long dataid = socket.VODStartDownload(startTime, endTime, channel);
		if(callback != null && dataid > 0){
			mVodDownloadThread = new Thread(){
				@Override
				public void run() {
					int passes = 0;
					int downloaded = 0;
					try (FileOutputStream fos = new FileOutputStream(savePath, true)) {
						while(!Thread.interrupted()){
							// Asked on every poll, although only the value read on a reporting
							// pass reaches the callback as the total.
							int max = socket.VODGetDownloadTotalSize(dataid);
							
							if(passes++ > 100){
								passes = 0;
								callback.onVODDownloadData(downloaded, max);
							}
							byte[] chunk = socket.VODGetDownloadData(dataid);
							if(chunk != null && chunk.length > 0){
								downloaded += chunk.length;
								fos.write(chunk);
							}else{
								try {
									sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					MyLog.i(TAG, "download size " + downloaded);
				}
			};
			mVodDownloadThread.start();
		}
		
		return dataid;
	}
	
	
	@Override
	public long VODStartDownload(String recordName, int channel, String savePath) {
		// No thread is started; the caller pulls data through VODDownloadData.
		return socket.VODStartDownload(recordName, channel);
	}

	@Override
	public int VODStopDownload(long recordId) {
		if(mVodDownloadThread != null){
			try {
				// Interrupt, then join, so the thread finishes its last write and closes the file
				// before the socket stops this id.
				mVodDownloadThread.interrupt();
				mVodDownloadThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mVodDownloadThread = null;
		}
		
		return socket.VODStopDownload(recordId);
	}

	@Override
	public byte[] VODDownloadData(long recordId) {
		// Returns null while a download thread exists, so that thread is the only reader of the
		// chunks.
		if(mVodDownloadThread == null){
			return socket.VODGetDownloadData(recordId);
		}else{
			return null;
		}
	}

	@Override
	public int VODStartPlayRecord(String pRecordName) {
		if(pRecordName == null || pRecordName.length() == 0)
			return 0;
		
		// Set before the socket call, so a failed-open event that arrives during the start already
		// sends message 24.
		bRecordPlay = true;

	    socket.sumSize=0;
	    
	    bPlayNotify = false;
	    // Lets playback audio reach the player. On failure only bRecordPlay is set back.
	    bAudioStart = true;
		if(socket.VODStartPlayRecord(pRecordName) == 0)
		{
			bRecordPlay = false;
			MyLog.e(TAG, "VODStartPlayRecord " + pRecordName + " failed");
			return 0;
		}
		
		return 1;
	}

	@Override
	public int VODStartPlayRecord(int StartTime, int EndTime) {
		// Same steps as the name-based variant, but without a null check, since the range is given
		// as two ints.
		bRecordPlay = true;

	    socket.sumSize=0;
	    
	    bPlayNotify = false;
	    bAudioStart = true;
		if(socket.VODStartPlayRecord(StartTime, EndTime) == 0)
		{
			bRecordPlay = false;
			MyLog.e(TAG, "VODStartPlayRecord " + StartTime + " to " + EndTime + " failed");
			return 0;
		}
		
		return 1;
	}

	@Override
	public int VODStartPlayRecord(int nEncMode, byte[] cKeyA, byte[] cKeyB, byte[] cKeyC, String pRecordName) {
		if(pRecordName == null || pRecordName.length() == 0)
			return 0;
		
		// Same steps as the name-based start, with the mode and keys passed to the socket.
		bRecordPlay = true;

	    socket.sumSize=0;
	    
	    bPlayNotify = false;
	    bAudioStart = true;
		if(socket.VODStartPlayRecord(nEncMode, cKeyA, cKeyB, cKeyC, pRecordName) == 0)
		{
			bRecordPlay = false;
			MyLog.e(TAG, "VODStartPlayRecord " + pRecordName + " failed");
			return 0;
		}
		
		return 1;
	}
	
	@Override
	public int VODPauseResumePlayRecord(int ctrl) {
		return socket.VODPauseResumePlayRecord(ctrl);
	}

	@Override
	public int VODSeekPlayRecord(double pos) {
		return socket.VODSeekPlayRecord(pos);
	}
	@Override
	public int VODSpeedPlayRecord(int speed) {
		return socket.VODSpeedPlayRecord(speed);
	}

	@Override
	public int VODSeekPlayRecord(int pos) {
		return socket.VODSeekPlayRecord(pos);
	}
	
	@Override
	public int VODStopPlayRecord(){
		// Both flags are cleared before the socket call and its result is not checked, so this
		// always returns 1.
		bAudioStart = false;
		bRecordPlay = false;
		
		socket.VODStopPlayRecord();
		MyLog.i(TAG, "Stop play record, send VODStopPlayRecord().");
	    return 1;
	}
	
	@Override
	
	public int VODGetRecordTotalTime() {
		return socket.VODGetRecordTotalTime();
	}

	@Override
	public int VODGetCurrentTimestamp() {
		return socket.VODGetCurrentTimestamp();
	}

	@Override
	public int CameraReset() {
		return socket.CameraReset();
	}

	@Override
	public int ModifyPassword(String newpassword) {
		return socket.ModifyPassword(newpassword);
	}

	@Override
	public int GetModifyPasswordResult() {
		return socket.GetModifyPasswordResult();
	}

	/**
	 * Both servers must be "host:port", e.g. "host:3478" becomes host and port 3478. Either one
	 * null returns 0; a string without ':' or with a non-numeric port throws. The method returns 1
	 * only when the socket returns exactly 1.
	 */
	private long opencamerafast(String turnserver, String stunserver, String strDDNSName, int ddnsport, String username, String password, int nEncMode, int channelid){
		if(turnserver == null || stunserver == null){
			return 0;
		}
		else{
			MyLog.i(TAG, "opencamerafast turnserver:" + turnserver + 
					",stunserver:" + stunserver + ",strDDNSName:" + strDDNSName);
			String []turnip = turnserver.split(":");
			String []stunip = stunserver.split(":");
			
			String turnServer = turnip[0];
			int turnPort = Integer.parseInt(turnip[1]);
			
			String stunServer = stunip[0];
			int stunPort = Integer.parseInt(stunip[1]);
			
			long res = socket.opencamerafast(turnServer, stunServer, strDDNSName, turnPort, stunPort, ddnsport, username, password, nEncMode, channelid);
			if(1 != res){
				MyLog.e(TAG, "Device init failed.");
				return 0;
			}
			else{
					return 1;
			}
		}
	}
	
	/**
	 * Same parsing and 1/0 result as the other overload, with the two keys passed to the socket.
	 */
	private long opencamerafast(String turnserver, String stunserver, String strDDNSName, int ddnsport, String username, String password, byte[] cKeyA, byte[] cKeyB, int nEncMode, int channelid) {
		if(turnserver == null || stunserver == null){
			return 0;
		}
		else{
			MyLog.i(TAG, "opencamerafast turnserver:" + turnserver + 
					",stunserver:" + stunserver + ",strDDNSName:" + strDDNSName);
			String []turnip = turnserver.split(":");
			String []stunip = stunserver.split(":");
			
			String turnServer = turnip[0];
			int turnPort = Integer.parseInt(turnip[1]);
			
			String stunServer = stunip[0];
			int stunPort = Integer.parseInt(stunip[1]);
			
			long res = socket.opencamerafast(turnServer, stunServer, strDDNSName, turnPort, stunPort, ddnsport, username, password, cKeyA, cKeyB, nEncMode, channelid);
			if(1 != res){
				MyLog.e(TAG, "Device init failed.");
				return 0;
			}
			else{
					return 1;
			}
		}
	}
	
	/**
	 * Turns the socket result into 1 for exactly 1, and 0 for any other value.
	 */
	private long opencamerabyDistribute(String strDNSIP, String strDDNSName, String strTCPS, int port, String username, String password, int channelid){
		long res = socket.opencamerabydistribute(strDNSIP, strDDNSName, strTCPS, port, username, password, channelid);
		if(1 != res){
			MyLog.e(TAG, "Device init failed.");
			return 0;
		}
		else{
				return 1;
		}
	}

	/**
	 * Same as the other overload, with the distribute key passed through.
	 */
	private long opencamerabyDistribute(String strDNSIP, String strDDNSName, String strTCPS, int port, String username, String password, String strDistributeKey, int channelid){
		long res = socket.opencamerabydistribute(strDNSIP, strDDNSName, strTCPS, port, username, password, strDistributeKey, channelid);
		if(1 != res){
			MyLog.e(TAG, "Device init failed.");
			return 0;
		}
		else{
				return 1;
		}
	}

	
	/**
	 * Reads mYuvDataCallback on each frame, so a callback set or cleared later takes effect on the
	 * next decoded frame.
	 */
	private AVPlayer.yuvDataCallback mYUVCallback = new AVPlayer.yuvDataCallback() {
		@Override
		public void onData(int width, int height, byte[] data) {
			if (mYuvDataCallback != null) {
				mYuvDataCallback.onData(width, height, data);
			}
		}
	};
	
	/**
	 * The socket reports events here; each event type becomes a handler message, a stored result
	 * or a log line. Types not listed are logged only.
	 */
	private dev.eventCallback mEventCallback = new dev.eventCallback(){
		public void onEventMessage(int type, int code, String msg){
			super.onEventMessage(type, code, msg);
			
			switch(type)
			{
			case 1:
                MyLog.i(TAG, "handler.obtainMessage(Code.MSG_OPENCAMERA_SUCCESS, null)");
				sendMessage(20, 0, 0, null);
				break;
            case 8://COM_AVD_OPEN_CAMERA_FAILED:
                MyLog.i(TAG, "Receive open camera failed event ntf.");

                // Playback failures send 24 and live failures send 25, both carrying the socket's
                // code.
                if (bRecordPlay) {
                	sendMessage(24, code, 0, null);
                } else {
					sendMessage(25, code, 0,
							"打开视频错误，可能已断开......");
                }
				break;
            case 4://COM_AVD_OPEN_CAMERA_LISTEN_SUCCESS:
                MyLog.i(TAG, "Receive open camera listen success event ntf.");
				break;
            case 9://COM_AVD_OPEN_CAMERA_LISTEN_FAILED:
                MyLog.i(TAG, "Receive open camera listen failed event ntf.");
				sendMessage(3, 0, 0,
						"打开摄像头监听失败......");
				break;	
			case 5://COM_AVD_OPEN_CAMERA_TALK_SUCCESS:
                MyLog.i(TAG, "Receive open camera talk success event ntf.");
				break;
            case 10://COM_AVD_OPEN_CAMERA_TALK_FAILED:
                MyLog.i(TAG, "Receive open camera talk failed event ntf.");
				sendMessage(3, 0, 0,
						"打开摄像头对讲失败......");
				break;
			case 6://COM_AVD_PLAY_START:
				sendMessage(22, 0, 0, null);
				break;
			case 7://COM_AVD_PLAY_STOP:
				sendMessage(23, 0, 0, null);
				break;
		    case 0://COM_AVD_EXCEPTION_SESSION_BREAK:
		    	MyLog.i(TAG, "Receive session break event ntf.");
		        sendMessage(21, 0, 0, "连接失败，用户名密码错误或设备离线!");
				break;
            case 2://COM_AVD_EXCEPTION_CONNECT_FAILED:
                MyLog.i(TAG, "Receive connect failed event ntf.");
                sendMessage(21, code, 0, "服务器错误，可能已断开......");
				break;
            case 3://COM_AVD_OPEN_CAMERA_SUCCESS:
                MyLog.i(TAG, "Receive open camera success event ntf.");
				break;
            case 11://COM_AVD_VODDOWNLOAD_FAILED:
				sendMessage(3, 0, 0, "下载录像文件失败");
				break;
            case 12://COM_AVD_MODIFY_PASSWORD_SUCCESSED:
            	
            	// The result read here is discarded; only the message below reaches the screen.
            	GetModifyPasswordResult();

				sendMessage(3, 0, 0, "修改密码成功");
				break;
            case 13://COM_AVD_MODIFY_PASSWORD_FAILED:

            	GetModifyPasswordResult();
				sendMessage(3, 0, 0, "修改密码失败");
				break;
            case 14://COM_AVD_VODPLAY_END:
                MyLog.i(TAG, "Receive vodplay end event ntf.");
				break;
            case 15://COM_AVD_SET_ALARM_NOTICE_EMAIL_SUCCESS:
                MyLog.i(TAG, "Receive set alarm notice email success event ntf.");
                
                sendMessage(61, 0, 0, null);
				break;
            case 16://COM_AVD_SET_ALARM_NOTICE_EMAIL_FAILED:
                MyLog.i(TAG, "Receive set alarm notice email failed event ntf.");
                
                sendMessage(62, 0, 0, null);
				break;
            case 17://COM_AVD_CHECK_USER_OR_PASSWORD_FAILED:
                MyLog.i(TAG, "Receive user or password check failed event ntf.");
                
                sendMessage(63, code, 0, null);
				break;
            case 18://COM_AVD_QUERYVOD_RESULT:
            	// Stored before the callback fires, so getVODSearchData already returns this
            	// result inside the callback.
            	mSearchResult = msg;
            	if(mVodSearchCallback != null)
            		mVodSearchCallback.onVODSearchData(msg);
                MyLog.i(TAG, "Receive search result event ntf.");
                break;
            case 20: //COM_AVD_QUERYSDCARDINFO_RESULT:
            	// Stored for later reads and passed to the callback registered by GetSDCardInfo,
            	// if any.
            	mSDCardInfo = msg;
            	if(mSDCardInfoCallback != null){
            		mSDCardInfoCallback.onSDCardInfo(msg);
            	}	
            	MyLog.i(TAG, "Receive sd info event ntf.");
            	break;
            case 19://COM_DEV_RECORDSTATUSRES:
            	// Filled in answer to QueryRecordStatus and read by GetRecordStatus.
            	mRecordStatus = msg;
            	MyLog.i(TAG, "Receive record status event ntf.");
                break;
            case 22://COM_AVD_FATAL_ERR:
                MyLog.i(TAG, "Video data decrypt failed.");
                sendMessage(26, 0, 0, null);
				break;
			default:
				MyLog.i(TAG, "Receive Unknown event type "  + type);
			}
			
		}

		
		public void onVideoData(int type, byte[] data, int count){
			super.onVideoData(type, data, count);
			
			// An empty frame closes and drops the player and returns without counting bytes. The
			// next real frame then builds a new player.
			if(data == null || data.length == 0){
				if(avPlayer != null){
					avPlayer.close();
					avPlayer = null;
				}
				return;
			}
			MyLog.v(TAG, "onVideoData datalen " + data.length);
			// A change of codec type, or of the view set in mView, closes the player so a matching
			// one is built below.
			if(avPlayer != null && (avPlayer.getCodec() != type || avPlayer.getView() != mView)){
				avPlayer.close();
				avPlayer = null;
			}
			if(avPlayer == null){
				avPlayer = AVPlayer.create(mVideoInfo.getDecoderType(), type, mView, mYUVCallback);

				// A new player starts audio only when the flag was set before the frame arrived.
				if(bAudioStart)
					avPlayer.startAudio(-1);
			}
			if(avPlayer != null){
				try {
					// 0 = video stream
					avPlayer.push(0, type, data, count);
					if(!bPlayNotify){
						// play status 1: player is ready
						if(avPlayer.getPlayStatus() == 1){
							bPlayNotify = true;
							sendMessage(1, 0, 0, null);
							MyLog.i(TAG, "handler sendMessage MSG_START_PLAY");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
					
			// Counted even when push threw or no player could be created.
			socket.sumSize += data.length;
		}
		
		public void onAudioData(int type, byte[] data, int count){
			super.onAudioData(type, data, count);
			// Audio is dropped while bAudioStart is false, and only then is it left out of
			// sumSize. With the flag on, bytes are counted even when there is no player to play
			// them.
			if(data == null || data.length == 0 || !bAudioStart)
				return;
			MyLog.v(TAG, "onAudioData datalen " + data.length);
			if(avPlayer != null){
				try {
					// 1 = audio stream
					avPlayer.push(1, 0, data, count);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			socket.sumSize += data.length;
		}
	};
	
	/**
	 * Captures 8000 Hz, mono, 16-bit PCM and sends each buffer to the device until close is
	 * called.
	 */
	private class TalkThread extends Thread{

		protected AudioRecord m_in_rec;
		private int m_in_size = 1024;
		private byte[] m_in_bytes;
		/**
		 * Set false only by close; the loop checks it once per buffer.
		 */
		private boolean m_keep_running;

		public TalkThread() {
			// The buffer is the platform minimum for this format; both the recorder and m_in_bytes
			// use this size.
			m_in_size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			try {
				// The voice-communication source is chosen when echo cancelling is available.
				// Otherwise the plain microphone is used.
				if(AcousticEchoCanceler.isAvailable())
				{
					m_in_rec = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, m_in_size);
				}
				else
				{
					m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, m_in_size);
				}
				
				// Restarts player audio with the recorder's session id in place of -1, which ties
				// playback to the capture session.
				if(avPlayer != null)
				{
					avPlayer.endAudio();
					avPlayer.startAudio(m_in_rec.getAudioSessionId());
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			m_in_bytes = new byte[m_in_size];
			m_keep_running = true;
		}

		public void run() {
			if (m_in_rec == null) {
				return;
			}

			try {
				m_in_rec.startRecording();

				while (m_keep_running) {
					// Blocking read of the whole buffer; the full m_in_size bytes are then handed
					// to sendTalkData.
					m_in_rec.read(m_in_bytes, 0, m_in_size);

					sendTalkData(m_in_bytes);

				}

				// Runs only after close ends the loop; release is left to close, after the join.
				m_in_rec.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void close() {
			m_keep_running = false;
			try {
				// Waits for the loop to finish its current read and stop recording, so release
				// never runs on a recorder that is still reading.
				join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (m_in_rec != null) {
				m_in_rec.release();
			}
		}
	}

	@Override
	public int GetSDCardInfo(sdCardInfoCallback sdCallback) {
		// Cleared and the callback registered before the query, so event 20 finds the callback in
		// place and mSDCardInfo holds only the new answer.
		mSDCardInfo = null;
		mSDCardInfoCallback = sdCallback;
		return socket.QuerySDCardInfo();
	}
	
	@Override
	public int QueryRecordStatus() {
		// GetRecordStatus returns null until event 19 stores the reply.
		mRecordStatus = null;
		return socket.QueryRecordStatus();
	}

	@Override
	public String GetRecordStatus() {
		return mRecordStatus;
	}

	@Override
	public int StartRealPlay(int encMode) {
		// Resets the byte count and the one-time ready message before video starts.
		socket.sumSize=0;
		bPlayNotify = false;
		int res = socket.StartRealPlay(encMode);
		if(0 == res)
		{
			MyLog.e(TAG, "打开视频失败");
			return 0;
		}
		
		// Starts only after video succeeds. If this step fails, the method returns 0 with video
		// already started.
		res = socket.startaudiolisten();
		if(0 == res)
		{
			MyLog.e(TAG, "打开摄像头监听失败......");
			return 0;
		}
		
		if ("dyneArm7".contains("dyne")) {
			bAudioStart = true;
		}
		
		return 1;
	}
	
	@Override
	public int StartRealPlay(int nEncMode, byte[] cKeyA, byte[] cKeyB, byte[] cKeyC, int encMode) {
		socket.sumSize=0;
		bPlayNotify = false;
		int res = socket.StartRealPlay(nEncMode, cKeyA, cKeyB, cKeyC, encMode);
		if(0 == res)
		{
			MyLog.e(TAG, "打开视频失败");
			return 0;
		}
		
		// Uses the same mode and keys as the video start.
		res = socket.startaudiolisten(nEncMode, cKeyA, cKeyB, cKeyC);
		if(0 == res)
		{
			MyLog.e(TAG, "打开摄像头监听失败......");
			return 0;
		}
		
		if ("dyneArm7".contains("dyne")) {
			bAudioStart = true;
		}
		
		return 1;
	}

	/**
	 * Ends talk first, then audio listening, then video. A failure to stop listening returns 0
	 * before the socket's StopRealPlay is called.
	 */
	@Override
	public int StopRealPlay() {
		if(bTalkStart){
			MyLog.i(TAG, "Device talk has opened, will be closed.");
			endTalk();
			bTalkStart = false;
		}
		
		if(0 == socket.stopaudiolisten()){
			MyLog.e(TAG, "关闭摄像头监听失败......");
			return 0;
		}
		
		if(0 == socket.StopRealPlay()){
			MyLog.e(TAG, "关闭视频失败");
			return 0;
		}
		return 1;
	}

	@Override
	public int QueryCameraStatus() {
		return socket.QueryCameraStatus();
	}

	@Override
	public int setRecordState(int voice) {
		return socket.setRecordState(voice);
	}

	@Override
	public int setAlarmStatus(int status) {
		return socket.setAlarmState(status);
	}

	@Override
	public int setCameraOSD(String osd) {
		return socket.setCameraOSD(osd);
	}

	@Override
	public int SetAlarmNoticeEmail(String email) {
		return socket.setAlarmNoticeEmail(email);
	}

	@Override
	public int SetAlarmSensitivity(int value, int type) {
		return socket.setAlarmSensitivity(value, type);
	}
	
	
	@Override
	public int openRealStream(int encMode) {
		// Starts video only: no audio listening, and sumSize and bPlayNotify keep their values.
		int res=socket.StartRealPlay(encMode);
		if(0 == res)
		{
			return 0;
		}
		return 1;
	}

	@Override
	public int closeRealStream() {
		// Stops video only; talk and audio listening are left as they are.
		if(0 == socket.StopRealPlay()){
			return 0;
		}
		return 1;
	}
}
