/*
 * Wraps a MoPub NativeAd, written fully qualified, in AdData; release() frees it by calling the
 * ad's destroy().
 */
package com.prilelin.manlyphotoeditor.ad.wrapper;


/**
 * A MoPub native ad.
 */
public class MoPubNativeWrapper extends AdData<com.mopub.nativeads.NativeAd> {

    public MoPubNativeWrapper(com.mopub.nativeads.NativeAd ad) {
        super(ad);
    }

    @Override
    public void release() {
        ad.destroy();
    }
}
