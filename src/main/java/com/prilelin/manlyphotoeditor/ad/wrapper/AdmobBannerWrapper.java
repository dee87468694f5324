/*
 * Holds an AdMob banner view, exposes it for adding to a layout, and destroys it on release.
 */
package com.prilelin.manlyphotoeditor.ad.wrapper;

import com.google.android.gms.ads.AdView;

/**
 * An AdMob banner view.
 */
public class AdmobBannerWrapper extends AdData<AdView> {

    public AdmobBannerWrapper(AdView ad) {
        super(ad);
    }

    public AdView getView() {
        return ad;
    }

    @Override
    public void release() {
        ad.destroy();
    }
}
