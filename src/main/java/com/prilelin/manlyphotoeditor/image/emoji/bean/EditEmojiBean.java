package com.prilelin.manlyphotoeditor.image.emoji.bean;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.prilelin.manlyphotoeditor.image.emoji.util.ColorMatrixUtil;

import java.util.ArrayList;

/**
 * One sticker on the canvas: its image, where it sits (matrix from sticker pixels to view
 * pixels), and its edits: hue, saturation, brightness and transparency, and the eraser and paint
 * strokes that hide or bring back parts of it. The edited image is rebuilt when an edit changes.
 */
public class EditEmojiBean {

    /** Pen widths in view pixels the stroke slider spans. */
    public static final float MIN_STROKEN_SIZE = 8f;
    public static final float MAX_STROKEN_SIZE = 80f;

    /** A pen stroke in sticker pixels: eraser hides, paint brings back; soft strokes are blurred. */
    public static class Stroke {
        final Path path;
        final float width;
        final boolean eraser, soft;

        public Stroke(Path path, float width, boolean eraser, boolean soft) {
            this.path = path;
            this.width = width;
            this.eraser = eraser;
            this.soft = soft;
        }
    }

    private final EmojiItem2 item;
    private final Bitmap src;
    private final Matrix matrix = new Matrix();
    private ArrayList<Stroke> strokes = new ArrayList<>();
    private int hue, saturation, brightness, alpha;
    private Bitmap effect;

    public EditEmojiBean(EmojiItem2 item, Bitmap src) {
        this.item = item;
        this.src = src;
    }

    public EmojiItem2 getItem() {
        return item;
    }

    public Bitmap getSrc() {
        return src;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** hue 0..100 (a full turn), saturation and brightness -50..50 (0 unchanged), alpha 0..100 (transparency). */
    public void setAdjust(int hue, int saturation, int brightness, int alpha) {
        this.hue = hue;
        this.saturation = saturation;
        this.brightness = brightness;
        this.alpha = alpha;
        effect = null;
    }

    public int[] getAdjust() {
        return new int[]{hue, saturation, brightness, alpha};
    }

    public boolean isAdjusted() {
        return hue != 0 || saturation != 0 || brightness != 0 || alpha != 0;
    }

    public ArrayList<Stroke> getStrokes() {
        return strokes;
    }

    public void setStrokes(ArrayList<Stroke> strokes) {
        this.strokes = strokes;
        effect = null;
    }

    public void addStroke(Stroke stroke) {
        strokes.add(stroke);
        effect = null;
    }

    public boolean undoStroke() {
        if (strokes.isEmpty()) {
            return false;
        }
        strokes.remove(strokes.size() - 1);
        effect = null;
        return true;
    }

    public boolean isEdited() {
        return isAdjusted() || !strokes.isEmpty();
    }

    /** The sticker with its edits applied (the source itself when it has none). */
    public Bitmap getEffect() {
        if (!isEdited()) {
            return src;
        }
        if (effect == null) {
            effect = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(effect);
            ColorMatrix cm = new ColorMatrix(), part = new ColorMatrix();
            ColorMatrixUtil.setHue(part, hue * 3.6f);
            cm.postConcat(part);
            ColorMatrixUtil.setSaturation(part, saturation / 50f);
            cm.postConcat(part);
            ColorMatrixUtil.setLightness(part, brightness / 100f);
            cm.postConcat(part);
            ColorMatrixUtil.setAlpha(part, 1 - alpha / 100f);
            cm.postConcat(part);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            canvas.drawBitmap(src, 0, 0, paint);
            if (!strokes.isEmpty()) {
                canvas.drawBitmap(buildMask(), 0, 0, maskPaint(PorterDuff.Mode.DST_IN));
            }
        }
        return effect;
    }

    /** Opaque where the sticker shows: everything, less the eraser strokes, plus later paint strokes. */
    private Bitmap buildMask() {
        Bitmap mask = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        canvas.drawColor(Color.BLACK);
        Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeJoin(Paint.Join.ROUND);
        pen.setColor(Color.BLACK);
        for (Stroke s : strokes) {
            pen.setStrokeWidth(s.width);
            pen.setMaskFilter(s.soft ? new BlurMaskFilter(s.width / 3, BlurMaskFilter.Blur.NORMAL) : null);
            pen.setXfermode(s.eraser ? new PorterDuffXfermode(PorterDuff.Mode.DST_OUT) : null);
            canvas.drawPath(s.path, pen);
        }
        return mask;
    }

    private static Paint maskPaint(PorterDuff.Mode mode) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(mode));
        return paint;
    }
}
