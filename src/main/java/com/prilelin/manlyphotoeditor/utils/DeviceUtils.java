package com.prilelin.manlyphotoeditor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * Device-level values.
 */
public class DeviceUtils {

    /** The advertising id, or null while it is not known. */
    public static String getGaid() {
        String id = ActivityLauncher2.getAdvertisingId();
        return TextUtils.isEmpty(id) ? null : id;
    }

    /** Whether the main screen has offered the charge-lock guide (it is offered once). */
    public static boolean isChargeGuideShown() {
        return CameraApp.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE)
                .getBoolean("charge_guide_shown", false);
    }

    public static void setChargeGuideShown(boolean shown) {
        CameraApp.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE).edit()
                .putBoolean("charge_guide_shown", shown).apply();
    }

    /** Removable SD cards can be written through a document-tree grant from Android 5 on. */
    public static boolean supportsExternalSdAccess() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    private static android.content.SharedPreferences prefs() {
        return com.prilelin.manlyphotoeditor.CameraApp.getApplication().getSharedPreferences("device_settings", android.content.Context.MODE_PRIVATE);
    }

    /** The filter store and its filters in the editor; on unless switched off. */
    public static boolean isFilterStoreEnabled() {
        return prefs().getBoolean("filter_store_enabled", true);
    }

    /** Whether the editor's first-use guide is still to be shown; true until set otherwise. */
    public static boolean shouldShowGuide() {
        return prefs().getBoolean("show_guide", true);
    }

    public static void setGuideShown(boolean show) {
        prefs().edit().putBoolean("show_guide", show).apply();
    }

    /** The folder the user chose for saved pictures, or null for the default. */
    public static String getSavedPath() {
        return prefs().getString("saved_path", null);
    }

    public static void setSavedPath(String path) {
        prefs().edit().putString("saved_path", path).apply();
    }
}
