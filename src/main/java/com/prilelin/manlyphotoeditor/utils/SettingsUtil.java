package com.prilelin.manlyphotoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings: first launch time and the last version code that ran.
 */
public class SettingsUtil {

    private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    private static final String KEY_LAST_VERSION_CODE = "last_version_code";

    private static SharedPreferences prefs;
    private static boolean newUser;

    /**
     * Records the first launch time on the very first start; that start counts as a new user.
     */
    public static synchronized void init(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        newUser = !prefs.contains(KEY_FIRST_LAUNCH_TIME);
        if (newUser) {
            prefs.edit().putLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis()).apply();
        }
    }

    public static long getFirstLaunchTime() {
        return prefs.getLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis());
    }

    public static boolean isNewUser() {
        return newUser;
    }

    public static int getLastVersionCode() {
        return prefs.getInt(KEY_LAST_VERSION_CODE, 0);
    }

    public static void setLastVersionCode(int versionCode) {
        prefs.edit().putInt(KEY_LAST_VERSION_CODE, versionCode).apply();
    }
}
