package com.prilelin.manlyphotoeditor.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

import com.prilelin.manlyphotoeditor.store.adapter.StorePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of store pages. Each page is added under a key (the tab's index, which may skip numbers)
 * and the calls for a key go to its page; positions follow the order the keys were added.
 */
public class StoreContentView extends ViewPager {
    private final List<Integer> keys = new ArrayList<>();
    private final StorePagerAdapter pagerAdapter = new StorePagerAdapter();

    public StoreContentView(Context context) {
        this(context, null);
    }

    public StoreContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(pagerAdapter);
    }

    public void addPageView(int key, StorePage page) {
        keys.add(key);
        pagerAdapter.addPage(page);
    }

    public int pageSize() {
        return keys.size();
    }

    /** The key of the page at a pager position, or -1. */
    public int getIndexKey(int position) {
        return position >= 0 && position < keys.size() ? keys.get(position) : -1;
    }

    private StorePage getPage(int key) {
        return pagerAdapter.getPage(keys.indexOf(key));
    }

    /** Shows the page of a key; the newly shown page is told it was selected, the old one that it was left. */
    public void showPageView(int key) {
        int position = keys.indexOf(key);
        if (position < 0) {
            return;
        }
        StorePage old = pagerAdapter.getPage(getCurrentItem());
        if (old != null && getCurrentItem() != position) {
            old.pageUnselect();
        }
        setCurrentItem(position, false);
        pagerAdapter.getPage(position).pageSelect();
    }

    public void startCenterProgressView(int key) {
        StorePage page = getPage(key);
        if (page != null) {
            page.startCenterProgressView();
        }
    }

    public void showNoDataView(int key) {
        StorePage page = getPage(key);
        if (page != null) {
            page.showNoDataView();
        }
    }

    public void showErrorView(int key) {
        StorePage page = getPage(key);
        if (page != null) {
            page.showErrorView();
        }
    }

    public void getData(int key, int moduleId, int pageNum, boolean isRefresh) {
        StorePage page = getPage(key);
        if (page != null) {
            page.getData(moduleId, pageNum, isRefresh);
        }
    }

    public void dealInstall(String pkgName, boolean isApk) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            pagerAdapter.getPage(i).dealInstall(pkgName, isApk);
        }
    }

    public void dealUninstall(String pkgName, boolean isApk) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            pagerAdapter.getPage(i).dealUninstall(pkgName, isApk);
        }
    }

    public void dealPayOver(String pkgName) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            pagerAdapter.getPage(i).dealPayOver(pkgName);
        }
    }

    public void destory() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            pagerAdapter.getPage(i).destory();
        }
    }
}
