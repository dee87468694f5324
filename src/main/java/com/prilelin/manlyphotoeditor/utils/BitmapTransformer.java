package com.prilelin.manlyphotoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapTransformer {
    /** Watermark sizes are given for an image this many pixels on its shorter side. */
    private static final float DESIGN_SIZE = 1080f;

    /**
     * The box of a w x h watermark inside the image rect: scaled with the image's shorter side and
     * placed in the bottom-right corner, 2% of that side away from the edges.
     */
    public static RectF fitRect(Context context, RectF rect, int w, int h) {
        float side = Math.min(rect.width(), rect.height());
        float s = side / DESIGN_SIZE, margin = side * 0.02f;
        return new RectF(rect.right - margin - w * s, rect.bottom - margin - h * s, rect.right - margin, rect.bottom - margin);
    }

    /** A copy of the bitmap with the drawable resource drawn in the fitRect box. */
    public static Bitmap addWatermark(Context context, Bitmap bitmap, int resId, int w, int h) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap mark = BitmapFactory.decodeResource(context.getResources(), resId);
        if (mark != null) {
            RectF box = fitRect(context, new RectF(0, 0, out.getWidth(), out.getHeight()), w, h);
            new Canvas(out).drawBitmap(mark, null, box, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return out;
    }

    /** Shrinks the rect in place, around its centre, to the width/height ratio given. */
    public static void cropToRatio(Rect rect, float ratio) {
        int w = rect.width(), h = rect.height();
        if (w > h * ratio) {
            int nw = Math.round(h * ratio);
            rect.left += (w - nw) / 2;
            rect.right = rect.left + nw;
        } else {
            int nh = Math.round(w / ratio);
            rect.top += (h - nh) / 2;
            rect.bottom = rect.top + nh;
        }
    }

    /** The bitmap rotated by degrees; flip 1 mirrors it horizontally, 2 vertically, 0 not at all. */
    public static Bitmap transform(Bitmap bitmap, int degrees, int flip) {
        if (degrees % 360 == 0 && flip == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        if (flip == 1) {
            m.postScale(-1, 1);
        } else if (flip == 2) {
            m.postScale(1, -1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
