/*
 * Splits users into two A/B groups, "e" or "f", by a one-time random draw stored in the "abtest"
 * preferences, so the group survives restarts. The constructor draws only while the "init13" flag
 * is unset, and getUserType reads the stored group back lazily whenever the in-memory value is
 * empty.
 */
package com.prilelin.manlyphotoeditor.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.log.Logger;

import java.util.Random;

public class AbTestManager {

    private static AbTestManager instance;

    private String userType;

    private SharedPreferences preferences;

    public AbTestManager() {
        preferences = CameraApp.getApplication().getSharedPreferences("abtest",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // The flag and the group are written together in one apply, so once the flag is set the
        // draw does not happen again on later launches.
        if (!preferences.getBoolean("init13", false)) {
            assignUserType();
        }
    }

    public static synchronized AbTestManager getInstance() {
        if (instance == null) {
            instance = new AbTestManager();
        }

        return instance;
    }

    private void assignUserType() {
        final int randomNum = new Random().nextInt(2);
        if (randomNum == 0) {
            userType = "e";
        } else if (randomNum == 1)
            userType = "f";

        if (Logger.isEnabled()) {
            Logger.log("ABTest", "用户类型：" + userType);
        }

        preferences.edit().putString("user13", userType).putBoolean("init13",
                true)
                .apply();
    }

    public String getUserType() {
        if (TextUtils.isEmpty(userType)) {
            // Falls back to "e" if nothing was stored under "user13".
            userType = preferences.getString("user13", "e");
            if (Logger.isEnabled()) {
                Logger.log("ABTest", "用户类型：" + userType);
            }
        }

        return userType;
    }

    public boolean isEnabled() {
        return false;
    }
}
