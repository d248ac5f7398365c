/*
 * Defines string key names for stored settings: last view-count update time, template, login
 * username, password and server token, device rotation, self-logout flag and example-video
 * deletion flag. Each constant is only a key; no values are held here.
 */
package com.solvivo.qianliyan.view.panorender;

public class SPConstants {

    /**
     * 浏览量上次更新时间
     */
    public static final String LAST_UPDATE_TIME_KEY = "last_update_time_key";

    /**
     * 模板
     */
    public static final String TEMPLATE = "template";

    /**
     * 用户名
     */
    public static final String USERNAME = "username";

    /**
     * 密码
     */
    public static final String PASSWORD = "password";

    /**
     * 后台返回token
     */
    public static final String TOKEN = "token";

    /**
     * 设备旋转
     */
    public static final String DEVICE_ROTATE = "device_rotate";

    /**
     * 是否自行退出登录
     */
    public static final String IS_SELF_LOGIN_OUT = "is_self_login_out";

    /**
     * 示例视频是否删除
     */
    public static final String IS_EXAMPLE_VIDEO_DELETE = "is_example_video_delete";
}
