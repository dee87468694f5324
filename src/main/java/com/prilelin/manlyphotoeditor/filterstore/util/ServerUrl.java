package com.prilelin.manlyphotoeditor.filterstore.util;

/**
 * The store server address; requests append "funid=N". A setting: the system property
 * "store.url" (set by the local store server replacement when it starts) overrides the default.
 */
public class ServerUrl {
    public static final String KEY = "store.url";
    private static final String DEFAULT_URL = "http://127.0.0.1:8090/store/api?";

    public static String getUrl() {
        return System.getProperty(KEY, DEFAULT_URL);
    }
}
