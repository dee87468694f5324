/*
 * Serializable description of one store module: its id, name, paging values and root id, plus the
 * contents it lists and its child modules. Both lists start as empty ArrayLists, so the getters
 * return a non-null list unless a setter has passed null. The getters return the live list, so
 * callers that add to it change this module in place.
 */
package com.prilelin.manlyphotoeditor.filterstore.bo;

import java.io.Serializable;
import java.util.ArrayList;

public class TModulesBO implements Serializable {

    private int moduleId;

    private String moduleName;

    private int pages;

    private int pageid;

    private int rootMid;

    private ArrayList<TContentBO> contentList = new ArrayList<TContentBO>();

    private ArrayList<TChildModuleBO> childList = new ArrayList<TChildModuleBO>();

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPageid() {
        return pageid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }

    public ArrayList<TContentBO> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<TContentBO> contentList) {
        this.contentList = contentList;
    }

    public ArrayList<TChildModuleBO> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<TChildModuleBO> childList) {
        this.childList = childList;
    }

    /**
     * Equality, hashing and toString all defer to Object, so two modules are equal only when they
     * are the same instance, even if their moduleId matches.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public int getRootMid() {
        return rootMid;
    }

    public void setRootMid(int rootMid) {
        this.rootMid = rootMid;
    }
}
