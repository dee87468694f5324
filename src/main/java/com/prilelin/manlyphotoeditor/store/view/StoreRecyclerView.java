/*
 * RecyclerView for one store page, whose header rows are kept by its StoreItemAdapter rather than
 * by the view.
 */
package com.prilelin.manlyphotoeditor.store.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.prilelin.manlyphotoeditor.store.adapter.StoreItemAdapter;

/**
 * The list of a store page; header rows live in its StoreItemAdapter.
 */
public class StoreRecyclerView extends RecyclerView {

    public StoreRecyclerView(Context context) {
        super(context);
    }

    public StoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing when no adapter or a different adapter is set; otherwise drops the header and
     * refreshes all rows with notifyDataSetChanged so the list redraws without it.
     */
    public void removeHeaderView(View headerView) {
        if (getAdapter() instanceof StoreItemAdapter) {
            ((StoreItemAdapter) getAdapter()).removeHeaderView(headerView);
            getAdapter().notifyDataSetChanged();
        }
    }
}
