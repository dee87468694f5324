package com.prilelin.manlyphotoeditor.image.emoji.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawable helpers.
 */
public class DrawableUtils {

    /**
     * Sizes the drawable to width x height and, where the drawable supports it (shapes), rounds
     * its corners in place. A null drawable or an empty size is left as it is.
     */
    public static void roundCorners(Drawable drawable, int width, int height, int radius) {
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        drawable.setBounds(0, 0, width, height);
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadius(radius);
        }
    }
}
