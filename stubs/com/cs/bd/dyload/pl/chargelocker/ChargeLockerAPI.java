/* Stand-in for the vendor charge-locker plugin entry: it records that the application start was reported. */
package com.cs.bd.dyload.pl.chargelocker;

import android.content.Context;

public class ChargeLockerAPI {

    private static volatile boolean applicationCreated;

    private ChargeLockerAPI() {
    }

    public static void applicationOnCreate(Context context) {
        applicationCreated = true;
    }
}
