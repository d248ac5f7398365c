package com.selvenex.ipcam;

import android.util.Log;

/**
 * Log front of the camera layer, so the library's logging goes through one place.
 */
public class MyLog {

	public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

	public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

	public static void v(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }

	public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
}
