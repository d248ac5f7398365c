/*
 * Four string fields carried as the data of LoginResponse.
 */
package com.solvivo.qianliyan.bean;

public class LoginBean {

    public String logintype;
    public String sessionid;
    public String userType;
    public String usercelid;
}
