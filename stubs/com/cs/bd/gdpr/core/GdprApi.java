/*
 * Stand-in for the vendor GDPR SDK: "in the EU" is decided from the device locale's country
 * (Locale.getDefault().getCountry() against the EU member states), and a consent submission is
 * answered on the main thread with code 0 and success; nothing is sent or stored.
 */
package com.cs.bd.gdpr.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class GdprApi {

    /** Result of a consent submission: code 0 means the submission was taken. */
    public interface Callback {
        void onResult(int code, boolean success);
    }

    public static final int CODE_SUCCESS = 0;

    /** ISO 3166 codes of the 27 EU member states, as Locale.getCountry() spells them. */
    public static final Set<String> EU_COUNTRIES = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE")));

    private GdprApi() {
    }

    /** True when the default locale's country is an EU member state. */
    public static boolean isInEu() {
        String country = Locale.getDefault().getCountry();
        return country != null && EU_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }

    /**
     * Reports the user's answer taken (code 0, success) through the callback,
     * posted to the main thread. A null callback is allowed.
     */
    public static void submit(Context context, boolean agreed, final Callback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(CODE_SUCCESS, true);
                }
            });
        }
    }
}
