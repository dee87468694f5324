/*
 * Holds at most one fullscreen ad for its task. cache() starts a request when nothing is held.
 * load() hands a held ad to the task at once, or marks the task pending and requests. The request
 * callbacks clear loading and, if a task is pending, run it with the ad or with null. runTask
 * clears both the pending flag and the held ad, so each ad reaches one task run only. The static
 * show() displays an ad and records the show for the provider type.
 */
package com.prilelin.manlyphotoeditor.fullscreen.loader;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.facebook.ads.InterstitialAd;
import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.ad.AdManager2;
import com.prilelin.manlyphotoeditor.ad.AdPositions;
import com.prilelin.manlyphotoeditor.fullscreen.FullscreenProviderFactory;
import com.prilelin.manlyphotoeditor.fullscreen.FullscreenShowRecord;
import com.prilelin.manlyphotoeditor.fullscreen.bean.FullscreenRootModule;
import com.prilelin.manlyphotoeditor.fullscreen.task.FullscreenTask;

/**
 * Loads the fullscreen ad of the root module. cache() keeps one ready; load() hands the cached or
 * a newly loaded ad to the task (null when the load fails).
 */
public class FullscreenLoader {
    private FullscreenRootModule rootModule;
    private FullscreenTask task;
    /**
     * Holds only a bean of ad type 2 whose ad list is not empty.
     */
    private AdModuleInfoBean cached;
    /**
     * Keeps at most one request in flight.
     */
    private boolean loading;
    /**
     * Set when load() finds no ad ready, so the request callback runs the task.
     */
    private boolean taskPending;

    public void setModules(FullscreenRootModule rootModule, FullscreenRootModule backupModule, boolean enabled) {
        // When not enabled, rootModule is null, so request() never loads and load() runs the task
        // with null at once.
        this.rootModule = enabled ? rootModule : null;
    }

    public void setTask(FullscreenTask task) {
        this.task = task;
    }

    public void cache() {
        if (cached == null) {
            request();
        }
    }

    public void load() {
        if (cached != null) {
            runTask(cached);
        } else if (!loading && rootModule == null) {
            runTask(null);
        } else {
            taskPending = true;
            request();
        }
    }

    private void request() {
        if (loading || rootModule == null) {
            return;
        }
        loading = true;
        AdManager2.getInstance().loadAdByPlaceWithConfig(new AdSdkManager.ILoadAdvertDataListener() {
            @Override
            public void onAdInfoFinish(boolean success, AdModuleInfoBean bean) {
                loading = false;
                // A result that fails the check is stored as null, so a pending task then gets
                // null.
                cached = bean != null && bean.getAdType() == 2 && bean.getSdkAdSourceAdInfoBean() != null
                        && !bean.getSdkAdSourceAdInfoBean().getAdViewList().isEmpty() ? bean : null;
                // If nothing is pending, as when cache() started the request, the ad stays held
                // for the next load().
                if (taskPending) {
                    runTask(cached);
                }
            }

            @Override
            public void onAdImageFinish(AdModuleInfoBean bean) {
            }

            @Override
            public void onAdFail(int errorCode) {
                loading = false;
                if (taskPending) {
                    runTask(null);
                }
            }

            @Override
            public void onAdShowed(Object ad) {
            }

            @Override
            public void onAdClicked(Object ad) {
            }

            @Override
            public void onAdClosed(Object ad) {
            }
        }, rootModule.getModuleId(), AdPositions.fullscreen, null);
    }

    private void runTask(AdModuleInfoBean bean) {
        taskPending = false;
        // The held ad is dropped, so the same ad is not handed to a later task.
        cached = null;
        if (task != null) {
            // The result is set before run() so the task can read it through getResult.
            task.setResult(bean);
            task.run();
        }
    }

    /**
     * Shows a loaded fullscreen ad and records the show (count of the day, then time) for the
     * provider's interval and daily limit.
     */
    public static void show(Object result, int type, long time) {
        if (!(result instanceof AdModuleInfoBean)) {
            return;
        }
        AdModuleInfoBean bean = (AdModuleInfoBean) result;
        // Takes the first wrapper. Beans held by this class always have a non-empty list.
        SdkAdSourceAdWrapper wrapper = bean.getSdkAdSourceAdInfoBean().getAdViewList().get(0);
        // Only an interstitial whose show() returns true counts; otherwise nothing is recorded.
        if (!(wrapper.getAdObject() instanceof InterstitialAd) || !((InterstitialAd) wrapper.getAdObject()).show()) {
            return;
        }
        AdSdkApi.sdkAdShowStatistic(CameraApp.getApplication(), bean.getModuleDataItemBean(), wrapper, AdPositions.fullscreen);
        // The show is recorded in the prefs of the provider for the given type, using the caller's
        // time for both the show count and the last show time.
        FullscreenShowRecord record = FullscreenProviderFactory.getProvider(type).getPrefs();
        record.recordShow(time);
        record.setLastShowTime(time);
    }
}
