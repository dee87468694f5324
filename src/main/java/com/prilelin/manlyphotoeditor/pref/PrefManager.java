package com.prilelin.manlyphotoeditor.pref;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.version.RateManager;

/**
 * The debug switches (ad-SDK log, store test server ...), kept in their own prefs file; all off by default.
 */
public class PrefManager {

    private static PrefManager sInstance;

    private final SharedPreferences prefs;

    private PrefManager(Context context) {
        prefs = context.getSharedPreferences("debug_switches", Context.MODE_PRIVATE);
    }

    public static synchronized PrefManager getInstance() {
        if (sInstance == null) {
            sInstance = new PrefManager(CameraApp.getApplication());
        }
        return sInstance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean isSwitchOn(String key) {
        return getBoolean(key);
    }

    /** Rates the app: marks it rated and opens its store page through the caller's UI handler. */
    public void rateApp(final Activity activity, Handler handler) {
        RateManager.setRated();
        handler.post(new Runnable() {
            @Override
            public void run() {
                RateManager.openStorePage(activity);
            }
        });
    }
}
