/*
 * Store list row carrying a list of ExtraNetBean entries with a settable view type and span size;
 * StoreItemContainer binds it to its content row after switching to view type 2.
 */
package com.prilelin.manlyphotoeditor.store.view.item;

import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;

import java.util.ArrayList;

public class ContentItem implements ItemData<ArrayList<ExtraNetBean>> {
    private ArrayList<ExtraNetBean> contentList;
    private int viewType;
    private int spanSize;
    public ArrayList<ExtraNetBean> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<ExtraNetBean> data) {
        this.contentList = data;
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

    /**
     * Prints the list inside a ContentBean label, using the text null when no list is set, so an
     * unset list does not throw.
     */
    @Override
    public String toString() {
        return "ContentBean{" +
                "mData=" + (contentList == null ? "null" : contentList.toString()) +
                '}';
    }
}
