/*
 * Wraps a FlurryAdNative in AdData; release() ends it by calling destroy() on the wrapped ad.
 */
package com.prilelin.manlyphotoeditor.ad.wrapper;

import com.flurry.android.ads.FlurryAdNative;

/**
 * A Flurry (Yahoo) native ad.
 */
public class FlurryNativeWrapper extends AdData<FlurryAdNative> {

    public FlurryNativeWrapper(FlurryAdNative ad) {
        super(ad);
    }

    @Override
    public void release() {
        ad.destroy();
    }
}
