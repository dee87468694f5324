/*
 * Data holder for one store module, filled through setters, of which only dataType, moduleId,
 * pages, layout and the two lists can be read back. Both lists start as empty ArrayLists, so a
 * fresh bean reports zero contents and zero child modules. getContents and getChildModules return
 * the bean's own lists, so a caller that adds to them changes the bean itself.
 */
package com.prilelin.manlyphotoeditor.store.module;

import java.util.ArrayList;

/**
 * A store module as the screens show it: its page info, its contents (dataType 2) or its child
 * modules (dataType 1).
 */
public class StoreRootModuleBean {
    private int pageSize;
    private int dataType;
    private int moduleId;
    private String updateVersion;
    private int pages;
    private int layout;
    private String moduleName;
    private int showTitle;
    private int pType;
    private int pageId;
    private int rootMid;
    /**
     * Replaced as a whole by setContents; starts empty so a module without contents reports size
     * 0.
     */
    private ArrayList<StoreContentBean> contents = new ArrayList<>();
    /**
     * Has no setter: child modules can only be added through the list that getChildModules
     * returns.
     */
    private ArrayList<StoreChildModuleBean> childModules = new ArrayList<>();

    public void setPageSize(int pageSize) { this.pageSize = pageSize; }

    public void setDataType(int dataType) { this.dataType = dataType; }

    public int getDataType() { return dataType; }

    public void setModuleId(int moduleId) { this.moduleId = moduleId; }

    public int getModuleId() { return moduleId; }

    public void setUpdateVersion(String updateVersion) { this.updateVersion = updateVersion; }

    public void setPages(int pages) { this.pages = pages; }

    public int getPages() { return pages; }

    public void setLayout(int layout) { this.layout = layout; }

    public int getLayout() { return layout; }

    public void setModuleName(String moduleName) { this.moduleName = moduleName; }

    public void setShowTitle(int showTitle) { this.showTitle = showTitle; }

    public void setPType(int pType) { this.pType = pType; }

    public void setPageId(int pageId) { this.pageId = pageId; }

    public void setRootMid(int rootMid) { this.rootMid = rootMid; }

    public ArrayList<StoreContentBean> getContents() { return contents; }

    public void setContents(ArrayList<StoreContentBean> contents) { this.contents = contents; }

    public ArrayList<StoreChildModuleBean> getChildModules() { return childModules; }

    @Override
    public String toString() {
        // Shows pageId over pages as one pair, e.g. pageId 2 of 5 pages prints pageId=2/5, and the
        // two list sizes instead of their items.
        return "StoreRootModuleBean{moduleId=" + moduleId + ", rootMid=" + rootMid + ", pageId=" + pageId
                + "/" + pages + ", contents=" + contents.size() + ", childModules=" + childModules.size() + '}';
    }
}
