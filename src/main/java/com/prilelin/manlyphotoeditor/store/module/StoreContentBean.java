/*
 * Plain data holder for one store cell, filled through its setters; of its fields only banner and
 * contentInfo can be read back, and toString prints type, banner and contentInfo.
 */
package com.prilelin.manlyphotoeditor.store.module;

import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;

/**
 * One cell of a store module: its banner and the item it shows.
 */
public class StoreContentBean {
    private int cellSize;
    private String bannerHref;
    private String superscriptUrl;
    private int type;
    private String banner;
    private String otherMsg;
    /**
     * The store item the cell shows; it may be an ExtraNetBean subclass such as PipNetBean, and
     * stays null until setContentInfo is called.
     */
    private ExtraNetBean contentInfo;

    public void setCellSize(int cellSize) { this.cellSize = cellSize; }

    public void setBannerHref(String bannerHref) { this.bannerHref = bannerHref; }

    public void setSuperscriptUrl(String superscriptUrl) { this.superscriptUrl = superscriptUrl; }

    public void setType(int type) { this.type = type; }

    public String getBanner() { return banner; }

    public void setBanner(String banner) { this.banner = banner; }

    public void setOtherMsg(String otherMsg) { this.otherMsg = otherMsg; }

    public ExtraNetBean getContentInfo() { return contentInfo; }

    public void setContentInfo(ExtraNetBean contentInfo) { this.contentInfo = contentInfo; }

    @Override
    public String toString() {
        // String concatenation prints an unset banner or contentInfo as the text null instead of
        // throwing.
        return "StoreContentBean{type=" + type + ", banner=" + banner + ", contentInfo=" + contentInfo + '}';
    }
}
