/*
 * Starts the app's own launch activity, using the launch intent the package manager reports for
 * this package.
 */
package com.prilelin.manlyphotoeditor.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

    /**
     * Opens the app's launcher screen.
     */
    public static void startMainActivity(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // No launch intent means nothing is started and the call simply returns.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
