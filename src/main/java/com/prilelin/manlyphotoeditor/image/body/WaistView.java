/*
 * Shows a zoomable photo with one two-handled sticker over it and warps the photo under that
 * sticker's left and right handles on a background thread. Layout calls init, which records the
 * view rectangle, the fitted image rectangle and the image's pixel size. After that, the zoom
 * attacher's matrix callback creates the sticker and keeps it aligned with pan and zoom. Touches
 * on a handle or on the sticker's body move or resize it, and all other touches go to the zoom
 * attacher. setProgress sets the strength; doBreast inverts the image matrix and runBeautyEffect
 * runs two warp passes of opposite sign, then posts the result back to the UI thread, where it
 * replaces the shown bitmap.
 */
package com.prilelin.manlyphotoeditor.image.body;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.background.EventLogger;
import com.prilelin.manlyphotoeditor.gallery.util.AsyncTask;
import com.prilelin.manlyphotoeditor.image.beauty.BeautyParams;
import com.prilelin.manlyphotoeditor.image.beauty.BeautyProcessor2;
import com.prilelin.manlyphotoeditor.image.beauty.BeautyStatusListener;
import com.prilelin.manlyphotoeditor.image.emoji.EmojiEditListener;
import com.prilelin.manlyphotoeditor.image.ImageUtils;
import com.prilelin.manlyphotoeditor.image.utils.MODEL;
import com.prilelin.manlyphotoeditor.image.zoom.listener.OnMatrixChangeListener;
import com.prilelin.manlyphotoeditor.utils.Dimens;
import com.prilelin.manlyphotoeditor.utils.DensityUtils;
import com.prilelin.manlyphotoeditor.utils.DialogUtils;
import com.prilelin.manlyphotoeditor.utils.ViewUtils;

/**
 * Builds on PhotoView, whose inherited zoomAttacher handles pinch and pan and reports the
 * displayed image rectangle through the listener registered in the constructor.
 */
public class WaistView extends PhotoView
{

    /**
     * Holds one of the MODE_* values: it is set on ACTION_DOWN by what the finger hit, read on
     * ACTION_MOVE to pick move or resize, and set back to MODE_NONE on release.
     */
    private int touchMode;
    /**
     * Message code for invalidateHandler; refresh queues at most one of these at a time, so a
     * burst of refresh calls produces a single postInvalidate.
     */
    public static final int DO_ON_DRAW = 0x101;
    public static final int MODE_NONE = -1;

    public static final int MODE_MOVE = 1;
    public static final int MODE_SCALE_OR_ROTATION = 2;
    public static final int MODE_SELECT_MOVE = 3;
    public static final int MODE_SELECT_NONE = 4;
    public static final int MODE_SELECT_LEFT_OPERATION = 5;
    public static final int MODE_SELECT_RIGHT_OPERATION = 6;
    /**
     * Becomes true once init has filled viewRect, imageDisplayRect and imageBounds; setImageBitmap
     * clears it when the bitmap is null or changes size, so the next layout runs init again.
     */
    private boolean initialized = false;

    private EmojiSticker emoji = null;                                              //当前显示的emoji
    private boolean emojiAdded = false;                                                     //emoji是否被添加
    private boolean moving = false;
    /**
     * Cleared by any drag past the touch slop and checked on release, where it routes to
     * deleteEmoji.
     */
    private boolean pendingDelete = false;
    /**
     * Stops a second background effect from starting while one is running; it is set before the
     * task is queued and cleared on the UI thread once the result is applied.
     */
    private boolean processing;
    private ProgressDialog progressDialog;

    private Paint paint;
    private Matrix displayMatrix;
    private Rect rect;

    private EmojiEditListener scaleListener;
    private float lastX;
    private float lastY;
    private  RectF viewRect;                                                                //视图区域
    private Bitmap originalBitmap;
    /**
     * When false, onDraw skips the sticker overlay; runBeautyEffect sets it false so the result is
     * shown bare, and the next touch down sets it true again.
     */
    private boolean emojiVisible = true;
    /**
     * Set false after a touch down that misses the sticker, so later multi-finger events are
     * passed to the zoom attacher for pinch zooming.
     */
    private boolean touchActive = true;
    private EmojiSticker activeEmoji;
    private Bitmap srcBitmap;
    /**
     * Set by commitChange; when present, the next effect pass starts from a copy of this bitmap
     * instead of originalBitmap.
     */
    private Bitmap tempBitmap;                                                              //保留当前效果图的引用
    private boolean flipPending = false;
    private boolean scalePending = false;
    private NextDoListener nextDoListener;                                                  //下一步操作
    private int selectedIndex;
    private Paint borderPaint;
    private RectF imageDisplayRect;
    private BeautyStatusListener statusListener;
    private OperationListener operationListener;
    /**
     * Comes from setProgress as progress/250, so 0 to 0.4 over the slider range, and is multiplied
     * by the handle width to give the warp strength.
     */
    private double strength = 0;
    /**
     * The radius bounds are 35 dp and 10 dp converted to pixels once, when the class loads.
     */
    private static final int MAX_RADIUS = DensityUtils.dip2px(CameraApp.getApplication(), 35.0F);
    private static final int MIN_RADIUS = DensityUtils.dip2px(CameraApp.getApplication(), 10.0F);
    private float radius = MAX_RADIUS;
    private RectF contentRect;                                                              //显示图片区域
    private RectF imageBounds;                                                              //图片原始大小
    /**
     * Filled by doBreast with the inverse of the image matrix; the background task uses it to map
     * the handle rectangles from view space to bitmap pixels.
     */
    private Matrix inverseMatrix = new Matrix();
    /**
     * The two handle rectangles are reused by each effect pass to hold their bitmap-space bounds.
     */
    private RectF leftBounds = new RectF();
    private RectF rightBounds = new RectF();
    private ShapeBarView.ShapeBitmapListener shapeBitmapListener;

    public Bitmap getOriginalBitmap()
    {
        return originalBitmap;
    }

    public Bitmap getSrcBitmap()
    {
        return srcBitmap;
    }

    public WaistView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registered before anything is drawn, so every matrix change from the zoom attacher
        // updates contentRect.
        setOnMatrixChangeListener(matrixChangeListener);
        initView();
    }

    public void setIDealShapeBitmap(ShapeBarView.ShapeBitmapListener listener)
    {
        shapeBitmapListener=listener;
    }

    public void setNextDoListener(NextDoListener listener)
    {
        nextDoListener=listener;
    }
    public void setOperationListener(OperationListener listener)
    {
        operationListener=listener;
    }

    /**
     * 添加emoji
     */
    public void addEmojis() {
        // Only one sticker exists, so later calls do nothing while it is present; it is centred in
        // viewRect, which init must already have set.
        if (emoji == null) {
            emojiAdded = true;
            emoji =  new EmojiSticker(MODEL.CENTER, viewRect, null, null,null);
            emojiVisible = true;
            refresh();
        }
    }
    /**
     * Copies the displayed image rectangle into one reused contentRect. After init it also makes
     * sure the sticker exists and refits it, so the sticker follows pan and zoom.
     */
    private OnMatrixChangeListener matrixChangeListener = new OnMatrixChangeListener() {

        @Override
        public void onMatrixChanged(RectF rect) {
            if (contentRect == null) {
                contentRect = new RectF();
            }
            contentRect.set(rect);
            if (initialized) {
                addEmojis();
                updateEmoji();
            }
        }
    };

    private void updateEmoji() {
        if (emoji != null) {
            // Hands the sticker the image's pixel bounds, its fitted rectangle, the current image
            // matrix and the view rectangle, so it can recompute its position on screen.
            emoji.updateBounds(imageBounds,imageDisplayRect, getImageMatrix(), displayMatrix,  viewRect);
        }
    }
    public WaistView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaistView(Context context) {
        this(context, null, 0);
    }

    private void initView() {
        setWillNotDraw(false);
        // Draws this view in a software layer instead of with hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setMaximumScale(8);
        setMediumScale(1);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);               //设置画笔经过滤波处理,使图片变得光滑
        setWillNotDraw(false);                                                              //允许视图绘制内容
        displayMatrix = new Matrix();
        rect = new Rect();
        setMaximumScale(8);                                                                 //设置手势缩放的最大尺寸
        setMediumScale(1);

    }
    /**
     * set the original bitmap
     * @param originalBitmap
     */
    public void setOriginalBitmap(Bitmap originalBitmap)
    {
        this.originalBitmap = originalBitmap;
        tempBitmap = null;
    }

    /**
     * update imageView with the given bitmap
     * @param bitmap                需要显示的bitmap
     * @param recycle               为true时刷新缩放矩阵
     */

    public void setImageBitmap(Bitmap bitmap, boolean recycle)
    {
        // The superclass is updated first, so the displayed drawable already matches the new
        // bitmap before the size comparison below.
        super.setImageBitmap(bitmap);
        // Init runs again when there was no previous bitmap, the new one is null, or a different
        // bitmap has other dimensions; an equal-sized processed result keeps initialized true and
        // the sticker stays in place.
        if (srcBitmap == null || bitmap == null || (srcBitmap != bitmap && (
                srcBitmap.getWidth() != bitmap.getWidth() || srcBitmap.getHeight() != bitmap.getHeight())))
        {
            initialized = false;
        }
        emojiAdded = false;
        srcBitmap = bitmap;
        // The recycle flag only asks the zoom attacher to recompute its matrix; no bitmap is
        // recycled here.
        if (recycle && zoomAttacher != null)
        {
            zoomAttacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        setImageBitmap(bitmap, false);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Initialization waits for layout because it needs the view's measured rectangle and a
        // live bitmap; the zoom update then re-reports the display rectangle through
        // matrixChangeListener.
        if (!initialized && srcBitmap != null && !srcBitmap.isRecycled())
        {
            init(ViewUtils.getViewRect(this));
            if (zoomAttacher != null)
            {
                zoomAttacher.update();
            }
        }
    }
    /**
     *
      * @param rect          视图区域
     */

    public void init(RectF rect)
    {
        // Requires a drawable to be set, because imageBounds reads its intrinsic size.
        if (!initialized)
        {
            int border = ImageUtils.dpToPx(getResources(), 1);

            // The border paint is created only once, and selectedIndex is reset to -1 at that same
            // moment.
            if (borderPaint == null) {
                borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderPaint.setColor(getResources().getColor(R.color.image_edit_text_bound_color));
                borderPaint.setAntiAlias(true);
                borderPaint.setStrokeWidth(border);
                borderPaint.setStyle(Paint.Style.STROKE);
                selectedIndex = -1;

            }

                viewRect = rect;
                // Moves the rectangle to the origin, so that, for example, (40,120,1120,1800)
                // becomes (0,0,1080,1680). Because viewRect is the same object as rect, the
                // fitting below also works on the origin-based rectangle.
                viewRect.offset(-viewRect.left, -viewRect.top);
            fitImageRect(rect);
            // imageBounds is the image's unscaled pixel size, used as the source space for the
            // sticker and for radius scaling.
            imageBounds =new RectF(0, 0, getDrawable().getIntrinsicWidth(),
                    getDrawable().getIntrinsicHeight());

            viewRect = rect;
            fitImageRect(rect);
            imageBounds =new RectF(0, 0, getDrawable().getIntrinsicWidth(),
                    getDrawable().getIntrinsicHeight());
            // Set last, so onLayout and the matrix callback treat the view as ready only after
            // every rectangle exists.
            initialized = true;

        }

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Nothing is drawn, not even the image, once the bitmap is gone or recycled, since drawing
        // a recycled bitmap on a canvas throws.
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return;
        }

        //绘制图片
        super.onDraw(canvas);

        // The sticker layer is drawn only after init and only while it is visible.
        if (!initialized || !emojiVisible)
        {
            return;
        }

        if (srcBitmap == null || srcBitmap.isRecycled())
        {
            return;
        }

        if (emoji != null) {
            //渲染当前图层的贴图数据
            emoji.draw(canvas, viewRect, contentRect);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until there is a sticker, every touch goes to PhotoView's normal zoom handling.
        if (!initialized || emoji == null)
        {
            return super.onTouchEvent(event);
        }

        // With more than one finger the sticker is never edited: the mode becomes
        // MODE_SELECT_NONE, and the pinch reaches the zoom attacher only when the last down missed
        // the sticker.
        if (event.getPointerCount() != 1) {
            if (!touchActive) {
                zoomAttacher.onTouch(this, event);
            }
            touchMode=MODE_SELECT_NONE;
            return super.onTouchEvent(event);
        }

        //触发按下的事件
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchActive = true;
            if (scaleListener != null)
            {
                // Each new touch tells the listener that the scale is back to 1.0.
                scaleListener.onScaleChanged(1.0f);
            }
            lastX = event.getX();
            lastY = event.getY();
            // The down is always sent to the zoom attacher first, so it has a start point if the
            // gesture turns into a pan.
            zoomAttacher.onTouch(this, event);
            // A hidden sticker is shown again before hit testing. In the visible branch a miss
            // hides it, so a tap outside toggles the overlay off.
            if (!emojiVisible)
            {
                emojiVisible = true;
                activeEmoji = emoji;

                    float[] pf=new float[2];
                    // The touch point is mapped through the sticker's transform before it is
                    // tested against the handles and the outline. The left handle is checked
                    // first, then the right, then the body, and the first match sets the mode.
                    activeEmoji.getTransform().mapPoints(pf,new float[]{lastX,lastY});
                    RectF lRect = activeEmoji.getLeftHandle();
                    RectF rRect = activeEmoji.getRightHandle();
                    if (lRect.contains(pf[0], pf[1])) {
                        activeEmoji.setSelected(true);
                        refresh();
                        touchMode = MODE_SELECT_LEFT_OPERATION;
                        return true;

                    } else if (rRect.contains(pf[0], pf[1])) {
                        activeEmoji.setSelected(true);
                        refresh();
                        touchMode = MODE_SELECT_RIGHT_OPERATION;
                       return true;

                    } else if (hitEmoji(activeEmoji,pf))
                    {
                        activeEmoji.setSelected(true);
                        refresh();
                        touchMode =MODE_SELECT_MOVE;
                        moving = true;
                        return true;
                    }
            }
            else
            {

                activeEmoji = emoji;
                float[] pf=new float[2];
                activeEmoji.getTransform().mapPoints(pf,new float[]{lastX,lastY});
                RectF lRect = activeEmoji.getLeftHandle();
                RectF rRect = activeEmoji.getRightHandle();
                if (lRect.contains(pf[0], pf[1])) {
                    activeEmoji.setSelected(true);
                    refresh();
                    touchMode = MODE_SELECT_LEFT_OPERATION;
                    return true;

                } else if (rRect.contains(pf[0], pf[1])) {
                    activeEmoji.setSelected(true);
                    refresh();
                    touchMode = MODE_SELECT_RIGHT_OPERATION;
                    return true;

                } else if (hitEmoji(activeEmoji,pf))
                {
                    activeEmoji.setSelected(true);
                    refresh();
                    touchMode =MODE_SELECT_MOVE;
                    moving = true;
                    return true;
                }
                emojiVisible = false;
            }
            // On a miss the selection is cleared and the gesture goes to zoom; touchActive becomes
            // false, so later multi-touch also pans or zooms.
            selectedIndex = -1;
            touchMode = MODE_SELECT_NONE;
            refresh();
            zoomAttacher.onTouch(this, event);
            touchActive = false;
            return true;
        }

            //触发移动的事件
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Pan events reach the zoom attacher only when no sticker part was grabbed.
                if (touchMode == MODE_SELECT_NONE) {
                    zoomAttacher.onTouch(this, event);
                }
                float x = event.getX();
                float y = event.getY();
                float dx = x - lastX;
                float dy = y - lastY;
                // Moves below TOUCH_SLOP on both axes are ignored without updating lastX and
                // lastY, so small steps add up. With a slop of 8, three 3-pixel moves apply
                // nothing, nothing, then 9 at once.
                if (Math.abs(dx) >= Dimens.TOUCH_SLOP || Math.abs(dy) >= Dimens.TOUCH_SLOP) {
                    moving = false;
                    pendingDelete = false;
                    flipPending = false;
                    scalePending = false;
                    if (touchMode == MODE_MOVE || touchMode == MODE_SELECT_MOVE) {
                        activeEmoji.move(dx, dy);
                        lastX = x;
                        lastY = y;
                        refresh();
                        // A move or a resize is committed at once, which notifies nextDoListener
                        // and marks the current bitmap as the base for the next effect.
                        commitChange();
                    } else if (touchMode == MODE_SCALE_OR_ROTATION) {
                        // Rotation and scaling use the previous and current points and do not
                        // commit a change.
                        activeEmoji.rotateScale(lastX, lastY, x, y);
                        lastX = x;
                        lastY = y;
                        refresh();
                    } else if (touchMode ==MODE_SELECT_LEFT_OPERATION) {
                        activeEmoji.resizeLeft(dx, dy);
                        lastX = x;
                        lastY = y;
                        refresh();
                        commitChange();

                    } else if (touchMode == MODE_SELECT_RIGHT_OPERATION) {
                        activeEmoji.resizeRight(dx, dy);
                        lastX = x;
                        lastY = y;
                        refresh();
                        commitChange();

                    } else if (touchMode == MODE_SELECT_NONE) {
                        refresh();
                    }

                }



            } else {

                // Every single-pointer action other than down and move lands here, including up
                // and cancel.
                if (touchMode == MODE_SCALE_OR_ROTATION && activeEmoji != null) {
                    activeEmoji.endScale();
                }
                if (touchMode == MODE_SELECT_NONE) {
                    zoomAttacher.onTouch(this, event);
                }
                if (activeEmoji != null)
                {
                    activeEmoji.setSelected(false);
                }

                if (moving)
                {
                    moving = false;
                }

                if (pendingDelete)
                {
                    pendingDelete = false;
                    deleteEmoji(selectedIndex);
                }

                // The flip and scale-end flags are cleared by any real drag, so they only take
                // effect on a tap.
                if (flipPending && activeEmoji != null) {
                    flipPending = false;
                    activeEmoji.flip(true, true);
                    EventLogger.EventTracker.logEvent("sticker_cli_flip");
                }

                if (scalePending && activeEmoji != null)
                {
                    scalePending = false;
                    if (scaleListener != null) {
                        scaleListener.onScaleEnded();
                    }
                }
                touchMode = MODE_NONE;
                refresh();
            }

        // Even after the sticker has handled the event, it is still passed on to PhotoView.
        return super.onTouchEvent(event);
        }
    /**
     * Turns the sticker outline into a Region clipped to its bounds and tests the point after
     * truncating to integers, so (10.9, 5.2) is tested as (10, 5).
     */
    private boolean hitEmoji(EmojiSticker sticker, float[] pts) {

        Path path = sticker.getOutline();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        Region re = new Region();
        re.setPath(path, new Region((int) rectF.left, (int) rectF.top,
                (int) rectF.right, (int) rectF.bottom));
        if (re.contains((int) (pts[0]),
                (int) (pts[1]))) {
            return true;
        }
        return false;
    }

    /**
     * Only sends a message to the main looper, so it can be called from background threads too.
     */
    public void refresh()
    {
        if (!invalidateHandler.hasMessages(DO_ON_DRAW))
        {
            invalidateHandler.sendEmptyMessage(DO_ON_DRAW);
        }
    }
    private Handler invalidateHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DO_ON_DRAW) {
                postInvalidate();
            }
        }
    };

    /**
     * Converts the on-screen radius to image pixels and scales it by 1.8: a 2000-pixel-wide image
     * shown 1000 wide gives a scale of 2, so a radius of 100 becomes 360.
     */
    private float getCurRadius()
    {
        float scale = imageBounds.width() / contentRect.width();
        return radius * scale * 1.8f;
    }

    /**
     * Maps progress linearly, where 0 gives MIN_RADIUS and strength 0, 50 gives the midway radius
     * and 0.2, and 100 gives MAX_RADIUS and 0.4. Values outside 0 to 100 extrapolate.
     */
    public void setProgress(int process)
    {
        float radiants = process / 100.0f;
        radius = (MAX_RADIUS - MIN_RADIUS) * radiants + MIN_RADIUS;
        strength = radiants / 2.5f;

    }
    /**
     * The inverse has to be computed here, before runBeautyEffect, because the background task
     * reads inverseMatrix and not the live image matrix.
     */
    public void doBreast()
    {
        inverseMatrix.reset();
        getImageMatrix().invert(inverseMatrix);

        RectF bound1 = new RectF();
        RectF bound2 = new RectF();
        inverseMatrix.mapRect(bound1, viewRect);
        inverseMatrix.mapRect(bound2, contentRect);
        runBeautyEffect();
    }

    public void setStatusListener(BeautyStatusListener statusListener)
    {
        this.statusListener= statusListener;
    }
    private void runBeautyEffect()
    {
        // Without a sticker there are no handles to warp around.
        if (emoji == null)
        {
            return;
        }

        emojiVisible = false;

        refresh();

        // While a pass is running, a new call only hides the sticker and starts nothing.
        if (!processing)
        {
            if (progressDialog == null)
            {
                progressDialog = DialogUtils.showLoadingDialog(getContext(), false, false);
            } else
            {
                progressDialog.show();
            }

            processing = true;
            AsyncTask.EXECUTOR.execute(new Runnable() {

                @Override
                public void run() {

                    Bitmap workBitmap = null;

                    // Works on a mutable ARGB_8888 copy of the last committed result, or else of
                    // the original, so the source bitmaps stay unchanged.
                    if (tempBitmap != null && !tempBitmap.isRecycled())
                    {
                        workBitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    } else
                    {
                        workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }

                    EmojiSticker sticker = emoji;
                    BeautyParams leftParam = new BeautyParams();
                    leftParam.type = 1;
                    // Maps both handle rectangles from view coordinates into bitmap pixels.
                    inverseMatrix.mapRect(leftBounds, sticker.getLeftHandle());
                    inverseMatrix.mapRect(rightBounds, sticker.getRightHandle());
                    // The left pass is centred a quarter of the handle width in from its left
                    // edge, and both passes use the right handle's width as their radius. For
                    // example, leftBounds from 100 to 300 with strength 0.2 gives centerX 150 and
                    // a warp strength of 40.
                    leftParam.centerX = leftBounds.left + leftBounds.width() / 4;
                    leftParam.centerY = leftBounds.centerY();
                    leftParam.radius = rightBounds.width();
                    leftParam.radiusSquared = leftParam.radius*leftParam.radius;
                    leftParam.strength = leftBounds.width() * strength;
                    leftParam.angle = 0;
                    workBitmap = BeautyProcessor2.process(getContext(), workBitmap, leftParam);
                    BeautyParams rightParam = new BeautyParams();
                    rightParam.type = 1;
                    // The right pass mirrors the left: it is centred a quarter width in from the
                    // right edge and uses a negative strength. It runs on the output of the left
                    // pass.
                    rightParam.centerX = rightBounds.right - rightBounds.width() / 4;
                    rightParam.centerY = rightBounds.centerY();
                    rightParam.radius = rightBounds.width();
                    rightParam.radiusSquared = rightParam.radius * rightParam.radius;
                    rightParam.strength = -rightBounds.width() * strength;
                    rightParam.angle = 0;
                    workBitmap = BeautyProcessor2.process(getContext(), workBitmap, rightParam);
                    applyProcessedBitmap(workBitmap);
                }
            });
        }
    }
    private void applyProcessedBitmap(final Bitmap workBitmap)
    {
        // Posted to the UI thread so that swapping the bitmap, calling listeners and closing the
        // dialog happen there.
        post(new Runnable() {

            @Override
            public void run() {
                // The bitmap currently shown is recycled unless it is tempBitmap, which is still
                // needed as the base for the next pass.
                if (srcBitmap != null && !srcBitmap.isRecycled() && srcBitmap != tempBitmap)
                {
                    srcBitmap.recycle();
                }
                // The result has the same size as the bitmap it replaces, so initialized stays
                // true and the sticker keeps its place.
                setImageBitmap(workBitmap, false);
                if (shapeBitmapListener != null)
                {
                    shapeBitmapListener.onBitmap(workBitmap);
                }
                if (statusListener != null) {
                    statusListener.onStatusChanged(false);
                }
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                // Cleared last, so a new pass can only start after the result has been applied.
                processing = false;
            }
        });
    }

    /**
     * Notifies nextDoListener, then records the shown bitmap as tempBitmap, so the next pass
     * builds on the current effect instead of the original.
     */
    private void commitChange()
    {
        if (nextDoListener != null)
        {
            nextDoListener.onNextDo();

        }
        tempBitmap = srcBitmap;
    }

    /**
     * Reports a change once the slider is above zero or once a sticker edit has been committed.
     */
    public boolean isChanged()
    {
        return strength > 0 || tempBitmap != null;
    }

    public void showTip()
    {

    }

    /**
     * Goes through the superclass setter, so srcBitmap and initialized stay as they are and
     * showEffect can bring the effect back.
     */
    public void showOriginalBitmap()
    {
        super.setImageBitmap(originalBitmap);
    }

    public void showOriginalBitmap(Bitmap srcBitmap)
    {
        super.setImageBitmap(srcBitmap);
    }

    /**
     * Shows the effect again through the overriding setter, which also keeps srcBitmap up to date.
     */
    public void showEffect()
    {
        setImageBitmap(srcBitmap, false);
    }

    public void showEffect(Bitmap bitmap)
    {
        setImageBitmap(bitmap, false);
    }

    /**
     * The null bitmap clears initialized, and the true flag refreshes the zoom matrix. Dropping
     * the sticker means the next init creates a new one.
     */
    public void reset()
    {
        setImageBitmap(null, true);
        originalBitmap = null;

        setImageBitmap(null);

        if (emoji != null)
        {

            emoji = null;
        }
        tempBitmap = null;
    }

    /**
     * tempBitmap is recycled only when it is neither srcBitmap nor originalBitmap, because those
     * are still shown or used as a base.
     */
    public void recycleTempSrcBitmap()
    {
        if (tempBitmap != null && srcBitmap != tempBitmap && originalBitmap != tempBitmap && !tempBitmap.isRecycled())
        {
            tempBitmap.recycle();
        }
        tempBitmap = null;
    }

    public void recycleSrcBitmap()
    {
        // The temp bitmap is released first, because that check compares it with srcBitmap before
        // srcBitmap is nulled.
        recycleTempSrcBitmap();
        if (srcBitmap != null && !srcBitmap.isRecycled())
        {
            srcBitmap.recycle();
        }
        srcBitmap = null;
    }

    public void confirm()
    {
        reset();
    }

    /**
     * Fits the bitmap inside the rectangle, keeping its aspect ratio, and centres it. For example,
     * a 2000x1000 bitmap in a 1000x1500 rectangle is wider, so trueH = 500 and top = 500, which
     * gives (0,500,1000,1000).
     */
    private void fitImageRect(RectF cropRect)
    {
        imageDisplayRect = new RectF();
        float w = srcBitmap.getWidth();
        float h = srcBitmap.getHeight();
        float cropW = cropRect.width();
        float cropH = cropRect.height();
        float trueW = cropW;
        float trueH = cropH;

        if (w / h > cropRect.width() / cropH)
        {
            trueH = cropW / w * h;
        } else
        {
            trueW = cropH / h * w;
        }
        imageDisplayRect.left = (cropW - trueW) / 2.0f + cropRect.left;
        imageDisplayRect.top = (cropH - trueH) / 2.0f + cropRect.top;
        imageDisplayRect.right = imageDisplayRect.left + trueW;
        imageDisplayRect.bottom = imageDisplayRect.top + trueH;
    }

    public void deleteEmoji(int index)
    {
    }

    /**
     * Recycles srcBitmap but keeps the field, so onDraw returns early on its recycled check.
     */
    public void cancel()
    {
        originalBitmap = null;
        if (srcBitmap != null && !srcBitmap.isRecycled())
        {
            srcBitmap.recycle();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Releases the zoom attacher and closes the loading dialog, so it is not left showing
        // after the view leaves its window.
        zoomAttacher.cleanup();
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

}
