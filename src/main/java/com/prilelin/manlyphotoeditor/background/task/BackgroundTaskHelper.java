package com.prilelin.manlyphotoeditor.background.task;

import com.cs.statistic.StatisticsManager;
import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.appinfo.VersionUtil;
import com.prilelin.manlyphotoeditor.background.AppsFlyerTracker;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.background.TaskLooper;
import com.prilelin.manlyphotoeditor.utils.SettingsUtil;

/**
 * The background data and statistics jobs.
 */
public class BackgroundTaskHelper {

    /** Schedules the daily data job on the task looper (period code 6, one day). */
    public void start() {
        TaskLooper.getInstance().schedule(6, "BgDataTask", new BgDataTask());
    }

    public static void onUpgrade() {
        EventTracker.trackEvent("bg_upgrade", VersionUtil.getVersionCode());
    }

    /** The daily data job: the open-days event. */
    static class BgDataTask implements Runnable {
        @Override
        public void run() {
            AppsFlyerTracker.trackOpenDays(SettingsUtil.getFirstLaunchTime());
        }
    }

    /** The periodic statistics upload of this user. */
    public static class BgStatisticTask implements Runnable {
        @Override
        public void run() {
            EventTracker.trackEvent("bg_statistic", StatisticsManager.getUserId(CameraApp.getApplication()));
        }
    }
}
