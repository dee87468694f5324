/*
 * Wraps an ad load listener in a WeakReference and forwards each of the six callbacks to it while
 * it is still reachable. Once the wrapped listener is collected, every callback does nothing, so
 * the caller must hold its own strong reference for as long as it wants results.
 */
package com.prilelin.manlyphotoeditor.ad;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;

import java.lang.ref.WeakReference;

/**
 * Passes ad callbacks on to a listener it holds weakly, so a pending request does not keep the
 * screen that made it alive.
 */
public class AdvertLoadListener implements AdSdkManager.ILoadAdvertDataListener {
    /**
     * The only reference kept to the real listener; if nothing else holds it, it can be collected
     * before the ad arrives.
     */
    private final WeakReference<AdSdkManager.ILoadAdvertDataListener> target;

    public AdvertLoadListener(AdSdkManager.ILoadAdvertDataListener listener) {
        target = new WeakReference<>(listener);
    }

    @Override
    public void onAdInfoFinish(boolean success, AdModuleInfoBean bean) {
        AdSdkManager.ILoadAdvertDataListener l = target.get();
        if (l != null) l.onAdInfoFinish(success, bean);
    }

    @Override
    public void onAdImageFinish(AdModuleInfoBean bean) {
        AdSdkManager.ILoadAdvertDataListener l = target.get();
        if (l != null) l.onAdImageFinish(bean);
    }

    @Override
    public void onAdFail(int errorCode) {
        AdSdkManager.ILoadAdvertDataListener l = target.get();
        if (l != null) l.onAdFail(errorCode);
    }

    @Override
    public void onAdShowed(Object ad) {
        AdSdkManager.ILoadAdvertDataListener l = target.get();
        if (l != null) l.onAdShowed(ad);
    }

    @Override
    public void onAdClicked(Object ad) {
        AdSdkManager.ILoadAdvertDataListener l = target.get();
        if (l != null) l.onAdClicked(ad);
    }

    @Override
    public void onAdClosed(Object ad) {
        AdSdkManager.ILoadAdvertDataListener l = target.get();
        if (l != null) l.onAdClosed(ad);
    }
}
