/*
 * Runs the main process's deferred SDK setup on one background thread. start is guarded by a
 * synchronized flag, so every later call returns at once. The thread sets up the ad SDK,
 * background tasks, analytics, fullscreen preload, camera helper, launcher helper and charge
 * locker, in that order, and re-enables crash reporting last.
 */
package com.prilelin.manlyphotoeditor;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.dyload.pl.chargelocker.ChargeLockerAPI;
import com.cs.statistic.StatisticsManager;
import com.prilelin.manlyphotoeditor.ad.AdConfig;
import com.prilelin.manlyphotoeditor.ad.AdSwitch;
import com.prilelin.manlyphotoeditor.appinfo.ChannelUtil;
import com.prilelin.manlyphotoeditor.background.task.BackgroundTaskHelper;
import com.prilelin.manlyphotoeditor.camera.CameraHelper;
import com.prilelin.manlyphotoeditor.channel.AppChannelConfig;
import com.prilelin.manlyphotoeditor.chargelock.ChargeLockManager;
import com.prilelin.manlyphotoeditor.debug.DebugFlags;
import com.prilelin.manlyphotoeditor.firebase.analytics.FirebaseAnalyticsHelper;
import com.prilelin.manlyphotoeditor.fullscreen.FullscreenProviderFactory;
import com.prilelin.manlyphotoeditor.pref.PrefManager;
import com.prilelin.manlyphotoeditor.report.CrashReportManager;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher2;
import com.prilelin.manlyphotoeditor.utils.DeviceUtils;
import com.prilelin.manlyphotoeditor.utils.SettingsUtil;

public class SdkInitializer {

    private static Context appContext;
    /**
     * Set under the class lock before the thread starts, so a second caller cannot launch another
     * init thread.
     */
    private static boolean initialized;

    public synchronized static void start(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        appContext = context;
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                runInitTasks();
            }
        };
        // Minimum priority keeps this setup work below the UI thread when the scheduler picks
        // threads.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private static void runInitTasks() {

        initAdSdk();
        initBackgroundTasks();
        initAnalytics();
        FullscreenProviderFactory.getProvider(2).preload();
        CameraHelper.getInstance().init();
        ActivityLauncher2.init(appContext);
        initChargeLocker();
        // Reached only if every earlier step returns normally. An exception above ends the thread,
        // and crash reporting then stays disabled.
        CrashReportManager.getInstance().setEnabled(true);
    }

    private static void initAdSdk() {
        //SDK广告调试log
        if (PrefManager.getInstance().getBoolean("广告日志开关")) {
            AdSdkApi.setEnableLog(true);
        }
        //拉取测试服广告
        if (DebugFlags.useTestServer()) {
            AdSdkApi.setTestServer(true);
        }
        // The third argument is the negation of isNewUser, so it is true for a returning user.
        final ClientParams clientParams = new ClientParams(AppChannelConfig.getInstance().getBuyChannel(), AdConfig.getInstallTime(), !SettingsUtil.isNewUser());
        clientParams.setUseFrom(String.valueOf(AppChannelConfig.getInstance().getUserFrom()));
        //广告SDK初始化
        AdSdkApi.initSDK(appContext, appContext.getPackageName(), StatisticsManager.getUserId(appContext), ActivityLauncher2.getAdvertisingId(),
                ChannelUtil.getChannel(), clientParams);
    }

    private static void initBackgroundTasks() {
        BackgroundTaskHelper manager = new BackgroundTaskHelper();
        manager.start();
    }

    private static void initAnalytics() {
        FirebaseAnalyticsHelper.getInstance().setBuyChannel(AppChannelConfig.getInstance().getBuyChannel());
        FirebaseAnalyticsHelper.getInstance().setAdFree(!AdSwitch.isEnabled());
        // True when either of the two package names is installed, and passed on to analytics as a
        // single flag.
        final boolean installedFb = ActivityLauncher2.isAppInstalled(CameraApp.getApplication(), "com.facebook.katana")
                || ActivityLauncher2.isAppInstalled(CameraApp.getApplication(), "com.facebook.lite");
        FirebaseAnalyticsHelper.getInstance().setFacebookInstalled(installedFb);
        String gaid = DeviceUtils.getGaid();
        // Skipped when DeviceUtils returns no id.
        if (gaid != null) {
            FirebaseAnalyticsHelper.getInstance().setGaid(gaid);
        }
    }

    private static void initChargeLocker() {
        ChargeLockerAPI.applicationOnCreate(CameraApp.getApplication());
        ChargeLockManager.getInstance().init();
        // Non-test builds wait 30000 ms (30 seconds) and then start the manager on a new thread
        // spawned from that UI-thread post, so start never runs on the UI thread. Test builds
        // start it at once on this init thread.
        if (!ChannelUtil.isTestBuild()) {
            long delay = 30000;
            CameraApp.postDelayedRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            ChargeLockManager.getInstance().start();
                        }
                    };
                    thread.start();
                }
            }, delay);
        } else {
            ChargeLockManager.getInstance().start();
        }
    }

}
