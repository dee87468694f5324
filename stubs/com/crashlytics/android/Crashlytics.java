/* Stand-in for Crashlytics: custom keys are kept in memory (KEYS) so tests can read them; nothing is sent. */
package com.crashlytics.android;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    /** Custom keys set through setString, in the order first set. */
    public static final Map<String, String> KEYS = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public Crashlytics() {
    }

    public static void setString(String key, String value) {
        KEYS.put(key, value);
    }
}
