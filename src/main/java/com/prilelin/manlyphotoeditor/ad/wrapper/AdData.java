package com.prilelin.manlyphotoeditor.ad.wrapper;

/**
 * One loaded ad held for display: the ad object of one network, released when no longer shown.
 */
public class AdData<T> {
    protected final T ad;

    public AdData(T ad) {
        this.ad = ad;
    }

    public T getAd() {
        return ad;
    }

    /** The ad object an ad view is built from. */
    public Object getAdContent() {
        return ad;
    }

    public void release() {
    }
}
