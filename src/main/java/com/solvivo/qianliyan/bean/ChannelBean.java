package com.solvivo.qianliyan.bean;

/**
 * 频道信息
 */
public class ChannelBean {

    /**
     * 设备通道号
     */
    public String channelId;

}
