package com.solvivo.qianliyan.utils;

import java.io.File;

public class FileUtils {

    /** Folder for recordings made through MediaFetchWrap: the album folder. */
    public static final String VIDEOPATH = PathUtil.getPhotoPath("photos");

    /** Deletes the file if it exists; true when it is gone afterwards. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
