/*
 * Builds and sends ad requests through the AdSdkApi SDK for many screen slots, each method pairing
 * one placement with its own mix of ad sources, show types and native layout bindings. The
 * constructor is private and initialises the SDK, and load methods are instance methods, so every
 * load runs on the object from getInstance, whose first call has already run initSDK. Every load
 * method follows one path: return early unless AdSwitch and AdPositions allow the scene, fill an
 * AdSdkParamsBuilder.Builder, build an AdSet of allowed source and show-type pairs, hand it to
 * AdSetApplier, add debug and VPN options through applyCommonParams, then call
 * AdSdkApi.loadAdBean. The static adPlatform value, chosen once from DebugFlags when the class
 * loads, can pass a fixed debug set of ad types to every request. preloadAdData separately asks
 * the SDK to fetch data for three fixed scene ids.
 */
package com.prilelin.manlyphotoeditor.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.AdmobAdConfig;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.MoPubNativeConfig;
import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.statistic.StatisticsManager;
import com.google.android.gms.ads.AdSize;
import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.ad.flurry.FlurryManager;
import com.prilelin.manlyphotoeditor.appinfo.ChannelUtil;
import com.prilelin.manlyphotoeditor.channel.AppChannelConfig;
import com.prilelin.manlyphotoeditor.debug.DebugFlags;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.pref.PrefManager;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher2;
import com.prilelin.manlyphotoeditor.utils.SettingsUtil;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Holds no per-request state: each load method builds a fresh builder and a fresh AdSet.
 * Concurrent calls on the one instance therefore share only the static adPlatform value and
 * whatever the SDK itself keeps.
 */
public class AdManager2 {
    /**
     * Log tag used for every AdSet dump written by the load methods in this class.
     */
    public static final String TAG = "d";
    /**
     * Set once by getInstance under the class lock and never cleared here, so initSDK runs at most
     * once through this class.
     */
    private static AdManager2 instance;
    /**
     * Debug selector from 0 to 11, written by the static block below and read by applyDebugAdTypes
     * on every request; 0 skips the platform branch. It is public and not final, so code elsewhere
     * may change it at runtime, and the next request built after that sees the new value.
     */
    public static int adPlatform;

    /**
     * Reached only from getInstance. It optionally turns on SDK logging, then hands the SDK the
     * buy channel, install time and an old-user flag along with the app identity values; every
     * later loadAdBean in this class runs after this initSDK call, because the load methods need
     * the instance.
     */
    private AdManager2() {
        // The application object is read here and again by each load method; the singleton
        // therefore depends on CameraApp.getApplication() returning a usable context at the time
        // of the first getInstance call.
        Context context = CameraApp.getApplication();

        // Logging is switched on only when the preference stored under this key is true; when it
        // is false nothing is called, so the SDK keeps its own default.
        if (PrefManager.getInstance().getBoolean("广告日志开关")) {
            AdSdkApi.setEnableLog(true);
        }


        // The third argument is the negation of isNewUser: a new user gives false, a returning
        // user gives true. Buy channel and install time come from the same sources the load
        // methods use for buyuserchannel and calculateCDays.
        ClientParams clientParams = new ClientParams(AppChannelConfig.getInstance().getBuyChannel(), AdConfig.getInstallTime(),
                !SettingsUtil.isNewUser());
        // userFrom is converted with String.valueOf here, while the load methods pass the value
        // unconverted to the builder's userFrom.
        clientParams.setUseFrom(String.valueOf(AppChannelConfig.getInstance().getUserFrom()));
        // Initialises the SDK with the application context and package name, the statistics user
        // id, the advertising id from ActivityLauncher2 and the app channel, plus the client
        // parameters built above.
        AdSdkApi.initSDK(context, context.getPackageName(),
                StatisticsManager.getUserId(context), ActivityLauncher2.getAdvertisingId(),
                ChannelUtil.getChannel(), clientParams);
    }

    static {
        // Runs once when the class loads, before any instance exists. The checks form one else-if
        // chain, so the first true flag wins: with both isFacebookOnly and isAdmobOnly true,
        // adPlatform becomes 1, not 5. When no flag is set the value is 0 and applyDebugAdTypes
        // leaves the per-method set alone unless AdTypeOverride is on.
        if (DebugFlags.isFacebookOnly()) {
            adPlatform = 1;
        } else if (DebugFlags.isFacebookBannerOnly()) {
            adPlatform = 2;
        } else if (DebugFlags.isFacebookFullScreenOnly()) {
            adPlatform = 3;
        } else if (DebugFlags.isFacebookNativeOnly()) {
            adPlatform = 4;
        } else if (DebugFlags.isAdmobOnly()) {
            adPlatform = 5;
        } else if (DebugFlags.isAdSource35Only()) {
            // Values 6, 7 and 8 pair with source ids 35, 36 and both of them in applyDebugAdTypes.
            adPlatform = 6;
        } else if (DebugFlags.isAdSource36Only()) {
            adPlatform = 7;
        } else if (DebugFlags.isAdSources35And36Only()) {
            adPlatform = 8;
        } else if (DebugFlags.isMopubOnly()) {
            adPlatform = 9;
        } else if (DebugFlags.isMopubBannerOnly()) {
            adPlatform = 10;
        } else if (DebugFlags.isFlurryOnly()) {
            // Value 11 pairs with source id 53 in applyDebugAdTypes, the same id that the outer
            // loaders below route to FlurryManager.
            adPlatform = 11;
        } else {
            adPlatform = 0;
        }
    }

    /**
     * Synchronized on the class, so two threads making the first call at the same time still
     * create one instance and run initSDK once. Each later call returns the cached object without
     * touching the SDK.
     */
    public synchronized static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }


    //FB, admob native,mopub native，IAB
    public void loadNativeAd(AdSdkManager.ILoadAdvertDataListener listener) {
        // Requests a native ad for nativeAdPosition under scene -1. When the master switch is off
        // the method returns at once; the listener is only ever handed to the builder, so in that
        // case no callback comes back and callers must not wait on one.
        if (!AdSwitch.isEnabled()) {
            return;
        }

        // -1 is the scene id shared by most methods here; AdPositions decides whether that scene
        // may load now, and a false answer also returns without any callback.
        if (!AdPositions.isAvailable(-1)) {
            return;
        }
        // The builder takes the application context, scene id, position name and listener, then
        // the buy channel, user source and the day count calculateCDays derives from AdConfig
        // install time. MoPub native ads are rendered into layout co with title, icon, body text,
        // call-to-action and privacy icon views; the asset set asks for exactly the four assets
        // those content views show, with no main image.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (CameraApp.getApplication(), -1, AdPositions.nativeAdPosition, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom())
                .cdays(AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                        true).isPreResolveBeforeShow(true).needShownFilter(false).moPubAdConfig(new MoPubAdConfig().moPubNativeConfig
                        (new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                                new ViewBinder.Builder(R.layout.co)
                                        .titleId(R.id.ad_title)
                                        .iconImageId(R.id.ad_icon)
                                        .textId(R.id.ad_content)
                                        .callToActionId(R.id.ad_button)
                                        .privacyInformationIconImageId(R.id.s_)
                                        .build()), EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                                RequestParameters.NativeAdAsset.TEXT,
                                RequestParameters.NativeAdAsset.ICON_IMAGE,
                                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))));

        // Seven allowed source and show-type pairs: the Facebook native and interstitial sources
        // as native, AdMob and MoPub as native and as banner, and ADV_ADINFOBEAN with every show
        // type. There is no source 53 entry and no outer loader in this method.
        AdSet adSet = new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .build();

        // The dump is a literal string built only when Logger is enabled, so the concatenation is
        // skipped otherwise. It is not derived from adSet, so editing the builder above does not
        // change this text, and the request always uses adSet whatever the text says.
        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .build();//只支持FB native 和 Admob native mopub native 以及离线广告");
        }
        // Order matters: AdSetApplier receives the set first and applyCommonParams runs after it,
        // so any debug type list from applyDebugAdTypes is set later than the per-method set, and
        // the VPN setting last. Only after both is build() called and the request handed over.
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        // Nothing is returned to the caller here; the listener held inside the built request is
        // the only link back.
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    //FB, admob native,mopub native，IAB
    public void loadNativeAdVariant(AdSdkManager.ILoadAdvertDataListener listener) {
        // Every step matches loadNativeAd, including scene -1, nativeAdPosition, layout co and the
        // seven-pair set, so a change meant for both must be made in both bodies.
        if (!AdSwitch.isEnabled()) {
            return;
        }

        // Same -1 gate as loadNativeAd; both methods are switched on and off together by
        // AdPositions.
        if (!AdPositions.isAvailable(-1)) {
            return;
        }
        // Same chain as loadNativeAd: layout co, four requested assets and no main image view.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (CameraApp.getApplication(), -1,
                        AdPositions.nativeAdPosition, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom())
                .cdays(AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                        true).isPreResolveBeforeShow(true).needShownFilter(false).moPubAdConfig(new MoPubAdConfig().moPubNativeConfig
                        (new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                                new ViewBinder.Builder(R.layout.co)
                                        .titleId(R.id.ad_title)
                                        .iconImageId(R.id.ad_icon)
                                        .textId(R.id.ad_content)
                                        .callToActionId(R.id.ad_button)
                                        .privacyInformationIconImageId(R.id.s_)
                                        .build()), EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                                RequestParameters.NativeAdAsset.TEXT,
                                RequestParameters.NativeAdAsset.ICON_IMAGE,
                                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))));

        // Same seven pairs, in the same order, as loadNativeAd.
        AdSet adSet = new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .build();

        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .build();//只支持FB native 和 Admob native mopub native 以及离线广告");
        }
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    //admob banner适配宽度的广告
    public void loadAdaptiveBannerAd(AdSdkManager
                                             .ILoadAdvertDataListener listener, boolean useAlt) {
        // Loads a screen-width ad and passes null where other methods give an AdPositions name.
        // useAlt only chooses between two MoPub layouts; both gates return without a callback, as
        // in the other loaders.
        if (!AdSwitch.isEnabled()) {
            return;
        }

        if (!AdPositions.isAvailable(-1)) {
            return;
        }

        // Width in dp is pixels divided by density, truncated by the int cast: 1080 px at density
        // 3.0 gives 360, and 1440 px at 3.5 gives 411.43, so 411. The height argument is a fixed
        // 320 whatever the screen.
        final DisplayMetrics outMetrics = CameraApp.getApplication().getResources().getDisplayMetrics();
        final float density = outMetrics.density;
        final float width = outMetrics.widthPixels;
        final float adWidth = width / density;
        final AdSize adSize = new AdSize((int) adWidth, 320);

        // The computed size reaches the SDK only through this AdmobAdConfig.
        AdmobAdConfig admobAdConfig = new AdmobAdConfig(adSize);
        // useAlt true binds layout ej and false binds ei; both use the same view ids and request
        // five assets including MAIN_IMAGE. The outer loader in this chain lets the set below list
        // source 53.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (CameraApp.getApplication(), -1, null, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom())
                .cdays(AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                        true).isPreResolveBeforeShow(true).admobAdConfig(admobAdConfig).needShownFilter(false)
                .appMonetApplicationId("YOUR_APPMONET_APP_ID")
                .outerAdLoader(new OuterAdLoader() {
                    // Called for ad sources the SDK leaves to app code. Only source type 53 with a
                    // native ad source is served, through FlurryManager with the application
                    // context and this request's id; any other type, or a 53 that is not native,
                    // answers at once with onException(23). The same body appears in every outer
                    // loader in this class, so routing changes must be repeated in each copy.
                    @Override
                    public void loadAd(OuterSdkAdSourceListener outerSdkAdSourceListener) {
                        if (getAdSourceType() == 53) {
                            if (BaseModuleDataItemBean.isNativeAd(getAdSourceInfo())) {
                                FlurryManager.getInstance().loadNativeAd(CameraApp.getApplication(), getAdRequestId(), outerSdkAdSourceListener);
                            } else {
                                outerSdkAdSourceListener.onException(23);
                            }
                        } else {
                            outerSdkAdSourceListener.onException(23);
                        }

                    }

                    // Returns 20 * 1000 = 20000, the time limit this loader reports; the unit is
                    // the one OuterAdLoader defines.
                    @Override
                    public long getTimeOut() {
                        return 20 * 1000;
                    }


                }).moPubAdConfig(useAlt ? new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.ej)
                                .titleId(R.id.title)
                                .iconImageId(R.id.l7)
                                .textId(R.id.es)
                                .mainImageId(R.id.image)
                                .callToActionId(R.id.dt)
                                .privacyInformationIconImageId(R.id.s_)
                                .build()), EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))) :
                        new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                                new ViewBinder.Builder(R.layout.ei)
                                        .titleId(R.id.title)
                                        .iconImageId(R.id.l7)
                                        .textId(R.id.es)
                                        .mainImageId(R.id.image)
                                        .callToActionId(R.id.dt)
                                        .privacyInformationIconImageId(R.id.s_)
                                        .build()), EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                                RequestParameters.NativeAdAsset.TEXT,
                                RequestParameters.NativeAdAsset.ICON_IMAGE,
                                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))));

        // Eight pairs: Facebook native and interstitial sources as native, AdMob and MoPub as
        // native and as banner, ADV_ADINFOBEAN with every show type, and source 53 as native, the
        // entry the outer loader above can serve.
        AdSet adSet = new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .build();

        // Literal text again; the entries listed match the set above in content and order, but
        // keeping them so is done by hand.
        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .build();//只支持FB native 和 Admob native admob banner   mopub native  mopub iab 以及离线广告以及yahoo广告");
        }
        // Set first, common options second, then the request is built and sent.
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    public void loadSmallAd(AdSdkManager.ILoadAdvertDataListener listener) {
        // Loads into smallAdPosition under scene -1 with no MoPub or AdMob config objects, so this
        // method supplies no native layout binding and no ad size.
        if (!AdSwitch.isEnabled()) {
            return;
        }

        if (!AdPositions.isAvailable(-1)) {
            return;
        }

        // The chain ends at appMonetApplicationId and needShownFilter; no outerAdLoader is set,
        // and source 53 is neither listed in the set nor handled.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (CameraApp.getApplication(), -1, AdPositions.smallAdPosition, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom())
                .cdays(AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                        true).isPreResolveBeforeShow(true).appMonetApplicationId("YOUR_APPMONET_APP_ID").needShownFilter(false);

        // Seven pairs: Facebook native sources as native, AdMob and MoPub each as BANNER and
        // BANNER_300_250, and ADV_ADINFOBEAN with every show type.
        AdSet adSet = new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                .build();

        // Only text: the order and spacing of this string have no effect on the request, which
        // carries adSet as built above.
        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))" +
                    "\n" +
                    ".add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "                    .build();//只支持FB native 和 离线还有Cs 2S,admob 和mopub大小banner");
        }
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    //admob banner smart banner 智能宽度
    public void loadSmartBannerAd(AdSdkManager.ILoadAdvertDataListener
                                          listener) {

        // Requests an AdMob smart banner for smartBannerAdPosition under scene -1; the two gates
        // behave as in the other loaders.
        if (!AdSwitch.isEnabled()) {
            return;
        }

        if (!AdPositions.isAvailable(-1)) {
            return;
        }


        // SMART_BANNER is AdMob's screen-width banner size, so no DisplayMetrics arithmetic is
        // needed here, unlike loadAdaptiveBannerAd.
        AdmobAdConfig admobAdConfig = new AdmobAdConfig(AdSize.SMART_BANNER);

        // No MoPub config or outer loader is attached; the set below names only Facebook and AdMob
        // sources.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (CameraApp.getApplication(), -1, AdPositions.smartBannerAdPosition, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom()).cdays(
                AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                true).isPreResolveBeforeShow(true).needShownFilter(false).admobAdConfig(admobAdConfig);


        // The smallest set in the class: three pairs, the Facebook native and interstitial sources
        // as native and AdMob as banner.
        AdSet adSet = new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .build();

        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +

                    "                    .build();//只支持FB native 和 Admob banner");
        }
        // Common options are applied after the set, as in every loader.
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());

    }

    public void loadInterceptedBannerAd(AdSdkManager.ILoadAdvertDataListener
                                                listener, AdSdkManager.IAdControlInterceptor interceptor) {
        // Uses a position name and attaches an IAdControlInterceptor to the builder; the
        // interceptor is passed through untouched and is not called anywhere in this class.
        if (!AdSwitch.isEnabled()) {
            return;
        }

        if (!AdPositions.isAvailable(-1)) {
            return;
        }

        // Same dp width calculation as loadAdaptiveBannerAd: pixel width over density, truncated,
        // with height 320. For example 720 px at density 2.0 gives 360.
        final DisplayMetrics outMetrics = CameraApp.getApplication().getResources().getDisplayMetrics();
        final float density = outMetrics.density;
        final float width = outMetrics.widthPixels;
        final float adWidth = width / density;
        final AdSize adSize = new AdSize((int) adWidth, 320);

        AdmobAdConfig admobAdConfig = new AdmobAdConfig(adSize);

        // adControlInterceptor is the last setter in this chain; no MoPub config or outer loader
        // is supplied.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (CameraApp.getApplication(), -1, AdPositions.interceptedBannerAdPosition, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom()).cdays(
                AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                true).isPreResolveBeforeShow(true).needShownFilter(false).admobAdConfig(admobAdConfig).adControlInterceptor(interceptor);


        // Five pairs: the Facebook native and interstitial sources as native and as FULL_SCREEN,
        // and AdMob as FULL_SCREEN only.
        AdSet adSet = new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .build();

        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +

                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +

                    "                    .build();//只支持FB native 和 FB 全屏 还有 Admob 全屏广告");
        }
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    public void loadMopubNativeAd(AdSdkManager
                                          .ILoadAdvertDataListener listener) {
        // Loads into mopubNativeAdPosition under scene -1 with a MoPub native binding on layout gg
        // and no AdMob size.
        if (!AdSwitch.isEnabled()) {
            return;
        }

        if (!AdPositions.isAvailable(-1)) {
            return;
        }

        // The binder maps icon, main image, text, title, call-to-action and privacy icon views;
        // the five requested assets match the five content views bound here.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (CameraApp.getApplication(), -1, AdPositions.mopubNativeAdPosition, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom()).cdays(
                AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                true).isPreResolveBeforeShow(true)
                .needShownFilter(false).appMonetApplicationId("YOUR_APPMONET_APP_ID").moPubAdConfig(new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(
                        new MoPubStaticNativeAdRenderer(
                                new ViewBinder.Builder(R.layout.gg)
                                        .iconImageId(R.id.l7)
                                        .mainImageId(R.id.ck)
                                        .textId(R.id.ct)
                                        .titleId(R.id.title)
                                        .callToActionId(R.id.gi)
                                        .privacyInformationIconImageId(R.id.s_).build()), EnumSet.of(RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))));


        // Nine pairs: Facebook sources as native, AdMob and MoPub as native, BANNER and
        // BANNER_300_250, and ADV_ADINFOBEAN with every show type. Source 53 is absent and no
        // outer loader is set.
        AdSet adSet = new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .build();

        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .build();//只支持FB native  和 Admob Native mopub native 以及离线广告");
        }
        // Debug and VPN options follow the set, then the request is sent.
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    /**
     * Generic loader where the caller chooses both scene id and position name. The scene is
     * checked by AdPositions.isAvailable and then passed unchanged to the builder, so an
     * unavailable scene returns without any callback.
     */
    public void loadAdByPlace(AdSdkManager
                                      .ILoadAdvertDataListener listener, int adScene, String originScene) {
        if (!AdSwitch.isEnabled()) {
            return;
        }

        if (!AdPositions.isAvailable(adScene)) {
            return;
        }
        // Adds the same source-53 outer loader as loadAdaptiveBannerAd and a MoPub binding on
        // layout bh with five requested assets, including MAIN_IMAGE.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (CameraApp.getApplication(), adScene, originScene, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom()).cdays(
                AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                true).isPreResolveBeforeShow(true).needShownFilter(false).appMonetApplicationId("YOUR_APPMONET_APP_ID")
                .outerAdLoader(new OuterAdLoader() {
                    // Same routing as the other outer loaders: a native source 53 goes to
                    // FlurryManager, everything else is refused with code 23.
                    @Override
                    public void loadAd(OuterSdkAdSourceListener outerSdkAdSourceListener) {
                        if (getAdSourceType() == 53) {
                            if (BaseModuleDataItemBean.isNativeAd(getAdSourceInfo())) {
                                FlurryManager.getInstance().loadNativeAd(CameraApp.getApplication(), getAdRequestId(), outerSdkAdSourceListener);
                            } else {
                                outerSdkAdSourceListener.onException(23);
                            }
                        } else {
                            outerSdkAdSourceListener.onException(23);
                        }
                    }

                    // Same 20000 value as every other outer loader here.
                    @Override
                    public long getTimeOut() {
                        return 20 * 1000;
                    }
                }).moPubAdConfig(new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.bh)
                                .iconImageId(R.id.oe)
                                .mainImageId(R.id.oc)
                                .textId(R.id.ob)
                                .titleId(R.id.og)
                                .callToActionId(R.id.od)
                                .privacyInformationIconImageId(R.id.s_).build()), EnumSet.of(RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))));


        // Ten pairs, the widest mix without full-screen types: Facebook sources as native, MoPub
        // and AdMob as native, BANNER and BANNER_300_250, ADV_ADINFOBEAN with every show type, and
        // source 53 as native.
        AdSet adSet =
                new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .build();

        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))" +
                    "\n" +
                    "                                        .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .build();//只支持FB native 和 Admob native 和大小banner还有 mopub Native ,大小banner和IAB  以及离线广告 以及yahoo广告");
        }
        // Set, then common options, then send.
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    //fb,admob,mopub,flurry
    public void loadRectangleAd(AdSdkManager
                                        .ILoadAdvertDataListener listener, final AdSdkManager.IAdControlInterceptor interceptor, final Activity activity) {
        // Loads a fixed 300x250 slot under scene 7681, the first id preloadAdData requests. The
        // activity must be non-null, because activity.getApplicationContext() is called while the
        // context is built.
        if (!AdSwitch.isEnabled()) {
            return;
        }

        // Availability is checked for 7681 here, not -1, so this slot can be gated apart from the
        // -1 loaders.
        if (!AdPositions.isAvailable(7681)) {
            return;
        }
        // A fixed size with no DisplayMetrics arithmetic; it is the only size given to AdMob in
        // this method.
        final AdSize adSize = new AdSize(300, 250);

        AdmobAdConfig admobAdConfig = new AdmobAdConfig(adSize);

        // The SdkAdContext carries both the application context and the activity and overrides
        // needPassActivity2FbNativeAd to return false. Every Activity-taking loader in this class
        // builds its context the same way.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (new SdkAdContext(activity.getApplicationContext(), activity) {
                    @Override
                    public boolean needPassActivity2FbNativeAd() {
                        return false;
                    }
                }, 7681, AdPositions.rectangleAdPosition, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom()).cdays(
                AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                true).isPreResolveBeforeShow(true).needShownFilter(false).admobAdConfig(admobAdConfig).appMonetApplicationId("YOUR_APPMONET_APP_ID")
                .adControlInterceptor(interceptor)
                .outerAdLoader(new OuterAdLoader() {
                    // The outer loader matches the others; the MoPub binding that follows uses
                    // layout gv with no icon view and requests only title, text, main image and
                    // call-to-action.
                    @Override
                    public void loadAd(OuterSdkAdSourceListener outerSdkAdSourceListener) {
                        if (getAdSourceType() == 53) {
                            if (BaseModuleDataItemBean.isNativeAd(getAdSourceInfo())) {
                                FlurryManager.getInstance().loadNativeAd(CameraApp.getApplication(), getAdRequestId(), outerSdkAdSourceListener);
                            } else {
                                outerSdkAdSourceListener.onException(23);
                            }
                        } else {
                            outerSdkAdSourceListener.onException(23);
                        }

                    }

                    @Override
                    public long getTimeOut() {
                        return 20 * 1000;
                    }


                }).moPubAdConfig(new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.gv)
                                .mainImageId(R.id.ad_cormImage)
                                .textId(R.id.ad_context)
                                .titleId(R.id.ad_title)
                                .callToActionId(R.id.ad_download)
                                .privacyInformationIconImageId(R.id.s_).build()), EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))));

        // Fourteen pairs: Facebook native and interstitial sources as native and FULL_SCREEN,
        // AdMob as FULL_SCREEN, banner, native and BANNER_300_250, MoPub as native,
        // BANNER_300_250, banner and FULL_SCREEN, ADV_ADINFOBEAN, and source 53 as native.
        AdSet adSet = new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .build();

        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "  .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .build();//只支持FB native FB 全屏 和 Admob native和大小banner全屏 mopub native和大小banner 以及离线广告以及Yahoo Native");
        }
        // The per-method set is applied before the debug and VPN options.
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    public void loadRectangleAdVariant(AdSdkManager
                                               .ILoadAdvertDataListener listener, final AdSdkManager.IAdControlInterceptor interceptor, final Activity activity) {
        // Same request as loadRectangleAd except scene -1 and rectangleAdVariantPosition, so it is
        // gated with the -1 loaders rather than with 7681.
        if (!AdSwitch.isEnabled()) {
            return;
        }

        if (!AdPositions.isAvailable(-1)) {
            return;
        }
        final AdSize adSize = new AdSize(300, 250);

        AdmobAdConfig admobAdConfig = new AdmobAdConfig(adSize);

        // Same context override, 300x250 AdMob config, interceptor, outer loader and gv binding as
        // loadRectangleAd.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (new SdkAdContext(activity.getApplicationContext(), activity) {
                    @Override
                    public boolean needPassActivity2FbNativeAd() {
                        return false;
                    }
                }, -1, AdPositions.rectangleAdVariantPosition, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom()).cdays(
                AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                true).isPreResolveBeforeShow(true).needShownFilter(false).admobAdConfig(admobAdConfig).appMonetApplicationId("YOUR_APPMONET_APP_ID")
                .adControlInterceptor(interceptor)
                .outerAdLoader(new OuterAdLoader() {
                    @Override
                    public void loadAd(OuterSdkAdSourceListener outerSdkAdSourceListener) {
                        if (getAdSourceType() == 53) {
                            if (BaseModuleDataItemBean.isNativeAd(getAdSourceInfo())) {
                                FlurryManager.getInstance().loadNativeAd(CameraApp.getApplication(), getAdRequestId(), outerSdkAdSourceListener);
                            } else {
                                outerSdkAdSourceListener.onException(23);
                            }
                        } else {
                            outerSdkAdSourceListener.onException(23);
                        }

                    }

                    @Override
                    public long getTimeOut() {
                        return 20 * 1000;
                    }


                })
                .moPubAdConfig(new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.gv)
                                .mainImageId(R.id.ad_cormImage)
                                .textId(R.id.ad_context)
                                .titleId(R.id.ad_title)
                                .callToActionId(R.id.ad_download)
                                .privacyInformationIconImageId(R.id.s_).build()), EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))));

        // Thirteen pairs: the members of loadRectangleAd's set without the AdMob native entry,
        // listed in another order.
        AdSet adSet =
                new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .build();

        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .build();//只支持FB native FB 全屏 和 Admob 全屏 和大小banner,mopub native和大小banner 以及离线广告 以及Yahoo Native");
        }
        // Same final three steps as every loader.
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    public void loadInterceptedAdByPlace(AdSdkManager
                                                 .ILoadAdvertDataListener listener, AdSdkManager.IAdControlInterceptor interceptor, int adScene, String originScene) {
        // Caller-chosen scene and position, like loadAdByPlace, but with an interceptor, a fixed
        // 300x250 AdMob size, the gv MoPub binding and no outer loader.
        if (!AdSwitch.isEnabled()) {
            return;
        }

        if (!AdPositions.isAvailable(adScene)) {
            return;
        }

        // The scene id has no effect on the size; every scene gets 300x250 here.
        final AdSize adSize = new AdSize(300, 250);

        AdmobAdConfig admobAdConfig = new AdmobAdConfig(adSize);

        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (CameraApp.getApplication(), adScene, originScene, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom()).cdays(
                AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                true).isPreResolveBeforeShow(true).needShownFilter(false).appMonetApplicationId("YOUR_APPMONET_APP_ID").admobAdConfig(admobAdConfig)
                .adControlInterceptor(interceptor).moPubAdConfig(new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(
                        new MoPubStaticNativeAdRenderer(
                                new ViewBinder.Builder(R.layout.gv)
                                        .mainImageId(R.id.ad_cormImage)
                                        .textId(R.id.ad_context)
                                        .titleId(R.id.ad_title)
                                        .callToActionId(R.id.ad_download)
                                        .privacyInformationIconImageId(R.id.s_).build()), EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))));


        // Eleven pairs: the members of loadRectangleAd's set without AdMob native, MoPub
        // FULL_SCREEN and source 53; with no source 53 entry, no outer loader is set either.
        AdSet adSet = new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                .build();

        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "  .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))" +
                    "\n" +
                    "                    .build();//只支持FB native FB 全屏 和 Admob 和大小banner全屏 mopub native和大小banner 以及离线广告");
        }
        // Set first, then common options, then send.
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    public void loadOuterSdkAd(AdSdkManager
                                       .ILoadAdvertDataListener listener) {
        // Loads into outerSdkAdPosition under scene 7680, another id that preloadAdData requests;
        // the application context is used, so no Activity is needed.
        if (!AdSwitch.isEnabled()) {
            return;
        }

        // Gated on 7680, separately from the -1 and 7681 loaders.
        if (!AdPositions.isAvailable(7680)) {
            return;
        }

        // No AdMob config is set; the source-53 outer loader and a MoPub binding on layout gn
        // follow, with icon, title, text and call-to-action views and no main image.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (CameraApp.getApplication(), 7680, AdPositions.outerSdkAdPosition, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom()).cdays(
                AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                true).isPreResolveBeforeShow(true).needShownFilter(false)
                .outerAdLoader(new OuterAdLoader() {
                    // Same routing and same refusal code 23 as the other outer loaders.
                    @Override
                    public void loadAd(OuterSdkAdSourceListener outerSdkAdSourceListener) {
                        if (getAdSourceType() == 53) {
                            if (BaseModuleDataItemBean.isNativeAd(getAdSourceInfo())) {
                                FlurryManager.getInstance().loadNativeAd(CameraApp.getApplication(), getAdRequestId(), outerSdkAdSourceListener);
                            } else {
                                outerSdkAdSourceListener.onException(23);
                            }
                        } else {
                            outerSdkAdSourceListener.onException(23);
                        }

                    }

                    @Override
                    public long getTimeOut() {
                        return 20 * 1000;
                    }

                }).moPubAdConfig(new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.gn)
                                .iconImageId(R.id.ad_icon)
                                .titleId(R.id.ad_title)
                                .textId(R.id.ad_content)
                                .callToActionId(R.id.ad_button)
                                .privacyInformationIconImageId(R.id.s_)
                                .build()), EnumSet.of(RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))));

        // Eight pairs, the same members as loadAdaptiveBannerAd's set in a different order,
        // including source 53 for the outer loader.
        AdSet adSet = new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .build();

        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "   .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .build();//只支持FB native  和 Admob Native 和小banner,mopub native和小banner 以及离线广告 以及雅虎广告");
        }
        // Set, common options, send.
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    public void loadBannerAdByPlace(AdSdkManager
                                            .ILoadAdvertDataListener listener, int adScene, String originScene) {
        // True only for scene -1, and computed before the gates; it later chooses the MoPub
        // layout, c5 for -1 and h2 for any other scene.
        boolean isUnspecifiedPlace = -1 == adScene;
        if (!AdSwitch.isEnabled()) {
            return;
        }

        // The caller's scene is the one checked and the one sent, as in loadAdByPlace.
        if (!AdPositions.isAvailable(adScene)) {
            return;
        }

        // Screen-width dp size again, for example 720 px at density 2.0 gives 360 and height stays
        // 320.
        final DisplayMetrics outMetrics = CameraApp.getApplication().getResources().getDisplayMetrics();
        final float density = outMetrics.density;
        final float width = outMetrics.widthPixels;
        final float adWidth = width / density;
        final AdSize adSize = new AdSize((int) adWidth, 320);

        AdmobAdConfig admobAdConfig = new AdmobAdConfig(adSize);

        // The ternary swaps the whole MoPub binding: c5 binds ad_bannar through mainImageId, h2
        // binds ad_cormImage; both request the same five assets, so only the layout differs
        // between the two branches.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (CameraApp.getApplication(), adScene, originScene, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom()).cdays(
                AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                true).isPreResolveBeforeShow(true).admobAdConfig(admobAdConfig).needShownFilter(false)
                .appMonetApplicationId("YOUR_APPMONET_APP_ID").moPubAdConfig(isUnspecifiedPlace ? new MoPubAdConfig().moPubNativeConfig(
                        new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                                new ViewBinder.Builder(R.layout.c5)
                                        .mainImageId(R.id.ad_bannar)
                                        .iconImageId(R.id.ad_icon)
                                        .titleId(R.id.ad_title)
                                        .textId(R.id.ad_content)
                                        .privacyInformationIconImageId(R.id.s_)
                                        .callToActionId(R.id.ad_button).build()), EnumSet.of(
                                RequestParameters.NativeAdAsset.TITLE,
                                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                                RequestParameters.NativeAdAsset.TEXT,
                                RequestParameters.NativeAdAsset.ICON_IMAGE,
                                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT)))
                        : new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.h2)
                                .iconImageId(R.id.ad_icon)
                                .mainImageId(R.id.ad_cormImage)
                                .titleId(R.id.ad_title)
                                .textId(R.id.ad_content)
                                .callToActionId(R.id.ad_button)
                                .privacyInformationIconImageId(R.id.s_).build()), EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))));

        // Nine pairs, the same members as loadMopubNativeAd's set: no full-screen types and no
        // source 53, and no outer loader.
        AdSet adSet = new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                .build();

        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    ".add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))" +
                    "\n" +
                    "                    .build();//只支持FB native 和 Admob native 和大小banner,mopub native和大小banner 以及离线广告");
        }
        // Same closing order as the other loaders.
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    /**
     * Activity-based load for activityAdPosition under scene -1, with a fixed 300x250 AdMob size,
     * the source-53 outer loader and a MoPub binding on layout bs. The activity must not be null,
     * since its application context is read while building.
     */
    public void loadActivityAd(Activity activity,
                               AdSdkManager.ILoadAdvertDataListener listener) {
        if (!AdSwitch.isEnabled()) {
            return;
        }

        if (!AdPositions.isAvailable(-1)) {
            return;
        }

        // The size is created inline and does not depend on the screen, as in the rectangle
        // loaders.
        AdmobAdConfig admobAdConfig = new AdmobAdConfig(new AdSize(300, 250));
        // Same SdkAdContext override as the rectangle loaders, returning false from
        // needPassActivity2FbNativeAd.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (new SdkAdContext(activity.getApplicationContext(), activity) {
                    @Override
                    public boolean needPassActivity2FbNativeAd() {
                        return false;
                    }
                }, -1, AdPositions.activityAdPosition, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom()).cdays(
                AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                true).isPreResolveBeforeShow(true).needShownFilter(false).appMonetApplicationId("YOUR_APPMONET_APP_ID")
                .admobAdConfig(admobAdConfig)
                .outerAdLoader(new OuterAdLoader() {
                    // Same routing to FlurryManager for native source 53 and refusal code 23 for
                    // anything else.
                    @Override
                    public void loadAd(OuterSdkAdSourceListener outerSdkAdSourceListener) {
                        if (getAdSourceType() == 53) {
                            if (BaseModuleDataItemBean.isNativeAd(getAdSourceInfo())) {
                                FlurryManager.getInstance().loadNativeAd(CameraApp.getApplication(), getAdRequestId(), outerSdkAdSourceListener);
                            } else {
                                outerSdkAdSourceListener.onException(23);
                            }
                        } else {
                            outerSdkAdSourceListener.onException(23);
                        }

                    }

                    @Override
                    public long getTimeOut() {
                        return 20 * 1000;
                    }


                }).moPubAdConfig(new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.bs)
                                .iconImageId(R.id.ad_icon)
                                .titleId(R.id.ad_title)
                                .textId(R.id.ad_context)
                                .mainImageId(R.id.ad_cormImage)
                                .privacyInformationIconImageId(R.id.s_)
                                .callToActionId(R.id.ad_download).build()), EnumSet.of(
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))));


        // The same fourteen pairs as loadRectangleAd, in another order, including FULL_SCREEN for
        // Facebook, AdMob and MoPub and source 53 as native.
        AdSet adSet = new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .build();

        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                                        .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .build();//只支持FB native FB 全屏 和 Admob native 全屏 mopub native banner  全屏以及离线广告 以及yahoo广告");
        }
        // Set, common options, send.
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    public void loadAdaptiveAdByPlace(AdSdkManager
                                              .ILoadAdvertDataListener listener, int adScene, String originScene) {
        // Caller-chosen scene and position with a screen-width AdMob size and the bs MoPub
        // binding; no interceptor and no outer loader are set.
        if (!AdSwitch.isEnabled()) {
            return;
        }

        if (!AdPositions.isAvailable(adScene)) {
            return;
        }

        // Same arithmetic as the other width-based loaders: a 1080 px screen at density 2.75 gives
        // 392.7, cast to 392.
        final DisplayMetrics outMetrics = CameraApp.getApplication().getResources().getDisplayMetrics();
        final float density = outMetrics.density;
        final float width = outMetrics.widthPixels;
        final float adWidth = width / density;
        AdSize adSize = new AdSize((int) adWidth, 320);

        AdmobAdConfig admobAdConfig = new AdmobAdConfig(adSize);

        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (CameraApp.getApplication(), adScene, originScene, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).userFrom(
                AppChannelConfig.getInstance().getUserFrom()).cdays(
                AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).isNeedPreResolve(
                true).isPreResolveBeforeShow(true).needShownFilter(false).appMonetApplicationId("YOUR_APPMONET_APP_ID").admobAdConfig(admobAdConfig)
                .moPubAdConfig(new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.bs)
                                .iconImageId(R.id.ad_icon)
                                .titleId(R.id.ad_title)
                                .textId(R.id.ad_context)
                                .mainImageId(R.id.ad_cormImage)
                                .privacyInformationIconImageId(R.id.s_)
                                .callToActionId(R.id.ad_download).build()), EnumSet.of(RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT))));


        // Eleven pairs, the same members as loadInterceptedAdByPlace's set, with no source 53.
        AdSet adSet =
                new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                .build();

        // The string is descriptive text only; the request carries the eleven pairs built above
        // whatever this text lists.
        if (Logger.isEnabled()) {
            Logger.log(TAG, "AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                    .add(new AdSet.AdType(AdSet.ADV_ADINFOBEAN, AdSet.ALL_ONLINE_AD_SHOW_TYPE))" +
                    "\n" +
                    "                    .build();//只支持FB native FB 全屏 和 Admob 全屏 mopub native 以及离线广告");
        }
        // Set, common options, send.
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    public void loadAdByPlaceWithConfig(AdSdkManager
                                                .ILoadAdvertDataListener listener, int adScene, String originScene, MoPubAdConfig moPubAdConfig) {
        // The caller supplies the MoPub configuration, which is passed to the builder as given, so
        // its layout binding and assets come entirely from the caller. Gates and scene handling
        // match loadAdByPlace.
        if (!AdSwitch.isEnabled()) {
            return;
        }

        if (!AdPositions.isAvailable(adScene)) {
            return;
        }

        // Both pre-resolve flags get the same true values as in the other loaders, only earlier in
        // the chain; no AdMob size is set here.
        AdSdkParamsBuilder.Builder adRequestBuilder = new AdSdkParamsBuilder.Builder
                (CameraApp.getApplication(), adScene, originScene, listener).buyuserchannel(
                AppChannelConfig.getInstance().getBuyChannel()).isNeedPreResolve(true).isPreResolveBeforeShow(true).userFrom(
                AppChannelConfig.getInstance().getUserFrom()).cdays(
                AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime())).needShownFilter(false)
                .appMonetApplicationId("YOUR_APPMONET_APP_ID")
                .outerAdLoader(new OuterAdLoader() {
                    // Same source-53 routing and refusal code 23 as the other outer loaders.
                    @Override
                    public void loadAd(OuterSdkAdSourceListener outerSdkAdSourceListener) {
                        if (getAdSourceType() == 53) {
                            if (BaseModuleDataItemBean.isNativeAd(getAdSourceInfo())) {
                                FlurryManager.getInstance().loadNativeAd(CameraApp.getApplication(), getAdRequestId(), outerSdkAdSourceListener);
                            } else {
                                outerSdkAdSourceListener.onException(23);
                            }
                        } else {
                            outerSdkAdSourceListener.onException(23);
                        }
                    }

                    @Override
                    public long getTimeOut() {
                        return 20 * 1000;
                    }
                }).moPubAdConfig(moPubAdConfig);

        // Six pairs and no MoPub or ADV_ADINFOBEAN entry: Facebook native sources and AdMob as
        // FULL_SCREEN, AdMob BANNER and BANNER_300_250, and source 53 as native for the outer
        // loader. The caller's moPubAdConfig is attached although no MoPub pair is listed.
        AdSet adSet = new AdSet.Builder()
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))
                .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                .build();

        if (Logger.isEnabled()) {
            Logger.log(TAG, " AdSet adSet = " +
                    "new AdSet.Builder()" +
                    "\n" +
                    "                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))" +
                    "\n" +
                    "                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))" +
                    "\n" +
                    "                .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER_300_250))" +
                    "\n" +
                    "                .add(new AdSet.AdType(53, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))" +
                    "\n" +
                    "                .build();//只支持FB native 和 Admob Native Admob banner  admob banner 300 * 250 mopub native Mopub iab 以及离线广告 以及yahoo广告");
        }
        // Set, common options, send.
        AdSetApplier.apply(adRequestBuilder, adSet);
        applyCommonParams(adRequestBuilder);
        AdSdkApi.loadAdBean(adRequestBuilder.build());
    }

    /**
     * Options shared by every load method, called after AdSetApplier.apply in each one, so any
     * debug type list is set after the per-method set. Debug ad types are handled before the VPN
     * setting.
     */
    private void applyCommonParams(AdSdkParamsBuilder.Builder adRequestBuilder) {
        applyDebugAdTypes(adRequestBuilder);
        applyVpnSetting(adRequestBuilder);
    }

    private void applyVpnSetting(AdSdkParamsBuilder.Builder adRequestBuilder) {
        // detectVpn(false) is called only when the debug flag disables detection; otherwise this
        // method leaves the builder's VPN setting as it was.
        if (DebugFlags.isVpnDetectionDisabled()) {
            adRequestBuilder.detectVpn(false);
        }
    }

    // Restricts the supported ad types when an ad override or a forced debug ad platform is active
    private void applyDebugAdTypes(AdSdkParamsBuilder.Builder adRequestBuilder) {
        // A null builder returns quietly; every caller in this class passes one made with new.
        // AdTypeOverride is checked first and, when enabled, wins even if adPlatform is non-zero.
        // With adPlatform 0 and no override, nothing is changed.
        if (adRequestBuilder == null) {
            return;
        }
        if (AdTypeOverride.isEnabled()) {
            AdTypeOverride.apply(adRequestBuilder);
        } else if (adPlatform != 0) {
            // Value 1: both Facebook sources with every show type.
            if (adPlatform == 1) {
                adRequestBuilder.supportAdTypeArray(new AdSet.Builder()
                        .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                        .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                        .build());
            } else if (adPlatform == 2) {
                // Value 2: both Facebook sources, banner show type only.
                adRequestBuilder.supportAdTypeArray(new AdSet.Builder()
                        .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                        .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                        .build());
            } else if (adPlatform == 3) {
                // Value 3: both Facebook sources, FULL_SCREEN only.
                adRequestBuilder.supportAdTypeArray(new AdSet.Builder()
                        .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                        .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN))
                        .build());
            } else if (adPlatform == 4) {
                // Value 4: both Facebook sources, native only.
                adRequestBuilder.supportAdTypeArray(new AdSet.Builder()
                        .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_NATIVE, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                        .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_FACEBOOK_INTERSTITIAL, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_NATIVE))
                        .build());
            } else if (adPlatform == 5) {
                // Value 5: AdMob with every show type.
                adRequestBuilder.supportAdTypeArray(new AdSet.Builder()
                        .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_ADMOB, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                        .build());
            } else if (adPlatform == 6) {
                // Value 6: source 35 alone with every show type; value 7 uses 36 alone and value 8
                // lists both.
                adRequestBuilder.supportAdTypeArray(new AdSet.Builder()
                        .add(new AdSet.AdType(35, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                        .build());
            } else if (adPlatform == 7) {
                adRequestBuilder.supportAdTypeArray(new AdSet.Builder()
                        .add(new AdSet.AdType(36, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                        .build());
            } else if (adPlatform == 8) {
                adRequestBuilder.supportAdTypeArray(new AdSet.Builder()
                        .add(new AdSet.AdType(35, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                        .add(new AdSet.AdType(36, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                        .build());
            } else if (adPlatform == 9) {
                // Value 9: MoPub with every show type; value 10 below limits MoPub to banner.
                adRequestBuilder.supportAdTypeArray(new AdSet.Builder()
                        .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                        .build());
            } else if (adPlatform == 10) {
                adRequestBuilder.supportAdTypeArray(new AdSet.Builder()
                        .add(new AdSet.AdType(BaseModuleDataItemBean.AD_DATA_SOURCE_MOPUB, BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_BANNER))
                        .build());
            } else if (adPlatform == 11) {
                // Value 11: source 53 with every show type, the id the outer loaders serve. A
                // value above 11 or below 0 matches no branch and changes nothing.
                adRequestBuilder.supportAdTypeArray(new AdSet.Builder()
                        .add(new AdSet.AdType(53, AdSet.ALL_ONLINE_AD_SHOW_TYPE))
                        .build());
            }
        }
    }

    /**
     * Asks the SDK to fetch ad data for scenes 7681, 7679 and 7680 in one call, using an empty
     * builder filled only with buy channel, day count and user source. 7681 and 7680 are the
     * scenes of loadRectangleAd and loadOuterSdkAd. Unlike the load methods, it checks neither
     * AdSwitch nor AdPositions.
     */
    public void preloadAdData() {
        // Any Throwable from building the list or from the SDK call is caught and dropped, so a
        // failure never reaches the caller and leaves no log entry.
        try {
            List<Integer> adScenes = new ArrayList<>();
            adScenes.add(7681);
            adScenes.add(7679);
            adScenes.add(7680);
            // No listener is passed, so this code learns nothing about when or whether the fetch
            // finishes.
            AdSdkApi.requestAdData(CameraApp.getApplication(), adScenes,
                    AdSdkParamsBuilder.createEmptyBuilder(AppChannelConfig.getInstance().getBuyChannel(),
                            AdSdkApi.calculateCDays(CameraApp.getApplication(), AdConfig.getInstallTime()),
                            AppChannelConfig.getInstance().getUserFrom()).build());
        } catch (Throwable ignored) {
        }
    }

}
