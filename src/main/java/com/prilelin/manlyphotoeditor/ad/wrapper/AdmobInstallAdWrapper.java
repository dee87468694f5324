/*
 * Wraps the SDK's NativeAppInstallAd in AdData; release() frees it by calling destroy() on the
 * wrapped ad.
 */
package com.prilelin.manlyphotoeditor.ad.wrapper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * An AdMob native app-install ad.
 */
public class AdmobInstallAdWrapper extends AdData<NativeAppInstallAd> {

    public AdmobInstallAdWrapper(NativeAppInstallAd ad) {
        super(ad);
    }

    @Override
    public void release() {
        ad.destroy();
    }
}
