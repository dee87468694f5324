/* Stand-in for the vendor charge-locker plugin entry: the application start is reported to it; no plugin runs. */
package com.cs.bd.dyload.pl.chargelocker;

import android.content.Context;

public class ChargeLockerAPI {

    private ChargeLockerAPI() {
    }

    public static void applicationOnCreate(Context context) {
    }
}
