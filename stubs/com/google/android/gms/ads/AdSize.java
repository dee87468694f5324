/* Stand-in for Google Mobile Ads' AdSize (width x height in dp; the stand-in banners ignore it). */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height) {
    }
}
