/*
 * Lets the user apply a brush-stroke edit to a zoomable photo. A one-finger drag's start and end
 * points are mapped from screen to bitmap pixels and packed into BeautyParams, and
 * BeautyProcessor2 renders a new bitmap on a background executor. Multi-finger events, and
 * single-finger events outside a stroke, go to the zoom attacher. Its matrix callback keeps
 * clipRect, the on-screen image rectangle, which the drawing and coordinate mapping depend on.
 * Each finished edit pushes its parameters and the previous bitmap onto paired undo stacks that
 * hold at most four entries. Redo replays stored parameters through the same async path, and
 * isProcessing blocks overlapping jobs.
 */
package com.prilelin.manlyphotoeditor.image.body;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.gallery.util.AsyncTask;
import com.prilelin.manlyphotoeditor.image.beauty.BeautyParams;
import com.prilelin.manlyphotoeditor.image.beauty.BeautyProcessor2;
import com.prilelin.manlyphotoeditor.image.beauty.BeautyStatusListener;
import com.prilelin.manlyphotoeditor.image.utils.QuadrantUtils;
import com.prilelin.manlyphotoeditor.image.zoom.ZoomAttacher;
import com.prilelin.manlyphotoeditor.utils.DensityUtils;
import com.prilelin.manlyphotoeditor.utils.DialogUtils;
import com.prilelin.manlyphotoeditor.utils.ViewUtils;

import java.util.Stack;

public class ManualView extends PhotoView {

    /**
     * Upper bound for the side of the square preview rectangle; the side is also limited by the
     * image rectangle's width and height.
     */
    private static final float MAX_CURSOR_RADIUS = DensityUtils.dip2px(CameraApp.getApplication(), 120);

    //変形用のブラシの最大と最小の半径
    private static final int MAX_BRUSH_RADIUS = DensityUtils.dip2px(CameraApp.getApplication(), 35);
    /**
     * With the maximum above, sets the range that setProgress maps the 0..100 slider value onto.
     */
    private static final int MIN_BRUSH_RADIUS = DensityUtils.dip2px(CameraApp.getApplication(), 10);
    /**
     * Set by init and cleared by setImageBitmap when the image object and size change; while
     * false, onDraw skips overlays and onTouchEvent passes everything to the superclass.
     */
    private boolean isLayoutReady = false;
    //miniviewを左にする
    private boolean previewOnLeft = true;

    //undo履歴が上限を超えて切り捨てられたか
    private boolean historyTruncated = false;

    private boolean isDirty = false;

    /**
     * Gates statusListener: setDrawCurrentCircle notifies it only when this flag is true and a
     * listener is set.
     */
    private boolean isStatusEnabled = false;

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    //操作状態の通知
    private BeautyStatusListener statusListener;

    /**
     * Told the undo count, the redo count and the constant 1 after each finished edit or undo.
     */
    private OperationListener operationListener;

    //元画像
    private Bitmap originalBitmap;
    //現在の画像
    private Bitmap currentBitmap;


    private ShapeBarView.ShapeBitmapListener shapeListener;

    //筆の半径
    private float brushRadius = MAX_BRUSH_RADIUS;
    //縁のオフセット
    private int edgeOffset = DensityUtils.dip2px(CameraApp.getApplication(), 2);

    //タッチ時の円をかくか
    private boolean drawCurrentCircle = false;
    //現在の先端部分
    private float touchX, touchY;
    //移動先の筆先円の中心座標
    private float circleX, circleY;

    //タッチ開始位置
    private float downX, downY;

    //非同期中のダイヤログ
    private ProgressDialog progressDialog;

    /**
     * True from the start of an edit until its result is posted back; runEffectAsync drops
     * requests and undo returns early while it is set.
     */
    private boolean isProcessing;

    private boolean drawCenterCircle = false;

    //0:初期状態
    //1:ドラッグ状態
    private int touchState = 0;

    private Paint centerPaint;
    private Paint dotPaint;

    private Paint ringPaint;
    private int ringStrokeWidth;
    private Paint trailPaint;

    //操作履歴
    private Stack<BeautyParams> undoStack;
    /**
     * Filled only by undo and cleared by every new stroke, so redo can only replay steps undone
     * since the last manual edit.
     */
    private Stack<BeautyParams> redoStack;

    //undo用のBitmap
    private Stack<Bitmap> undoBitmaps;

    private Paint outlinePaint;
    private Paint shadowPaint;
    private Paint brushPaint;
    //drawableの矩形
    private RectF drawableBounds;

    private Paint bitmapPaint;

    //表示中の画像の矩形
    private RectF clipRect;

    //view自体のrect
    private RectF viewRect;

    //view内に収まる画像の矩形
    private RectF contentRect;


    //プレビューの矩形
    private RectF previewRect;

    //previewのサイズ
    private float previewSize;

    private Rect tmpRect;
    /**
     * Reused on every frame to hold viewRect moved to the origin, so no RectF is allocated while
     * drawing.
     */
    private RectF localViewRect;

    //ズームのListener
    //　表示中の画像の矩形とPreviewrectを設置
    private ZoomAttacher.OnMatrixChangeListener matrixChangeListener = new ZoomAttacher.OnMatrixChangeListener() {
        @Override
        public void onMatrixChanged(RectF rect) {
            // Allocated once and then overwritten in place on every matrix change; this callback
            // is the only code here that assigns clipRect.
            if (null == clipRect) {
                clipRect = new RectF();
            }
            clipRect.set(rect);
            // Takes the smaller of the visible image's width, its height and MAX_CURSOR_RADIUS, so
            // the square always fits inside the image rectangle.
            previewSize = Math.min(clipRect.width(), MAX_CURSOR_RADIUS);
            previewSize = Math.min(clipRect.height(), previewSize);

            if (previewOnLeft) {
                previewRect.set(0, 0, previewSize, previewSize);
                previewRect.offset(edgeOffset, edgeOffset);
            } else {
                previewRect.set(viewRect.width() - previewSize, 0, viewRect.width(), previewSize);
                // The negative offset moves the right-hand square left and up by edgeOffset,
                // whereas the left-hand square is moved right and down.
                previewRect.offset(-edgeOffset, -edgeOffset);
            }
        }

    };

    public ManualView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Registers the zoom callback that keeps clipRect and previewRect in step with pan and
        // zoom, then builds paints and history stacks.
        setOnMatrixChangeListener(matrixChangeListener);

        initView();
    }

    /**
     * The listener is handed each newly rendered bitmap once an edit has finished.
     */
    public void setIDealShapeBitmap(ShapeBarView.ShapeBitmapListener shapeListener) {
        this.shapeListener = shapeListener;
    }

    public ManualView(Context context) {
        this(context, null);
    }

    public ManualView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // Without this flag a View subclass may skip onDraw, and the brush overlays would never
        // appear.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        setMaximumScale(8);
        setMediumScale(1);
        undoStack = new Stack<>();
        redoStack = new Stack<>();
        undoBitmaps = new Stack<>();

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(DensityUtils.dip2px(CameraApp.getApplication(), 2));

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.parseColor("#33000000"));

        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        brushPaint.setColor(Color.WHITE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(Color.parseColor("#99FFFFFF"));
        centerPaint.setStrokeWidth(DensityUtils.dip2px(CameraApp.getApplication(), 2));

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#B3FFFFFF"));
        dotPaint.setStrokeWidth(DensityUtils.dip2px(CameraApp.getApplication(), 4));

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(DensityUtils.dip2px(CameraApp.getApplication(), 1));

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setColor(Color.WHITE);
        trailPaint.setStrokeWidth(edgeOffset * 2);

        ringStrokeWidth = DensityUtils.dip2px(CameraApp.getApplication(), 2);

        previewRect = new RectF();
        tmpRect = new Rect();
        localViewRect = new RectF();

    }


    /**
     * A new baseline image clears the truncation flag, so isChanged then depends only on the undo
     * stack.
     */
    public void setOriginalBitmap(Bitmap bitmap) {

        this.originalBitmap = bitmap;
        this.historyTruncated = false;

    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    /**
     * The one-argument override routes here with false; pass true to also make the zoom attacher
     * update after the swap.
     */
    public void setImageBitmap(Bitmap bm, boolean handleSupported) {
        super.setImageBitmap(bm);

        //サイズが変わった場合はレイアウトをやり直す
        if(currentBitmap == null || bm ==null || currentBitmap != bm&&(currentBitmap.getWidth()!=bm.getWidth()||currentBitmap.getHeight()!=bm.getHeight())){
            // Reached when either bitmap is null, or when a different object has a different width
            // or height (the && binds tighter than the ||), so swapping in an edited bitmap of the
            // same size keeps the current layout.
            isLayoutReady = false;
        }
        // Replaces the image without recycling the previous bitmap; the undo stack may still hold
        // that previous bitmap.
        currentBitmap = bm;
        if (handleSupported && null != zoomAttacher) {
            zoomAttacher.update();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout is recomputed only on the first pass after the image size changes, and never for
        // a null or recycled bitmap.
        if (!isLayoutReady && currentBitmap != null && !currentBitmap.isRecycled()) {
            //Readyじゃなければ
            init(ViewUtils.getViewRect(this));
            if (null != zoomAttacher) {
                zoomAttacher.update();
            }
        }
    }

    /**
     * Does nothing once isLayoutReady is set. It requires currentBitmap and getDrawable() to be
     * non-null, because both are read for sizes.
     */
    public void init(RectF viewRect) {
        if (!isLayoutReady) {
            this.viewRect = viewRect;

            computeContentRect(viewRect);

            //ここはdrawableの矩形の計算です
            drawableBounds = new RectF(
                    0,
                    0,
                    getDrawable().getIntrinsicWidth(),
                    getDrawable().getIntrinsicHeight()
            );

            // Example: a 1080x810 content rectangle gives a side of min(1080, 810,
            // MAX_CURSOR_RADIUS), which is that radius in pixels unless it exceeds 810.
            previewSize = Math.min(contentRect.width(), MAX_CURSOR_RADIUS);
            previewSize = Math.min(contentRect.height(), previewSize);

            // The first layout always places the preview square at the top left, inset by
            // edgeOffset on both axes.
            previewRect.set(0, 0, previewSize, previewSize);
            previewRect.offset(edgeOffset, edgeOffset);

            previewOnLeft = true;

            isLayoutReady = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //currentBitmap 画像を描画

        if (currentBitmap == null || currentBitmap.isRecycled()) {
            return;
        }
        // The superclass draws the image itself; everything after this line only draws overlays.
        super.onDraw(canvas);

        // The overlays need viewRect and clipRect, which exist only after init and a matrix
        // callback.
        if (!isLayoutReady || currentBitmap == null || currentBitmap.isRecycled()) {
            return;
        }

        int layerId = canvas.save();
        // Clipping to the visible image rectangle keeps the guide and the cursor from drawing over
        // the empty letterbox areas.
        canvas.clipRect(clipRect);

        //真ん中の二重円
        if (drawCenterCircle) {
            // viewRect may have a non-zero origin, but canvas coordinates start at the view's top
            // left, so the rectangle is moved to (0,0) before its centre is used.
            localViewRect.set(viewRect);
            localViewRect.offset(-viewRect.left, -viewRect.top);

            float left = localViewRect.centerX() - DensityUtils.dip2px(CameraApp.getApplication(), 50);
            float top = localViewRect.centerY() - DensityUtils.dip2px(CameraApp.getApplication(), 50);
            float right = localViewRect.centerX() + DensityUtils.dip2px(CameraApp.getApplication(), 50);
            float bottom = localViewRect.centerY() + DensityUtils.dip2px(CameraApp.getApplication(), 50);
            float radius = DensityUtils.dip2px(CameraApp.getApplication(), 10);
            // shadowPaint is shared with drawCursor, so its colour is switched to white for the
            // guide circle and then set back to the translucent shade.
            shadowPaint.setColor(Color.parseColor("#33000000"));
            canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, shadowPaint);

            shadowPaint.setColor(Color.WHITE);
            canvas.drawCircle(localViewRect.centerX(), localViewRect.centerY(), brushRadius, shadowPaint);

            shadowPaint.setColor(Color.parseColor("#33000000"));
        }

        //タッチ位置を表示範囲内に収める
        float cx = Math.max(clipRect.left, touchX);
        // Clamping keeps the cursor on the visible image even when the finger drags past its edge.
        cx = Math.min(clipRect.right, cx);
        float cy = Math.max(clipRect.top, touchY);
        cy = Math.min(clipRect.bottom, cy);

        if(drawCurrentCircle){
            drawCursor(canvas,cx,cy,ringPaint);
        }

        // Undoes the clip so later drawing is not confined to the image rectangle.
        canvas.restoreToCount(layerId);

    }

    /**
     * Draws a translucent filled disc, an outline ring in the given paint, both at brushRadius,
     * and a 2 dp centre dot.
     */
    private void drawCursor(Canvas canvas , float cx ,float cy,Paint paint){
        canvas.drawCircle(cx,cy,brushRadius,shadowPaint);
        canvas.drawCircle(cx,cy,brushRadius,paint);
        canvas.drawCircle(cx, cy, DensityUtils.dip2px(CameraApp.getApplication(), 2), dotPaint);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before init, clipRect and drawableBounds may be null, so no stroke handling is
        // attempted.
        if (!isLayoutReady) {
            return super.onTouchEvent(event);
        }

        // Only a down event can fail this test, so a gesture that starts outside the image gets
        // none of the brush handling below.
        if (!isTouchInImage(event)) {
            return super.onTouchEvent(event);
        }

        // A second finger turns the gesture into a zoom or pan: the cursor is hidden and
        // touchState drops to 0, so later move and up events for this gesture also go to the zoom
        // attacher.
        if (event.getPointerCount() != 1) {
            setDrawCurrentCircle(false);
            zoomAttacher.onTouch(this, event);

            touchState = 0;
        } else {
            BeautyParams params = new BeautyParams();
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // touchState 1 marks a brush drag; the down position stays fixed as the stroke
                // origin until the finger lifts.
                touchState = 1;

                touchX = event.getX();
                touchY = event.getY();

                downX = event.getX();
                downY = event.getY();

                setDrawCurrentCircle(true);
                zoomAttacher.onTouch(this, event);
                // Returning true keeps this view as the receiver of the rest of the gesture.
                return true;

            } else if (action == MotionEvent.ACTION_MOVE) {
                touchX = event.getX();
                touchY = event.getY();

                // While dragging, the view only redraws the cursor at the new point; no edit runs
                // until the finger lifts.
                if (touchState == 1) {
                    invalidate();
                } else {
                    zoomAttacher.onTouch(this, event);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                setDrawCurrentCircle(false);
                if (touchState == 1) {
                    touchX = event.getX();
                    touchY = event.getY();
                    // One edit per gesture: the whole drag, from the down point to the lift point,
                    // becomes a single stroke.
                    applyStroke(downX, downY, touchX, touchY, false);
                } else {
                    zoomAttacher.onTouch(this, event);
                }
                touchState = 0;
            } else {
                // Other actions, such as a cancel, end any drag without applying it.
                touchState = 0;
                setDrawCurrentCircle(false);
                zoomAttacher.onTouch(this, event);
            }
        }
        return super.onTouchEvent(event);
    }

    //ダウン位置が画像の表示範囲内か
    private boolean isTouchInImage(MotionEvent event) {
        int action = event.getAction();
        // Only the down event is tested; move and up events are always accepted, so a drag may
        // continue outside the image.
        if (action != MotionEvent.ACTION_DOWN) {
            return true;
        }
        // The bounds below come from the bitmap's size and the view's size alone, without the zoom
        // matrix, so they match the fit-to-view layout only.
        Bitmap bitmap = getSrcBitmap();


        RectF viewRect = ViewUtils.getViewBounds(this);

        float imgHeight = bitmap.getHeight();
        float imgWidth = bitmap.getWidth();
        int viewHeight = getHeight();
        int viewWidth = getWidth();

        if (imgWidth >= imgHeight) {
            // For a wide or square image, the fitted height is viewWidth*imgHeight/imgWidth.
            // Example: view 1080x1920, bitmap 4000x3000 gives height 810, margin 555, bottom 1365
            // and top 555, so a touch at y=500 is rejected.
            float imgBottomInView = viewHeight - (viewHeight - (viewWidth * imgHeight / imgWidth)) / 2;
            float imgTopInView = viewHeight - imgBottomInView;
            if (event.getY() < viewRect.top + imgTopInView || event.getY() > imgBottomInView) {
                return false;
            }
        } else {
            // For a tall image, the fitted width is viewHeight*imgWidth/imgHeight, and the left
            // margin is half of what remains of the view width.
            float imgLeftInView = (viewWidth - (viewHeight * imgWidth / imgHeight)) / 2;
            float imgRightInView = viewWidth - imgLeftInView;
            if (event.getX() < viewRect.left + imgLeftInView || event.getX() > imgRightInView) {
                return false;
            }
        }
        return true;
    }

    //開始点から終了点の方向へ brushR だけ進んだ筆先円の中心を求める
    private void updateCirclePosition(float x1, float x2, float y1, float y2, float brushR) {

        // Receives downX, downY, touchX, touchY in that order, so x1 and x2 hold the start point
        // and y1 and y2 hold the end point. Equal x values mean a vertical drag, which moves the
        // centre straight up or down by brushR.
        if (y1 == x1) {
            circleX = x1;
            if (y2 > x2) {
                circleY = x2 + brushR;
            } else {
                circleY = x2 - brushR;
            }
        } else {
            // dx and dy are the screen-space drag vector from start to end.
            float dx = y1 - x1;
            float dy = y2 - x2;

            int quad = QuadrantUtils.getQuadrant(dx, dy);
            // Because atan returns an angle in (-π/2, π/2), the cosine is never negative; the
            // quadrant test below supplies the sign for the x part.
            double k = Math.atan(dy / dx);
            double moveX = brushR * Math.sin(k);
            double moveY = brushR * Math.cos(k);

            // Example: start (100,100), end (130,140), brushR 50 gives moveX 40 and moveY 30, so
            // the centre is (130,140) if getQuadrant(30,40) returns 1 or 4, and (70,60) otherwise.
            if (quad == 1 || quad == 4) {
                circleX = (float) (x1 + moveY);
                circleY = (float) (x2 + moveX);
            } else {
                circleX = (float) (x1 - moveY);
                circleY = (float) (x2 - moveX);
            }
        }

        // A centre outside the visible image falls back, one axis at a time, to the touch-down
        // coordinate.
        if (circleX < clipRect.left || circleX > clipRect.right) {
            circleX = downX;
        }

        if (circleY < clipRect.top || circleY > clipRect.bottom) {
            circleY = downY;
        }

        invalidate();
    }

    /**
     * scale converts screen pixels to bitmap pixels. Example: drawable 2000 wide shown 1000 wide,
     * brushRadius 30 gives 30*2*1.8=108.
     */
    private float getCurRadius() {
        float scale = (float) drawableBounds.width() / (float) clipRect.width();
        float radius = brushRadius * (float) scale * 1.8f;
        return radius;
    }

    public void setProgress(int progress) {
        // Linear map from 0..100 onto MIN..MAX; in dp, 40 gives 10+0.4*25=20. Values outside
        // 0..100 extrapolate past the limits.
        brushRadius = (float) progress / (float) 100 * (float) (MAX_BRUSH_RADIUS - MIN_BRUSH_RADIUS) + (float) MIN_BRUSH_RADIUS;
        invalidate();
    }

    public void setDrawCenterCircle(boolean drawCenterCircle) {
        this.drawCenterCircle = drawCenterCircle;
        invalidate();
    }

    /**
     * Besides toggling the cursor, this is the only place statusListener hears about a drag
     * starting or ending.
     */
    public void setDrawCurrentCircle(boolean drawCurrentCircle) {
        this.drawCurrentCircle = drawCurrentCircle;
        if (statusListener != null && isStatusEnabled) {
            statusListener.onStatusChanged(drawCurrentCircle);
        }
        invalidate();
    }

    public boolean isDrawCurrentCircle() {
        return drawCurrentCircle;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setStatusListener(BeautyStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Converts the drag into bitmap-pixel parameters: the brush centre, its radius and a
     * displacement. The isOnce flag is not read.
     */
    private void applyStroke(float x1, float y1, float x2, float y2, boolean isOnce) {
        updateCirclePosition(x1, y1, x2, y2, brushRadius);
        BeautyParams params = new BeautyParams();
        // Subtracting clipRect's origin and multiplying by this ratio maps a screen point onto the
        // full-resolution bitmap.
        float scale = (float) drawableBounds.width() / (float) clipRect.width();
        int withX = (int) ((x1 - clipRect.left) * scale);
        int withY = (int) ((y1 - clipRect.top) * scale);

        //筆先円の中心を画像座標に変換
        int centerX = (int) ((circleX - clipRect.left) * scale);
        // circleX and circleY were just set by updateCirclePosition, so the centre sits
        // brushRadius along the drag direction from the start point.
        int centerY = (int) ((circleY - clipRect.top) * scale);
        params.centerX = centerX;
        params.centerY = centerY;

        int x3 = (int) ((x2 - clipRect.left) * scale);
        int y3 = (int) ((y2 - clipRect.top) * scale);

        int dx = x3 - withX;
        int dy = y3 - withY;

        // The radius is in bitmap pixels, because getCurRadius applies the same screen-to-bitmap
        // scale.
        params.radius = getCurRadius();
        params.radiusSquared = params.radius * params.radius;

        //移動距離が半径を超えたら半径に合わせる
        double d2 = (float) (dx * dx + dy * dy);

        float scale2;
        // Drags longer than the radius are shortened to the radius length. Example: radius 108,
        // drag (300,400) gives d2 250000 > 11664 and scale2 0.216, so the offset becomes (7.2,
        // 9.6) after the division by 9.
        if (d2 > params.radiusSquared) {
            scale2 = (float) (params.radius / Math.sqrt(d2));
        } else {
            scale2 = 1;
        }
        // The division by 9 makes the applied displacement one ninth of the clamped drag vector.
        params.offsetX = dx * scale2 / 9;
        params.offsetY = dy * scale2 / 9;

        // A new edit starts a new branch of history, so redo entries are discarded.
        redoStack.clear();

        runEffectAsync(currentBitmap, params);

    }

    private void runEffectAsync(final Bitmap bitmap, final BeautyParams newparams) {
        // A request made while another edit runs is ignored, not queued.
        if (!isProcessing) {
            if (progressDialog == null) {
                progressDialog = DialogUtils.showLoadingDialog(getContext(), false, false);
            } else {
                progressDialog.show();
            }

            isProcessing = true;
            AsyncTask.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // mode 2 is written on the worker thread just before processing, so both new
                    // strokes and redone parameters carry it.
                    newparams.mode = 2;
                    // The processor works on a mutable ARGB_8888 copy, so the displayed bitmap
                    // stays unchanged while it is still pushed for undo.
                    Bitmap copyBR = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap newBitmap = BeautyProcessor2.process(getContext(), copyBR, newparams);
                    // Called on the executor thread; onEffectFinished moves the UI and history
                    // changes back onto the main thread.
                    onEffectFinished(newBitmap, newparams);
                }
            });
        }
    }

    private void onEffectFinished(final Bitmap newBitmap, final BeautyParams newparams) {
        // Runs on the UI thread through post, so the history stacks and the displayed image are
        // only changed there.
        post(new Runnable() {
            @Override
            public void run() {

                // Trimming happens before the push, so the stack never exceeds four entries; the
                // flag remembers that some edits can no longer be undone.
                if (undoStack.size() > 3) {
                    Log.i("ManualView", "mUndoList.size() > MAX_UNDO_STEP ");
                    undoStack.remove(0);
                    historyTruncated = true;
                }
                // A trimmed bitmap is recycled, because no history entry refers to it any more.
                if (undoBitmaps.size() > 3) {
                    Log.i("ManualView", "onDealOver: mUndoBmps.size() > MAX_UNDO_STEP ");
                    Bitmap bmp2 = undoBitmaps.remove(0);
                    if (bmp2 != null && !bmp2.isRecycled()) {
                        bmp2.recycle();
                    }
                    historyTruncated = true;
                }
                undoStack.push(newparams);

                // The bitmap shown before this edit becomes the undo target; it is pushed with its
                // parameters, so both stacks pop in step.
                undoBitmaps.push(currentBitmap);

                setImageBitmap(newBitmap, false);
                if (null != shapeListener) {
                    shapeListener.onBitmap(newBitmap);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Cleared only after the new bitmap and history are in place, so a queued undo or
                // new stroke sees consistent stacks.
                isProcessing = false;

                if (operationListener != null) {
                    operationListener.onOperationChanged(undoStack.size(), redoStack.size(), 1);
                }
            }
        });
    }

    public boolean isChanged() {
        // Truncated history counts as changed: even with every remaining step undone, the image
        // still differs from the original.
        return historyTruncated || undoStack.size() > 0;
    }

    public boolean isUndoListNotEmpty() {
        return undoStack.size() != 0;
    }

    public boolean isRedoListNotEmpty() {
        return redoStack.size() != 0;
    }

    public void showOriginalBitmap() {
        // Goes straight to the superclass, so currentBitmap and the layout flag stay untouched and
        // showEffect can bring the edited image back.
        super.setImageBitmap(originalBitmap);
    }

    public void showOriginalBitmap(Bitmap originalBitmap) {
        super.setImageBitmap(originalBitmap);
    }

    public void showEffect() {
        setImageBitmap(currentBitmap, false);
    }

    /**
     * Unlike showOriginalBitmap, this routes through the override, so the given bitmap becomes
     * currentBitmap.
     */
    public void showEffect(Bitmap currentbitmap) {
        setImageBitmap(currentbitmap, false);
    }

    public void undo() {
        if (isProcessing) {
            return;
        }

        // The progress dialog is shown and dismissed within this same synchronous call.
        if (undoStack.size() > 0) {
            if (progressDialog == null) {
                progressDialog = DialogUtils.showLoadingDialog(getContext(), false, false);
            } else {
                progressDialog.show();
            }

            isProcessing = true;

            // The parameters move to redo, while the bitmap popped from the paired stack replaces
            // the current one.
            BeautyParams params = undoStack.pop();
            redoStack.push(params);
            setImageBitmap(undoBitmaps.pop(), false);
            isProcessing = false;

            if (operationListener != null) {
                operationListener.onOperationChanged(undoStack.size(), redoStack.size(), 1);
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }
    }

    public void redo() {
        if (redoStack.size() > 0) {
            // Takes the most recently undone step; it is re-rendered against the current bitmap,
            // and its result is pushed onto the undo stacks like a new edit.
            BeautyParams newParams = redoStack.remove(redoStack.size() - 1);

            runEffectAsync(currentBitmap, newParams);
        }
    }

    public void reset() {
        // Taking the displayed bitmap out of the undo list first means the recycle loop below does
        // not recycle it.
        undoBitmaps.remove(currentBitmap);
        redoStack.remove(currentBitmap);
        setImageBitmap(null,true);
        setImageBitmap(null);
        originalBitmap = null;
        setImageBitmap(null);
        historyTruncated = false;
        undoStack.clear();
        redoStack.clear();

        // After the references are dropped, every remaining undo bitmap is recycled, so none may
        // be used after reset.
        for (Bitmap bitmap : undoBitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        undoBitmaps.clear();
    }

    public Bitmap getSrcBitmap() {
        return currentBitmap;
    }

    /**
     * After this, onDraw returns early until a new bitmap is set.
     */
    public void recycleSrcBitmap() {
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // These image setters do not update currentBitmap; they only ask the zoom attacher to
        // refresh.
        if (null != zoomAttacher) {
            zoomAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (null != zoomAttacher) {
            zoomAttacher.update();
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Long-click handling is delegated to the zoom attacher, which must already exist when
        // this is called.
        zoomAttacher.setOnLongClickListener(l);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (null != zoomAttacher) {
            zoomAttacher.setScaleType(scaleType);
        }
    }

    /**
     * Computes the rectangle a fit-centre scale would give inside viewRect.
     */
    private void computeContentRect(RectF viewRect) {
        contentRect = new RectF();
        float imgWidth = currentBitmap.getWidth();
        float imgHeight = currentBitmap.getHeight();
        float viewWidth = viewRect.width();
        float viewHeight = viewRect.height();
        // Example: view 1080x1920 at (0,0), bitmap 4000x3000: 1.33 > 0.56, so width 1080, height
        // 810, left 0, top 555.
        if (imgWidth / imgHeight > viewWidth / viewHeight) {
            imgWidth = viewWidth;
            imgHeight = imgWidth / currentBitmap.getWidth() * currentBitmap.getHeight();
        } else {
            imgHeight = viewHeight;
            imgWidth = imgHeight / currentBitmap.getHeight() * currentBitmap.getWidth();
        }
        contentRect.left = (viewWidth - imgWidth) / 2 + viewRect.left;
        contentRect.top = (viewHeight - imgHeight) / 2 + viewRect.top;
        contentRect.right = contentRect.left + imgWidth;
        contentRect.bottom = contentRect.top + imgHeight;
    }

    /**
     * Drops the original reference and clears the displayed image through the override, which also
     * resets the layout flag.
     */
    public void cancel() {
        originalBitmap = null;
        setImageBitmap(null,false);
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the zoom attacher's resources and drops the image; dismissing the dialog keeps
        // it from outliving the window.
        zoomAttacher.cleanup();
        setImageBitmap(null);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
