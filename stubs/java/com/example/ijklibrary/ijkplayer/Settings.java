// Stand-in for the app's own "ijklibrary" module (not in the repository): Settings, the player
// module's preferences. Only the per-camera image-flip switch is used; it is kept in SharedPreferences.
package com.example.ijklibrary.ijkplayer;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    private final SharedPreferences prefs;

    public Settings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ijk_settings", Context.MODE_PRIVATE);
    }

    /** The switch stored for this camera (uid_code), 0 when none was stored. */
    public int getCmaeraSwitch(String uid) {
        return prefs.getInt("camera_switch_" + uid, 0);
    }

    public void setCameraSwitch(String uid, int value) {
        prefs.edit().putInt("camera_switch_" + uid, value).apply();
    }
}
