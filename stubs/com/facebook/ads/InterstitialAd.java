/* Stand-in for Facebook Audience Network's InterstitialAd: show() records the show instead of opening a screen. */
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterstitialAd implements Ad {
    /** Interstitials shown, oldest first. */
    public static final List<InterstitialAd> SHOWN = Collections.synchronizedList(new ArrayList<InterstitialAd>());

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) { this.adListener = listener; }

    /**
     * Succeeds at once and calls onAdLoaded before returning; Audience Network loads
     * asynchronously and can report onError.
     */
    public void loadAd() {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() { return loaded; }


    public boolean show() {
        if (!loaded) {
            return false;
        }
        SHOWN.add(this);
        if (adListener != null) {
            adListener.onLoggingImpression(this);
        }
        return true;
    }

    public void destroy() { loaded = false; }
}
