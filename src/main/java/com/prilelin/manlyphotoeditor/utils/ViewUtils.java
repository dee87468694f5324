package com.prilelin.manlyphotoeditor.utils;

import android.graphics.RectF;
import android.view.View;

public class ViewUtils {

    /** The view's rect in window coordinates. */
    public static RectF getViewRect(View view) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        return new RectF(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }

    /** The view's own bounds: (0, 0, width, height). */
    public static RectF getViewBounds(View view) {
        return new RectF(0, 0, view.getWidth(), view.getHeight());
    }
}
