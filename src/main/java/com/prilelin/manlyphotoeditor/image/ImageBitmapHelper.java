package com.prilelin.manlyphotoeditor.image;

import android.graphics.Bitmap;

public class ImageBitmapHelper {
    /** Longest side of a published image. */
    public static final int PUBLISH_MAX_SIDE = 1280;

    /** The bitmap scaled down to at most PUBLISH_MAX_SIDE on its longest side (smaller ones as is). */
    public static Bitmap processForPublish(Bitmap bitmap) {
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max <= PUBLISH_MAX_SIDE) {
            return bitmap;
        }
        float s = PUBLISH_MAX_SIDE / (float) max;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * s), Math.round(bitmap.getHeight() * s), true);
    }
}
