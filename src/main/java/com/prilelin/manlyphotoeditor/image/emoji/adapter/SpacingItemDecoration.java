/*
 * Sets horizontal gaps around each RecyclerView item. The first item gets edgeSpacing on its left,
 * the last gets it on its right, and every other side gets innerSpacing.
 */
package com.prilelin.manlyphotoeditor.image.emoji.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 描述：横向列表首尾项使用边缘间距，其余使用内部间距
 */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    int innerSpacing ,edgeSpacing,itemCount;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets (outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition (view);
        // The count is read on every call, so the last-item check follows the current data.
        itemCount = state.getItemCount ();
        // A lone item is at position 0 and takes this branch, so its right side gets innerSpacing.
        // Example with inner 4 and edge 12: the first item gets 12 left and 4 right, and
        // neighbouring items end up 8 apart.
        if (pos==0){
            outRect.left = edgeSpacing;
            outRect.right=innerSpacing;
        }else if (pos == (itemCount-1)){
            outRect.left = innerSpacing;
            outRect.right = edgeSpacing;
        }else {
            outRect.left = innerSpacing;
            outRect.right = innerSpacing;
        }
    }

    public SpacingItemDecoration(int innerSpacing, int edgeSpacing) {
        this.innerSpacing = innerSpacing;
        this.edgeSpacing = edgeSpacing;
    }
}
