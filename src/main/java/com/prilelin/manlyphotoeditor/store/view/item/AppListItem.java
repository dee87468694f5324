/*
 * Store list row carrying a list of AppBean entries with a settable view type and span size;
 * StoreItemContainer binds it to its app row after switching to view type 3.
 */
package com.prilelin.manlyphotoeditor.store.view.item;

import com.prilelin.manlyphotoeditor.store.module.AppBean;

import java.util.ArrayList;

public class AppListItem implements ItemData<ArrayList<AppBean>> {
    private ArrayList<AppBean> appList;
    private int viewType;
    private int spanSize;

    public ArrayList<AppBean> getAppList() {
        return appList;
    }

    public void setAppList(ArrayList<AppBean> data) {
        this.appList = data;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }
}
