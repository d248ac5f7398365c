/*
 * Supports an app update check. isNeedUpdate compares two dotted version strings, and
 * getVersionName reads the installed version name from the package manager. showUpdateDialog shows
 * a VersionBean's version and message, and its confirm button opens the bean's url through a VIEW
 * intent. The methods keep no state and can be called in any order.
 */
package com.solvivo.qianliyan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.solvivo.qianliyan.bean.VersionBean;

public class VersionUtil {
    /**
     * Compares dot-separated numeric segments left to right, and the first differing segment
     * decides. Returns true only when that segment of newVersion is larger. For example,
     * "1.2.10" vs "1.2.3" gives true, and "1.2" vs "1.2.1" gives false.
     */
    public static boolean isNeedUpdate(String newVersion, String currentVersion) {
        boolean isNeedUpdate = false;
        try {
            // split takes a regex, so the dot is escaped; a null argument throws here and ends in
            // false through the catch.
            String[] newParts = newVersion.split("\\.");
            String[] currentParts = currentVersion.split("\\.");
            // Segments past the end of currentVersion are skipped, so equal leading segments give false.
            for (int i = 0; i < newParts.length; i++) {
                // The new segment is parsed even after currentVersion has run out, so comparing
                // "1.2.x" with "1.2" still reaches the catch and returns false.
                int newPart = Integer.parseInt(newParts[i]);
                if (i < currentParts.length) {
                    int currentPart = Integer.parseInt(currentParts[i]);
                    if (newPart > currentPart) {
                        isNeedUpdate = true;
                        break;
                    }
                    if (newPart < currentPart) {
                        isNeedUpdate = false;
                        break;
                    }
                    continue;
                }
            }
        } catch (Exception e) {
            // Any non-numeric segment, such as "1.2-beta", makes Integer.parseInt throw, so
            // malformed input never asks for an update.
            isNeedUpdate = false;
        }
        return isNeedUpdate;
    }

    public static void showUpdateDialog(Activity activity, VersionBean versionBean) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本(" + versionBean.ver + ")")
                .setMessage(versionBean.msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent = new Intent();
                        // The VIEW action with a parsed url lets the system choose an app to open
                        // the link.
                        intent.setData(Uri.parse(versionBean.url));
                        intent.setAction("android.intent.action.VIEW");
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public static String getVersionName(Context context) {
        PackageManager mPackageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            packageInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

}
