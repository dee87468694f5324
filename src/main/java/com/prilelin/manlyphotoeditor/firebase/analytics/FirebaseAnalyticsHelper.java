/*
 * Keeps analytics user properties in a lazily created singleton. Each setter overwrites one fixed
 * key in a string map, and booleans are stored as "true" or "false".
 */
package com.prilelin.manlyphotoeditor.firebase.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics user properties (buy channel, ad-free, Facebook installed, advertising id).
 */
public class FirebaseAnalyticsHelper {

    private static FirebaseAnalyticsHelper sInstance;
    /**
     * A later call with the same key replaces the earlier value. The setters are synchronized, so
     * concurrent calls don't corrupt the map.
     */
    private final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalyticsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAnalyticsHelper();
        }
        return sInstance;
    }

    public synchronized void setBuyChannel(String channel) {
        userProperties.put("buy_channel", channel);
    }

    public synchronized void setAdFree(boolean adFree) {
        userProperties.put("ad_free", String.valueOf(adFree));
    }

    public synchronized void setFacebookInstalled(boolean installed) {
        userProperties.put("fb_installed", String.valueOf(installed));
    }

    public synchronized void setGaid(String gaid) {
        // A null value is stored as is, since HashMap accepts null values.
        userProperties.put("gaid", gaid);
    }
}
