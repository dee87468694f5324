/*
 * A store item that extends ExtraBean with display and download fields; package, name, type and
 * purchase state come from the base class. The fields are filled through setters by whoever builds
 * the item, and the store reads them through the getters.
 */
package com.prilelin.manlyphotoeditor.extra.bean;

import java.io.Serializable;

/**
 * A store item (sticker, filter, theme, pip or app): its display and download data. The icon is
 * kept in mLogoRes and the preview images in mBannerImageUrls.
 */
public class ExtraNetBean extends ExtraBean implements Serializable {
    /**
     * The icon lives here and is read through getIcon/setIcon; it is a different field from
     * mLogoUrl.
     */
    protected String mLogoRes;
    protected String[] mBannerImageUrls;
    protected String mDownUrl;
    protected String mLogoUrl;
    /**
     * The item's map id, held as given; it is only stored and returned here.
     */
    private int mapId;
    private String developer;
    private int downType;
    private String downloadCount;
    /**
     * The score, like size and downloadCount, is kept as the string it was given; nothing here
     * parses it into a number.
     */
    private String score;
    private String size;
    private String updateTime;
    private int newType;
    private String copyright;
    /**
     * This defaults to false and changes only through setInstalled.
     */
    private boolean installed;
    private int parentModuleId;

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    /**
     * This returns mLogoRes, not mLogoUrl, so setting the logo URL does not change the icon.
     */
    public String getIcon() {
        return mLogoRes;
    }

    public void setIcon(String icon) {
        this.mLogoRes = icon;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getDownUrl() {
        return mDownUrl;
    }

    public void setDownUrl(String downUrl) {
        this.mDownUrl = downUrl;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.mLogoUrl = logoUrl;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    /**
     * This returns the array the bean holds, not a copy, so writes into it show in the bean.
     */
    public String[] getPreImageUrls() {
        return mBannerImageUrls;
    }

    public void setPreImageUrls(String[] preImageUrls) {
        this.mBannerImageUrls = preImageUrls;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getNewType() {
        return newType;
    }

    public void setNewType(int newType) {
        this.newType = newType;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public int getParentModuleId() {
        return parentModuleId;
    }
}
