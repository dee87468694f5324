package com.prilelin.manlyphotoeditor.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * The ad switches, kept in the "ad_switch" prefs (the remote ad settings): ads on by default, the
 * download ad on while ads are on, and "all free" off.
 */
public class AdSwitch {

    public static final String PREFS = "ad_switch";

    private static SharedPreferences prefs() {
        return CameraApp.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The global ad switch: no ad is loaded while it is off. */
    public static boolean isEnabled() {
        return prefs().getBoolean("ad_enabled", true);
    }

    /** The ad shown while a resource downloads. */
    public static boolean isSwitchOn() {
        return isEnabled() && prefs().getBoolean("download_ad", true);
    }

    /** Every paid resource is free while this is on. */
    public static boolean isAllFree() {
        return prefs().getBoolean("all_free", false);
    }
}
