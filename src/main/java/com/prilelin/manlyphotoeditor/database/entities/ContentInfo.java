/*
 * Holds one store item's metadata, filled from a server JSON object by parseJson2Self and turned
 * into a StickerNetBean for the sticker screens by toStickerNetBean. Fields without @Ignore are
 * stored through Contents, which embeds this class, so they share the Contents table. @Ignore
 * fields live only in memory and are not saved. The item's local state is kept in resZipPath:
 * whether it is empty and whether it starts with a separator drive isInnerType, isNetType and
 * isHadDowned, and through them the type and resource flags written into the bean.
 */
package com.prilelin.manlyphotoeditor.database.entities;

import android.arch.persistence.room.Ignore;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.ad.AdSwitch;
import com.prilelin.manlyphotoeditor.extra.util.ExtraDBHelper;
import com.prilelin.manlyphotoeditor.extra.util.ResourceDBHelper;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentInfo {
    /**
     * Download states are negative constants held in the same downloadProgress field that
     * setDownloadProgress writes, and isDownloadStatus compares against them by equality.
     */
    @Ignore
    public final static int STATUS_DOWNLOAD_NONE = -1;
    @Ignore
    public final static int STATUS_DOWNLOAD_ING = -2;
    @Ignore
    public final static int STATUS_DOWNLOAD_SUCCESS = -3;
    @Ignore
    public final static int STATUS_DOWNLOAD_FAIL = -4;
    @Ignore
    public final static long DOWNLOAG_ORDER_START = -1666967296;
    @Ignore
    private int mapid;
    private String name;
    private String pkgname;
    private String icon;
    @Ignore
    private int animated;
    private String developer;
    private String size;
    @Ignore
    private String updateTime;
    private String downurl;
    private int downtype;

    private int zipVersion = 1;
    @Ignore
    private String zipdownurl;
    private String preview;
    private String animatedimages;
    public String detail;
    protected boolean isBuy;

    public int chargetype;

    private String copyright;
    @Ignore
    private boolean isSelected = false;
    /**
     * Starts at STATUS_DOWNLOAD_NONE for every new instance, so an untouched item reports
     * isDownloadStatus(STATUS_DOWNLOAD_NONE) as true.
     */
    private int downloadProgress = STATUS_DOWNLOAD_NONE;
    @Ignore
    public List<String> images;
    private int stype;

    private int mDownType;
    private int mResType;
    boolean mZipInstalled;
    private int type;

    /**
     * Defaults to the construction time in milliseconds, so items built later get larger values
     * unless setOrderId replaces it.
     */
    public long orderId = System.currentTimeMillis();
    /**
     * Read by the three path checks below: empty means none of them sees a local file, a relative
     * path counts as inner, and an absolute path counts as net but present.
     */
    private String resZipPath;

    public int stickType;

    private int pageid;

    public int getStickType() {
        return stickType;
    }

    public void setStickType(int stickType) {
        this.stickType = stickType;
    }

    public int getPageid() {
        return pageid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    @Ignore
    private double score;
    @Ignore
    private int downloadCount;
    @Ignore
    private String downloadCount_s;
    @Ignore
    private String serialNum;
    @Ignore
    private String price;

    public String getResZipPath() {
        return resZipPath;
    }

    public void setResZipPath(String resZipPath) {
        this.resZipPath = resZipPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * True only on an exact match, so a progress value such as 50 matches none of the negative
     * status constants.
     */
    public boolean isDownloadStatus(int status) {
        return downloadProgress == status;
    }

    public int getMapid() {
        return mapid;
    }

    public void setMapid(int mapid) {
        this.mapid = mapid;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAnimated() {
        return animated;
    }

    public void setAnimated(int animated) {
        this.animated = animated;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getAnimatedimages() {
        return animatedimages;
    }

    public void setAnimatedimages(String animatedimages) {
        this.animatedimages = animatedimages;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getDownloadCount_s() {
        return downloadCount_s;
    }

    public void setDownloadCount_s(String downloadCount_s) {
        this.downloadCount_s = downloadCount_s;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public Object getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public int getChargetype() {
        return chargetype;
    }

    public void setChargetype(int chargetype) {
        this.chargetype = chargetype;
    }

    public int getDowntype() {
        return downtype;
    }

    public void setDowntype(int downtype) {
        this.downtype = downtype;
    }

    public int getZipVersion() {
        return zipVersion;
    }

    public void setZipVersion(int zipVersion) {
        this.zipVersion = zipVersion;
    }

    public String getZipdownurl() {
        return zipdownurl;
    }

    public void setZipdownurl(String zipdownurl) {
        this.zipdownurl = zipdownurl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Needs a non-empty relative path: "stickers/a.zip" gives true, while "/x/a.zip" or an empty
     * value gives false.
     */
    public boolean isInnerType() {
        return !TextUtils.isEmpty(resZipPath) && !resZipPath.startsWith(File.separator);
    }

    /**
     * Exact complement of isInnerType: true for a null or empty path and for any path starting
     * with the separator, so every item is either inner or net.
     */
    public boolean isNetType() {
        return TextUtils.isEmpty(resZipPath) || resZipPath.startsWith(File.separator);
    }

    /**
     * Any non-empty path counts, relative or absolute, so an inner item also reports true here.
     */
    public boolean isHadDowned() {
        return !TextUtils.isEmpty(resZipPath);
    }

    @Override
    public String toString() {
        return "ContentInfo{" +
                "mapid=" + mapid +
                "pageid=" + pageid +
                ", name='" + name + '\'' +
                ", preview='" + preview + '\'' +
                '}';
    }


    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * parse ContentInfo json2Self
     *
     * @param json jsonObject
     * @return ContentInfo
     */

    public static final ContentInfo parseJson2Self(JSONObject json) {
        // A null object gives null rather than an empty item; Contents.parseJson2Self passes that
        // null straight through.
        if (json == null) return null;

        ContentInfo contentInfo = new ContentInfo();
        // The opt readers never throw: a missing number becomes 0 and a missing string becomes an
        // empty string, so absent keys leave zeros and empty text rather than nulls.
        int mapid = json.optInt("mapid");
        String name = json.optString("name");
        String pkgname = json.optString("pkgname");
        String banner = json.optString("banner");
        int animated = json.optInt("animated");
        String detail = json.optString("detail");
        String developer = json.optString("developer");
        // The chargetype key feeds the type field through setType; the chargetype field itself is
        // not set by this parser and keeps 0.
        int type = json.optInt("chargetype");
        String downurl = json.optString("downurl");
        String icon = json.optString("icon");
        // downtype and zipVersion default to 1 when the key is absent, unlike the other integers,
        // which default to 0.
        int downType = json.optInt("downtype", 1);

        int zipVersion = json.optInt("zipVersion", 1);
        String preview = json.optString("preview");
        JSONArray imagesArray = json.optJSONArray("images");

        // images stays null when the key is missing or the array is empty; only a non-empty array
        // produces a list, with each entry converted by optString.
        if (imagesArray != null) {
            int length = imagesArray.length();
            if (length > 0) {
                String[] images = new String[length];
                for (int i = 0; i < length; i++) {
                    images[i] = imagesArray.optString(i);
                }
                // Arrays.asList gives a fixed-size list backed by the array, so adding to or
                // removing from getImages() throws.
                contentInfo.setImages(Arrays.asList(images));
            }
        }

        String animatedimages = json.optString("animatedimages");
        // Download count and score are not read from the JSON; every parsed item gets 100 for
        // both.
        int downloadCount = 100;
        double score = 100;
        String size = json.optString("size");
        String updateTime = json.optString("updateTime");
        int stype = json.optInt("stype");
        String copyright = json.optString("from");
        String prev = json.optString("preview");
        boolean isBuy = json.optBoolean("unlocked", false);
        contentInfo.setMapid(mapid);
        contentInfo.setName(name);
        contentInfo.setPkgname(pkgname);
        contentInfo.setIcon(banner);
        contentInfo.setAnimated(animated);
        contentInfo.setDetail(detail);
        contentInfo.setDeveloper(developer);
        contentInfo.setType(type);
        contentInfo.setDownurl(downurl);
        contentInfo.setIcon(icon);
        contentInfo.setDowntype(downType);
        contentInfo.setZipVersion(zipVersion);
        contentInfo.setPreview(preview);
        contentInfo.setAnimatedimages(animatedimages);
        contentInfo.setDownloadCount(downloadCount);
        contentInfo.setScore(score);
        contentInfo.setSize(size);
        contentInfo.setUpdateTime(updateTime);
        contentInfo.setStype(stype);
        contentInfo.setCopyright(copyright);
        contentInfo.setBuy(isBuy);
        // Only packages under the sticker extra prefix get the lookups below; other items keep
        // zipInstalled false and resType 0.
        if (!TextUtils.isEmpty(pkgname) && pkgname.startsWith("com.prilelin.manlyphotoeditor.extra.sticker")) {
            // Marks the item installed when the resource database returns a sticker for this
            // package with argument 1, so parsing performs one database read per sticker item.
            contentInfo.setZipInstalled(ResourceDBHelper.getInstance().getSticker(contentInfo.getPkgname(), 1) != null);
            // Sticker items with downtype 1, including those whose JSON omits downtype, get
            // resource type 1.
            if (contentInfo.getDowntype() == 1) {
                contentInfo.setResType(1);
            }
            if (contentInfo.isBuy()) {
                // Parsing has a side effect: each unlocked sticker is recorded through
                // ExtraDBHelper.addPay every time it is parsed.
                ExtraDBHelper.getInstance().addPay(pkgname);
            }
        }
        // Runs last so it overrides the chargetype value set above: with the all-free switch on,
        // every item gets type 0.
        if (AdSwitch.isAllFree()) {
            contentInfo.setType(0);
        }
        return contentInfo;
    }


    public int getDownType() {
        return mDownType;
    }

    public void setDownType(int downType) {
        this.mDownType = downType;
    }

    public String getCopyright() {
        return copyright;
    }

    public int getResType() {
        return mResType;
    }

    public boolean isZipInstalled() {
        return mZipInstalled;
    }

    public void setZipInstalled(boolean zipInstalled) {
        mZipInstalled = zipInstalled;
    }

    public void setResType(int resType) {
        this.mResType = resType;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public int getType() {
        return type;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Copies the fields into a new bean and splits the '#'-joined image strings. It then derives
     * type, resource type, install state and resource source from resZipPath and downtype.
     */
    public StickerNetBean toStickerNetBean() {
        StickerNetBean bean = new StickerNetBean();
        bean.setMapId(mapid);
        bean.setName(name);
        bean.setPkgName(pkgname);
        bean.setIcon(icon);
        bean.setAnimated(animated);
        bean.setDetail(detail);
        bean.setDeveloper(developer);
        bean.setType(type);
        bean.setDownUrl(downurl);
        bean.setLogoUrl(icon);
        // A '#'-separated value such as "a.png#b.png" becomes ["a.png", "b.png"]; an empty string
        // from the parser yields one empty element, and only null gives null.
        bean.setPreImageUrls(preview!=null?preview.split("#"):null);
        bean.setDownType(downtype);
        bean.setVersion(zipVersion);
        bean.setAnimatedimages(animatedimages!=null?animatedimages.split("#"):null);
        bean.setDownloadCount(downloadCount_s);
        // Converted to text by concatenation, so the parser's score of 100 becomes "100.0".
        bean.setScore(score+"");
        bean.setSize(size);
        bean.setUpdateTime(updateTime);
        bean.setNewType(stype);
        bean.setCopyright(copyright);
        bean.setIsBuy(isBuy);
        bean.setZipPath(resZipPath);
        // Order matters: an inner (relative) path sets type 2 and skips the next branch, so only
        // absolute paths get resType 1 and LOCAL_DOWNLOAD here, and an empty path gets neither.
        if (isInnerType()){
            bean.setType(2);
        }else if (isHadDowned()){
            bean.setResType(1);
            bean.setStickerResourceType(StickerNetBean.LOCAL_DOWNLOAD);
        }
        // True for both inner and absolute paths, since isHadDowned only checks that the path is
        // non-empty.
        bean.setZipInstalled(isHadDowned());
        // Checks the down type passed in by setDownType(downtype) above and sets resType 1 for
        // downtype 1, whatever the path.
        if (bean.getDownType() == 1) {
            bean.setResType(1);
        }
        return bean;
    }
}
