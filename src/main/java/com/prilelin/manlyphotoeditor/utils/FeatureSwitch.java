package com.prilelin.manlyphotoeditor.utils;

import android.preference.PreferenceManager;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.camera.CameraFeatures;

import java.util.Locale;

/**
 * Entitlement and locale switches the store reads. VIP and "all resources free" are the stored
 * entitlement flags (off unless set); the download switch lets unbought paid items show
 * "Download" instead of "Unlock".
 */
public class FeatureSwitch {
    public static boolean isVipUser() {
        return CameraFeatures.isVip();
    }

    public static boolean isResourceFree() {
        return CameraFeatures.isFree();
    }

    public static boolean isDownloadEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication())
                .getBoolean("preference_download_enabled", false);
    }

    public static String getLocal() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
