package com.prilelin.manlyphotoeditor.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * The remote settings of the fullscreen ad and its promo, kept in the "fullscreen_config" prefs:
 * at most 2 shows a day, 1 hour apart, from 00:00 on; no promo image by default.
 */
public class FullscreenConfig {
    public static final String PREFS = "fullscreen_config";
    private static FullscreenConfig instance;

    public static synchronized FullscreenConfig getInstance() {
        if (instance == null) {
            instance = new FullscreenConfig();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return CameraApp.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getDailyShowLimit() {
        return prefs().getInt("daily_show_limit", 2);
    }

    public float getShowIntervalHours() {
        return prefs().getFloat("show_interval_hours", 1f);
    }

    /** "HH:mm": no show before this time of day. */
    public String getShowStartTime() {
        return prefs().getString("show_start_time", "00:00");
    }

    public String getPreviewImageUrl() {
        return prefs().getString("preview_image_url", "");
    }
}
