/*
 * Keeps at most one loaded full-screen ad per activity and shows it later on request. Without a
 * held ad, loadAdvert asks AdManager2 to load one. It stores the result only for ad type 2 with a
 * non-empty view list, and only while the activity is not finishing. A later call with show set
 * shows the held ad if it is an InterstitialAd, sends the show statistic and drops it. release and
 * releaseAll drop ads without showing them.
 */
package com.prilelin.manlyphotoeditor.ad;

import android.app.Activity;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.facebook.ads.InterstitialAd;
import com.prilelin.manlyphotoeditor.CameraApp;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The editor's screen ad: loaded for an activity and held until it is released; with show set, a
 * held full-screen ad is shown (once) instead of loading another.
 */
public class AdManager3 {
    private static AdManager3 instance;

    /**
     * Weak keys let a destroyed activity and its ad be collected even if release is never called.
     */
    private final Map<Activity, AdModuleInfoBean> loaded = new WeakHashMap<>();
    /**
     * Position name sent with the show and click statistics; AdManager4 passes its own.
     */
    private final String position;

    AdManager3(String position) {
        this.position = position;
    }

    public static synchronized AdManager3 getInstance() {
        if (instance == null) {
            instance = new AdManager3(AdPositions.IMAGE_EDIT);
        }
        return instance;
    }

    public void loadAdvert(final Activity activity, boolean show) {
        AdModuleInfoBean bean = loaded.get(activity);
        if (bean != null) {
            if (show) {
                SdkAdSourceAdWrapper wrapper = bean.getSdkAdSourceAdInfoBean().getAdViewList().get(0);
                if (wrapper.getAdObject() instanceof InterstitialAd && ((InterstitialAd) wrapper.getAdObject()).show()) {
                    AdSdkApi.sdkAdShowStatistic(CameraApp.getApplication(), bean.getModuleDataItemBean(), wrapper, position);
                    // Removed only after show returns true, so a failed or non-interstitial show
                    // keeps the ad for a later call.
                    loaded.remove(activity);
                }
            }
            // A held ad never starts another load, whether or not it was shown.
            return;
        }
        AdManager2.getInstance().loadActivityAd(activity, new AdSdkManager.ILoadAdvertDataListener() {
            // Keeps this request's accepted module so a click can still be counted after the map
            // entry is removed.
            private AdModuleInfoBean held;
            @Override
            public void onAdInfoFinish(boolean success, AdModuleInfoBean bean) {
                if (bean != null && bean.getAdType() == 2 && bean.getSdkAdSourceAdInfoBean() != null
                        && !bean.getSdkAdSourceAdInfoBean().getAdViewList().isEmpty() && !activity.isFinishing()) {
                    held = bean;
                    loaded.put(activity, bean);
                }
            }

            @Override
            public void onAdImageFinish(AdModuleInfoBean bean) {
            }

            @Override
            public void onAdFail(int errorCode) {
            }

            @Override
            public void onAdShowed(Object ad) {
            }

            @Override
            public void onAdClicked(Object ad) {
                AdModuleInfoBean bean = held;
                if (bean != null) {
                    AdSdkApi.sdkAdClickStatistic(CameraApp.getApplication(), bean.getModuleDataItemBean(),
                            bean.getSdkAdSourceAdInfoBean().getAdViewList().get(0), position);
                }
            }

            @Override
            public void onAdClosed(Object ad) {
            }
        });
    }

    public void release(Activity activity) {
        loaded.remove(activity);
    }

    void releaseAll() {
        loaded.clear();
    }
}
