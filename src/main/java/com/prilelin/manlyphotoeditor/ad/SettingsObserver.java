/*
 * Holds the main screen's single popup ad for the whole process. loadAd starts one request, the
 * shared load listener stores the first usable ad and tells every registered listener, and
 * tryShowAd puts it in a title-less dialog over the calling activity. The loading, ad and shown
 * fields allow at most one request in flight and one display. Nothing resets shown, so after one
 * show no further load or show happens. Clicks and closes dismiss the dialog.
 */
package com.prilelin.manlyphotoeditor.ad;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.base.ad.bean.AdBean;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.prilelin.manlyphotoeditor.CameraApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main screen's popup ad: loaded once per process, told to the listeners when it arrives, and
 * shown at most once, in a dialog over the activity that asks.
 */
public class SettingsObserver {
    /**
     * Ad type code sent with every onAdLoaded and onAdError call from this class.
     */
    public static final int TYPE_MAIN_AD = 1;

    private static SettingsObserver instance;

    /**
     * Copy-on-write, so the load callback can iterate while listeners add or remove themselves.
     */
    private final List<AdManager> listeners = new CopyOnWriteArrayList<>();
    private AdModuleInfoBean module;
    /**
     * Set only for an SDK-sourced ad; the show and click statistics are sent only when it is
     * non-null.
     */
    private SdkAdSourceAdWrapper wrapper;
    private Object ad;
    private boolean loading;
    private boolean shown;
    /**
     * The dialog now holding the ad, or null; kept so a click, close or release can dismiss it.
     */
    private Dialog dialog;

    public static synchronized SettingsObserver getInstance() {
        if (instance == null) {
            instance = new SettingsObserver();
        }
        return instance;
    }

    public interface AdManager {
        void onAdLoaded(AdBean bean, int adType);

        void onAdError(int adType);
    }

    public void addListener(AdManager listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AdManager listener) {
        listeners.remove(listener);
    }

    public boolean hasShown() {
        return shown;
    }

    /** Starts loading the popup ad unless it is loading, loaded or already shown. */
    public void loadAd() {
        if (loading || ad != null || shown) {
            return;
        }
        loading = true;
        AdManager2.getInstance().loadAdByPlace(loadListener, AdPositions.SCENE_MAIN_POPUP, AdPositions.mainPopup);
    }

    /**
     * Shows the loaded ad once; true when it is shown now. With no ad yet it starts loading, and
     * the listeners hear when the ad arrives.
     */
    public boolean tryShowAd(Activity activity) {
        if (shown || activity.isFinishing()) {
            return false;
        }
        // With no ad yet, the call only starts a load (which does nothing while one is running)
        // and returns false; the caller can retry after onAdLoaded.
        if (ad == null) {
            loadAd();
            return false;
        }
        View adView = AdViewFactory.createAdView(activity, ad, new AdCloseListener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });
        // shown stays false here, so the ad counts as not yet displayed.
        if (adView == null) {
            return false;
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(adView);
        dialog.show();
        // Set before the statistics, so every later tryShowAd returns false and loadAd returns
        // early.
        shown = true;
        if (ad instanceof AdInfoBean) {
            AdSdkApi.showAdvert(CameraApp.getApplication(), (AdInfoBean) ad, AdPositions.mainPopup, "");
        } else if (wrapper != null) {
            AdSdkApi.sdkAdShowStatistic(CameraApp.getApplication(), module.getModuleDataItemBean(), wrapper, AdPositions.mainPopup);
        }
        return true;
    }

    public void release() {
        dismiss();
        listeners.clear();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private final AdSdkManager.ILoadAdvertDataListener loadListener = new AdSdkManager.ILoadAdvertDataListener() {
        @Override
        public void onAdInfoFinish(boolean success, AdModuleInfoBean bean) {
            // Cleared on every outcome, including a null module, so a later loadAd can request
            // again if no ad was stored.
            loading = false;
            if (bean == null) {
                return;
            }
            // Type 2 with a non-empty view list takes the first SDK ad object; otherwise the first
            // offline ad info, if any, is used.
            if (bean.getAdType() == 2 && bean.getSdkAdSourceAdInfoBean() != null
                    && !bean.getSdkAdSourceAdInfoBean().getAdViewList().isEmpty()) {
                wrapper = bean.getSdkAdSourceAdInfoBean().getAdViewList().get(0);
                ad = wrapper.getAdObject();
            } else if (bean.getAdInfoList() != null && !bean.getAdInfoList().isEmpty()) {
                ad = bean.getAdInfoList().get(0);
            }
            // An empty result leaves ad null, and the listeners hear neither onAdLoaded nor
            // onAdError.
            if (ad == null) {
                return;
            }
            module = bean;
            for (AdManager listener : listeners) {
                listener.onAdLoaded(new AdBean(ad), TYPE_MAIN_AD);
            }
        }

        @Override
        public void onAdImageFinish(AdModuleInfoBean bean) {
        }

        @Override
        public void onAdFail(int errorCode) {
            loading = false;
            for (AdManager listener : listeners) {
                listener.onAdError(TYPE_MAIN_AD);
            }
        }

        @Override
        public void onAdShowed(Object object) {
        }

        @Override
        public void onAdClicked(Object object) {
            if (wrapper != null) {
                AdSdkApi.sdkAdClickStatistic(CameraApp.getApplication(), module.getModuleDataItemBean(), wrapper, AdPositions.mainPopup);
            }
            dismiss();
        }

        @Override
        public void onAdClosed(Object object) {
            dismiss();
        }
    };
}
