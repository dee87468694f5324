package com.prilelin.manlyphotoeditor.extra.util;

import android.app.Activity;
import android.content.Intent;

import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The purchase flow for paid resources (the store's PaymentHelper role too). No billing service
 * is reachable here, so this is a stand-in: every purchase answers unpaid, nothing is written to
 * the pay table and nothing unlocks. Screens listen for purchase results through the static
 * listener list.
 */
public class ActivityResultHelper {

    /** Told the outcome of a purchase. */
    public interface ExtraStateListener {
        default void onPayResult(String pkgName, boolean paid) {
        }
    }

    private static final List<ExtraStateListener> listeners = new CopyOnWriteArrayList<>();

    private Activity activity;

    public ActivityResultHelper(Activity activity) {
        this.activity = activity;
    }

    public static void addListener(ExtraStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ExtraStateListener listener) {
        listeners.remove(listener);
    }

    /** Starts a purchase of the bean; the stand-in answers unpaid at once. */
    public void pay(ExtraNetBean bean) {
        if (activity == null || bean == null) {
            return;
        }
        for (ExtraStateListener listener : listeners) {
            listener.onPayResult(bean.getPkgName(), false);
        }
    }

    /** A billing screen's result would arrive here; the stand-in starts none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        activity = null;
    }
}
