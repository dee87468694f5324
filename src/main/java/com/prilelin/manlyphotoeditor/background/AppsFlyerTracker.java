/*
 * Sends named events to AppsFlyer with the application context and no extra values; two helpers
 * fire milestone events only when a count or a day number hits an exact value.
 */
package com.prilelin.manlyphotoeditor.background;

import com.appsflyer.AppsFlyerLib;
import com.prilelin.manlyphotoeditor.CameraApp;

public class AppsFlyerTracker {

    public static void
    trackEvent(String eventName) {
        AppsFlyerLib.getInstance().trackEvent(CameraApp.getApplication(), eventName, null);
    }

    /**
     * AppsFlyer ---> 负责下载第一个资源、下载5个资源
     */
    public static void trackDownload(int totalTime) {
        // Only the first and fifth download report; any other count sends nothing.
        if (totalTime == 1) {
            AppsFlyerLib.getInstance().trackEvent(CameraApp.getApplication(), "event_download_one_resource", null);
        } else if (totalTime == 5) {
            AppsFlyerLib.getInstance().trackEvent(CameraApp.getApplication(), "event_download_five_resource", null);
        }
    }

    /**
     * 🚀 打点：日活 ---> AppsFlyer
     */
    public static void trackOpenDays(long currentTime) {
        // Elapsed days are cut toward zero, so 3.9 days gives 3 and fires the day-3 event; a
        // currentTime in the future gives a negative count and nothing fires.
        int days = (int) (((System.currentTimeMillis() - currentTime) / 1000F / 60F / 60F / 24F));
        if (days == 3) {
            AppsFlyerLib.getInstance().trackEvent(CameraApp.getApplication(), "event_open_app_day_3", null);
        } else if (days == 5) {
            AppsFlyerLib.getInstance().trackEvent(CameraApp.getApplication(), "event_open_app_day_5", null);
        } else if (days == 7) {
            AppsFlyerLib.getInstance().trackEvent(CameraApp.getApplication(), "event_open_app_day_7", null);
        }
    }
}
