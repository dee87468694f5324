/*
 * A serializable value bean for a resource and its purchase state. Three create overloads chain,
 * each longer one calling the shorter and then setting its extra fields. Any field a chosen
 * overload does not set keeps its Java default of 0, false or null.
 */
package com.prilelin.manlyphotoeditor.extra.bean;

import java.io.Serializable;

/**
 * A downloadable resource (sticker or theme) with its purchase and resource-type state.
 * type: 0 free, 1 paid, 2 built in. resType: 0 APK, 1 zip.
 */
public class ExtraBean implements Serializable {
    /**
     * Protected, unlike the other fields, so subclasses can reach the package name directly and
     * not only through getPkgName.
     */
    protected String mPkgName;
    private String name;
    private int type;
    private boolean isBuy;
    private int version;
    private int resType;
    private String zipPath;
    /**
     * There is no setter for this field, and only the eight-argument create assigns it; a bean
     * built any other way reads 0.
     */
    private int stickerType;

    public static ExtraBean create(String name, String pkgName, int type, boolean isBuy) {
        ExtraBean bean = new ExtraBean();
        bean.setName(name);
        bean.setPkgName(pkgName);
        bean.setType(type);
        bean.setIsBuy(isBuy);
        return bean;
    }

    /**
     * The four-argument create leaves version at 0, resType at 0 (which the class comment calls
     * APK) and zipPath null. For example, create("a", "p", 1, false) yields a paid, unbought bean
     * that reads as an APK resource.
     */
    public static ExtraBean create(String name, String pkgName, int type, boolean isBuy, int version, int resType, String zipPath) {
        ExtraBean bean = create(name, pkgName, type, isBuy);
        bean.setVersion(version);
        bean.setResType(resType);
        bean.setZipPath(zipPath);
        return bean;
    }

    public static ExtraBean create(String name, String pkgName, int type, boolean isBuy, int version, int resType, String zipPath, int stickerType) {
        ExtraBean bean = create(name, pkgName, type, isBuy, version, resType, zipPath);
        bean.stickerType = stickerType;
        return bean;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * This is a plain equality test against the type codes; for example, a bean created with type
     * 2 answers true to isType(2) and false to isType(0).
     */
    public boolean isType(int type) {
        return this.type == type;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    /**
     * A zip resource answers isResType(1), and only then is zipPath expected to point at its
     * archive.
     */
    public boolean isResType(int resType) {
        return this.resType == resType;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public int getStickerType() {
        return stickerType;
    }
}
