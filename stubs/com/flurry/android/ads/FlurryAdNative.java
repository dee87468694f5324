/* Stand-in for Flurry's (Yahoo) native ad: fetchAd answers on the main thread with plain placeholder assets. */
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FlurryAdNative {
    private final Map<String, FlurryAdNativeAsset> assets = new HashMap<>();
    private FlurryAdNativeListener listener;
    private View trackingView;

    public FlurryAdNative(Context context, String adSpace) {
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    /**
     * Never fails, so onError is never called, and the two image assets carry empty values where
     * Flurry gives image URLs.
     */
    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                assets.put("headline", new FlurryAdNativeAsset("headline", "Sponsored"));
                assets.put("summary", new FlurryAdNativeAsset("summary", "Placeholder ad"));
                assets.put("callToAction", new FlurryAdNativeAsset("callToAction", "Install"));
                assets.put("secThumbnailImage", new FlurryAdNativeAsset("secThumbnailImage", ""));
                assets.put("secHqBrandingLogo", new FlurryAdNativeAsset("secHqBrandingLogo", ""));
                if (listener != null) {
                    listener.onFetched(FlurryAdNative.this);
                }
            }
        });
    }

    public boolean isReady() {
        return !assets.isEmpty();
    }

    public FlurryAdNativeAsset getAsset(String name) {
        return assets.get(name);
    }

    /** A tap on the tracking view is the ad click. */
    public void setTrackingView(View view) {
        // Only the click is tracked here; Flurry's tracking view also logs the impression, which
        // this stub never reports.
        trackingView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked(FlurryAdNative.this);
                }
            }
        });
    }

    public void destroy() {
        if (trackingView != null) {
            trackingView.setOnClickListener(null);
        }
        listener = null;
    }
}
