/*
 * Stores one cell of a store module as a Room row keyed by mapid, parsed from JSON by
 * parseJson2Self and converted for display by toStoreContentBean. The item details sit in the
 * embedded ContentInfo, whose persisted fields share this table; they are parsed only for cells of
 * type 9. mapid and moduleId are not read from the cell JSON; Module.parseResultJson fills them
 * after parsing. compareTo orders cells by storeOrder.
 */
package com.prilelin.manlyphotoeditor.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.prilelin.manlyphotoeditor.store.module.StoreContentBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class Contents implements Comparable {
    @Ignore
    public static final int STORE_ORDER_PAGE_SIZE = 100;
    /**
     * Primary key, copied from the embedded item's mapid by Module.parseResultJson; a cell without
     * an item keeps 0.
     */
    @PrimaryKey
    private int mapid;

    private int moduleId;
    public long storeOrder;

    private boolean isOnline = true;
    /**
     * Stored as info_type because the embedded ContentInfo also has a persisted type field, and
     * the two would otherwise map to the same column name.
     */
    @ColumnInfo(name = "info_type")
    private int type;
    private String banner;
    private String bannerHref;
    private int cellsize;
    @Embedded
    private ContentInfo contentInfo;
    private String otherMsg;
    private String superscriptUrl;
    private boolean isfix;

    public int getMapid() {
        return mapid;
    }

    public void setMapid(int mapid) {
        this.mapid = mapid;
    }

    public long getStoreOrder() {
        return storeOrder;
    }

    public void setStoreOrder(long storeOrder) {
        this.storeOrder = storeOrder;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBannerHref() {
        return bannerHref;
    }

    public void setBannerHref(String bannerHref) {
        this.bannerHref = bannerHref;
    }

    public int getCellsize() {
        return cellsize;
    }

    public void setCellsize(int cellsize) {
        this.cellsize = cellsize;
    }

    public String getOtherMsg() {
        return otherMsg;
    }

    public void setOtherMsg(String otherMsg) {
        this.otherMsg = otherMsg;
    }

    public String getSuperscriptUrl() {
        return superscriptUrl;
    }

    public void setSuperscriptUrl(String superscriptUrl) {
        this.superscriptUrl = superscriptUrl;
    }

    public boolean isIsfix() {
        return isfix;
    }

    public void setIsfix(boolean isfix) {
        this.isfix = isfix;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    @Override
    public String toString() {
        return "Contents{" +
                "storeOrder=" + storeOrder +
                ", mapid=" + mapid +
                ", isOnline=" + isOnline +
                ", contentInfo=" + (contentInfo == null ? "null" : contentInfo.toString()) +
                '}';
    }

    /**
     * parse Contents json2Self
     *
     * @param json jsonObject
     * @return Contents
     */

    public static final Contents parseJson2Self(JSONObject json) {
        if (json == null) return null;

        Contents contents = new Contents();
        int cellsize = json.optInt("cellsize");
        String bannerHref = json.optString("bannerHref");
        String superscriptUrl = json.optString("superscriptUrl");
        int type = json.optInt("type");
        String banner = json.optString("banner");
        String otherMsg = json.optString("otherMsg");

        contents.setCellsize(cellsize);
        contents.setBannerHref(bannerHref);
        contents.setSuperscriptUrl(superscriptUrl);
        contents.setType(type);
        contents.setBanner(banner);
        contents.setOtherMsg(otherMsg);

        JSONObject contentInfoJson = json.optJSONObject("contentInfo");
        // Only type 9 cells parse their contentInfo. For any other type the nested object is
        // ignored and contentInfo stays null, which toStoreContentBean and Module.parseResultJson
        // both check for.
        if (type == 9) {
            ContentInfo contentInfo = ContentInfo.parseJson2Self(contentInfoJson);
            contents.setContentInfo(contentInfo);
        }
        return contents;
    }

    /**
     * Returns null both for a null array and for an empty one, never an empty list. Entries that
     * are not JSON objects are skipped, because optJSONObject gives null and parseJson2Self
     * returns null for it.
     */
    public static final ArrayList<Contents> parseJson2SelfArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) return null;

        int length = jsonArray.length();
        ArrayList<Contents> arrayList = null;
        if (length > 0) {
            arrayList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                Contents contents = Contents.parseJson2Self(jsonArray.optJSONObject(i));
                if (contents != null) {
                    arrayList.add(contents);
                }
            }
        }

        return arrayList;
    }

    public StoreContentBean toStoreContentBean() {
        StoreContentBean bean = new StoreContentBean();
        bean.setCellSize(cellsize);
        bean.setBannerHref(bannerHref);
        bean.setSuperscriptUrl(superscriptUrl);
        bean.setType(type);
        bean.setBanner(banner);
        bean.setOtherMsg(otherMsg);
        // A cell without an item leaves the bean's content unset instead of converting null.
        if (contentInfo != null) {
            bean.setContentInfo(contentInfo.toStickerNetBean());
        }
        return bean;
    }

    @Override
    @Ignore
    public int compareTo(@NonNull Object o) {
        Contents another = (Contents) o;
        // Ascending by storeOrder, compared directly rather than by subtraction, so large long
        // values cannot overflow into a wrong sign; an argument that is not a Contents throws
        // ClassCastException.
        return storeOrder > another.storeOrder ? 1 : (storeOrder < another.storeOrder ? -1 : 0);
    }
}
