package com.prilelin.manlyphotoeditor.imagefilter.filter;

import android.graphics.Bitmap;

/**
 * Base filter of the GPUImage stand-in: the identity. OpenGL is not available here, so each filter
 * computes its result on the CPU in {@link #filterPixels}; the base class mixes that result with the
 * source by the intensity when the filter supports one.
 */
public class GPUImageFilter {
    /** Spelled as the plugin filters spell it (FilterHelper reaches it by reflection). */
    protected float mIntentsity = 1.0f;

    public void setIntensity(float intensity) {
        mIntentsity = intensity;
    }

    public float getIntensity() {
        return mIntentsity;
    }

    public boolean isSupportIntensity() {
        return false;
    }

    /** Returns a new bitmap holding src with this filter applied. */
    public Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = px.clone();
        filterPixels(out, w, h);
        if (isSupportIntensity() && mIntentsity < 1f) {
            float k = Math.max(0f, mIntentsity);
            for (int i = 0; i < out.length; i++) {
                out[i] = mix(px[i], out[i], k);
            }
        }
        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        dst.setPixels(out, 0, w, 0, 0, w, h);
        return dst;
    }

    /** Filters the ARGB pixels in place; the identity here. */
    protected void filterPixels(int[] px, int w, int h) {
    }

    protected static int mix(int a, int b, float k) {
        int r = (int) (((a >> 16) & 0xff) + ((((b >> 16) & 0xff) - ((a >> 16) & 0xff)) * k));
        int g = (int) (((a >> 8) & 0xff) + ((((b >> 8) & 0xff) - ((a >> 8) & 0xff)) * k));
        int bl = (int) ((a & 0xff) + (((b & 0xff) - (a & 0xff)) * k));
        return (a & 0xff000000) | (r << 16) | (g << 8) | bl;
    }

    protected static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : (int) (v + 0.5f));
    }

    protected static int argb(int alpha, float r, float g, float b) {
        return (alpha & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }
}
