/*
 * Subclass of Response whose data field carries a LoginBean.
 */
package com.solvivo.qianliyan.bean;

public class LoginResponse extends Response {
    public LoginBean data;
}
