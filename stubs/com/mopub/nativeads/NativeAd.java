/*
 * Stand-in for MoPub's NativeAd: a plain placeholder rendered with the request's renderer; the first
 * time a prepared view is attached counts as the impression and a tap on it as a click.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    private final MoPubStaticNativeAdRenderer renderer;
    private MoPubNativeEventListener eventListener;
    private boolean impressed;

    public NativeAd(Context context, MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void prepare(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick(v);
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // MoPub counts the impression only once the view is actually visible on screen,
                // not merely attached to a window.
                if (!impressed && eventListener != null) {
                    impressed = true;
                    eventListener.onImpression(v);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void renderAdView(View view) {
        // Always renders the same placeholder text, not the assets an ad request would return.
        renderer.renderAdView(view, "Sponsored", "Placeholder ad", "Install");
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void destroy() {
        eventListener = null;
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
