/*
 * Stand-in for the vendor daemon SDK's client: no keep-alive process is ever started.
 */
package com.cs.bd.daemon;

import android.content.Context;

public class DaemonClient {

    private static final DaemonClient INSTANCE = new DaemonClient();

    private DaemonClient() {
    }

    public static DaemonClient getInstance() {
        return INSTANCE;
    }

    public void setConfig(DaemonConfig config) {
    }

    /** Called from Application.attachBaseContext. */
    public void attachBaseContext(Context base) {
    }

    public void setDaemonEnabled(Context context, boolean enabled) {
    }
}
