/*
 * Softens a bitmap with an edge-preserving average and brightens it slightly, returning a new
 * ARGB_8888 bitmap, while a null bitmap or a strength of 0 or less comes back as given. For each
 * pixel it averages only the neighbours in a square window whose summed RGB difference from the
 * centre stays within a threshold, blends toward that mean by strength/20, then adds a flat lift.
 * All reads come from the untouched source array, so already-smoothed pixels never feed their
 * neighbours.
 */
package com.prilelin.manlyphotoeditor.image.beauty;

import android.graphics.Bitmap;

/**
 * One-key beautify: smooths the skin with an edge-preserving blur and lifts the brightness a
 * little. strength runs from 0 (unchanged) to 20 (strongest).
 */
public class BeautyProcessor {

    public static Bitmap process(Bitmap bitmap, int strength) {
        if (bitmap == null || strength <= 0) {
            return bitmap;
        }
        // Capping at 20 keeps mix at most 1, so a pixel never overshoots its neighbourhood mean.
        strength = Math.min(20, strength);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] dst = new int[w * h];
        // The window grows one step every 7 strength: 1..6 gives radius 1 (3x3), 7..13 gives 2
        // (5x5), and 14..20 gives 3 (7x7).
        int radius = 1 + strength / 7;
        // Neighbours that differ more than this from the centre are edges and are not averaged in.
        int threshold = 10 + strength * 2;
        float mix = strength / 20f;
        int lift = strength / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src[y * w + x];
                int cr = (c >> 16) & 255, cg = (c >> 8) & 255, cb = c & 255;
                int sr = 0, sg = 0, sb = 0, n = 0;
                for (int j = Math.max(0, y - radius); j <= Math.min(h - 1, y + radius); j++) {
                    for (int i = Math.max(0, x - radius); i <= Math.min(w - 1, x + radius); i++) {
                        int p = src[j * w + i];
                        int pr = (p >> 16) & 255, pg = (p >> 8) & 255, pb = p & 255;
                        // The centre pixel is always in its own window and differs by 0, so n is
                        // at least 1 and the divisions below cannot divide by zero.
                        if (Math.abs(pr - cr) + Math.abs(pg - cg) + Math.abs(pb - cb) <= threshold * 3) {
                            sr += pr;
                            sg += pg;
                            sb += pb;
                            n++;
                        }
                    }
                }
                // Example at strength 10: mix 0.5 and lift 5, so red 100 with a mean of 120
                // becomes 100 + 10 + 5 = 115. Only the top needs clamping, because every term is
                // non-negative.
                int r = Math.min(255, Math.round(cr + (sr / (float) n - cr) * mix) + lift);
                int g = Math.min(255, Math.round(cg + (sg / (float) n - cg) * mix) + lift);
                int b = Math.min(255, Math.round(cb + (sb / (float) n - cb) * mix) + lift);
                // Alpha is copied unchanged from the source pixel.
                dst[y * w + x] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(dst, 0, w, 0, 0, w, h);
        return out;
    }
}
