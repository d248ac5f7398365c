/*
 * Subclass of Response whose data field carries a ChannelBean.
 */
package com.solvivo.qianliyan.bean;

public class bindRespons extends Response {

    public ChannelBean data;
}
