/*
 * Holds one store item, whether a filter, a pip or a template, as a serializable bean, and
 * converts network beans into it. The two static getContentInfo factories copy the shared fields
 * from a PipNetBean or a FilterNetBean, choose the item type and set the pip flag. Equality and
 * hashing look only at name, so hashed collections and list lookups match items by name alone.
 */
package com.prilelin.manlyphotoeditor.filterstore.bo;

import com.prilelin.manlyphotoeditor.imagefilter.InternalFilterUtil;
import com.prilelin.manlyphotoeditor.store.filter.FilterNetBean;
import com.prilelin.manlyphotoeditor.store.pip.PipNetBean;

import java.io.Serializable;

public class TContentInfoBO implements Serializable {

    private String name;
    private int id;
    private int mapid;
    private String pkgname;
    private String icon;
    private String preview;
    private String images;
    private String size;
    private String category;
    private int downType;
    private int stype;
    private int type;
    /**
     * An int copied from the net bean's getType() in both factories, kept apart from the boolean
     * unlock flag, which comes from isBuy().
     */
    private int hasLock;
    private boolean unlock;
    private int lockType;

    private String color;
    private String downUrl;

    private boolean pip;
    /**
     * Starts as an empty string, unlike the other string fields, which stay null until set;
     * neither factory assigns it.
     */
    protected String price = "";

    //模版属性
    private int tmpDetailId;
    /**
     * Set only through setTemplet; both factories leave it false, so converted items are templates
     * only if a caller sets it afterwards.
     */
    private boolean templet;
    
    private int srcNum;

    public int getTmpDetailId() {
        return tmpDetailId;
    }

    public void setTmpDetailId(int tmpDetailId) {
        this.tmpDetailId = tmpDetailId;
    }

    public boolean isTemplet() {
        return templet;
    }

    public void setTemplet(boolean templet) {
        this.templet = templet;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public int getHasLock() {
        return hasLock;
    }

    public void setHasLock(int hasLock) {
        this.hasLock = hasLock;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }


    public int getLockType() {
        return lockType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isPip() {
        return pip;
    }

    public void setPip(boolean pip) {
        this.pip = pip;
    }
    
    public int getSrcNum() {
		return srcNum;
	}

	public void setSrcNum(int srcNum) {
		this.srcNum = srcNum;
	}

	/**
	 * Uses name only, to match equals: a null name hashes to 31, any other name to 31 +
	 * name.hashCode(), so equal items always share a hash.
	 */
	@Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * Two items are equal when both names are null or the names are equal; id, pkgname and every
     * other field are ignored, so two packages sharing a name compare equal. The getClass() check
     * keeps a subclass instance from equalling a plain TContentInfoBO.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TContentInfoBO other = (TContentInfoBO) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    /**
     * Leaves out price, pip, lockType, templet, tmpDetailId and srcNum.
     */
    @Override
    public String toString() {
        return "TContentInfoBO{" +
                "category='" + category + '\'' +
                ", name='" + name + '\'' +
                ", id=" + id +
                ", mapid=" + mapid +
                ", pkgname='" + pkgname + '\'' +
                ", icon='" + icon + '\'' +
                ", preview='" + preview + '\'' +
                ", images='" + images + '\'' +
                ", size='" + size + '\'' +
                ", downType=" + downType +
                ", stype=" + stype +
                ", type=" + type +
                ", hasLock=" + hasLock +
                ", isUnlock=" + unlock +
                ", color='" + color + '\'' +
                ", downUrl='" + downUrl + '\'' +
                '}';
    }

    /**
     * Builds a pip item: stype comes from getNewType, hasLock from getType and unlock from isBuy.
     * The type is always TYPE_DOWNLOAD and pip is true. Fields with no source here (id, preview,
     * downType, price, srcNum and the template fields) keep their defaults.
     */
    public static TContentInfoBO getContentInfo(PipNetBean pip) {
        TContentInfoBO contentBO = new TContentInfoBO();

        contentBO.setName(pip.getName());
        contentBO.setPkgname(pip.getPkgName());
        contentBO.setIcon(pip.getIcon());
        contentBO.setImages(pip.getImages());
        contentBO.setSize(pip.getSize());
        contentBO.setDownUrl(pip.getDownUrl());
        contentBO.setStype(pip.getNewType());
        contentBO.setMapid(pip.getMapId());
        contentBO.setCategory(pip.getCategory());
        contentBO.setColor(pip.getColor());

        contentBO.setHasLock(pip.getType());
        contentBO.setUnlock(pip.isBuy());
        contentBO.setLockType(pip.getLockType());

        contentBO.setType(LocalFilterBO.TYPE_DOWNLOAD);
        contentBO.setPip(true);
        return contentBO;
    }
    /**
     * Uses the same field mapping as the pip factory, but sets pip to false and picks the type by
     * package.
     */
    public static TContentInfoBO getContentInfo(FilterNetBean filter) {
        TContentInfoBO contentBO = new TContentInfoBO();

        contentBO.setName(filter.getName());
        contentBO.setPkgname(filter.getPkgName());
        contentBO.setIcon(filter.getIcon());
        contentBO.setImages(filter.getImages());
        contentBO.setSize(filter.getSize());
        contentBO.setDownUrl(filter.getDownUrl());
        contentBO.setStype(filter.getNewType());
        contentBO.setMapid(filter.getMapId());
        contentBO.setCategory(filter.getCategory());
        contentBO.setColor(filter.getColor());

        contentBO.setHasLock(filter.getType());
        contentBO.setUnlock(filter.isBuy());
        contentBO.setLockType(filter.getLockType());


        // Packages that InternalFilterUtil reports as internal become TYPE_LOCAL_INTERNAL; all
        // others become TYPE_DOWNLOAD.
        if (InternalFilterUtil.isInternalFilter(filter.getPkgName())) {
            contentBO.setType(LocalFilterBO.TYPE_LOCAL_INTERNAL);
        } else {
            contentBO.setType(LocalFilterBO.TYPE_DOWNLOAD);
        }

        contentBO.setPip(false);
        return contentBO;
    }
}
