package com.solvivo.qianliyan.utils;

import android.os.Environment;

import java.io.File;

/**
 * App folders on external storage, created on first use: QianLiYan/photos (snapshots and
 * recordings, the album), QianLiYan/cover (list cover pictures), QianLiYan/head (head.jpg).
 */
public class FileUtil {

    private static String dir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "QianLiYan/" + name);
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getPhotoPath() { return dir("photos"); }

    public static String getCoverPath() { return dir("cover"); }

    public static String getHeadPath() { return dir("head"); }

    /** Deletes one file; false when it is missing or cannot be deleted. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
