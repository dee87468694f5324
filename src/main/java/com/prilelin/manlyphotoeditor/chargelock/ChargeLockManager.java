package com.prilelin.manlyphotoeditor.chargelock;

import android.content.Context;

import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * The charge-lock screen's switch (off by default) and its start.
 */
public class ChargeLockManager {

    private static ChargeLockManager sInstance;

    private volatile boolean initialized;
    private volatile boolean running;

    public static synchronized ChargeLockManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChargeLockManager();
        }
        return sInstance;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isSwitchOn() {
        return CameraApp.getApplication().getSharedPreferences("charge_lock", Context.MODE_PRIVATE)
                .getBoolean("switch_on", false);
    }

    /** The lock screen runs only while its switch is on. */
    public void start() {
        running = initialized && isSwitchOn();
    }

    public boolean isRunning() {
        return running;
    }
}
