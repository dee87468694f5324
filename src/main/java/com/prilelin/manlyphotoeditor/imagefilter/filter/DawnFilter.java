/*
 * Applies a fixed colour grade to each pixel. Saturation is cut to 80% around Rec. 601 luma,
 * everything is scaled by 0.9 and lifted by a constant, and red is boosted while blue is reduced.
 * Because it supports intensity, the base class blends it with the source when intensity is below
 * 1.
 */
package com.prilelin.manlyphotoeditor.imagefilter.filter;

import android.content.Context;

/** The built-in "dawn" look: warm highlights, lifted blacks and softer saturation. */
public class DawnFilter extends GPUImageFilter {

    public DawnFilter(Context context) {
    }

    @Override
    public boolean isSupportIntensity() {
        return true;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float l = 0.299f * r + 0.587f * g + 0.114f * b;
            // Example: mid grey 128 gives l = 128, so r = 20 + 0.9 * 128 * 1.08 ≈ 144, g ≈ 135 and
            // b = 25 + 0.9 * 128 * 0.9 ≈ 129. Black becomes (20, 20, 25).
            r = 20 + 0.9f * (l + (r - l) * 0.8f) * 1.08f;
            g = 20 + 0.9f * (l + (g - l) * 0.8f);
            b = 25 + 0.9f * (l + (b - l) * 0.8f) * 0.9f;
            px[i] = argb(c, r, g, b);
        }
    }
}
