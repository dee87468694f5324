package com.prilelin.manlyphotoeditor.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;

/**
 * Start-up steps around the consent screen. The SDK steps that wait for consent all belong to
 * CameraApp.doOnCreate, which runs them once however often it is asked, and only when
 * ConsentManager.isAccepted(): a withdrawal or refusal starts nothing.
 */
public class ActivityLauncher {

    public static void startConsentActivity(Context context) {
        PolicyActivity.startPolicyActivity(context, 2);
    }

    private static void startSdks(Context context) {
        if (ConsentManager.getInstance().isAccepted()) {
            ((CameraApp) context.getApplicationContext()).doOnCreate();
        }
    }

    public static void initStatistics(Context context) { startSdks(context); }
    public static void initBuyChannel(Context context) { startSdks(context); }
    public static void initAds(Context context) { startSdks(context); }
    public static void initCrashReport() { startSdks(CameraApp.getApplication()); }
    public static void initPush(Context context) { startSdks(context); }
    public static void initRemoteConfig(Context context) { startSdks(context); }
    public static void initLog() { startSdks(CameraApp.getApplication()); }
    public static void initServices(Context context) { startSdks(context); }
    public static void initThirdParty(Context context) { startSdks(context); }

    public static void onPolicyAgreed(Activity activity) {
        EventTracker.trackEvent("policy_agree");
    }

    public static void onAppStarted(Context context) {
        EventTracker.trackEvent("app_started");
    }

    /**
     * Starts the screen again with the intent it was started with.
     */
    public static void relaunch(Activity activity) {
        Intent intent = new Intent(activity.getIntent());
        activity.finish();
        activity.startActivity(intent);
    }
}
