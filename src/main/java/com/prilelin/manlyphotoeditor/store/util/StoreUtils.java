package com.prilelin.manlyphotoeditor.store.util;

import android.content.res.Resources;

import com.prilelin.manlyphotoeditor.store.view.item.ItemData;

/**
 * Sizes of the store grid in pixels: cells share the screen width, with itemSpacing around them.
 */
public class StoreUtils {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    public static int itemSpacing = dp(12);
    public static int squareIconPadding = dp(16);
    public static int secondModeIconPadding = dp(8);
    public static int defaultIconPadding = dp(4);

    private static int dp(float value) {
        return (int) (value * DENSITY + 0.5f);
    }

    /** Width of one cell when the row holds count cells (at least one). */
    public static int getItemWidth(ItemData data, int count) {
        int n = Math.max(1, count);
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        return (screenWidth - (n + 1) * itemSpacing) / n;
    }

    /** Left margin of each cell of a row. */
    public static int getItemLeftMargin(ItemData data, int count) {
        return itemSpacing;
    }
}
