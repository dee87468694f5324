/*
 * Reads the application's display metrics anew on each call and caches nothing.
 */
package com.prilelin.manlyphotoeditor.filterstore.util;

import android.util.DisplayMetrics;

import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * Screen density and width of the device.
 */
public class DpiUtil {

    private static DisplayMetrics metrics() {
        return CameraApp.getApplication().getResources().getDisplayMetrics();
    }

    public static int getDpi() {
        return metrics().densityDpi;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
