/*
 * Base response with code and message in both lower-case and capitalized spellings; both codes
 * default to 0.
 */
package com.solvivo.qianliyan.bean;

public class Response {

    public int code = 0;
    public String message;
    public int Code = 0;
    public String Message;
}
