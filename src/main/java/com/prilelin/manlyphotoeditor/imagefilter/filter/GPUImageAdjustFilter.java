/*
 * Runs the editor's adjustments on a packed ARGB array in one fixed order. An optional sharpen
 * over the whole image comes first; then each pixel gets brightness, contrast around 0.5,
 * saturation around Rec. 709 luma, a temperature tint, the tone curve and a corner vignette.
 * Channels stay as 0..1 floats until argb clamps them and keeps the source alpha. Each step at its
 * neutral value leaves the channel unchanged, so a fresh filter returns the image as it was.
 */
package com.prilelin.manlyphotoeditor.imagefilter.filter;

/**
 * The editor's adjust filter: contrast (1 = none), saturation (1 = none), brightness (0 = none),
 * vignette start (0.7 or more = none, lower darkens more of the corners), sharpness (0 = none),
 * temperature in kelvin (5000 = none, lower is cooler, higher warmer) and tone curve
 * (0.15 = none, higher brightens the midtones, lower darkens them).
 */
public class GPUImageAdjustFilter extends GPUImageFilter {
    private float contrast = 1f, saturation = 1f, brightness = 0f, vignetteStart = 0.7f;
    private float sharpness = 0f, temperature = 5000f, curve = 0.15f;

    public void setContrast(float v) { contrast = v; }
    public void setSaturation(float v) { saturation = v; }
    public void setBrightness(float v) { brightness = v; }
    public void setVignetteStart(float v) { vignetteStart = v; }
    public void setSharpness(float v) { sharpness = v; }
    public void setTemperature(float v) { temperature = v; }
    public void setCurve(float v) { curve = v; }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        if (sharpness > 0f) {
            sharpen(px, w, h);
        }
        // At 5500 K, warm is 0.05: red gains 0.05, blue loses 0.05 and green gains 0.01, about 13
        // and 3 steps on the 0..255 scale.
        float warm = (temperature - 5000f) / 1000f * 0.1f; // +-0.1 at 4000/6000 K
        // tone is the offset from the neutral 0.15. So curve 0.25 lifts the midtones by 0.1 * 4 *
        // v(1 - v), which is 0.1 at v = 0.5.
        float tone = curve - 0.15f;
        float cx = w / 2f, cy = h / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, c = px[i];
                float r = ((c >> 16) & 0xff) / 255f, g = ((c >> 8) & 0xff) / 255f, b = (c & 0xff) / 255f;
                r += brightness; g += brightness; b += brightness;
                // Contrast pivots on 0.5: with contrast 1.5, a channel of 0.7 becomes 0.8 and 0.3
                // becomes 0.2.
                r = (r - 0.5f) * contrast + 0.5f; g = (g - 0.5f) * contrast + 0.5f; b = (b - 0.5f) * contrast + 0.5f;
                float l = 0.2125f * r + 0.7154f * g + 0.0721f * b;
                r = l + (r - l) * saturation; g = l + (g - l) * saturation; b = l + (b - l) * saturation;
                r += warm; b -= warm; g += warm * 0.2f;
                if (tone != 0f) {
                    r = curve(r, tone); g = curve(g, tone); b = curve(b, tone);
                }
                if (vignetteStart < 0.7f) {
                    // Distance from the centre is measured in fractions of width and height, so
                    // the vignette follows the image's shape; a corner sits near d = 0.707.
                    float dx = (x + 0.5f - cx) / w, dy = (y + 0.5f - cy) / h;
                    float d = (float) Math.sqrt(dx * dx + dy * dy);
                    // Darkening ramps up over 0.45 of distance past vignetteStart, using
                    // smoothstep. With a start of 0.3, a corner (d ≈ 0.71) gives t ≈ 0.9 and keeps
                    // about 3% of its light.
                    float t = Math.min(1f, Math.max(0f, (d - vignetteStart) / 0.45f));
                    float k = 1f - t * t * (3 - 2 * t);
                    r *= k; g *= k; b *= k;
                }
                px[i] = argb(c, r * 255f, g * 255f, b * 255f);
            }
        }
    }

    /** Lifts (tone > 0) or lowers (tone < 0) the midtones; 0 and 1 stay fixed. */
    private static float curve(float v, float tone) {
        // The input is clamped first, since brightness and contrast can push channels outside
        // 0..1, where v(1 - v) turns negative and would reverse the curve.
        v = Math.min(1f, Math.max(0f, v));
        return v + tone * 4f * v * (1f - v);
    }

    private void sharpen(int[] px, int w, int h) {
        // Reads from a copy so that each pixel uses unsharpened neighbours. At the edges, the
        // pixel itself stands in for the missing neighbour.
        int[] src = px.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src[y * w + x];
                int l = src[y * w + Math.max(0, x - 1)], r = src[y * w + Math.min(w - 1, x + 1)];
                int u = src[Math.max(0, y - 1) * w + x], d = src[Math.min(h - 1, y + 1) * w + x];
                float[] o = new float[3];
                for (int s = 0, k = 16; s < 3; s++, k -= 8) {
                    int cc = (c >> k) & 0xff;
                    int sum = ((l >> k) & 0xff) + ((r >> k) & 0xff) + ((u >> k) & 0xff) + ((d >> k) & 0xff);
                    // With sharpness 0.5, a pixel of 100 between four neighbours of 80 becomes 100
                    // * 3 - 0.5 * 320 = 140, while a flat area stays unchanged.
                    o[s] = cc * (1 + 4 * sharpness) - sharpness * sum;
                }
                px[y * w + x] = argb(c, o[0], o[1], o[2]);
            }
        }
    }
}
