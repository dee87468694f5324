/*
 * Reacts to system package broadcasts for theme and sticker add-on packages and hands each event
 * to ThemeManager on the UI thread. The package name is cut from the intent's data string and
 * matched against the theme prefix, or against the sticker prefix and the emoji name. The action
 * then decides which ThemeManager handler runs, and other packages are ignored. Added and removed
 * events that belong to an update are skipped, so a theme update reaches ThemeManager only once,
 * as a replaced event.
 */
package com.prilelin.manlyphotoeditor.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;

/**
 * 监听主题包、贴纸包安装卸载的广播
 */
public class InstallBrocastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String dataString = intent.getDataString();
        // Android sends an update as removed and added broadcasts with EXTRA_REPLACING set,
        // followed by a replaced broadcast; this flag lets the branches below skip the first two.
        Boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (!TextUtils.isEmpty(dataString)) {
            // Takes everything after the first colon, for example "package:com.example.app" gives
            // "com.example.app"; with no colon indexOf returns -1, so the whole string is kept.
            String pkgName = dataString.substring(dataString.indexOf(':') + 1, dataString.length());
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            if (pkgName.startsWith("com.prilelin.manlyphotoeditor.extra.theme")) {//主题包
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    if (!replacing) {
                        CameraApp app = ((CameraApp) CameraApp.getApplication());
                        final String packageName = pkgName;
                        // ThemeManager and the listeners it notifies are updated on the UI thread.
                        // The install event is logged only for a fresh install, never for an
                        // update.
                        app.postRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ThemeManager.getInstance().handleThemeAdded(packageName);
                                EventTracker.logEventWithValue("custom_install_theme", packageName);
                            }
                        });
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    if (!replacing) {
                        CameraApp app = ((CameraApp) CameraApp.getApplication());
                        final String packageName = pkgName;
                        app.postRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ThemeManager.getInstance().handleThemeRemoved(packageName);
                            }
                        });
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                    CameraApp app = (CameraApp) CameraApp.getApplication();
                    final String packageName = pkgName;
                    app.postRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ThemeManager.getInstance().handleThemeReplaced(packageName);
                        }
                    });
                }
            } else if (pkgName.startsWith("com.prilelin.manlyphotoeditor.extra.sticker") || "com.prilelin.manlyphotoeditor.extra.emoji".equals(pkgName)) {//贴纸包
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    if (!replacing) {
                        CameraApp app = (CameraApp) CameraApp.getApplication();
                        final String packageName = pkgName;
                        app.postRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ThemeManager.getInstance().handleStickerAdded(packageName);
                                EventTracker.logEventWithValue("custom_install_sticker", packageName);
                            }
                        });
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    if (!replacing) {
                        CameraApp app = (CameraApp) CameraApp.getApplication();
                        final String packageName = pkgName;
                        app.postRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ThemeManager.getInstance().handleStickerRemoved(packageName);
                            }
                        });
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                }
            }
        }
    }
}
