/*
 * Holds one entry of a photo list: a file's name and path, a type marking it as photo, video,
 * title or divider, and a selection flag.
 */
package com.solvivo.qianliyan.activity.cameravideo;

public class CameraPhoto {

    public String fileName;
    public String dateName;
    public String filePath;

    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_DIVIDER = 2;
    public static final int TYPE_VIDEO = 3;

    public int type = TYPE_PHOTO;
    public boolean isSelect = false;

    public CameraPhoto(String fileName, String filePath, int type) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.type = type;
        this.dateName = this.fileName;

        // Names longer than 10 characters keep only their first 10 as dateName.
        if (this.fileName.length() > 10)
            this.dateName = this.fileName.substring(0, 10);
    }

}
