/*
 * A plain data holder for one filter row, with a getter and setter for each field. getColorInt
 * turns the stored colour string into an ARGB int for drawing.
 */
package com.prilelin.manlyphotoeditor.filterstore.bo;

import android.graphics.Color;

/**
 * A filter the editor lists (a row of t_filter_store). Built-in filters (TYPE_LOCAL_INTERNAL)
 * carry their key ("filter_style") in imageUrl; downloaded ones (TYPE_DOWNLOAD) their plugin
 * APK in apkUrl.
 */
public class LocalFilterBO {
    public static final int TYPE_LOCAL_INTERNAL = 0;
    public static final int TYPE_DOWNLOAD = 1;
    public static final int TYPE_ORIGINAL = 2;
    /**
     * The value compared against status.
     */
    public static final int STATUS_USE = 1;

    private int id, num, status, type, mapId, stype;
    private String imageUrl, name, packageName, apkUrl, downloadUrl, size, category, color;
    /**
     * The item's unlock state, stored as given.
     */
    private boolean unlock;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getMapId() { return mapId; }
    public void setMapId(int mapId) { this.mapId = mapId; }
    public int getStype() { return stype; }
    public void setStype(int stype) { this.stype = stype; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getApkUrl() { return apkUrl; }
    public void setApkUrl(String apkUrl) { this.apkUrl = apkUrl; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public boolean isUnlock() { return unlock; }
    public void setUnlock(boolean unlock) { this.unlock = unlock; }

    /** The label colour ("#rrggbb"); grey when missing or malformed. */
    public int getColorInt() {
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and some colour names; "#ff0000" gives
        // 0xFFFF0000. A null or unparsable string throws, which the broad catch turns into grey.
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            // The fallback is opaque grey, 0xFF888888.
            return Color.GRAY;
        }
    }
}
