/*
 * Stand-in for Facebook Audience Network's NativeAd: loadAd gives a plain placeholder (title, body,
 * call to action, no icon image); a tap on a registered view reports a click to the listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener adListener;
    private boolean loaded;
    private boolean impressionLogged;
    private List<View> clickableViews;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * Succeeds at once and calls onAdLoaded before returning, unlike Audience Network's
     * asynchronous load, which can also end in onError.
     */
    public void loadAd() {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() { return loaded; }
    public String getId() { return placementId; }
    public String getAdTitle() { return loaded ? "Sponsored" : null; }
    public String getAdBody() { return loaded ? "Placeholder ad" : null; }
    public String getAdCallToAction() { return loaded ? "Install" : null; }
    public Image getAdIcon() { return loaded ? new Image(null) : null; }

    public void registerViewForInteraction(View view, List<View> views) {
        unregisterView();
        clickableViews = views;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View v : views) {
            v.setOnClickListener(click);
        }
        // The impression is reported once, as soon as views are registered; Audience Network
        // reports it only when the ad is shown on screen.
        if (!impressionLogged && adListener != null) {
            impressionLogged = true;
            adListener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        if (clickableViews != null) {
            for (View v : clickableViews) {
                v.setOnClickListener(null);
            }
        }
        clickableViews = null;
    }

    public void destroy() {
        unregisterView();
        loaded = false;
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() { return url; }
    }
}
