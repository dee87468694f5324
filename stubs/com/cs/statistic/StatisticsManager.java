/*
 * Stand-in for the vendor statistics SDK: a stable user id stored in prefs; nothing is uploaded.
 */
package com.cs.statistic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class StatisticsManager {

    /** Google advertising id, set by the app before initBasicInfo. */
    public static String sGADID;

    private static final String PREFS = "cs_statistic";
    private static final String KEY_USER_ID = "user_id";
    private static StatisticsManager instance;

    private StatisticsManager() {
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public static void initBasicInfo(String packageName, String channel, String providerAuthority) {
    }

    /** A random id made on first use and kept in prefs, so it stays the same across launches. */
    public static synchronized String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_USER_ID, id).commit();
        }
        return id;
    }

    /** Spelled as the SDK spells it. */
    public void destory() {
    }
}
