/*
 * Shifts red up and blue down by a warmth taken from the temperature, then scales each channel's
 * distance from the luma by the saturation, then bends each channel through a midtone curve before
 * repacking the pixel with its alpha.
 */
package com.prilelin.manlyphotoeditor.imagefilter.filter;

/**
 * The one-key beautify look: white balance (temperature in kelvin, 5000 = none) followed by a tone
 * curve that lifts the midtones (0 = none) and a saturation (1 = none).
 */
public class GPUImageWhiteBalanceAndToneCurveFilter extends GPUImageFilter {
    private float temperature = 5000f, toneCurve = 0f, saturation = 1f;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setToneCurve(float toneCurve) {
        this.toneCurve = toneCurve;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        // The shift is 25 per 1000 K above 5000, so 6000 K adds 25 to red and takes 25 from blue,
        // and temperatures below 5000 cool the pixel instead.
        float warm = (temperature - 5000f) / 1000f * 25f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float r = ((c >> 16) & 0xff) + warm, g = (c >> 8) & 0xff, b = (c & 0xff) - warm;
            float l = 0.299f * r + 0.587f * g + 0.114f * b;
            r = l + (r - l) * saturation;
            g = l + (g - l) * saturation;
            b = l + (b - l) * saturation;
            px[i] = argb(c, tone(r), tone(g), tone(b));
        }
    }

    private float tone(float v) {
        // The clamp to 0..1 cuts off any warmth or saturation overshoot before the curve; x +
        // k*4x(1-x) leaves 0 and 1 in place and adds the most at mid-grey, so k = 0.25 maps 128 to
        // about 192.
        float x = Math.min(1f, Math.max(0f, v / 255f));
        return 255f * (x + toneCurve * 4f * x * (1f - x));
    }
}
