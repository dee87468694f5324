/*
 * Installs itself once as the process's default uncaught-exception handler; on a crash it
 * broadcasts the stack trace to this app's own package when reporting is enabled, then passes the
 * crash on to whatever handler was installed before it.
 */
package com.prilelin.manlyphotoeditor.report;

import android.content.Context;
import android.content.Intent;

/**
 * Reports uncaught exceptions with the CRASH_REPORT broadcast while enabled, then hands them on to
 * the previous handler.
 */
public class CrashReportManager implements Thread.UncaughtExceptionHandler {

    public static final String ACTION_CRASH_REPORT = "com.prilelin.manlyphotoeditor.report.CRASH_REPORT";
    private static CrashReportManager sInstance;

    private Context context;
    private Thread.UncaughtExceptionHandler previous;
    /**
     * The flag is volatile because setEnabled may run on a different thread from the one that
     * crashes.
     */
    private volatile boolean enabled = true;

    public static synchronized CrashReportManager getInstance() {
        if (sInstance == null) {
            sInstance = new CrashReportManager();
        }
        return sInstance;
    }

    public synchronized void init(Context context) {
        // A null context means init has not run yet; a second install would record this handler as
        // its own previous one, and the crash would loop back into itself.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (enabled && context != null) {
            // setPackage limits delivery of the broadcast to receivers in this app.
            context.sendBroadcast(new Intent(ACTION_CRASH_REPORT).setPackage(context.getPackageName())
                    .putExtra("crash", android.util.Log.getStackTraceString(e)));
        }
        // Handing the crash to the earlier handler lets the platform's default behaviour, such as
        // ending the process, still happen.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
