/*
 * Asks ConnectivityManager for the active network; isUnavailable is just the negation of
 * isAvailable.
 */
package com.prilelin.manlyphotoeditor.background.availability;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network availability, as the connectivity service reports it.
 */
public class AvailabilityChecker {

    public static boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, no active network, or a network that is present but not
        // connected all count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isUnavailable(Context context) {
        return !isAvailable(context);
    }
}
