/*
 * Wraps a MoPubView banner in AdData; getView() returns the view for placing in a layout, and
 * release() destroys it.
 */
package com.prilelin.manlyphotoeditor.ad.wrapper;

import com.mopub.mobileads.MoPubView;

/**
 * A MoPub banner view.
 */
public class MoPubBannerWrapper extends AdData<MoPubView> {

    public MoPubBannerWrapper(MoPubView ad) {
        super(ad);
    }

    public MoPubView getView() {
        return ad;
    }

    @Override
    public void release() {
        ad.destroy();
    }
}
