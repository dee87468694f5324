/*
 * Fragment counterpart of CustomThemeActivity. It loads the primary and emphasis colors from
 * ThemeSettings, refreshes them on each start, and forwards ThemeManager events to empty hooks for
 * subclasses. The listener is registered in onActivityCreated and removed in onDestroy, so events
 * reach the fragment only after its activity exists. In random mode the colors picked in onCreate
 * stay fixed for the fragment's life.
 */
package com.prilelin.manlyphotoeditor.theme;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ThemeFragment extends Fragment {
    private int emphasisColor;
    private int primaryColor;
    private ThemeListener themeListener;
    protected ThemeManager themeManager;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ThemeSettings instance = ThemeSettings.getInstance();
        this.primaryColor = instance.getPrimaryColor();
        // As in the activity, random mode picks the emphasis color from the shades of the randomly
        // chosen primary color so the pair matches.
        if (instance.isRandomMode()) {
            this.emphasisColor = instance.getRandomShade(this.primaryColor);
        } else {
            this.emphasisColor = instance.getEmphasisColor();
        }
        this.themeManager = ThemeManager.getInstance();
    }

    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // onActivityCreated can run again for the same instance when its view is rebuilt, for
        // example on return from the back stack. Removing the old listener first keeps
        // ThemeManager from calling this fragment twice per event.
        if (this.themeListener != null) {
            this.themeManager.removeThemeListener(this.themeListener);
        }
        // Each callback is forwarded to the matching hook, and the install and uninstall hooks
        // receive true for installedApk.
        this.themeListener = new ThemeListener() {
            @Override
            public void themeChanged(String packageName) {
                ThemeFragment.this.onThemeChanged();
            }

            @Override
            public void currentThemeUpdated(String packageName) {
                ThemeFragment.this.onCurrentThemeUpdated(packageName);
            }

            @Override
            public void themeUninstalled(String packageName) {
                ThemeFragment.this.onThemeUninstalled(packageName, true);
            }

            @Override
            public void themeInstalled(String packageName) {
                ThemeFragment.this.onThemeInstalled(packageName, true);
            }

            @Override
            public void stickerUninstalled(String packageName) {
                ThemeFragment.this.onStickerUninstalled(packageName, true);
            }

            @Override
            public void stickerInstalled(String packageName) {
                ThemeFragment.this.onStickerInstalled(packageName, true);
            }
        };
        this.themeManager.addThemeListener(this.themeListener);
    }

    public void onStart() {
        super.onStart();
        ThemeSettings instance = ThemeSettings.getInstance();
        if (!instance.isRandomMode()) {
            this.primaryColor = instance.getPrimaryColor();
            this.emphasisColor = instance.getEmphasisColor();
        }
        // onColorChanged runs only for the default theme, since a theme package supplies its own
        // colors.
        if (this.themeManager.isDefaultTheme()) {
            onColorChanged();
        }
    }

    public void onThemeChanged() {
    }

    public void onThemeUninstalled(String packageName, boolean installedApk) {
    }

    public void onThemeInstalled(String packageName, boolean installedApk) {
    }

    public void onStickerUninstalled(String packageName, boolean installedApk) {
    }

    public void onStickerInstalled(String packageName, boolean installedApk) {
    }

    /**
     * A refresh of the active theme package is handled the same way as a switch to another theme.
     */
    public void onCurrentThemeUpdated(String packageName) {
        onThemeChanged();
    }

    public void onColorChanged() {
    }

    public Drawable getThemeDrawable(int themedRes, int defaultRes) {
        return this.themeManager.getThemeDrawable(themedRes, defaultRes);
    }

    public Drawable getThemeDrawable(int resId) {
        return this.themeManager.getThemeDrawable(resId);
    }

    public void onDestroy() {
        super.onDestroy();
        this.themeManager.removeThemeListener(this.themeListener);
    }
}
