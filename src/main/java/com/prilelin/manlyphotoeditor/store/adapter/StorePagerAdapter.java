/*
 * Pages are built beforehand and kept for the adapter's lifetime; the pager only attaches them to
 * and detaches them from its container, and each page view is its own item key.
 */
package com.prilelin.manlyphotoeditor.store.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.prilelin.manlyphotoeditor.store.view.StorePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter whose pages are the store's StorePage views, in the order they were added.
 */
public class StorePagerAdapter extends PagerAdapter {
    private final List<StorePage> pages = new ArrayList<>();

    public void addPage(StorePage page) {
        pages.add(page);
        // Tells the pager the count has grown so it can show the new page.
        notifyDataSetChanged();
    }

    public StorePage getPage(int position) {
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The items are the views themselves, so object identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        StorePage page = pages.get(position);
        // A page that is still attached would throw on a second addView, because a view can have
        // only one parent.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This only detaches the page; it stays in the list and is reused when the pager scrolls
        // back to it.
        container.removeView((View) object);
    }
}
