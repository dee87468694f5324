package com.prilelin.manlyphotoeditor.navigation;

import android.app.Activity;

import com.prilelin.manlyphotoeditor.utils.ActivityUtils;

/**
 * Back from a screen that was entered from outside the app's own flow: the main screen is opened
 * so the user lands in the app instead of leaving it.
 */
public class BackNavigator {

    public static void onBack(Activity activity) {
        ActivityUtils.startMainActivity(activity);
    }
}
