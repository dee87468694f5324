/* Stand-in for the AppsFlyer SDK: tracked events are recorded in memory (TRACKED_EVENTS) so tests can read them; nothing is sent. */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** Names of the events passed to trackEvent, oldest first. */
    public static final List<String> TRACKED_EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** eventValues may be null; only the name is recorded. */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        TRACKED_EVENTS.add(eventName);
    }
}
