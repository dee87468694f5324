/*
 * Adapts Flurry native ad loading to the ad SDK's outer-source listener. init stores the
 * application context, which serves only as a ready flag. loadNativeAd creates a native ad for a
 * fixed ad space with the caller's context. Its callbacks report back to the SDK listener: a
 * fetched ad wrapped with the request id, an error code, or a click.
 */
package com.prilelin.manlyphotoeditor.ad.flurry;

import android.content.Context;

import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;

/**
 * Loads Flurry (Yahoo) native ads for the ad SDK's outer source 53. Nothing loads before init.
 */
public class FlurryManager {
    /**
     * Ad space every native request is made for.
     */
    public static final String AD_SPACE = "manly_native";
    private static FlurryManager instance;
    private Context appContext;

    public static synchronized FlurryManager getInstance() {
        if (instance == null) {
            instance = new FlurryManager();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The result (or error code 21 before init) goes to the SDK's listener. */
    public void loadNativeAd(Context context, final String requestId, final OuterAdLoader.OuterSdkAdSourceListener listener) {
        // Fails at once with code 21 when init has not run, so the SDK gets an answer instead of
        // waiting.
        if (appContext == null) {
            listener.onException(21);
            return;
        }
        FlurryAdNative ad = new FlurryAdNative(context, AD_SPACE);
        ad.setListener(new FlurryAdNativeListener() {
            @Override
            public void onFetched(FlurryAdNative ad) {
                SdkAdSourceAdInfoBean info = new SdkAdSourceAdInfoBean();
                info.addAdViewObj(new SdkAdSourceAdWrapper(requestId, ad));
                listener.onFinish(info);
            }

            @Override
            public void onError(FlurryAdNative ad, int errorCode) {
                listener.onException(errorCode);
            }

            @Override
            public void onClicked(FlurryAdNative ad) {
                listener.onAdClicked(ad);
            }
        });
        ad.fetchAd();
    }
}
