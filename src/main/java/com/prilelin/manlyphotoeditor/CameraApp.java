/*
 * Application subclass that decides, process by process, whether and when the app's SDKs start.
 * onCreate reads the process name through ProcessManager. The main process initializes only when
 * the user is outside the EU or has consented, and otherwise opens the consent screen. The
 * ":process2" process skips initialization, and any other process initializes at once. doOnCreate
 * guards initSdks with the hasDoInit flag, so a repeat call does nothing. attachBaseContext runs
 * earlier and configures the daemon client, and static helpers expose the application context and
 * post Runnables to the main looper.
 */
package com.prilelin.manlyphotoeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

import com.appsflyer.MultipleInstallBroadcastReceiver;
import com.base.firebasesdk.FirebaseInstance;
import com.crashlytics.android.Crashlytics;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.daemon.DaemonClient;
import com.cs.bd.daemon.DaemonConfig;
import com.cs.bd.dyload.manager.DyManager;
import com.cs.statistic.StatisticsManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.prilelin.manlyphotoeditor.analytic.AnalyticsHelper;
import com.prilelin.manlyphotoeditor.analytic.ReferrerInfoReceiver;
import com.prilelin.manlyphotoeditor.ad.AdInitHelper;
import com.prilelin.manlyphotoeditor.ad.AdManager;
import com.prilelin.manlyphotoeditor.ad.flurry.FlurryManager;
import com.prilelin.manlyphotoeditor.appinfo.ChannelUtil;
import com.prilelin.manlyphotoeditor.appinfo.VersionUtil;
import com.prilelin.manlyphotoeditor.application.PersistentProcessReceiver;
import com.prilelin.manlyphotoeditor.application.PersistentProcessService;
import com.prilelin.manlyphotoeditor.application.SecondProcessReceiver;
import com.prilelin.manlyphotoeditor.application.SecondProcessService;
import com.prilelin.manlyphotoeditor.background.AppsFlyerTracker;
import com.prilelin.manlyphotoeditor.background.TaskLooperStatistic19;
import com.prilelin.manlyphotoeditor.background.task.BackgroundTaskHelper;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.channel.AppChannelConfig;
import com.prilelin.manlyphotoeditor.clientparams.AppClientParams;
import com.prilelin.manlyphotoeditor.extra.util.ExtraDBHelper;
import com.prilelin.manlyphotoeditor.fullscreen.FullscreenManager;
import com.prilelin.manlyphotoeditor.gallery.encrypt.EncryptDatabaseHelper;
import com.prilelin.manlyphotoeditor.gallery.encrypt.PrivateDatabaseHelper;
import com.prilelin.manlyphotoeditor.gallery.privatebox.TagDatabaseHelper;
import com.prilelin.manlyphotoeditor.gallery.util.GalleryUtil;
import com.prilelin.manlyphotoeditor.image.gl.GlThreadPool;
import com.prilelin.manlyphotoeditor.launcher.ActivityLauncher;
import com.prilelin.manlyphotoeditor.launcher.ConsentManager;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.report.CrashReportManager;
import com.prilelin.manlyphotoeditor.report.CrashReportReceiver;
import com.prilelin.manlyphotoeditor.theme.InstallBrocastReceiver;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher2;
import com.prilelin.manlyphotoeditor.utils.SettingsUtil;
import com.rey.material.app.ThemeManager;
import com.sdk.news.NewsSDK;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public class CameraApp extends MultiDexApplication {

    private static Context appContext;
    /**
     * Bound to the main looper, so every Runnable posted through the static helpers below runs on
     * the UI thread, whichever thread posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private InstallBrocastReceiver installReceiver;
    private ReferrerInfoReceiver referrerInfoReceiver;
    private CrashReportReceiver crashReportReceiver;
    private MultipleInstallBroadcastReceiver multipleInstallReceiver;

    private static final String TAG = CameraApp.class.getSimpleName();
    /**
     * Created on the first getThreadPool call and reused after that.
     */
    private GlThreadPool threadPool;

    //这个标记，只是为了保证doOninit只被调用一次
    private boolean hasDoInit = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be assigned before ProcessManager.getInstance() first runs. Its constructor calls
        // getApplication(); if that is still null, the lookup throws inside a swallowed catch, the
        // process name stays null and every process is treated as main.
        appContext = this;
        if (ProcessManager.getInstance().isMainProcess()) {
            SettingsUtil.init(this);

            ConsentManager.getInstance().init(this);
            // The channel config is told whether data use is allowed: true outside the EU or with
            // consent, false otherwise.
            AppChannelConfig.getInstance().init(this, ConsentManager.getInstance().isOutsideEu() || ConsentManager.getInstance().hasConsent());
            if (ConsentManager.getInstance().isOutsideEu()) {
                doOnCreate();
            } else if (ConsentManager.getInstance().hasConsent()) {
                doOnCreate();
            } else {
                // Without consent nothing is initialized here; the consent activity is started
                // instead and doOnCreate is left uncalled.
                ActivityLauncher.startConsentActivity(this);
            }
        } else  if (ProcessManager.getInstance().isSecondProcess()) {
           //第二进程不做初始化
        } else {
            //其它进程，直接执行初始化
            doOnCreate();
        }
    }

    /**
     * Reads the flag under the same lock that doOnCreate uses to set it.
     */
    public boolean getHasDoInit() {
        synchronized (this) {
            return hasDoInit;
        }
    }

    /**
     * The flag is set only after initSdks returns normally. If initSdks throws, the flag stays
     * false, the daemon is disabled (any error from that is ignored) and the original throwable
     * propagates to the caller.
     */
    public void doOnCreate() {
        try{
            if (getHasDoInit()) {
                return;
            }
            if (Logger.isEnabled()) {
                Logger.i(TAG, "初始化各个SDK");
            }
            initSdks();
            synchronized (this) {
                hasDoInit = true;
            }
        }catch (Throwable e){
            try{
                DaemonClient.getInstance().setDaemonEnabled(this, false);
            }catch (Throwable e2){
            }
            throw e;
        }
    }


    /**
     * initStatistics runs first in every process. The version upgrade check and the statistic task
     * run only in the main process, while crash reporting, Crashlytics, the AsyncTask executor and
     * Flurry are set up everywhere. The remaining SDKs, receivers and notification channels are
     * main-process only, and other processes end by disabling crash reporting.
     */
    private void initSdks() {
        initStatistics();
        if (ProcessManager.getInstance().isMainProcess()) {
            checkAndUpgradeData();
            startStatisticTask();
        }
        CrashReportManager.getInstance().init(this);
        Fabric.with(this, new Crashlytics());
        Crashlytics.setString("processName", ProcessManager.getInstance().getProcessName());
        setDefaultAsyncTaskExecutor();
        initFlurry();
        if (ProcessManager.getInstance().isMainProcess()) {
            AnalyticsHelper.init(this);
            AppChannelConfig.getInstance().start(this);
            AdInitHelper.init();
            ThemeManager.init(this, 2, 0, null);
            setDyClientParams();
            try {
                installReceiver = new InstallBrocastReceiver();
                // The package added, removed and replaced broadcasts carry a package URI, so the
                // filter also needs the "package" data scheme added below, or it would not match
                // them.
                IntentFilter filter = createIntentFilter("android.intent.action.PACKAGE_ADDED",
                        "android.intent.action.PACKAGE_REMOVED",
                        Intent.ACTION_PACKAGE_REPLACED
                );
                filter.addDataScheme("package");
                registerReceiver(installReceiver, filter);

                // These three receivers are registered at runtime only on API 26 and up; on older
                // versions this block is skipped entirely.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    multipleInstallReceiver = new MultipleInstallBroadcastReceiver();
                    registerReceiver(multipleInstallReceiver, createIntentFilter("com.android.vending.INSTALL_REFERRER"));

                    referrerInfoReceiver = new ReferrerInfoReceiver();
                    registerReceiver(referrerInfoReceiver, createIntentFilter("com.android.vending.INSTALL_REFERRER"));

                    crashReportReceiver = new CrashReportReceiver();
                    registerReceiver(crashReportReceiver, createIntentFilter("com.prilelin.manlyphotoeditor.report.CRASH_REPORT"));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            FullscreenManager.getInstance();
            // SdkInitializer does its work on its own thread, so the steps after this call do not
            // wait for it.
            SdkInitializer.start(this);
            createNotificationChannels();
            try {
                FirebaseInstance.init(this);
                if (Logger.isEnabled()) {
                    Logger.i("firebaseSDK","Refreshed token: " + FirebaseInstanceId.getInstance().getToken());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            //初始化新闻sdk
            NewsSDK.init(this, 256, 349, AppChannelConfig.getInstance().getBuyChannel(), ChannelUtil.getChannel(), "NEWS_SDK_KEY");
            AppsFlyerTracker.trackOpenDays(SettingsUtil.getFirstLaunchTime());
        } else {
            // SdkInitializer is the only shown code that turns crash reporting back on, and it is
            // started only in the main process.
            CrashReportManager.getInstance().setEnabled(false);
        }
    }

    private void initStatistics() {
        // The advertising id is stored on StatisticsManager before initBasicInfo is called.
        StatisticsManager.sGADID = ActivityLauncher2.getAdvertisingId();
        // The provider authority is the application id plus ".staticsdkprovider", e.g.
        // "com.prilelin.manlyphotoeditor.staticsdkprovider".
        StatisticsManager.initBasicInfo(BuildConfig.APPLICATION_ID,
                ChannelUtil.getChannel(), BuildConfig.APPLICATION_ID + ".staticsdkprovider");
    }

    private static void startStatisticTask() {

        // Runs only in the main process, after checkAndUpgradeData has had a chance to apply
        // upgrade hooks.
        TaskLooperStatistic19.getInstance().schedule(3,
                "BgDataProStatisticRunnable", new BackgroundTaskHelper.BgStatisticTask());
    }


    private void initFlurry() {
        FlurryManager.getInstance().init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        StatisticsManager.getInstance(appContext).destory();
        // 关闭数据库连接
        EncryptDatabaseHelper.getInstance().closeDatabase();
        TagDatabaseHelper.getInstance().closeDatabase();
        PrivateDatabaseHelper.getInstance().closeDatabase();
        ExtraDBHelper.getInstance().closeDatabase();
        GalleryUtil.release();
        AdManager.destroy();
        if (ProcessManager.getInstance().isMainProcess()) {
            AnalyticsHelper.destroy();
        }

        if (ProcessManager.getInstance().isMainProcess()) {
            // If the receiver was never registered, for example because registration threw during
            // initSdks, the resulting error is printed and ignored.
            try {
                unregisterReceiver(installReceiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    public static Context getApplication() {
        return appContext;
    }


    public GlThreadPool getThreadPool() {
        // Lazy creation without locking; each call returns the same pool once it has been created.
        if (threadPool == null) {
            threadPool = new GlThreadPool();
        }
        return threadPool;
    }

    @SuppressLint("NewApi")
    private static void setDefaultAsyncTaskExecutor() {
        try {
            Method method = AsyncTask.class.getDeclaredMethod("setDefaultExecutor", Executor.class);
            method.setAccessible(true);
            method.invoke(null, AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every pending post of this exact Runnable from the main handler; removeRunnble below
     * does the same.
     */
    public static void removeRunnable(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static void postRunOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * delayMillis is measured in milliseconds from the time of posting, and the Runnable runs on
     * the UI thread.
     */
    public static void postDelayedRunOnUiThread(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeRunnble(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try{
            DaemonClient.getInstance().setConfig(createDaemonConfig());
            DaemonClient.getInstance().attachBaseContext(base);
        }catch (Throwable e){
            try{
                DaemonClient.getInstance().setDaemonEnabled(this, false);
            }catch (Throwable e2){
            }
        }

    }

    /**
     * Builds two process configs: the application id with the PersistentProcess service and
     * receiver, and the ":process2" name with the SecondProcess ones. The second name is the one
     * isSecondProcess matches, so onCreate skips initialization there.
     */
    private DaemonConfig createDaemonConfig() {
        //传入保活进程的服务和广播接收器的类名
        DaemonConfig.ProcessConfig processConfig1 = new DaemonConfig.ProcessConfig(BuildConfig.APPLICATION_ID,
                PersistentProcessService.class.getCanonicalName(),
                PersistentProcessReceiver.class.getCanonicalName());
        DaemonConfig.ProcessConfig processConfig2 = new DaemonConfig.ProcessConfig(BuildConfig.APPLICATION_ID + ":process2",
                SecondProcessService.class.getCanonicalName(),
                SecondProcessReceiver.class.getCanonicalName());
        DaemonConfig daemonConfig = new DaemonConfig(processConfig1, processConfig2);
        // Debug mode is turned on here for every build type, release included.
        daemonConfig.setDebug(true);
        return daemonConfig;
    }



    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        AdSdkApi.startActivity(this, intent);
    }

    private void setDyClientParams() {
        AppClientParams params = new AppClientParams();
        params.setUserFrom(AppChannelConfig.getInstance().getBuyChannel(), String.valueOf(AppChannelConfig.getInstance().getUserFrom()));
        DyManager.getInstance(getApplicationContext()).setClientParams(params);
    }

    private void checkAndUpgradeData() {
        // Runs once per version increase. For example, a stored code of 3 and a current code of 4
        // stores 4 and runs both upgrade hooks; on the next launch 4 < 4 is false, so they are
        // skipped.
        if (SettingsUtil.getLastVersionCode() < VersionUtil.getVersionCode()) {
            SettingsUtil.setLastVersionCode(VersionUtil.getVersionCode());
            BackgroundTaskHelper.onUpgrade();
            EventTracker.onUpgrade();
        }
    }

    private void createNotificationChannels() {
        // NotificationChannel exists only from API 26, so older versions create no channels.
        // Re-creating an existing channel id on later launches does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("push", getString(R.string.notification_channel_push), NotificationManager.IMPORTANCE_DEFAULT);
            createNotificationChannel("crash", getString(R.string.notification_channel_crash), NotificationManager.IMPORTANCE_DEFAULT);
            createNotificationChannel("recommend", getString(R.string.notification_channel_recommend), NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setShowBadge(false); // 不显示badge
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Adds each given action to a new filter without any data scheme; callers add one where the
     * broadcast needs it, as the package filter does.
     */
    private IntentFilter createIntentFilter(String ...actions) {
        IntentFilter result = new IntentFilter();
        for (String action : actions) {
            result.addAction(action);
        }
        return result;
    }
}
