/* Stand-in for the vendor dynamic-loading SDK's manager: it only keeps the client parameters; no plugin is loaded. */
package com.cs.bd.dyload.manager;

import android.content.Context;

import com.cs.bd.dyload.update.AbsClientParams;

public class DyManager {

    private static DyManager instance;

    private AbsClientParams clientParams;

    private DyManager() {
    }

    public static synchronized DyManager getInstance(Context context) {
        if (instance == null) {
            instance = new DyManager();
        }
        return instance;
    }

    public synchronized void setClientParams(AbsClientParams params) {
        this.clientParams = params;
    }

    public synchronized AbsClientParams getClientParams() {
        return clientParams;
    }
}
