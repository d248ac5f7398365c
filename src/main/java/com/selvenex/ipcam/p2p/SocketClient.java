/*
 * Wraps one camera session around the devJNI object and a single native device handle,
 * iDeviceHandle. One of the four open methods stores that handle and reports 1 or 0. Almost every
 * other instance method first checks the handle. If it is 0, the method logs and returns 0 (or
 * null) without touching devJNI; otherwise it forwards the handle with its arguments to the
 * matching devJNI call. closecamera() releases the handle and zeroes it, so later calls fail at
 * the guard until the session is opened again.
 */
package com.selvenex.ipcam.p2p;

import com.avd.dev;
import com.selvenex.ipcam.MyLog;

public class SocketClient
{
	private static final String TAG = "SocketClient";
	
	public static int COM_AVD_DEV_CTRL_PTZ_STOP = -1;
	
	public static int COM_AVD_DEV_CTRL_PTZ_UP = 2;
	/**
	 * Down is 8, the opposite of up (2) as left (6) is of right (4).
	 */
	public static int COM_AVD_DEV_CTRL_PTZ_DOWN = 8;
	public static int COM_AVD_DEV_CTRL_PTZ_LEFT = 6;
	public static int COM_AVD_DEV_CTRL_PTZ_RIGHT = 4;
	/**
	 * The light, air and curtain codes run consecutively from 0x40 to 0x46 (64 to 70). Each on/off
	 * pair differs only in its lowest bit, e.g. 0x40 and 0x41.
	 */
	public static int COM_AVD_DEV_CTRL_PTZ_LIGHT_ON = 0x40;
	public static int COM_AVD_DEV_CTRL_PTZ_LIGHT_OFF = 0x41;
	public static int COM_AVD_DEV_CTRL_AIR_ON = 0x42;
	public static int COM_AVD_DEV_CTRL_AIR_OFF = 0x43;
	public static int COM_AVD_DEV_CTRL_CURTAIN_OPEN = 0x44;
	public static int COM_AVD_DEV_CTRL_CURTAIN_CLOSE = 0x45;
	public static int COM_AVD_DEV_CTRL_CURTAIN_STOP = 0x46;
	
	public static int COM_AVD_DEV_DIRECTON_ON = 10;
	public static int COM_AVD_DEV_DIRECTON_OFF = 11;
	
	/**
	 * 没有此摄像头
	 */
	public static int ERR_NO_CAMERA = 9999;

	/**
	 * 没有此p2p服务器
	 */
	public static int ERR_NO_SERVER = 9998;
	
	/**
	 * Created once in the constructor and public, so it can be replaced from outside. The later
	 * setting, VOD and real-play methods also guard against it being null; the open and voice
	 * methods dereference it directly.
	 */
	public dev devJNI = null;
    /**
     * Only close() touches this in the code here, resetting it to 0.
     */
    public int sumSize = 0;
    
    private String ddnsServer = null;
    private String deviceUid = null;
    private String strUsername = null;
    private String strPassword = null;
    /**
     * Zero means no open device. Set by every open method, cleared by closecamera(), and tested by
     * every instance method except GetDevList before any native call.
     */
    public long iDeviceHandle = 0;

	/**
	 * Only stores the parameters and builds devJNI with the callback. No connection is made until
	 * one of the open methods runs.
	 */
	public SocketClient(String strDdns, String strUid, String strUsername, String strPassword, dev.eventCallback callback)
	{
		this.ddnsServer = strDdns;
		this.deviceUid = strUid;
		this.strUsername = strUsername;
		this.strPassword = strPassword;
		this.devJNI = new com.avd.dev(callback);
	}
	
	/**
	 * Resets sumSize only. The native handle stays open, so closecamera() is still needed to
	 * release the device.
	 */
	public void close()
	{
		this.sumSize = 0;
	}

	/**
	 * 打开摄像头
	 * @param turnServer p2p服务器地址
	 * @param stunServer stun服务器地址
	 * @param uuid 摄像头uuid
	 * @param turnPort turn服务器端口
	 * @param stunPort stun服务器端口
	 * @param username 登录用户名
	 * @param password 登录密码
	 * @param channelId 通道
	 * @return 1 打开成功  0 打开失败
	 */
	public long opencamerafast(
		String turnServer,
		String stunServer, 
		String uuid, 
		int turnPort, 
		int stunPort,
		int ddnsPort,
		String username, 
		String password,
		int encMode, 
		int channelId) 
	{
		// The native call takes STUN before TURN, the reverse of this method's parameter order. A
		// null string and 0 fill the two slots between the TURN port and the uuid.
		iDeviceHandle = devJNI.OpenCamera(
			stunServer, 
			stunPort, 
			turnServer, 
			turnPort, 
			null, 
			0, 
			uuid, 
			ddnsPort, 
			username, 
			password, 
			encMode, 
			channelId);
		
		// The handle itself is not returned; callers get 1 or 0 and the handle stays in
		// iDeviceHandle for the other methods.
		if(0 == iDeviceHandle)
		{
			MyLog.e(TAG, "JNI wrapper call OpenCamera failed.");
			return 0;
		}else
		{
			MyLog.i(TAG, "JNI wrapper call OpenCamera success.");
			return 1;
		}
	}
	
	/**
	 * 打开摄像头，带cmdPassword和认证数据
	 * @param turnServer p2p服务器地址
	 * @param stunServer stun服务器地址
	 * @param uuid 摄像头uuid
	 * @param turnPort turn服务器端口
	 * @param stunPort stun服务器端口
	 * @param username 登录用户名
	 * @param password 登录密码
	 * @param channelId 通道
	 * @return 1 打开成功  0 打开失败
	 */
	public long opencamerafast(
		String turnServer, 
		String stunServer, 
		String uuid, 
		int turnPort, 
		int stunPort, 
		int ddnsPort, 
		String username, 
		String password, 
		byte[] cmdPassword, 
		byte[] auth,
		int encMode, 
		int channelId) 
	{
		// cmdPassword and auth must be non-null because their lengths are read while building the
		// arguments. A null array throws before the native call, leaving iDeviceHandle as it was.
		iDeviceHandle = devJNI.OpenCameraEnc(
			stunServer, 
			stunPort, 
			turnServer, 
			turnPort, 
			null, 
			0, 
			uuid, 
			ddnsPort, 
			username, 
			password, 
			cmdPassword, 
			cmdPassword.length, 
			auth, 
			auth.length, 
			encMode, 
			channelId);
		
		if(0 == iDeviceHandle)
		{
			MyLog.e(TAG, "JNI wrapper call OpenCamera failed.");
			return 0;
		}else
		{
			MyLog.i(TAG, "JNI wrapper call OpenCamera success.");
			return 1;
		}
	}
	
	/**
	 * 通过分发打开摄像头
	 * @param server 分发服务器地址
	 * @param uuid 摄像头uuid
	 * @param tcpServer 中转服务器地址
	 * @param password 登录密码
	 * @param channelId 通道
	 * @return 1 打开成功  0 打开失败
	 */
	public long opencamerabydistribute(
		String server, 
		String uuid, 
		String tcpServer, 
		int tcpPort, 
		String username, 
		String password, 
		int channelId) 
	{
		// Goes through the distribution server with a TCP relay instead of STUN/TURN; success is
		// again any nonzero handle.
		iDeviceHandle = devJNI.OpenCameraByDistribute(server, uuid, tcpServer, tcpPort, username, password, channelId);
		
		if(0 == iDeviceHandle)
		{
			MyLog.e(TAG, "JNI wrapper call OpenCameraByDistribute failed.");
			return 0;
		}else
		{
			MyLog.i(TAG, "JNI wrapper call OpenCameraByDistribute success.");
			return 1;
		}
	}
	
	/**
	 * 通过分发打开摄像头，带访问密码
	 * @param server 分发服务器地址
	 * @param uuid 摄像头uuid
	 * @param tcpServer 中转服务器地址
	 * @param password 登录密码
	 * @param channelId 通道
	 * @return 1 打开成功  0 打开失败
	 */
	public long opencamerabydistribute(
		String server, 
		String uuid, 
		String tcpServer, 
		int tcpPort, 
		String username, 
		String password, 
		String cmdPassword, 
		int channelId) 
	{
		// Unlike the byte-array variants, cmdPassword here is a String and no length is passed.
		iDeviceHandle = devJNI.OpenCameraByDistributeToken(server, uuid, tcpServer, tcpPort, username, password, cmdPassword, channelId);
		
		if(0 == iDeviceHandle)
		{
			MyLog.e(TAG, "JNI wrapper call OpenCameraByDistribute failed.");
			return 0;
		}else
		{
			MyLog.i(TAG, "JNI wrapper call OpenCameraByDistribute success.");
			return 1;
		}
	}
	
	/**
	 * 关闭摄像头
	 * @return 0 关闭失败  非0 关闭成功
	 */
    public int closecamera()
    {
    	// Closing an unopened session is rejected here, so devJNI.CloseCamera is never called with
    	// handle 0.
    	if(0 == iDeviceHandle){
    		MyLog.e(TAG, "The devcie what will be closed has not opened.");
    		return 0;
    	}
    	
    	int camerastatus = devJNI.CloseCamera(iDeviceHandle);
    	// The handle is cleared before the status is examined. Even a failed close leaves this
    	// object unopened, and the raw native status is returned.
    	iDeviceHandle = 0;
		if(0 == camerastatus)
		{
			MyLog.e(TAG, "JNI wrapper call CloseCamera failed.");
		}else
		{
			MyLog.i(TAG, "JNI wrapper call CloseCamera success.");
		}
		return camerastatus;
    }

    /**
	 * 打开摄像头语音
	 * @return 0 打开失败  非0 打开成功
	 */
	public int startaudiolisten()
	{
		if(0 == iDeviceHandle)
		{
			MyLog.e(TAG, "Device handle does not init.");
			return 0;
		}
		
		int voicestatus = devJNI.StartListenIn(iDeviceHandle);
		if(0 == voicestatus){
			MyLog.e(TAG, "JNI wrapper call StartListenIn failed.");
		}else
		{
			MyLog.i(TAG, "JNI wrapper call StartListenIn success.");
		}
		return voicestatus;
	}
	
	/**
	 * 打开摄像头语音，带cmdPassword
	 * @return 0 打开失败  非0 打开成功
	 */
	public int startaudiolisten(
		int streamLocationMain, 
		byte[] cmdPassword, 
		byte[] enabvl,
		byte[] enemain)
	{
		if(0 == iDeviceHandle)
		{
			MyLog.e(TAG, "Device handle does not init.");
			return 0;
		}
		
		// Each array is passed with its own length; all three must be non-null.
		int voicestatus = devJNI.StartListenInEnc(
			iDeviceHandle, 
			streamLocationMain, 
			cmdPassword, 
			cmdPassword.length, 
			enabvl, 
			enabvl.length, 
			enemain, 
			enemain.length);
		
		if(0 == voicestatus){
			MyLog.e(TAG, "JNI wrapper call StartListenIn failed.");
		}else
		{
			MyLog.i(TAG, "JNI wrapper call StartListenIn success.");
		}
		return voicestatus;
	}
	
	/**
	 * 关闭摄像头语音
	 * @return 0 关闭失败  非0 关闭成功
	 */
	public int stopaudiolisten()
	{
		if(0 == iDeviceHandle)
		{
			MyLog.e(TAG, "Device handle does not init.");
			return 0;
		}
		
		int voicestatus = devJNI.StopListenIn(iDeviceHandle);
		if(0 == voicestatus)
		{
			MyLog.e(TAG, "JNI wrapper call StartListen failed.");
		}else
		{
			MyLog.i(TAG, "JNI wrapper call StartListen success.");
		}
		return voicestatus;
	}
    
    /**
     * 打开摄像头通话功能
     * @return 0 打开失败  非0 打开成功
     */
    public int startvoice(){
    	int voiceflag = 0;
    	if(0 == iDeviceHandle){
    		MyLog.e(TAG, "Device handle does not init.");
    		return 0;
    	}
		// voiceflag is reassigned here, so its initial 0 only matters if the guard above returned
		// early.
		voiceflag = devJNI.StartTalk(iDeviceHandle);
		if(0 == voiceflag){
			MyLog.e(TAG, "Device process start voice failed.");
		}else
		{
			MyLog.i(TAG, "Device process start voice success.");
		}
		return voiceflag;
    }
    
    /**
	 * 打开摄像头通话功能，带cmdPassword
	 * @return 0 打开失败  非0 打开成功
	 */
	public int startvoice(
		int streamLocationMain, 
		byte[] cmdPassword, 
		byte[] enabvl,
		byte[] enemain)
	{
		int voiceflag = 0;
		
		if(0 == iDeviceHandle)
		{
			MyLog.e(TAG, "Device handle does not init.");
			return 0;
		}
		// Same argument layout as StartListenInEnc: handle, stream location, then three
		// array/length pairs.
		voiceflag = devJNI.StartTalkEnc(
			iDeviceHandle, 
			streamLocationMain, 
			cmdPassword, 
			cmdPassword.length, 
			enabvl, 
			enabvl.length, 
			enemain, 
			enemain.length);
		
		if(0 == voiceflag)
		{
			MyLog.e(TAG, "Device process start voice failed.");
		}else
		{
			MyLog.i(TAG, "Device process start voice success.");
		}
		return voiceflag;
	}
    
    /**
     * 关闭摄像头通话功能
     * @return 0 关闭失败  非0 关闭成功
     */
    public int stopvoice()
    {
    	int voicestopflag = 0;
    	if(0 == iDeviceHandle)
    	{
    		MyLog.e(TAG, "Device handle does not init.");
    		return 0;
    	}
    	
		voicestopflag = devJNI.StopTalk(iDeviceHandle);
		if(0 == voicestopflag)
		{
			MyLog.e(TAG, "Device process stop voice failed.");
		}else
		{
			MyLog.i(TAG, "Device process stop voice success.");
		}
	    return voicestopflag;
    }
    
    /**
     * 发送摄像头语音
     * @param data 语音数据
     * @return 0 发送失败
     */
    public int sendvoicedata(byte[] data){
    	if(0 == iDeviceHandle){
    		MyLog.e(TAG, "Device handle does not init.");
    		return 0;
    	}
    	
    	// data must be non-null. Any nonzero native result is passed back unchanged, not collapsed
    	// to 1.
    	int sendflag = devJNI.SendVoiceData(iDeviceHandle, data, data.length);
		if(0 == sendflag){
			MyLog.e(TAG, "Device process send voice data failed.");
			return 0;
		}
		return sendflag;
	}
    
    /**
     * 标准云台控制
     * @param operCode 云台方向控制
     * @param speed 控制速度
     * @return 0 失败
     */
    public int ptzctrlstandard(int operCode,int speed)
    {
    	if(0 == iDeviceHandle){
    		MyLog.e(TAG, "Device handle or stream handle do not init.");
    		return 0;
    	}
		// operCode and speed go straight to the native call with no range check here.
		int ptzCtrlFlag = devJNI.PTZCtrlStandard(iDeviceHandle, operCode, speed);
		if(0 == ptzCtrlFlag){
			MyLog.e(TAG, "Device JNI wrapper call PTZCtrlStandard failed.");
		}
		return ptzCtrlFlag;
	}
    
    /**
     * 摄像头设置
     * @param operCode 设置参数
     * @param Param 子参数
     * @return 0 失败
     */
    public int ptzctrlControl(int operCode, int Param){
    	if(0 == iDeviceHandle){
    		MyLog.e(TAG, "Device handle or stream handle do not init.");
    		return 0;
    	}
		// Despite this method's name, the call goes to PTZCtrlPreset with operCode and Param
		// unchanged.
		int ptzPresetFlag = devJNI.PTZCtrlPreset(iDeviceHandle, operCode, Param);
		if(0 == ptzPresetFlag){
			MyLog.e(TAG, "Device JNI wrapper call PTZCtrlPreset failed.");
		}
		return ptzPresetFlag;
	}
    
    /**
     * 设置wifi
     * @param ssid
     * @param key
     * @param authType
     * @param encryptType
     * @param index
     * @param status
     * @return 0 失败
     */
    public int setwifi(String ssid,String key,int authType,int encryptType,int index, int status)
    {
    	if(0 == iDeviceHandle){
    		MyLog.e(TAG, "Device handle or stream handle do not init.");
    		return 0;
    	}
		// All six settings are forwarded as given; a 0 result is logged and returned.
		int wifisetFlag = devJNI.SetWifi(iDeviceHandle,ssid,key,authType,encryptType,index,status);
		if(0 == wifisetFlag){
			MyLog.e(TAG, "Device JNI wrapper call SetWifi failed.");
		}
		return wifisetFlag;
	}
    
    /**
     * 设置摄像头的上下画面
     * @param flip    设置的标志
     * @return 0 设置失败
     */
	public int setImgFlip(int flip)
	{
		// The || short-circuits, so a zero handle returns before devJNI is examined.
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		int flipFlag = devJNI.setImgFlip(iDeviceHandle, flip);
		if(0 == flipFlag)
		{
			MyLog.e(TAG, "Device JNI wrapper call setImgFlip failed.");
		}
		return flipFlag;
	}
    
	/**
	 * 电子放大
	 * @param valueZoom 放大倍数
	 * @return 0 失败
	 */
	public int setZoom(int valueZoom)
	{
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		int zoomFlag = devJNI.PTZZoom(iDeviceHandle, valueZoom);
		if(0 == zoomFlag)
		{
			MyLog.e(TAG, "Device JNI wrapper call PTZZoom failed.");
		}
		return zoomFlag;
	}
	
	public int getWifiList()
	{
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// Any nonzero native result becomes 1, so callers only learn success or failure. The list
		// itself presumably arrives through the callback given to the constructor.
		int wifiListFlag = devJNI.GetWifiList(iDeviceHandle);
		if(0 == wifiListFlag)
		{
			MyLog.e(TAG, "Device JNI wrapper call GetWifiList failed.");
			return 0;
		}
		return 1;
	}
    
    /**
	 * 录像查询
	 * @param startTime 开始时间
	 * @param endTime 终止时间
	 * @param curPage 当前页数
	 * @param pageSize 分页大小
	 * @return 返回0 结束查询 大于0 查询成功
	 */
    int VODSearch(short VodType, String startTime, String endTime,
			short curPage, short pageSize) 
	{
    	// This and the other methods without public are package-private, callable only from
    	// com.selvenex.ipcam.p2p.
    	if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
    	
    	// A null or empty start or end time returns 0 with no log and no native call. For example,
    	// startTime "" and endTime "2" gives 0 immediately.
    	if((null == startTime || 0 == startTime.length()) || (null == endTime || 0 == endTime.length()))
		{
			return 0;
		}
    	
		return devJNI.VODSearch(iDeviceHandle, VodType, startTime, endTime, curPage, pageSize);
	}
    
    /**
	 * 播放录像
	 * @param file 播放文件名
	 * @return 0 播放失败
	 */
    int VODStartPlayRecord(String file)
    {
    	// file is forwarded as given; the guard is the only local check.
    	if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
    	
    	return devJNI.VODStartPlayRecord(iDeviceHandle, file);
    }
    
    /**
	 * 按时间播放录像
	 * @return 0 播放失败
	 */
    int VODStartPlayRecord(int startTime, int endTime)
    {
    	if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
    	
    	// Time-based playback uses a separate native entry point from the file-name overload
    	// above.
    	return devJNI.VODStartPlayRecordByTime(iDeviceHandle, startTime, endTime);
    }
    
    int VODStartPlayRecord(int streamLocationMain, byte[] cmdPassword, 
        byte[] authType,
        byte[] enemain, String file){
    	
    	if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
    	
    	// All three arrays must be non-null; each goes with its length ahead of the file name.
    	return devJNI.VODStartPlayRecordEnc(iDeviceHandle, streamLocationMain, cmdPassword, 
            cmdPassword.length, authType, authType.length,
            enemain, enemain.length, file);
    }
    
    /**
	 * 录像快进，慢进
	 * @param iSpeed 速率
	 * @return 控制结果
	 */
	int VODSpeedPlayRecord(int iSpeed){
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// iSpeed is forwarded unchanged.
		return devJNI.VODSpeedPlayRecord(iDeviceHandle,iSpeed);
	}
	
	/**
	 * 录像停止
	 * @return 控制结果
	 */
	int VODStopPlayRecord()
	{
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		return devJNI.VODStopPlayRecord(iDeviceHandle);
		
	}
	
	/**
	 * 暂停和继续播放录像
	 * @param val 暂停和继续1:2
	 * @return 控制结果
	 */
	public int VODPauseResumePlayRecord(int val){
		
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// Per the doc comment, 1 pauses and 2 resumes; other values are not filtered here.
		return devJNI.VODPauseResumePlayRecord(iDeviceHandle,val);
	}
	
	/**
	 * 录像SEEK
	 * @param val 秒
	 * @return
	 */
	public int VODSeekPlayRecord(double val){
		
		// Java picks this overload for a double argument. seek(30.0) reaches
		// VODSeekPlayRecordDouble, while seek(30) binds to the int overload below and
		// VODSeekPlayRecord.
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		return devJNI.VODSeekPlayRecordDouble(iDeviceHandle,val);
	}
	
    /**
	 * 录像SEEK
	 * @param val %
	 * @return 控制结果
	 */
	int VODSeekPlayRecord(int val){
	
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		
		// The int overload treats val as a percentage per its doc comment; no bounds are applied
		// here.
		return devJNI.VODSeekPlayRecord(iDeviceHandle,val);
	}
	
	/**
	 * 获取当前播放录像的总时间
	 * @return 控制结果
	 */
	int VODGetRecordTotalTime(){
		
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		return devJNI.VODGetRecordTotalTime(iDeviceHandle);
	}
	
	/**
	 * 获取当前播放录像的播放时间戳
	 * @return 控制结果
	 */
	int VODGetCurrentTimestamp(){
		
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		return devJNI.VODGetCurrentTimestamp(iDeviceHandle);
	}
	
	/**
	 * 摄像头复位
	 * @return
	 */
	int CameraReset()
	{
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// Returns the native result directly; only the guard supplies its own 0.
		return devJNI.CameraReset(iDeviceHandle);
	}
	
	/**
	 * 修改密码
	 * @param newpassword 新密码
	 * @return
	 */
	int ModifyPassword(String newpassword)
	{
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// The new password string is forwarded as given.
		return devJNI.VODModifyPassword(iDeviceHandle, newpassword);
	}
	
	int GetModifyPasswordResult()
	{
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// Queried separately from ModifyPassword, so a caller reads the outcome after issuing the
		// change.
		return devJNI.VODGetModifyPasswordResult(iDeviceHandle);
	}
	
	/**
	 * 启动下载录像
	 * @param Name 文件名
	 * @return
	 */
	long VODStartDownload(String Name, int nType)
	{
		// Returns a long download handle, not a status. That value is what VODStopDownload,
		// VODGetDownloadData and VODGetDownloadTotalSize take as hDownload; 0 comes back when the
		// guard fails.
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		return devJNI.VODStartDownload(iDeviceHandle, Name, nType, "");
	}
	
	/**
	 * 按时间启动下载录像
	 * @return
	 */
	long VODStartDownload(int startTime, int endTime, int nType)
	{
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// Same download handle contract as the file-name overload, selected by start and end time.
		return devJNI.VODStartDownloadByTime(iDeviceHandle, startTime, endTime, nType, "");
	}
	
	/**
	 * 停止下载录像文件的数据
	 * @param hDownload 下载句柄
	 * @return
	 */
	int VODStopDownload(long hDownload)
	{
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// Both the device handle and the download handle are passed, so one device can serve more
		// than one download.
		return devJNI.VODStopDownload(iDeviceHandle, hDownload);
	}
	
	/**
	 * 获取下载录像的数据
	 * @param hDownload 下载句柄
	 * @return
	 */
	byte[] VODGetDownloadData(long hDownload)
	{
		// This method returns null rather than 0 when the guard fails, so callers must check for
		// null before using the bytes.
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return null;
		}
		return devJNI.GetVODDownloadData(iDeviceHandle, hDownload);
	}
	
	/**
	 * 获得下载录像文件的总大小
	 * @param hDownload 下载句柄
	 * @return
	 */
	int VODGetDownloadTotalSize(long hDownload)
	{
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// The size comes from the native side for the given download handle.
		return devJNI.GetVODDownloadTotalSize(iDeviceHandle, hDownload);
	}
	
	int QueryRecordStatus()
	{
		if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		return devJNI.QueryRecordStatus(iDeviceHandle);
	}
    
    int QuerySDCardInfo()
    {
    	if(0 == iDeviceHandle || devJNI == null)
		{
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		return devJNI.QuerySDCardInfo(iDeviceHandle);
    }
    
    /**
     * A static call that needs no open device, so it works before any open method and after
     * closecamera().
     */
    String GetDevList()
    {
    	return dev.GetDevList();
    }
    
    /**
	 * 摄像头视频请求
	 * @param nStreamLocationMain 视频类型
	 * @param cmdPassword 密码1
	 * @param authType 密码2
	 * @param enemain 密码3
	 * @param iStreamType 码流类型
	 * @return 1 请求成功  0 请求失败
	 */
	public int StartRealPlay(int nStreamLocationMain, byte[] cmdPassword, byte[] authType,
	        byte[] enemain, int iStreamType)
	{
		if(0 == iDeviceHandle || devJNI == null){
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// The three arrays must be non-null since their lengths are read.
		int iretsta = devJNI.StartRealPlayEnc(iDeviceHandle, nStreamLocationMain, cmdPassword, 
		    cmdPassword.length, authType, authType.length,
		    enemain, enemain.length, iStreamType);
		
		// The native status is inverted: 0 from the native side means success and becomes 1, any
		// other value becomes 0. For example, a native -1 gives 0.
		if(0 != iretsta)
		{
			return 0;
		}else
		{
			return 1;
		}
	}
	
	/**
	 * 摄像头视频请求
	 * @param nStreamLocationMain 视频类型
	 * @return 1 请求成功  0 请求失败
	 */
	public int StartRealPlay(int nStreamLocationMain)
	{
		if(0 == iDeviceHandle || devJNI == null){
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// Same inversion as the encrypted overload: native 0 gives 1.
		int iretsta = devJNI.StartRealPlay(iDeviceHandle, nStreamLocationMain);
		if(0 != iretsta)
		{
			return 0;
		}else
		{
			return 1;
		}
	}
	
	/**
	 * 摄像头视频取消
	 * @return 1 取消成功  0 取消失败
	 */
	public int StopRealPlay(){
		if(0 == iDeviceHandle || devJNI == null){
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// Same inversion: native 0 gives 1, anything else 0.
		int iretsta = devJNI.StopRealPlay(iDeviceHandle);
		if(0 != iretsta)
		{
			return 0;
		}else
		{
			return 1;
		}
	}
	
	/**
	 * 返回摄像头状态
	 * @return 1 可用 0 不可用
	 */
	public int QueryCameraStatus(){
		if(0 == iDeviceHandle || devJNI == null){
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// Unlike the real-play methods, the native status is returned unchanged.
		return devJNI.QueryCameraStatus(iDeviceHandle);
	}
	
	public int setRecordState(int flag)
	{
		if(0 == iDeviceHandle || devJNI == null){
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		
		// This setter and the three below pass the native result through unchanged; only the guard
		// produces 0 on its own.
		return devJNI.setRecordState(iDeviceHandle,flag);
	}
	
	public int setAlarmState(int flag)
	{
		if(0 == iDeviceHandle || devJNI == null){
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		return devJNI.SetAlarmStatus(iDeviceHandle,flag);
	}
	
	public int setCameraOSD(String name)
	{
		if(0 == iDeviceHandle || devJNI == null){
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		return devJNI.SetCameraOsd(iDeviceHandle,name);
	}
	
	public int setAlarmNoticeEmail(String sEmail)
	{
		if(0 == iDeviceHandle || devJNI == null){
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		return devJNI.SetAlarmNoticeEmail(iDeviceHandle,sEmail);
	}
	
	public int setAlarmSensitivity(int motion,int level){
		if(0 == iDeviceHandle || devJNI == null){
			MyLog.e(TAG, "Device handle or stream handle do not init.");
			return 0;
		}
		// motion and level are forwarded without range checks.
		return devJNI.SetAlarmSensitivity(iDeviceHandle,motion,level);
	}
}
