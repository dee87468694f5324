/*
 * Holds stickers, each with its own matrix from sticker-bitmap pixels to view pixels, and draws
 * them over the photo. Outside edit mode a touch hits a handle of the selected sticker (delete,
 * edit, scale/rotate) or picks the topmost sticker under the finger to drag, and two fingers
 * pinch-scale and rotate it. Entering edit mode snapshots the sticker's adjust values and strokes
 * so a cancel can restore them; in mode 1 touches become strokes stored in sticker pixels, and
 * mode 2 takes its values from the slider setters. Changes go to the listener, and getDstBitmap
 * maps each sticker matrix back into photo pixels to merge them.
 */
package com.prilelin.manlyphotoeditor.image.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EditEmojiBean;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiItem2;
import com.prilelin.manlyphotoeditor.image.emoji.source.BaseEmojiItem;

import java.util.ArrayList;

/**
 * The photo with stickers on it. A tapped sticker is selected and shows three handles: delete
 * (top left), edit (top right) and scale/rotate (bottom right); dragging moves it and two fingers
 * scale and rotate it. In edit mode (1 paint/eraser, 2 colour sliders) only the edited sticker
 * takes touches. getDstBitmap merges the stickers into the photo's pixels.
 */
public class CanvasEditEmojiView extends ImageView {

    /**
     * ROTATE is a drag of the bottom-right handle; PINCH is a two-finger gesture.
     */
    private static final int TOUCH_NONE = 0, TOUCH_MOVE = 1, TOUCH_ROTATE = 2, TOUCH_PINCH = 3, TOUCH_DRAW = 4;

    /**
     * List order is drawing order: later stickers are drawn on top, and hit() searches from the
     * end.
     */
    private final ArrayList<EditEmojiBean> stickers = new ArrayList<>();
    private EditEmojiBean selected;
    private EmojiEditListener listener;
    private int editMode;
    private boolean editing;
    /**
     * Snapshot taken by enterEditMode for cancelAndExitEditMode; the stroke list is copied so
     * later adds and undos do not reach it.
     */
    private int[] savedAdjust;
    private ArrayList<EditEmojiBean.Stroke> savedStrokes;
    private boolean showOriginal;
    private boolean hasPopView;
    private boolean eraser, softPen;
    /**
     * The pen starts midway between the smallest and largest stroke size.
     */
    private float strokeWidth = (EditEmojiBean.MIN_STROKEN_SIZE + EditEmojiBean.MAX_STROKEN_SIZE) / 2;
    private boolean strokeWidthChanging;
    /**
     * The slider values are loaded from the sticker on entering edit mode; applyAdjust compares
     * them with the sticker's current values.
     */
    private int hue, saturation, brightness, alpha;
    private int touchMode;
    private float lastX, lastY, lastDist, lastAngle;
    private Path drawPath;
    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CanvasEditEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        // Handles are drawn at 12 dp and take touches within 1.5 times that, about 18 dp.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
    }

    public void setListener(EmojiEditListener listener) {
        this.listener = listener;
    }

    public void setHasPopView(boolean hasPopView) {
        this.hasPopView = hasPopView;
    }

    /** Puts the emoji in the middle of the photo, its longer side a third of the photo's shorter one. */
    public void addEmoji(EmojiItem2 item) {
        Bitmap bitmap = EmojiManager.getInstance().getBitmap(item);
        // A sticker cannot be added while one is being edited.
        if (bitmap == null || editing) {
            return;
        }
        EditEmojiBean bean = new EditEmojiBean(item, bitmap);
        RectF photo = getPhotoRect();
        // Example: a 900x600 photo and a 400x200 emoji give 600 / 3 / 400 = 0.5, so the sticker
        // shows at 200x100 centred.
        float scale = Math.min(photo.width(), photo.height()) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        bean.getMatrix().setScale(scale, scale);
        bean.getMatrix().postTranslate(photo.centerX() - bitmap.getWidth() * scale / 2, photo.centerY() - bitmap.getHeight() * scale / 2);
        stickers.add(bean);
        selected = bean;
        changed();
    }

    /** A new size refits the photo: the stickers, kept in view pixels, move and scale with it. */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Copied before super.setFrame, which can refit the photo and change the image matrix.
        Matrix before = new Matrix(getImageMatrix());
        boolean changed = super.setFrame(l, t, r, b);
        Matrix delta = new Matrix();
        // delta maps old view positions to photo space and on to the new view positions; when the
        // old matrix cannot be inverted the stickers stay where they are.
        if (changed && before.invert(delta)) {
            delta.postConcat(getImageMatrix());
            for (EditEmojiBean bean : stickers) {
                bean.getMatrix().postConcat(delta);
            }
        }
        return changed;
    }

    /** Drops every sticker and leaves edit mode. */
    public void reset() {
        stickers.clear();
        selected = null;
        editing = false;
        editMode = 0;
        showOriginal = false;
        invalidate();
    }

    /** Drops the stickers of a pack that was uninstalled. */
    public void removeUninstallSticker(String packageName) {
        // Walking backward keeps indices not yet visited valid after a removal.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).getItem().getPackageName().equals(packageName)) {
                if (stickers.get(i) == selected) {
                    selected = null;
                }
                stickers.remove(i);
            }
        }
        // The listener is told even when no sticker was removed.
        changed();
    }

    /**
     * The photo with the stickers drawn into its pixels, or the photo itself when there are none.
     * type is the sticker kind (abs 2, pecs 5, biceps 3, back 1, tattoo 4, face 6), logged.
     */
    public Bitmap getDstBitmap(int type) {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
            return null;
        }
        Bitmap photo = ((BitmapDrawable) d).getBitmap();
        if (stickers.isEmpty()) {
            // With no stickers the displayed bitmap object itself is returned rather than a copy.
            return photo;
        }
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Matrix toPhoto = new Matrix();
        // Maps view pixels to bitmap pixels: the padding is removed first, then the inverse image
        // matrix gives drawable coordinates, and the scale covers a bitmap whose size differs from
        // the drawable's intrinsic size (intrinsic 1000 wide with a 2000 px bitmap scales by 2).
        getImageMatrix().invert(toPhoto);
        toPhoto.preTranslate(-getPaddingLeft(), -getPaddingTop());
        toPhoto.postScale(photo.getWidth() / (float) d.getIntrinsicWidth(), photo.getHeight() / (float) d.getIntrinsicHeight());
        for (EditEmojiBean bean : stickers) {
            Matrix m = new Matrix(bean.getMatrix());
            m.postConcat(toPhoto);
            // getEffect() is the same image onDraw shows when the original is not requested.
            canvas.drawBitmap(bean.getEffect(), m, bitmapPaint);
        }
        EventTracker.trackEventWithValue("sticker_merge", String.valueOf(type), String.valueOf(stickers.size()));
        return out;
    }

    public int getEditMode() {
        return editMode;
    }

    public boolean isEditMode() {
        return editing;
    }

    /** 1 paint/eraser, 2 colour sliders, 0 none. */
    public void setEditMode(int mode) {
        editMode = mode;
        invalidate();
    }

    public boolean isAdjustChanged() {
        return selected != null && selected.isAdjusted();
    }

    public boolean isDoodleChanged() {
        return selected != null && !selected.getStrokes().isEmpty();
    }

    private void enterEditMode() {
        editing = true;
        // The caller guarantees a selection; edit mode is entered only from a touch on the
        // selected sticker's edit handle.
        savedAdjust = selected.getAdjust();
        savedStrokes = new ArrayList<>(selected.getStrokes());
        hue = savedAdjust[0];
        saturation = savedAdjust[1];
        brightness = savedAdjust[2];
        alpha = savedAdjust[3];
        if (listener != null) {
            listener.onEnterEditMode();
        }
        invalidate();
    }

    public void saveAndExitEditMode() {
        // The current adjust values and strokes are simply kept.
        exitEditMode();
    }

    /** Leaves edit mode and puts the sticker back as it was when editing began. */
    public void cancelAndExitEditMode() {
        // savedAdjust is set only after an enterEditMode, so without one there is nothing to
        // restore.
        if (selected != null && savedAdjust != null) {
            selected.setAdjust(savedAdjust[0], savedAdjust[1], savedAdjust[2], savedAdjust[3]);
            selected.setStrokes(savedStrokes);
        }
        exitEditMode();
    }

    private void exitEditMode() {
        editing = false;
        editMode = 0;
        // The listener gets the name of the sticker's source pack, or an empty name when there is
        // no selection or no source.
        String name = "";
        if (selected != null) {
            BaseEmojiItem source = EmojiManager.getInstance().getSource(selected.getItem().getPackageName());
            name = source != null ? source.getName() : "";
        }
        if (listener != null) {
            listener.onExitEditMode(name);
            // true when nothing is selected or the selected sticker has no edits.
            listener.onShowStickerContrast(selected == null || !selected.isEdited());
        }
        invalidate();
    }

    public void switchToPaint() {
        eraser = false;
    }

    public void switchToEraser() {
        eraser = true;
    }

    public void switchToHardPen() {
        softPen = false;
    }

    public void switchToSoftPen() {
        softPen = true;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    /** The slider is being dragged: the pen size is shown in the middle of the view. */
    public void setStrokeWidthStart() {
        strokeWidthChanging = true;
        invalidate();
    }

    public void setStrokeWidthEnd() {
        strokeWidthChanging = false;
        invalidate();
    }

    public void setHue(int hue) {
        this.hue = hue;
        applyAdjust();
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
        applyAdjust();
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
        applyAdjust();
    }

    /** Transparency of the edited sticker, 0 (opaque) to 100. */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        applyAdjust();
    }

    private void applyAdjust() {
        // Outside edit mode the slider fields still change, but the sticker does not.
        if (!editing || selected == null) {
            return;
        }
        int[] old = selected.getAdjust();
        // Unchanged values trigger no listener calls and no redraw.
        if (old[0] == hue && old[1] == saturation && old[2] == brightness && old[3] == alpha) {
            return;
        }
        selected.setAdjust(hue, saturation, brightness, alpha);
        if (listener != null) {
            listener.onAdjustChanged(selected.isAdjusted());
            listener.onConfirmEnableChanged(true);
        }
        invalidate();
    }

    /** Mode 1: takes back the last stroke. Mode 2: resets the colour sliders. */
    public void undo() {
        if (selected == null) {
            return;
        }
        if (editMode == 1) {
            selected.undoStroke();
            if (listener != null) {
                listener.onDoodleChanged(!selected.getStrokes().isEmpty());
            }
        } else if (editMode == 2) {
            // The fields are cleared too, so the next slider change is compared against zero.
            hue = saturation = brightness = alpha = 0;
            selected.setAdjust(0, 0, 0, 0);
            if (listener != null) {
                listener.onAdjustChanged(false);
            }
        }
        invalidate();
    }

    public void showOriginalSticker() {
        showOriginal = true;
        invalidate();
    }

    public void showEffectSticker() {
        showOriginal = false;
        invalidate();
    }

    public void showOriginalBitmap() {
        showOriginalSticker();
    }

    public void showEffect() {
        showEffectSticker();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (EditEmojiBean bean : stickers) {
            // While editing, only the edited sticker is drawn.
            if (editing && bean != selected) {
                continue;
            }
            canvas.drawBitmap(showOriginal ? bean.getSrc() : bean.getEffect(), bean.getMatrix(), bitmapPaint);
        }
        if (selected != null && !editing) {
            // The frame joins the mapped corners, so it follows the sticker's rotation.
            float[] c = corners(selected);
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            for (int i = 2; i < 8; i += 2) {
                frame.lineTo(c[i], c[i + 1]);
            }
            frame.close();
            canvas.drawPath(frame, framePaint);
            // Colours match the corner indices near() checks: top left red (delete), top right
            // blue (edit), bottom right green (scale/rotate).
            int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
            for (int i = 0; i < 3; i++) {
                handlePaint.setColor(colors[i]);
                canvas.drawCircle(c[i * 2], c[i * 2 + 1], handleRadius, handlePaint);
            }
        }
        if (editing && strokeWidthChanging) {
            handlePaint.setColor(0x88ffffff);
            // Preview circle with the pen's diameter in view pixels while the size slider is
            // dragged.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, strokeWidth / 2, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every down reports its y to the listener; with a pop view shown the down is consumed
        // before any sticker handling.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onCanvasTouch(event.getY());
            if (hasPopView) {
                return true;
            }
        }
        if (editing) {
            // In mode 2 the touch is not taken, so the gesture is left to other handlers.
            return editMode == 1 && drawStroke(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_NONE;
                if (selected != null) {
                    float[] c = corners(selected);
                    // Handles are tested before hit(), so a handle lying outside the sticker still
                    // responds; delete wins over edit, and edit over rotate.
                    if (near(c, 0, x, y)) {
                        stickers.remove(selected);
                        selected = null;
                        changed();
                        return true;
                    } else if (near(c, 1, x, y)) {
                        enterEditMode();
                        return true;
                    } else if (near(c, 2, x, y)) {
                        touchMode = TOUCH_ROTATE;
                    }
                }
                if (touchMode == TOUCH_NONE) {
                    // A touch away from the handles selects the topmost sticker under the finger,
                    // or clears the selection.
                    selected = hit(x, y);
                    touchMode = selected != null ? TOUCH_MOVE : TOUCH_NONE;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger on a selected sticker starts a pinch.
                if (selected != null && event.getPointerCount() == 2) {
                    touchMode = TOUCH_PINCH;
                    lastDist = spacing(event);
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return true;
                }
                if (touchMode == TOUCH_MOVE) {
                    selected.getMatrix().postTranslate(x - lastX, y - lastY);
                } else if (touchMode == TOUCH_ROTATE) {
                    float[] center = center(selected);
                    // Scale is the ratio of the finger's distance from the centre now to before
                    // (100 to 120 gives 1.2), and the turn is the change in its direction around
                    // the centre.
                    transform(center, (float) Math.hypot(x - center[0], y - center[1]) / (float) Math.hypot(lastX - center[0], lastY - center[1]),
                            angle(center[0], center[1], x, y) - angle(center[0], center[1], lastX, lastY));
                } else if (touchMode == TOUCH_PINCH && event.getPointerCount() >= 2) {
                    float dist = spacing(event), a = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // A zero start distance falls back to a scale of 1.
                    transform(center(selected), lastDist > 0 ? dist / lastDist : 1, a - lastAngle);
                    lastDist = dist;
                    lastAngle = a;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Lifting one of two fingers ends the gesture; the remaining finger does nothing until
            // a new down.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = TOUCH_NONE;
                return true;
            // UP and CANCEL land here; onUpdate fires only if a gesture is still active, which is
            // not the case after a POINTER_UP.
            default:
                if (touchMode != TOUCH_NONE && listener != null) {
                    listener.onUpdate();
                }
                touchMode = TOUCH_NONE;
                return true;
        }
    }

    /** A paint or eraser stroke on the edited sticker, kept in the sticker's own pixels. */
    private boolean drawStroke(MotionEvent event) {
        if (selected == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        // Touches are mapped into sticker pixels, so strokes move and scale with the sticker.
        selected.getMatrix().invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawPath = new Path();
                drawPath.moveTo(p[0], p[1]);
                // Dividing by the sticker's scale keeps the stroke strokeWidth view pixels wide at
                // the current size: at scale 0.5, 20 view px is stored as 40 sticker px.
                selected.addStroke(new EditEmojiBean.Stroke(drawPath, strokeWidth / selected.getMatrix().mapRadius(1), eraser, softPen));
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawPath != null) {
                    // The Path is the one added with the stroke on the down, so extending it grows
                    // that stroke.
                    drawPath.lineTo(p[0], p[1]);
                    // The stroke's path grew: setting the list again rebuilds the edited image.
                    selected.setStrokes(selected.getStrokes());
                }
                break;
            default:
                // The confirm and doodle callbacks fire only when a stroke was actually begun.
                if (drawPath != null && listener != null) {
                    listener.onDoodleChanged(true);
                    listener.onConfirmEnableChanged(true);
                }
                drawPath = null;
                break;
        }
        invalidate();
        return true;
    }

    private void transform(float[] center, float scale, float degrees) {
        // Both steps are post-applied about the same centre, so the centre stays fixed on screen.
        selected.getMatrix().postScale(scale, scale, center[0], center[1]);
        selected.getMatrix().postRotate(degrees, center[0], center[1]);
    }

    private void changed() {
        if (listener != null) {
            listener.onNeedSaveChanged(!stickers.isEmpty());
            // The save flag is true while at least one sticker remains.
            listener.onUpdate();
        }
        invalidate();
    }

    /** The topmost sticker under the point, or null. */
    private EditEmojiBean hit(float x, float y) {
        // Searching from the end finds the sticker drawn on top first.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            EditEmojiBean bean = stickers.get(i);
            Matrix inverse = new Matrix();
            bean.getMatrix().invert(inverse);
            float[] p = {x, y};
            inverse.mapPoints(p);
            // The test is done in sticker pixels, so a rotated sticker is hit only inside its own
            // outline.
            if (p[0] >= 0 && p[1] >= 0 && p[0] <= bean.getSrc().getWidth() && p[1] <= bean.getSrc().getHeight()) {
                return bean;
            }
        }
        return null;
    }

    /** The sticker's corners in view pixels: top left, top right, bottom right, bottom left. */
    private float[] corners(EditEmojiBean bean) {
        float w = bean.getSrc().getWidth(), h = bean.getSrc().getHeight();
        float[] c = {0, 0, w, 0, w, h, 0, h};
        bean.getMatrix().mapPoints(c);
        return c;
    }

    private float[] center(EditEmojiBean bean) {
        float[] c = {bean.getSrc().getWidth() / 2f, bean.getSrc().getHeight() / 2f};
        bean.getMatrix().mapPoints(c);
        return c;
    }

    private boolean near(float[] corners, int index, float x, float y) {
        return Math.hypot(corners[index * 2] - x, corners[index * 2 + 1] - y) <= handleRadius * 1.5f;
    }

    private static float spacing(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // Degrees in -180..180; a difference across the seam is off by 360, which postRotate
        // treats as the same turn.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /** Where the photo is drawn, in view pixels (the whole view before a photo is set). */
    private RectF getPhotoRect() {
        Drawable d = getDrawable();
        // Without a drawable the whole view is used; otherwise the intrinsic bounds are mapped by
        // the image matrix and shifted by the padding, where ImageView draws its content.
        RectF rect = d == null ? new RectF(0, 0, getWidth(), getHeight())
                : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        if (d != null) {
            getImageMatrix().mapRect(rect);
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        return rect;
    }
}
