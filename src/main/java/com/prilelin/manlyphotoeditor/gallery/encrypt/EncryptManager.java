package com.prilelin.manlyphotoeditor.gallery.encrypt;

import com.prilelin.manlyphotoeditor.log.Logger;

/**
 * Keeps the private (encrypted) gallery ready: refresh re-opens its database off the main thread,
 * so the private store is usable as soon as a screen that may save into it starts.
 */
public class EncryptManager {
    private static EncryptManager instance;

    public static synchronized EncryptManager getInstance() {
        if (instance == null) {
            instance = new EncryptManager();
        }
        return instance;
    }

    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EncryptDatabaseHelper.getInstance().getReadableDatabase();
                } catch (RuntimeException e) {
                    Logger.error("EncryptManager", "refresh", e);
                }
            }
        }, "EncryptManager").start();
    }
}
