/* Stand-in for Google Mobile Ads' native ad base type. */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    public void destroy() { }

    /** A placeholder image: a plain grey drawable. */
    public static class Image {
        public Drawable getDrawable() { return new ColorDrawable(Color.LTGRAY); }
    }
}
