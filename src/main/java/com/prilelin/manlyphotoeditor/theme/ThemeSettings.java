/*
 * Singleton over the default SharedPreferences that holds the theme color settings. In random mode
 * getPrimaryColor ignores the saved value and returns a random key of ThemeColors.COLOR_SCHEMES,
 * and getRandomShade returns a random shade listed for that key. Otherwise the saved colors are
 * returned, with defaults taken from ThemeColors.
 */
package com.prilelin.manlyphotoeditor.theme;

import android.preference.PreferenceManager;

import com.prilelin.manlyphotoeditor.CameraApp;

import java.util.Random;
import java.util.Set;

public class ThemeSettings {
    private static ThemeSettings instance = new ThemeSettings();
    private Random random = new Random();

    public static ThemeSettings getInstance() {
        return instance;
    }

    private ThemeSettings() {
    }

    public boolean isRandomMode() {
        return PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication()).getBoolean("pref_is_random_mode", false);
    }

    /**
     * Each call in random mode draws again, so the shown callers cache the result. With 5 scheme
     * keys, nextInt(5) yields 0 to 4, and the key at that position of the copied key array is
     * returned.
     */
    public int getPrimaryColor() {
        if (isRandomMode()) {
            Set keySet = ThemeColors.COLOR_SCHEMES.keySet();
            int size = keySet.size();
            int nextInt = this.random.nextInt(size);
            Integer[] numArr = new Integer[size];
            keySet.toArray(numArr);
            return numArr[nextInt].intValue();
        }
        return PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication()).getInt("pref_primary_color", ThemeColors.DEFAULT_PRIMARY_COLOR);
    }

    public int getRandomShade(int i) {
        int[] iArr = ThemeColors.COLOR_SCHEMES.get(i);
        // A color with no entry in COLOR_SCHEMES, or with an empty shade list, falls back to the
        // default emphasis color.
        return (iArr == null || iArr.length == 0) ? ThemeColors.DEFAULT_EMPHASIS_COLOR : iArr[this.random.nextInt(iArr.length)];
    }

    public int getEmphasisColor() {
        return PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication()).getInt("pref_emphasis_key", ThemeColors.DEFAULT_EMPHASIS_COLOR);
    }

    public void setPrimaryColor(int i) {
        // commit writes synchronously, so the value is stored before the caller goes on.
        PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication()).edit().putInt("pref_primary_color", i).commit();
    }

    public void setEmphasisColor(int i) {
        PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication()).edit().putInt("pref_emphasis_key", i).commit();
    }
}
