package com.solvivo.qianliyan.model;

import java.io.Serializable;

/**
 * A recording in the playback list: type 1 is a cloud file (fileName is its key),
 * any other type is an SD-card file (time is its start, end its end if known, yyyyMMddHHmmss).
 */
public class Record implements Serializable {

    public static final int TYPE_CARD = 0;
    public static final int TYPE_CLOUD = 1;

    public int type;
    public String fileName;
    public String time;
    public String end;

    public Record(int type, String fileName, String time, String end) {
        this.type = type;
        this.fileName = fileName;
        this.time = time;
        this.end = end;
    }
}
