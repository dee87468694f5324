/*
 * Wraps a com.facebook.ads.NativeAd in AdData; release() frees it by calling the ad's destroy().
 */
package com.prilelin.manlyphotoeditor.ad.wrapper;

import com.facebook.ads.NativeAd;

/**
 * A Facebook native ad.
 */
public class FacebookNativeWrapper extends AdData<NativeAd> {

    public FacebookNativeWrapper(NativeAd ad) {
        super(ad);
    }

    @Override
    public void release() {
        ad.destroy();
    }
}
