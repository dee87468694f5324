/*
 * Static helpers read and write booleans and longs in the application's default preferences,
 * fetching that store again on each call.
 */
package com.prilelin.manlyphotoeditor.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prilelin.manlyphotoeditor.CameraApp;

/** Small values kept in the app's default SharedPreferences. */
public class PrefHelper {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication());
    }

    /** False when the key was never saved. */
    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but a read right after it in this process
        // already sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        // defValue is returned when the key is absent; a key stored with another type throws
        // ClassCastException.
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
