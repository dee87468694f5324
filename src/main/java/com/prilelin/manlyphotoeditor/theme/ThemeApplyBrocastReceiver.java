/*
 * Applies a theme named in a broadcast: an intent with ACTION_APPLY and a non-empty EXTRA_PKGNAME
 * makes ThemeManager apply that package, and any other intent is ignored.
 */
package com.prilelin.manlyphotoeditor.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * 应用免费主题的广播
 */
public class ThemeApplyBrocastReceiver extends BroadcastReceiver {

    public static final String ACTION_APPLY = "com.prilelin.manlyphotoeditor.theme.free_theme_apply";
    public static final String EXTRA_PKGNAME = "extra_package_name";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        final String pkgName = intent.getStringExtra(EXTRA_PKGNAME);
        if (!ACTION_APPLY.equals(intent.getAction())) {
            return;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        // Posted to the UI thread so ThemeManager and its listeners run on the main thread, as
        // they do for the install receiver.
        final CameraApp app = (CameraApp) CameraApp.getApplication();
        app.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThemeManager.getInstance().applyTheme(pkgName);
            }
        });
    }
}
