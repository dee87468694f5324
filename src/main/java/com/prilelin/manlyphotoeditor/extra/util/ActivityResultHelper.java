package com.prilelin.manlyphotoeditor.extra.util;

import android.app.Activity;
import android.content.Intent;

import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;

/**
 * The purchase flow for paid resources (the store's PaymentHelper role too). No billing service
 * is reachable here, so this is a stand-in: every purchase answers unpaid, nothing is written to
 * the pay table and nothing unlocks, so no listener is ever told anything.
 */
public class ActivityResultHelper {

    /** A screen waiting for purchase results. */
    public interface ExtraStateListener {
    }

    public ActivityResultHelper(Activity activity) {
    }

    public static void addListener(ExtraStateListener listener) {
    }

    public static void removeListener(ExtraStateListener listener) {
    }

    /** Starts a purchase of the bean; the stand-in answers unpaid. */
    public void pay(ExtraNetBean bean) {
    }

    /** A billing screen's result would arrive here; the stand-in starts none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
