/*
 * Builds a sticker bean from a sticker pack on the device, either an installed plugin APK or an
 * unpacked zip. Both constructors first require the extra-sticker package prefix. They then read
 * the icon, logo, banner and sticker image names from the pack's own Resources, obtained through
 * PluginResourceManager and looked up by resource name. The String constructor handles only
 * installed APKs and takes the bought state from ExtraDBHelper. The ExtraBean constructor branches
 * on resource type and takes the name and bought state from the stored bean. Any failure is caught
 * and reported as not installed.
 */
package com.prilelin.manlyphotoeditor.filterstore.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.ad.AdSwitch;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraBean;
import com.prilelin.manlyphotoeditor.extra.util.ExtraDBHelper;
import com.prilelin.manlyphotoeditor.filterstore.store.PluginResourceManager;
import com.prilelin.manlyphotoeditor.image.shareimage.ShareImageTools;
import com.prilelin.manlyphotoeditor.utils.FeatureSwitch;

public class StickerLocalBean extends StickerNetBean {
    /**
     * Used when only a package name is known. Every path that cannot read the plugin's resources
     * ends with apkInstalled false, and the zip fields are left alone.
     */
    public StickerLocalBean(String pkgName) {
        try {
            this.mPkgName = pkgName;
            if (!TextUtils.isEmpty(mPkgName) && mPkgName.startsWith("com.prilelin.manlyphotoeditor.extra.sticker")) {
                // The plugin must be installed as an app before its resources are requested.
                if (ShareImageTools.getAppIsInstalled(CameraApp.getApplication(), mPkgName)) {
                    Resources resources = PluginResourceManager.getInstance().getResources(mPkgName);
                    if (resources != null) {
                        setApkInstalled(true);
                        // Each value is resolved by name within the plugin's package, so a pack
                        // must define app_name, sticker_icon_name, sticker_logo_name,
                        // sticker_banner_name, sticker_name and need_buy. getIdentifier returns 0
                        // for a missing name, and the lookup exception that follows is caught
                        // below.
                        setName(resources.getString(resources.getIdentifier("app_name", "string", mPkgName)));
                        setIcon(resources.getString(resources.getIdentifier("sticker_icon_name", "string", mPkgName)));
                        setAnimated(0);
                        // With the all-free switch on, the pack is type 0 whatever its need_buy
                        // flag says. Otherwise need_buy true gives type 1 and false gives type 0.
                        if (AdSwitch.isAllFree()) {
                            setType(0);
                        } else {
                            setType(resources.getBoolean(resources.getIdentifier("need_buy", "bool", mPkgName)) ? 1 : 0);
                        }
                        setLogoUrl(resources.getString(resources.getIdentifier("sticker_logo_name", "string", mPkgName)));
                        setPreImageUrls(resources.getStringArray(resources.getIdentifier("sticker_banner_name", "array", mPkgName)));
                        setStickerImageUrls(resources.getStringArray(resources.getIdentifier("sticker_name", "array", mPkgName)));
                        setAnimatedimages(null);
                        // The bought state comes from the local pay records in ExtraDBHelper,
                        // keyed by package name.
                        setIsBuy(ExtraDBHelper.getInstance().isPaid(mPkgName));
                    } else {
                        setApkInstalled(false);
                    }
                } else {
                    setApkInstalled(false);
                }
            } else {
                setApkInstalled(false);
            }
        } catch (Throwable e) {
            // Because Throwable is caught, a failed lookup yields a bean with apkInstalled false
            // that still keeps any fields set before the failure.
            e.printStackTrace();
            setApkInstalled(false);
        }
    }

    /**
     * Used for packs recorded as an ExtraBean. The name and bought state come from the stored bean
     * rather than from the plugin's resources.
     */
    public StickerLocalBean(ExtraBean bean) {
        try {
            mPkgName = bean.getPkgName();
            // A package without the prefix sets no installed flag here, so both stay at their
            // default false.
            if (!TextUtils.isEmpty(mPkgName) && mPkgName.startsWith("com.prilelin.manlyphotoeditor.extra.sticker")) {
                Context context = CameraApp.getApplication();
                // Resource type 0 is handled as an installed APK plugin. Any other type is read as
                // a zip pack from the bean's zip path.
                if (bean.isResType(0)) {
                    if (ShareImageTools.getAppIsInstalled(context, mPkgName)) {
                        Resources resources = PluginResourceManager.getInstance().getResources(mPkgName);
                        if (resources != null) {
                            setApkInstalled(true);
                            setName(bean.getName());
                            setIcon(resources.getString(resources.getIdentifier("sticker_icon_name", "string", mPkgName)));
                            setAnimated(0);
                            if (AdSwitch.isAllFree()) {
                                setType(0);
                            } else {
                                setType(resources.getBoolean(resources.getIdentifier("need_buy", "bool", mPkgName)) ? 1 : 0);
                            }
                            setLogoUrl(resources.getString(resources.getIdentifier("sticker_logo_name", "string", mPkgName)));
                            setPreImageUrls(resources.getStringArray(resources.getIdentifier("sticker_banner_name", "array", mPkgName)));
                            setStickerImageUrls(resources.getStringArray(resources.getIdentifier("sticker_name", "array", mPkgName)));
                            setAnimatedimages(null);
                            // Unlike the String constructor, the bought state is taken from the
                            // stored bean, not from the pay table.
                            setIsBuy(bean.isBuy());
                        } else {
                            setApkInstalled(false);
                        }
                    } else {
                        setApkInstalled(false);
                    }
                } else {
                    // Zip packs are opened through PluginResourceManager from the zip path plus
                    // the package name, and need not be installed as apps.
                    Resources resources = PluginResourceManager.getInstance().getResources(bean.getZipPath(), mPkgName);
                    if (resources != null) {
                        // Marks the pack as down type 1 and zip-installed. The resource type,
                        // version and zip path are copied from the stored bean so they can be read
                        // back from this bean.
                        setDownType(1);
                        setZipInstalled(true);
                        setName(bean.getName());
                        setIcon(resources.getString(resources.getIdentifier("sticker_icon_name", "string", mPkgName)));
                        setAnimated(0);
                        // Zip packs check FeatureSwitch.isResourceFree rather than the
                        // AdSwitch.isAllFree used on the APK paths, so two different switches
                        // decide whether each kind of pack is free.
                        if (FeatureSwitch.isResourceFree()) {
                            setType(0);
                        } else {
                            setType(resources.getBoolean(resources.getIdentifier("need_buy", "bool", mPkgName)) ? 1 : 0);
                        }
                        setLogoUrl(resources.getString(resources.getIdentifier("sticker_logo_name", "string", mPkgName)));
                        setPreImageUrls(resources.getStringArray(resources.getIdentifier("sticker_banner_name", "array", mPkgName)));
                        setStickerImageUrls(resources.getStringArray(resources.getIdentifier("sticker_name", "array", mPkgName)));
                        setAnimatedimages(null);
                        setIsBuy(bean.isBuy());
                        setResType(bean.getResType());
                        setVersion(bean.getVersion());
                        setZipPath(bean.getZipPath());
                    } else {
                        // When the zip cannot be opened, the bean still keeps the resource type,
                        // version and zip path from the stored record, with zipInstalled false.
                        setZipInstalled(false);
                        setResType(bean.getResType());
                        setVersion(bean.getVersion());
                        setZipPath(bean.getZipPath());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Both flags are cleared because either branch may have set one before failing.
            setApkInstalled(false);
            setZipInstalled(false);
        }
    }
}
