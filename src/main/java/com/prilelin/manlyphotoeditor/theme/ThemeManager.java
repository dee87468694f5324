package com.prilelin.manlyphotoeditor.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.CameraApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's theme engine. The current theme is either the default one (the app's own resources,
 * coloured by ThemeSettings) or an installed theme package, whose resources of the same type and
 * name replace the app's. Theme and sticker package events go to every added ThemeListener.
 * Called on the UI thread.
 */
public class ThemeManager {

    static final String PREF_THEME_PACKAGE = "pref_theme_package";

    private static ThemeManager instance;

    private final Context context;
    private final List<ThemeListener> listeners = new ArrayList<>();
    /** The installed theme package in use, or null for the default theme. */
    private String themePackage;
    private Resources themeResources;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager(CameraApp.getApplication());
        }
        return instance;
    }

    private ThemeManager(Context context) {
        this.context = context.getApplicationContext();
        String pkg = PreferenceManager.getDefaultSharedPreferences(this.context).getString(PREF_THEME_PACKAGE, null);
        if (pkg != null && !load(pkg)) {
            save(null);
        }
    }

    /** Loads the resources of an installed theme package; false if it is not installed. */
    private boolean load(String pkg) {
        try {
            themeResources = context.getPackageManager().getResourcesForApplication(pkg);
            themePackage = pkg;
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void save(String pkg) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_THEME_PACKAGE, pkg).apply();
    }

    public void addThemeListener(ThemeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeThemeListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    public boolean isDefaultTheme() {
        return themePackage == null;
    }

    /** The theme package in use; the app's own package for the default theme. */
    public String getCurrentThemePackage() {
        return themePackage == null ? context.getPackageName() : themePackage;
    }

    /**
     * Makes pkg the current theme: the app's package (or an empty name) selects the default theme,
     * another name must be an installed package. Listeners hear themeChanged when it changed.
     */
    public void applyTheme(String pkg) {
        if (TextUtils.isEmpty(pkg) || pkg.equals(context.getPackageName())) {
            if (themePackage == null) {
                return;
            }
            themePackage = null;
            themeResources = null;
        } else if (pkg.equals(themePackage) || !load(pkg)) {
            return;
        }
        save(themePackage);
        for (ThemeListener l : copy()) {
            l.themeChanged(getCurrentThemePackage());
        }
    }

    public void handleThemeAdded(String pkg) {
        for (ThemeListener l : copy()) {
            l.themeInstalled(pkg);
        }
    }

    /** Removing the theme in use goes back to the default theme first. */
    public void handleThemeRemoved(String pkg) {
        if (pkg.equals(themePackage)) {
            applyTheme(null);
        }
        for (ThemeListener l : copy()) {
            l.themeUninstalled(pkg);
        }
    }

    /** An update of the theme in use reloads its resources. */
    public void handleThemeReplaced(String pkg) {
        if (pkg.equals(themePackage)) {
            if (!load(pkg)) {
                applyTheme(null);
                return;
            }
            for (ThemeListener l : copy()) {
                l.currentThemeUpdated(pkg);
            }
        }
    }

    public void handleStickerAdded(String pkg) {
        for (ThemeListener l : copy()) {
            l.stickerInstalled(pkg);
        }
    }

    public void handleStickerRemoved(String pkg) {
        for (ThemeListener l : copy()) {
            l.stickerUninstalled(pkg);
        }
    }

    private List<ThemeListener> copy() {
        return new ArrayList<>(listeners);
    }

    /** The id of the theme package's resource with resId's type and name, or 0. */
    private int themedId(int resId) {
        if (themeResources == null) {
            return 0;
        }
        Resources res = context.getResources();
        try {
            return themeResources.getIdentifier(res.getResourceEntryName(resId), res.getResourceTypeName(resId), themePackage);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /**
     * The two-argument getters take (themed resource, default resource): the default theme uses
     * the second, an installed theme its own copy of the first (or the app's when it has none).
     */
    public Drawable getThemeDrawable(int themedRes, int defaultRes) {
        if (isDefaultTheme()) {
            return context.getResources().getDrawable(defaultRes);
        }
        int id = themedId(themedRes);
        return id != 0 ? themeResources.getDrawable(id) : context.getResources().getDrawable(themedRes);
    }

    public Drawable getThemeDrawable(int resId) {
        return getThemeDrawable(resId, resId);
    }

    public int getThemeColor(int themedRes, int defaultRes) {
        if (isDefaultTheme()) {
            return context.getResources().getColor(defaultRes);
        }
        int id = themedId(themedRes);
        return id != 0 ? themeResources.getColor(id) : context.getResources().getColor(themedRes);
    }

    public int getThemeColor(int resId) {
        return getThemeColor(resId, resId);
    }

    public Bitmap getThemeBitmap(int themedRes, int defaultRes) {
        if (isDefaultTheme()) {
            return BitmapFactory.decodeResource(context.getResources(), defaultRes);
        }
        int id = themedId(themedRes);
        return id != 0 ? BitmapFactory.decodeResource(themeResources, id) : BitmapFactory.decodeResource(context.getResources(), themedRes);
    }

    public Bitmap getThemeBitmap(int resId) {
        return getThemeBitmap(resId, resId);
    }

    public ColorStateList getThemeColorStateList(int themedRes, int defaultRes) {
        if (isDefaultTheme()) {
            return context.getResources().getColorStateList(defaultRes);
        }
        int id = themedId(themedRes);
        return id != 0 ? themeResources.getColorStateList(id) : context.getResources().getColorStateList(themedRes);
    }

    public ColorStateList getThemeColorStateList(int resId) {
        return getThemeColorStateList(resId, resId);
    }
}
