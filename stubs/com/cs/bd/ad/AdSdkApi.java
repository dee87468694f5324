/*
 * Stand-in for the vendor ad SDK's entry point; no network. A load request answers (on the main
 * thread) with one plain placeholder ad of the first kind the request accepts; requests, shows and
 * clicks are recorded.
 */
package com.cs.bd.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdSdkApi {

    private AdSdkApi() {
    }

    public static void startActivity(Context context, Intent intent) {
    }

    public static void setEnableLog(boolean enable) {
    }

    public static void setTestServer(boolean useTestServer) {
    }

    public static void initSDK(Context context, String packageName, String userId, String googleAdId,
                               String channel, ClientParams params) {
    }

    /** Ad shows and clicks reported by the app: the position (scene) of each, oldest first. */
    public static final List<String> SHOWS = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> CLICKS = Collections.synchronizedList(new ArrayList<String>());
    /** Every load request, oldest first. */
    public static final List<AdSdkParamsBuilder> REQUESTS = Collections.synchronizedList(new ArrayList<AdSdkParamsBuilder>());

    public static int calculateCDays(Context context, long installTime) {
        return (int) ((System.currentTimeMillis() - installTime) / (24L * 60 * 60 * 1000)) + 1;
    }

    public static void loadAdBean(final AdSdkParamsBuilder params) {
        REQUESTS.add(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer(params);
            }
        });
    }

    /** Preloading has nothing to fetch here. */
    public static void requestAdData(Context context, List<Integer> virtualModuleIds, AdSdkParamsBuilder params) {
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean module, SdkAdSourceAdWrapper wrapper, String position) {
        SHOWS.add(position);
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean module, SdkAdSourceAdWrapper wrapper, String position) {
        CLICKS.add(position);
    }

    public static void showAdvert(Context context, AdInfoBean adInfo, String position, String remark) {
        SHOWS.add(position);
    }

    public static void clickAdvertWithToast(Context context, AdInfoBean adInfo, String position, String remark, boolean toast) {
        CLICKS.add(position);
    }

    private static void answer(AdSdkParamsBuilder params) {
        final AdSdkManager.ILoadAdvertDataListener listener = params.listener;
        if (listener == null) {
            return;
        }
        if (params.adSet == null || params.adSet.getAdTypes().isEmpty()) {
            listener.onAdFail(-1);
            return;
        }
        AdSet.AdType type = params.adSet.getAdTypes().get(0);
        final BaseModuleDataItemBean module = new BaseModuleDataItemBean(type.showType);
        if (params.interceptor != null && !params.interceptor.isLoadAd(module)) {
            listener.onAdFail(-2);
            return;
        }
        if (type.source == AdSet.ADV_ADINFOBEAN) {
            List<AdInfoBean> list = new ArrayList<>();
            list.add(new AdInfoBean(params.virtualModuleId, "Sponsored", "", "Placeholder ad"));
            listener.onAdInfoFinish(true, new AdModuleInfoBean(AdModuleInfoBean.AD_TYPE_OFFLINE, module, null, list));
            return;
        }
        if (params.outerAdLoader != null && PlaceholderAds.isOuterSource(type.source)) {
            params.outerAdLoader.setRequest(type.source, module, String.valueOf(REQUESTS.size()));
            params.outerAdLoader.loadAd(new OuterAdLoader.OuterSdkAdSourceListener() {
                @Override
                public void onFinish(SdkAdSourceAdInfoBean adInfo) {
                    listener.onAdInfoFinish(true, new AdModuleInfoBean(AdModuleInfoBean.AD_TYPE_SDK, module, adInfo, null));
                }

                @Override
                public void onException(int errorCode) {
                    listener.onAdFail(errorCode);
                }

                @Override
                public void onAdClicked(Object ad) {
                    listener.onAdClicked(ad);
                }
            });
            return;
        }
        Object ad = PlaceholderAds.create(params, type);
        if (ad == null) {
            listener.onAdFail(-3);
            return;
        }
        SdkAdSourceAdInfoBean info = new SdkAdSourceAdInfoBean();
        info.addAdViewObj(new SdkAdSourceAdWrapper(String.valueOf(type.source), ad));
        listener.onAdInfoFinish(true, new AdModuleInfoBean(AdModuleInfoBean.AD_TYPE_SDK, module, info, null));
    }
}
