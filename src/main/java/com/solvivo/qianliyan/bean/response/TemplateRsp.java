/*
 * Holds an integer result and a template string, with no logic.
 */
package com.solvivo.qianliyan.bean.response;

public class TemplateRsp {

    public int result;
    public String template;
}
