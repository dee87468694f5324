package com.prilelin.manlyphotoeditor.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The editor's committed image: a BitmapDrawable whose bitmap can be released with recycle().
 * A null bitmap gives a drawable with no bitmap (the load-failure case the editor checks).
 */
public class RoundedDrawable extends BitmapDrawable {

    public RoundedDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void recycle() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
