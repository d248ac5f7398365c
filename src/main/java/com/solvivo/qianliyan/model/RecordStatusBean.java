package com.solvivo.qianliyan.model;

/**
 * The camera's record status (MediaFetch.GetRecordStatus(), JSON). Sizes are in MB;
 * storage_flag 1 means an SD card is in.
 */
public class RecordStatusBean {
    public int storage_flag;
    public int storage_maxsize;
    public int storage_freesize;

    public int getStorage_flag() {
        return storage_flag;
    }

    public int getStorage_maxsize() {
        return storage_maxsize;
    }
}
