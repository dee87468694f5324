/*
 * Applies one local warp described by BeautyParams and returns the bitmap. A displacement vector
 * comes from the offsets in mode 2 or from strength and angle for type 1; any other setting, a
 * zero vector or a non-positive radius returns the input untouched. Every pixel inside the circle
 * then takes a bilinear sample from its position pulled back by a falloff-weighted share of that
 * vector, and only the circle's bounding box is written back.
 */
package com.prilelin.manlyphotoeditor.image.beauty;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Local image warps for the body tools. The bitmap is changed in place when it is mutable (a
 * mutable copy is made otherwise) and returned.
 */
public class BeautyProcessor2 {

    public static Bitmap process(Context context, Bitmap bitmap, BeautyParams params) {
        if (bitmap == null || params.radius <= 0) {
            return bitmap;
        }
        double moveX, moveY;
        // Mode 2 is checked first, so type matters only when mode is not 2.
        if (params.mode == 2) {
            moveX = params.offsetX;
            moveY = params.offsetY;
        } else if (params.type == 1) {
            // The angle is in degrees measured from +x; strength 10 at 90 gives a move of about
            // (0, 10).
            double a = Math.toRadians(params.angle);
            moveX = params.strength * Math.cos(a);
            moveY = params.strength * Math.sin(a);
        } else {
            return bitmap;
        }
        if (moveX == 0 && moveY == 0) {
            return bitmap;
        }
        // A mutable input is warped in place, so the caller's bitmap changes; an immutable one is
        // copied first.
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        float r = params.radius, r2 = r * r;
        // The circle's bounding box is clamped to the bitmap, with ceil on the far edges so
        // partial pixels are still covered.
        int left = Math.max(0, (int) (params.centerX - r)), right = Math.min(w - 1, (int) Math.ceil(params.centerX + r));
        int top = Math.max(0, (int) (params.centerY - r)), bottom = Math.min(h - 1, (int) Math.ceil(params.centerY + r));
        // When the circle lies wholly off the bitmap the box is empty and nothing is written.
        if (left > right || top > bottom) {
            return out;
        }
        // The whole bitmap is read because samples may fall outside the box, and writes go to a
        // separate dst so every sample sees unwarped pixels.
        int[] src = new int[w * h];
        out.getPixels(src, 0, w, 0, 0, w, h);
        int bw = right - left + 1;
        int[] dst = new int[bw * (bottom - top + 1)];
        double m2 = moveX * moveX + moveY * moveY;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                double dx = x - params.centerX, dy = y - params.centerY;
                double d2 = dx * dx + dy * dy;
                int color = src[y * w + x];
                if (d2 < r2) {
                    double k;
                    if (params.mode == 2) {
                        // Forward warp (interactive image warping): full move at the centre,
                        // none at the radius.
                        k = (r2 - d2) / (r2 - d2 + m2);
                        // Worked example: r = 10 and move (5, 0) give m2 = 25, so at the centre k
                        // = (100/125)^2 = 0.64 and that pixel samples 3.2 px back; at the rim k
                        // reaches 0.
                        k *= k;
                    } else {
                        // Smooth falloff: 1 at the centre, 0.5625 at half the radius, 0 at the
                        // rim.
                        k = 1 - d2 / r2;
                        k *= k;
                    }
                    // Sampling behind the pixel makes the content appear shifted forward by k
                    // times the move.
                    color = sample(src, w, h, x - k * moveX, y - k * moveY);
                }
                // Box pixels outside the circle are copied unchanged so the rectangular write
                // leaves them as they were.
                dst[(y - top) * bw + (x - left)] = color;
            }
        }
        out.setPixels(dst, 0, bw, left, top, bw, bottom - top + 1);
        return out;
    }

    /** Bilinear sample of an ARGB array, clamped to its edges. */
    private static int sample(int[] px, int w, int h, double fx, double fy) {
        // Coordinates are clamped first, which makes the int casts floors and lets edge pixels
        // repeat outward.
        fx = Math.max(0, Math.min(w - 1, fx));
        fy = Math.max(0, Math.min(h - 1, fy));
        int x0 = (int) fx, y0 = (int) fy;
        int x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
        double u = fx - x0, v = fy - y0;
        int c00 = px[y0 * w + x0], c10 = px[y0 * w + x1], c01 = px[y1 * w + x0], c11 = px[y1 * w + x1];
        int result = 0;
        // All four 8-bit channels, alpha included, are interpolated separately; >>> avoids
        // sign-extending the alpha byte.
        for (int shift = 0; shift <= 24; shift += 8) {
            double top = ((c00 >>> shift) & 255) * (1 - u) + ((c10 >>> shift) & 255) * u;
            double bottom = ((c01 >>> shift) & 255) * (1 - u) + ((c11 >>> shift) & 255) * u;
            result |= ((int) Math.round(top * (1 - v) + bottom * v) & 255) << shift;
        }
        return result;
    }
}
