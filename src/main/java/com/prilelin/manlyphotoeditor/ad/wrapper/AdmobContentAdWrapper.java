/*
 * Holds an AdMob native content ad and destroys it on release.
 */
package com.prilelin.manlyphotoeditor.ad.wrapper;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * An AdMob native content ad.
 */
public class AdmobContentAdWrapper extends AdData<NativeContentAd> {

    public AdmobContentAdWrapper(NativeContentAd ad) {
        super(ad);
    }

    @Override
    public void release() {
        ad.destroy();
    }
}
