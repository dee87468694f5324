/*
 * Hands out one show record per preference file name, created on first request and reused after
 * that, so all callers share the same object.
 */
package com.prilelin.manlyphotoeditor.fullscreen;

import java.util.HashMap;

public class FullscreenPrefsCache {

    private static FullscreenPrefsCache instance;

    private HashMap<String, FullscreenShowRecord> records;

    private FullscreenPrefsCache() {
        records = new HashMap<>();
    }

    /**
     * Synchronized so concurrent first calls cannot create two records for one name.
     */
    public static synchronized FullscreenShowRecord getRecord(String prefName) {
        if (instance == null) {
            instance = new FullscreenPrefsCache();
        }
        FullscreenShowRecord record = instance.records.get(prefName);
        if (record == null) {
            record = new FullscreenShowRecord(prefName);
            instance.records.put(prefName, record);
        }
        return record;
    }
}
