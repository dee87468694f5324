/* Stand-in for Crashlytics: a Fabric kit that sends nothing; custom keys are dropped. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }

    public static void setString(String key, String value) {
    }
}
