/*
 * Holds the data for one sticker pack as offered by the store. It extends ExtraNetBean with
 * sticker image names, animation data, detail text and separate APK and zip installed flags.
 * parseJson2Self builds a bean from a store JSON item, checks packs with the extra-sticker prefix
 * against the local resource and pay databases, and lets the all-free switch override the charge
 * type. StickerLocalBean and StickerInnerBean subclass it to fill the same fields from on-device
 * packs, and stickerResourceType tells the sources apart.
 */
package com.prilelin.manlyphotoeditor.filterstore.sticker;

import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.ad.AdSwitch;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.extra.util.ExtraDBHelper;
import com.prilelin.manlyphotoeditor.extra.util.ResourceDBHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerNetBean extends ExtraNetBean {
    /**
     * Set when the pack is present as an installed plugin app; isInstalled combines it with
     * zipInstalled.
     */
    private boolean apkInstalled;
    private boolean zipInstalled;
    /**
     * Holds one of NETWORK_LOAD, LOCAL_DOWNLOAD or INNER, and beans start as NETWORK_LOAD.
     */
    private int stickerResourceType = StickerNetBean.NETWORK_LOAD;
    /**
     * Public, and also reached through its getter and setter. For store items it holds the JSON
     * images array; for on-device packs it holds the names from the plugin's sticker_name array or
     * the StickerUtils asset list.
     */
    public String[] mStickerImageUrls;
    /** 是否动态**/
    private int animated;
    private String[] animatedImages;
    private String detail;
    private String otherMsg;

    public static final int NETWORK_LOAD = 1;
    public static final int LOCAL_DOWNLOAD = 2;
    public static final int INNER = 3;

    public StickerNetBean() {
    }

    /**
     * The logo, banner, download and logo URL fields inherited from the parent are assigned
     * directly rather than through setters. The parameter order differs from create, with pkgName
     * coming before name here.
     */
    public StickerNetBean(String pkgName, String name, int type, boolean isPay, String logoRes, String[] bannerImageUrl, String[] stickerImages, String downUrl, String logoUrl) {
        setPkgName(pkgName);
        setName(name);
        setType(type);
        setIsBuy(isPay);
        this.mLogoRes = logoRes;
        this.mBannerImageUrls = bannerImageUrl;
        this.mStickerImageUrls = stickerImages;
        this.mDownUrl = downUrl;
        this.mLogoUrl = logoUrl;
    }

    public String[] getStickerImageUrls() {
        return mStickerImageUrls;
    }

    public void setStickerImageUrls(String[] stickerImages) {
        this.mStickerImageUrls = stickerImages;
    }

    public int getAnimated() {
        return animated;
    }

    public void setAnimated(int animated) {
        this.animated = animated;
    }

    public String[] getAnimatedimages() {
        return animatedImages;
    }

    public void setAnimatedimages(String[] animatedImages) {
        this.animatedImages = animatedImages;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Returns null for a null item. Missing keys fall back to the defaults of optInt, optString
     * and optBoolean, or to the given defaults, so parsing does not throw for absent fields.
     */
    public static final StickerNetBean parseJson2Self(JSONObject jsonItem) {
        if (jsonItem == null) {
            return null;
        }
        StickerNetBean sticker = new StickerNetBean();
        sticker.setMapId(jsonItem.optInt("mapid"));
        sticker.setName(jsonItem.optString("name"));
        sticker.setPkgName(jsonItem.optString("pkgname"));
        // The JSON banner becomes the icon, while the JSON icon becomes the logo URL.
        sticker.setIcon(jsonItem.optString("banner"));
        sticker.setAnimated(jsonItem.optInt("animated"));
        sticker.setDetail(jsonItem.optString("detail"));
        sticker.setDeveloper(jsonItem.optString("developer"));
        sticker.setType(jsonItem.optInt("chargetype"));
        sticker.setDownUrl(jsonItem.optString("downurl"));
        sticker.setLogoUrl(jsonItem.optString("icon"));
        // Down type and zip version both default to 1 when their keys are absent.
        sticker.setDownType(jsonItem.optInt("downtype", 1));
        sticker.setVersion(jsonItem.optInt("zipVersion", 1));
        String previews = jsonItem.optString("preview");
        // Previews and animated images each arrive as one string joined by '#'; for example,
        // "a.png#b.png" gives two entries.
        sticker.setPreImageUrls(previews != null ? previews.split("#") : null);
        // The images array is copied element by element into a String array. When the key is
        // missing, the sticker image URLs stay null.
        JSONArray images = jsonItem.optJSONArray("images");
        if (images != null) {
            int len = images.length();
            String[] strImages = new String[len];
            for (int i = 0; i < len; ++i) {
                strImages[i] = images.optString(i);
            }
            sticker.setStickerImageUrls(strImages);
        }
        String airmatedimages = jsonItem.optString("animatedimages");
        sticker.setAnimatedimages(airmatedimages != null ? airmatedimages.split("#") : null);
        sticker.setDownloadCount(jsonItem.optString("downloadCount_s"));
        sticker.setScore(jsonItem.optString("score"));
        sticker.setSize(jsonItem.optString("size"));
        sticker.setUpdateTime(jsonItem.optString("updateTime"));
        sticker.setNewType(jsonItem.optInt("stype"));
        sticker.setCopyright(jsonItem.optString("from"));
        sticker.setIsBuy(jsonItem.optBoolean("unlocked", false));
        String pkgName = sticker.getPkgName();
        // These local checks run only for packages with the extra-sticker prefix. zipInstalled
        // becomes true when the resource database returns a sticker record for this package with
        // argument 1.
        if (!TextUtils.isEmpty(pkgName) && pkgName.startsWith("com.prilelin.manlyphotoeditor.extra.sticker")) {
            sticker.setZipInstalled(ResourceDBHelper.getInstance().getSticker(sticker.getPkgName(), 1) != null);
            // A store item with down type 1 gets resource type 1; other down types leave the
            // resource type unset here.
            if (sticker.getDownType() == 1) {
                sticker.setResType(1);
            }
            // A pack the server reports as unlocked is added to the local pay table, so later
            // ExtraDBHelper checks see it as paid.
            if(sticker.isBuy()) {
                ExtraDBHelper.getInstance().addPay(pkgName);
            }
        }
        // This runs last, so when the all-free switch is on it overrides the charge type read from
        // JSON for every item.
        if (AdSwitch.isAllFree()) {
            sticker.setType(0);
        }
        return sticker;
    }

    public boolean isZipInstalled() {
        return zipInstalled;
    }

    public void setZipInstalled(boolean zipInstalled) {
        this.zipInstalled = zipInstalled;
    }

    public boolean isApkInstalled() {
        return apkInstalled;
    }

    public void setApkInstalled(boolean apkInstalled) {
        this.apkInstalled = apkInstalled;
    }

    /**
     * A pack counts as installed when either its APK or its zip form is present. The inherited
     * flag passed to setInstalled is not consulted here.
     */
    @Override
    public boolean isInstalled() {
        return isApkInstalled() || isZipInstalled();
    }

    @Override
    public void setInstalled(boolean installed) {
        super.setInstalled(installed);
    }

    public String getOtherMsg() {
        return otherMsg;
    }

    public void setOtherMsg(String otherMsg) {
        this.otherMsg = otherMsg;
    }

    public int getStickerResourceType() {
        return stickerResourceType;
    }

    public void setStickerResourceType(int stickerResourceType) {
        this.stickerResourceType = stickerResourceType;
    }

    /**
     * Builds a bean with only the listed fields set; images, URLs and installed flags keep their
     * defaults.
     */
    public static StickerNetBean create(String name, String pkgName, int type, boolean isPay, int version, int resType, String zipPath, String otherMsg) {
        StickerNetBean stickerNetBean = new StickerNetBean();
        stickerNetBean.setName(name);
        stickerNetBean.setPkgName(pkgName);
        stickerNetBean.setType(type);
        stickerNetBean.setIsBuy(isPay);
        stickerNetBean.setVersion(version);
        stickerNetBean.setResType(resType);
        stickerNetBean.setZipPath(zipPath);
        stickerNetBean.setOtherMsg(otherMsg);
        return stickerNetBean;
    }

}
