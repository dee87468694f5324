package com.prilelin.manlyphotoeditor.gallery.util;

import com.prilelin.manlyphotoeditor.BitmapHolder;

public class GalleryUtil {

    /** Drops the bitmap still waiting to be handed between screens. */
    public static void release() {
        BitmapHolder.getInstance().takeBitmap();
    }
}
