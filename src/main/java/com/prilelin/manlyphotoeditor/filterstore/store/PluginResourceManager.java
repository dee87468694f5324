package com.prilelin.manlyphotoeditor.filterstore.store;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.prilelin.manlyphotoeditor.CameraApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Resources of sticker plugins: an installed plugin app, or a downloaded plugin archive (an APK
 * file saved as zip). Resources are cached per package (and archive); null when unavailable.
 */
public class PluginResourceManager {
    private static PluginResourceManager instance;
    private final Map<String, Resources> cache = new HashMap<>();

    public static synchronized PluginResourceManager getInstance() {
        if (instance == null) {
            instance = new PluginResourceManager();
        }
        return instance;
    }

    /** The resources of an installed package. */
    public synchronized Resources getResources(String pkgName) {
        Resources resources = cache.get(pkgName);
        if (resources == null) {
            try {
                resources = CameraApp.getApplication().getPackageManager().getResourcesForApplication(pkgName);
                cache.put(pkgName, resources);
            } catch (Exception e) {
                return null;
            }
        }
        return resources;
    }

    /** The resources inside a plugin archive of the given package. */
    public synchronized Resources getResources(String zipPath, String pkgName) {
        String key = zipPath + "|" + pkgName;
        Resources resources = cache.get(key);
        if (resources == null) {
            try {
                PackageManager pm = CameraApp.getApplication().getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(zipPath, 0);
                if (info == null || info.applicationInfo == null) {
                    return null;
                }
                ApplicationInfo appInfo = info.applicationInfo;
                appInfo.sourceDir = zipPath;
                appInfo.publicSourceDir = zipPath;
                resources = pm.getResourcesForApplication(appInfo);
                cache.put(key, resources);
            } catch (Exception e) {
                return null;
            }
        }
        return resources;
    }
}
