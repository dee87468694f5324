/*
 * Hands one Bitmap from a setter to a single taker through a lazily created, synchronized
 * singleton. takeBitmap clears the slot, so a second take returns null until setBitmap is called
 * again.
 */
package com.prilelin.manlyphotoeditor;

import android.graphics.Bitmap;

public class BitmapHolder {

    private static BitmapHolder sInstance;

    private Bitmap bitmap;

    private BitmapHolder() {
    }

    public static synchronized BitmapHolder getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapHolder();
        }
        return sInstance;
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public synchronized Bitmap takeBitmap() {
        Bitmap result = this.bitmap;
        this.bitmap = null;
        return result;
    }
}
