package com.solvivo.qianliyan.model;

/** Reply of the preview permission check; 0 allows. A reply without "code" keeps -1 (not allowed). */
public class JsonBaseModel {
    public int code = -1;
}
