package com.prilelin.manlyphotoeditor.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;

/**
 * Receives the crash reports and records them with the statistics.
 */
public class CrashReportReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventTracker.trackEvent("crash_report", intent.getStringExtra("crash"));
    }
}
