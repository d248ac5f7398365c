/*
 * Generic Response whose payload field is the capitalized Data, of type T.
 */
package com.solvivo.qianliyan.bean;

public class ObjResponse<T> extends Response {

    public T Data;
}
