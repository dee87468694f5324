package com.prilelin.manlyphotoeditor.ad;

import android.content.Context;

import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * Ad request settings taken from the install.
 */
public class AdConfig {

    /** When the app was first installed (the package's first-install time). */
    public static long getInstallTime() {
        Context context = CameraApp.getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
