package com.prilelin.manlyphotoeditor.store.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prilelin.manlyphotoeditor.utils.DensityUtils;

/**
 * 实现商店RecyclerView的间隔.
 */
public class StoreItemDecoration extends RecyclerView.ItemDecoration {

    private boolean topPaddingEnabled;

    {
        topPaddingEnabled = false;
    }

    public StoreItemDecoration() {
        super();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // When top padding is enabled, only adapter position 0 gets a 12dp top offset. NO_POSITION (-1), used for removed
        // views, gets none.
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (topPaddingEnabled && adapterPosition == 0) {
            outRect.set(0, DensityUtils.dip2px(parent.getContext(), 12.0f), 0, 0);
        }
    }

    public void setTopPaddingEnabled(boolean topPaddingEnabled) {
        this.topPaddingEnabled = topPaddingEnabled;
    }
}
