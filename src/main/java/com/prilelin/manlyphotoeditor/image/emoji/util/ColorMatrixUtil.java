/*
 * Static helpers that reset an android.graphics.ColorMatrix and load it with one adjustment: a
 * brightness offset, a hue rotation, an alpha scale or a saturation. concat then chains several
 * such matrices into one. Each setter checks its argument range and throws RuntimeException
 * outside it. Each also starts from the identity, so earlier contents are discarded.
 */
package com.prilelin.manlyphotoeditor.image.emoji.util;

import android.graphics.ColorMatrix;

public class ColorMatrixUtil {
    /**
     * Limits value to [-limit, limit]; setHue already rejects anything outside [0, 360], so there
     * it returns the value unchanged.
     */
    private static float clamp(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }

    public static void setLightness(ColorMatrix colorMatrix, float lightness) {
        if (lightness < -1.0f || lightness > 1.0f) {
            throw new RuntimeException("Lightness has to be in range [-1.0, 1.0]");
        }
        colorMatrix.reset();
        // The 4x5 array is row-major, so indices 4, 9 and 14 are the constants added to red, green
        // and blue; lightness 0.5 adds 127.5 to each channel, and -1 subtracts 255.
        lightness *= 255.0f;
        float[] array = colorMatrix.getArray();
        array[4] = lightness;
        array[9] = lightness;
        array[14] = lightness;
    }

    public static void setHue(ColorMatrix colorMatrix, float degrees) {
        if (degrees < 0.0f || degrees > 360.0f) {
            throw new RuntimeException("hue has to be in range [0.0, 360.0]");
        }
        colorMatrix.reset();
        // Converts degrees to radians; 0 keeps the identity, while 360 runs the full formula with
        // cos 1 and sin near 0, which gives a near-identity matrix.
        float radians = (clamp(degrees, 360.0f) / 180.0f) * 3.1415927f;
        if (radians == 0.0f) {
            return;
        }
        float cos = (float) Math.cos((double) radians);
        float sin = (float) Math.sin((double) radians);
        // Builds a hue rotation weighted by 0.213, 0.715 and 0.072 for red, green and blue; f2, f3
        // and f4 are the cos-dependent column shares reused across the three colour rows.
        float f2 = (cos * -0.213f) + 0.213f;
        float f3 = (cos * -0.715f) + 0.715f;
        float f4 = (-0.072f * cos) + 0.072f;
        float[] array = colorMatrix.getArray();
        array[0] = (0.787f * cos) + 0.213f + (sin * -0.213f);
        array[1] = (-0.715f * sin) + f3;
        array[2] = f4 + (sin * 0.928f);
        array[3] = 0.0f;
        array[4] = 0.0f;
        array[5] = (0.143f * sin) + f2;
        array[6] = (0.28500003f * cos) + 0.715f + (0.14f * sin);
        array[7] = f4 + (-0.283f * sin);
        array[8] = 0.0f;
        array[9] = 0.0f;
        array[10] = f2 + (-0.787f * sin);
        array[11] = f3 + (0.715f * sin);
        array[12] = (0.928f * cos) + 0.072f + (0.072f * sin);
        array[13] = 0.0f;
        array[14] = 0.0f;
        array[15] = 0.0f;
        array[16] = 0.0f;
        array[17] = 0.0f;
        array[18] = 1.0f;
        array[19] = 0.0f;
    }

    public static void setAlpha(ColorMatrix colorMatrix, float alpha) {
        if (alpha < 0.0f || alpha > 1.0f) {
            throw new RuntimeException("Alpha has to be in range [0, 1.0]");
        }
        colorMatrix.reset();
        // Index 18 scales the alpha channel, so 0.5 halves each pixel's opacity and leaves its
        // colour alone.
        colorMatrix.getArray()[18] = alpha;
    }

    public static void setSaturation(ColorMatrix colorMatrix, float saturation) {
        if (saturation < -1.0f || saturation > 1.0f) {
            throw new RuntimeException("Saturation has to be in range [-1.0, 1.0]");
        }
        colorMatrix.reset();
        // Shifts [-1, 1] onto ColorMatrix.setSaturation's scale, where 0 is grayscale and 1 is
        // unchanged: -1 gives grayscale, 0 no change and 1 doubled saturation.
        colorMatrix.setSaturation(saturation + 1.0f);
    }

    /**
     * Stores the product of the inputs in colorMatrix; for A, B, C the result is setConcat(A, B)
     * followed by postConcat(C), and the loop posts each further matrix in array order.
     */
    public static void concat(ColorMatrix colorMatrix, ColorMatrix... colorMatrixArr) {
        if (colorMatrixArr == null || colorMatrixArr.length == 0) {
            throw new RuntimeException("ColorMatrix can't be null");
        }
        int length = colorMatrixArr.length;
        if (length == 1) {
            colorMatrix.set(colorMatrixArr[0]);
        } else if (length == 2) {
            colorMatrix.setConcat(colorMatrixArr[0], colorMatrixArr[1]);
        } else {
            colorMatrix.setConcat(colorMatrixArr[0], colorMatrixArr[1]);
            int i = 0;
            while (i < length - 2) {
                int next = i + 1;
                colorMatrix.postConcat(colorMatrixArr[next + 1]);
                i = next;
            }
        }
    }
}
