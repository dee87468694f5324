/*
 * Stand-in for the vendor daemon SDK's client: it stores the process-pair config and the on/off
 * switch (kept in prefs); no keep-alive process is ever started.
 */
package com.cs.bd.daemon;

import android.content.Context;

public class DaemonClient {

    private static final String PREFS = "cs_daemon";
    private static final String KEY_ENABLED = "daemon_enabled";
    private static final DaemonClient INSTANCE = new DaemonClient();

    private DaemonConfig config;
    private Context context;

    private DaemonClient() {
    }

    public static DaemonClient getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfig(DaemonConfig config) {
        this.config = config;
    }

    public synchronized DaemonConfig getConfig() {
        return config;
    }

    /** Called from Application.attachBaseContext; only remembers the context. */
    public synchronized void attachBaseContext(Context base) {
        this.context = base;
    }

    public void setDaemonEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_ENABLED, enabled).apply();
    }
}
