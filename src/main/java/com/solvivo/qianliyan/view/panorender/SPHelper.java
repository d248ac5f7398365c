package com.solvivo.qianliyan.view.panorender;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvivo.qianliyan.QlyApplication;

/**
 * String values of the panorama views kept in the app's SharedPreferences.
 */
public class SPHelper {

	private static SharedPreferences prefs() {
		Context context = QlyApplication.getAppContext();
		return context == null ? null : context.getSharedPreferences("panorender", Context.MODE_PRIVATE);
	}

	/** The stored value, or null when none (or before the application has started). */
	public static String getStringValue(String key) {
		SharedPreferences sp = prefs();
		return sp == null ? null : sp.getString(key, null);
	}

	public static void putStringValue(String key, String value) {
		SharedPreferences sp = prefs();
		if (sp != null) {
			sp.edit().putString(key, value).apply();
		}
	}
}
