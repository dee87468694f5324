/*
 * Pairs session events. init records session_start only on its first call. destroy records
 * session_end only while a session is open, then clears the context so a later init opens a new
 * session.
 */
package com.prilelin.manlyphotoeditor.analytic;

import android.content.Context;

import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;

/**
 * Opens and closes the analytics session of the main process.
 */
public class AnalyticsHelper {

    private static Context appContext;

    public static synchronized void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            EventTracker.trackEvent("session_start");
        }
    }

    public static synchronized void destroy() {
        if (appContext != null) {
            EventTracker.trackEvent("session_end");
            appContext = null;
        }
    }
}
