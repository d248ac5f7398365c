/*
 * Keeps the screen size read at init and converts dp to pixels from the application's display
 * metrics, using the system metrics until init has run.
 */
package com.solvivo.qianliyan.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dp conversion; init(Context) is called once by the Application. */
public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private static DisplayMetrics metrics() {
        return appContext != null ? appContext.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 + 0.5, which truncates to 15,
        // and 3 dp gives 4.5 + 0.5 = 5.
        return (int) (dp * metrics().density + 0.5f);
    }

    /** Current display width in pixels (follows rotation). */
    public static int getDisplayWidth() {
        return metrics().widthPixels;
    }
}
