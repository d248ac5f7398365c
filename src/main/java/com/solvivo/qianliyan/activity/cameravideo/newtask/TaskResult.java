package com.solvivo.qianliyan.activity.cameravideo.newtask;

/**
 * Each trailing comment describes the constant to its left on the same line. INTERRUPTED and
 * TASKINTERRUPTED share one description, so callers must match the exact constant.
 */
public enum TaskResult {
	OK, 							/** 成功 */
	FAILED, 						/** 失败 */
	CANCELLED, 						/** 任务被取消 */
	NOT_FOLLOWED_ERROR, 			/** 上报数据和服务器不一致 */
	IO_ERROR,
	AUTH_ERROR, 					/** 认证错误 */
	PROCESS, 						/** 正在处理外挂文件，无法预览 */
	NET_NOT_CONNECT, 				/** 网络未连通 */
	UNKNOWERROR, 					/** 未知错误 */
	DOWNLOAD_ERROR,					/** 拉图文件失败 */
	INTERRUPTED,					/** 任务被系统中断 */
	PROCESS_QUESTION,				/** 文件处理失败 */
	OUTOFDATE,						/** 已经修改密码，密钥过期 */
	OPENCAMERAFAILD,				/** 打开摄像机失败 */
	OPENCAMERAOUTOFTIME,				/** 打开摄像机操作超时 */
	ERRGETWIFILIST,					/** 获取WiFi列表失败*/
	ERRGETWIFILISTOUTOFTIME,		/** 获取WiFi列表操作超时*/
	ERRORMODIFYDEVICEPWD,			/** 修改密码失败 */
	ERRGETVODLIST,					/** 获取录像列表失败 */
	ERRGETVODLISTOUTOFTIME,			/** 获取录像列表超时*/
	ERRPLAYRECORD,					/** 回放录像失败*/
	ERRMONITOROUTOFTIME,			/** 监听设备时间超时*/
	CONNECT_BUSY,					/** 连接摄像机繁忙*/
	TASKINTERRUPTED, 				/** 任务被系统中断 */
	DISCONNECTED,					/** 断开连接*/
	ERRSETWIFI,						/** 设置WiFi失败*/
	NOUSER,							/** 系统没有用户*/
	NOTSUITABLEAGENT,				/** 非本区域代理*/
	NOCAMERA,						/** 系统没有摄像机*/
	AGENTNOTSUITCAMERA,				/** 此代理无此摄像机的权限*/
	BINDED,							/** 摄像机已经被绑定*/
	NORECORD,						/** 没有录像资源*/
	SYSTEMBUSY,						/** 系统繁忙*/
	CHANGEDEVICE_OLDNOTEXIST,		/** 原摄像机不存在*/
	QUERYCAMERAINFO_FAILED,			/** 拉流前查询摄像机错误*/
}
