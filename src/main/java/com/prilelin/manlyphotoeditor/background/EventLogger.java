/*
 * Keeps every statistics call as a line of text in a bounded in-memory list, and writes it to the
 * log when Logger is enabled. Every public EventTracker entry point ends in record. record formats
 * the entry, drops the oldest entry once the list holds 500, and appends under the list's lock.
 * getEvents returns a copy taken under that same lock.
 */
package com.prilelin.manlyphotoeditor.background;

import com.prilelin.manlyphotoeditor.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's statistics facade. Every event is kept in memory, newest last, and logged.
 */
public class EventLogger {

    public static class EventTracker {

        /**
         * The list never holds more than this many entries; the oldest is dropped first.
         */
        private static final int MAX_EVENTS = 500;
        /**
         * Shared by all threads. Compound steps (size check, remove and add, or copying) also lock
         * it explicitly so each happens as one step.
         */
        private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

        /** The recorded events, each as its name followed by its values. */
        public static List<String> getEvents() {
            // The copy is taken under the list's lock, so callers get a snapshot that later
            // records leave unchanged.
            synchronized (EVENTS) {
                return new ArrayList<>(EVENTS);
            }
        }

        private static void record(String event, Object... values) {
            // Example: record("save", 2, "jpg") gives "save [2, jpg]". With no values, or a null
            // array, the entry is just the name.
            String entry = values == null || values.length == 0 ? event : event + " " + Arrays.toString(values);
            synchronized (EVENTS) {
                // When the list already holds 500 entries, index 0 is removed so the new entry
                // keeps it at 500, newest last.
                if (EVENTS.size() >= MAX_EVENTS) {
                    EVENTS.remove(0);
                }
                EVENTS.add(entry);
            }
            // Logging happens after the lock is released, so a slow log call never holds up other
            // threads that are recording.
            if (Logger.isEnabled()) {
                Logger.d("EventTracker", entry);
            }
        }

        /**
         * Records app_upgrade with no values.
         */
        public static void onUpgrade() {
            record("app_upgrade");
        }

        /**
         * Each of these names records in the same way: the event name, then its values in
         * brackets. The method name adds nothing to the entry.
         */
        public static void logClick(String event, Object... values) { record(event, values); }
        public static void logClickEvent(String event, Object... values) { record(event, values); }
        public static void logEvent(String event, Object... values) { record(event, values); }
        public static void logEventSimple(String event, Object... values) { record(event, values); }
        public static void logEventWithLabel(String event, Object... values) { record(event, values); }
        public static void logEventWithParam(String event, Object... values) { record(event, values); }
        public static void logEventWithValue(String event, Object... values) { record(event, values); }
        public static void logPageEvent(String event, Object... values) { record(event, values); }
        public static void logPairEvent(String event, Object... values) { record(event, values); }
        public static void logPkgEvent(String event, Object... values) { record(event, values); }
        public static void logSingleEvent(String event, Object... values) { record(event, values); }
        public static void logStoreEvent(String event, Object... values) { record(event, values); }
        public static void logValueEvent(String event, Object... values) { record(event, values); }
        public static void track(String event, Object... values) { record(event, values); }
        public static void trackAction(String event, Object... values) { record(event, values); }
        public static void trackActionWithPkg(String event, Object... values) { record(event, values); }
        public static void trackCount(String event, Object... values) { record(event, values); }
        public static void trackDownloadClick(String event, Object... values) { record(event, values); }
        public static void trackEvent(String event, Object... values) { record(event, values); }
        public static void trackEventWithPkg(String event, Object... values) { record(event, values); }
        public static void trackEventWithValue(String event, Object... values) { record(event, values); }
        public static void trackEventWithValueAndType(String event, Object... values) { record(event, values); }
        public static void trackItemClick(String event, Object... values) { record(event, values); }
        public static void trackStoreEvent(String event, Object... values) { record(event, values); }
        public static void trackWithValue(String event, Object... values) { record(event, values); }

        /** The module id comes first here; the event name second. */
        public static void trackRealtime(String moduleId, String event, Object... values) {
            // The module id and the values go in as two values: trackRealtime("m1", "open", 3)
            // records "open [m1, [3]]".
            record(event, moduleId, Arrays.toString(values));
        }
    }
}
