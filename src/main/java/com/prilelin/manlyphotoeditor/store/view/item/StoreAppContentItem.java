/*
 * Builds a horizontal row of StoreItem cells inside a LinearLayout and binds app beans to them.
 * The constructor and resetView create count cells of the given size, resetViewHeight resizes the
 * existing cells in place, and setData fills the cells from an AppListItem, hiding any cell that
 * has no bean.
 */
package com.prilelin.manlyphotoeditor.store.view.item;

import android.content.Context;
import android.widget.LinearLayout;

import com.prilelin.manlyphotoeditor.store.module.AppBean;
import com.prilelin.manlyphotoeditor.store.view.IStorePage;

import java.util.ArrayList;

public class StoreAppContentItem extends LinearLayout {



    public StoreAppContentItem(Context context, int count, int width, int height, int type, int space, int horiMargin, IStorePage.ClickListener listener) {
        super(context);
        initItems(context, count, width, height, type, space, horiMargin, listener);

    }


    private void initItems(Context context, int count, int width, int height, int type, int space, int horiMargin, IStorePage.ClickListener listener) {


        removeAllViews();
        // Every cell gets horiMargin on its left and only the last one also on its right, so the
        // gaps between cells and at both outer edges all equal horiMargin.
        for (int i = 0; i < count; i++) {
            StoreItem item = new StoreItem(context, type, space, listener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.leftMargin = horiMargin;
            if (i == count - 1) {
                lp.rightMargin = horiMargin;
            }
            addView(item, lp);
        }
    }

    public void resetView(int count, int width, int height, int type, int space, int horiMargin, IStorePage.ClickListener listener) {
        // All existing cells are dropped and rebuilt, so any data bound earlier must be set again
        // through setData.
        removeAllViews();
        for (int i = 0; i < count; i++) {

            StoreItem item = new StoreItem(getContext(), type, space, listener);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.leftMargin = horiMargin;
            if (i == count - 1) {
                lp.rightMargin = horiMargin;
            }
            addView(item, lp);
        }
    }

    /**
     * The right margin goes on the child at index count - 1, so count is expected to match the
     * current child count; every child is cast to StoreItem.
     */
    public void resetViewHeight(int count, int width, int height, int innerWidth, int innerHeight, int horiMargin) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            StoreItem storeItem = (StoreItem) getChildAt(i);
            storeItem.resetViewHeight(innerWidth, innerHeight);
            LinearLayout.LayoutParams lp = (LayoutParams) storeItem.getLayoutParams();
            lp.width = width;
            lp.height = height;
            lp.leftMargin = horiMargin;
            if (i == count - 1) {
                lp.rightMargin = horiMargin;
            }
            storeItem.setLayoutParams(lp);

        }
    }


    public void setData(AppListItem data, int position) {
        ArrayList<AppBean> dataList = data.getAppList();
        int type = data.getViewType();
        int count = dataList.size();
        int childCount = getChildCount();
        // Children past the end of the app list are set GONE and bound ones VISIBLE; for example 3
        // cells and 2 apps leave the third cell GONE, and a cell hidden earlier becomes visible
        // again once data reaches it.
        for (int i = 0; i < childCount; i++) {
            StoreItem storeItem = (StoreItem) getChildAt(i);
            if (i < count) {
                AppBean dd = dataList.get(i);
                storeItem.setVisibility(VISIBLE);
                storeItem.setDataType(dd, type, position);
            } else {
                storeItem.setVisibility(GONE);
            }
        }
    }


}
