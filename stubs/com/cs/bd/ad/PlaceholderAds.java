/* Part of the vendor ad SDK stand-in: builds the one plain placeholder ad of the kind a request asks for. */
package com.cs.bd.ad;

import android.content.Context;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.mobileads.MoPubView;

class PlaceholderAds {

    static boolean isOuterSource(int source) {
        return source != BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE
                && source != BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL
                && source != BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB
                && source != BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB;
    }

    /** Null when the stand-in has no placeholder of that kind. */
    static Object create(AdSdkParamsBuilder params, AdSet.AdType type) {
        final AdSdkManager.ILoadAdvertDataListener listener = params.listener;
        Context context = params.context.getApplicationContext();
        String id = "placeholder_" + params.virtualModuleId;
        boolean fullScreen = type.showType == BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN;
        boolean banner = type.showType == BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER
                || type.showType == BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250;
        switch (type.source) {
            case BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE:
            case BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL:
                com.facebook.ads.AdListener fbListener = new com.facebook.ads.AdListener() {
                    public void onError(Ad ad, AdError error) { listener.onAdFail(error.getErrorCode()); }
                    public void onAdLoaded(Ad ad) { }
                    public void onAdClicked(Ad ad) { listener.onAdClicked(ad); }
                    public void onLoggingImpression(Ad ad) { listener.onAdShowed(ad); }
                };
                if (fullScreen) {
                    com.facebook.ads.InterstitialAd interstitial = new com.facebook.ads.InterstitialAd(context, id);
                    interstitial.setAdListener(fbListener);
                    interstitial.loadAd();
                    return interstitial;
                }
                com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, id);
                nativeAd.setAdListener(fbListener);
                nativeAd.loadAd();
                return nativeAd;
            case BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB:
                if (banner) {
                    final AdView adView = new AdView(context);
                    adView.setAdUnitId(id);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClicked() {
                            listener.onAdClicked(adView);
                        }
                    });
                    return adView;
                }
                return fullScreen ? null : new NativeContentAd();
            case BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB:
                if (banner) {
                    return new MoPubView(context);
                }
                if (fullScreen || params.moPubAdConfig == null || params.moPubAdConfig.nativeConfig == null) {
                    return null;
                }
                return new com.mopub.nativeads.NativeAd(context, params.moPubAdConfig.nativeConfig.renderer);
            default:
                return null;
        }
    }
}
