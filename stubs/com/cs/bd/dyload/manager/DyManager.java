/* Stand-in for the vendor dynamic-loading SDK's manager: it takes the client parameters; no plugin is loaded. */
package com.cs.bd.dyload.manager;

import android.content.Context;

import com.cs.bd.dyload.update.AbsClientParams;

public class DyManager {

    private static DyManager instance;

    private DyManager() {
    }

    public static synchronized DyManager getInstance(Context context) {
        if (instance == null) {
            instance = new DyManager();
        }
        return instance;
    }

    public void setClientParams(AbsClientParams params) {
    }
}
