/* Stand-in for the vendor Firebase wrapper: init only records that it ran; no Firebase service is reached. */
package com.base.firebasesdk;

import android.content.Context;

public class FirebaseInstance {

    private static volatile boolean initialized;

    private FirebaseInstance() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
