package com.prilelin.manlyphotoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Device and app helpers. The advertising id is this install's own id: there is no ad-id service here.
 */
public class ActivityLauncher2 {

    private static String advertisingId;

    /**
     * Loads (or creates once) the advertising id; runs on the start-up thread.
     */
    public static synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        advertisingId = prefs.getString("advertising_id", null);
        if (advertisingId == null) {
            advertisingId = UUID.randomUUID().toString();
            prefs.edit().putString("advertising_id", advertisingId).apply();
        }
    }

    /** Empty until init has run. */
    public static synchronized String getAdvertisingId() {
        return advertisingId == null ? "" : advertisingId;
    }

    /** True when a Play Store app is installed. */
    public static boolean hasMarket(Context context) {
        return isAppInstalled(context, "com.android.vending");
    }

    /** "WIFI", "MOBILE" (or another type name), or "NONE" without a connection. */
    public static String getNetType(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The Facebook app when it is installed, else the web site. */
    public static void openFacebookHome(Context context) {
        UrlOpener.openUrl(context, isAppInstalled(context, "com.facebook.katana") ? "fb://feed" : "https://www.facebook.com");
    }

    public static void openFacebookPage(Context context, String pageId) {
        UrlOpener.openUrl(context, isAppInstalled(context, "com.facebook.katana")
                ? "fb://page/" + pageId : "https://www.facebook.com/" + pageId);
    }

    /** True while one of this app's screens is in the foreground. */
    public static boolean isAppInForeground(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.processName.equals(context.getPackageName())) {
                    return p.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** Opens another installed app (a sticker pack app) for a result; nothing happens when it has no launcher screen. */
    public static void launch(android.app.Activity activity, String packageName, int requestCode) {
        android.content.Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
