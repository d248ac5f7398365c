package com.solvivo.qianliyan.utils;

import android.os.Environment;

import java.io.File;

public class PathUtil {

    /** The app's folder under external storage, QianLiYan. */
    public static final String ROOT_DIR = "QianLiYan";

    /**
     * &lt;external storage&gt;/QianLiYan/&lt;sub&gt;, made if missing, without a trailing separator.
     * "photos" is the album: snapshots and recordings of the live screen (FileUtil.getPhotoPath()).
     */
    public static String getPhotoPath(String sub) {
        File dir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR + File.separator + sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
