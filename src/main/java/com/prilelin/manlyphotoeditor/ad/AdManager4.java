/*
 * Runs the same per-activity load-and-show logic as AdManager3 as a separate singleton whose
 * statistics use the store banner position. loadAd and destroyAd forward to the inherited methods.
 */
package com.prilelin.manlyphotoeditor.ad;

import android.app.Activity;

/**
 * The store's screen ad; works like the editor's.
 */
public class AdManager4 extends AdManager3 {
    private static AdManager4 instance;

    private AdManager4() {
        super(AdPositions.storeBanner);
    }

    public static synchronized AdManager4 getInstance() {
        if (instance == null) {
            instance = new AdManager4();
        }
        return instance;
    }

    public void loadAd(Activity activity, boolean show) {
        loadAdvert(activity, show);
    }

    public void destroyAd(Activity activity) {
        release(activity);
    }
}
