package com.prilelin.manlyphotoeditor.background.util;

import android.provider.Settings;

import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * Device id sent with store requests (the Android id of this device).
 */
public class ModuleDataCallback {

    public static String getDeviceId() {
        String id = Settings.Secure.getString(CameraApp.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
