// Stand-in for the Umeng analytics SDK (its jar does not load under Robolectric): no analytics.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
