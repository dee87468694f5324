/*
 * Replaces the slot's contents with a new AdChoicesView for the ad; a null slot is ignored.
 */
package com.prilelin.manlyphotoeditor.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

/**
 * Puts a Facebook native ad's AdChoices mark into its slot.
 */
public class NativeAdBinder {

    public static void bind(Context context, NativeAd nativeAd, FrameLayout adChoiceLayout) {
        if (adChoiceLayout == null) {
            return;
        }
        // Cleared first so rebinding the same slot leaves one mark, not two.
        adChoiceLayout.removeAllViews();
        adChoiceLayout.addView(new AdChoicesView(context, nativeAd, true));
    }
}
