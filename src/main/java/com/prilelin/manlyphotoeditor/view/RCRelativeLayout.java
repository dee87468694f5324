/*
 * A RelativeLayout whose background and children are cut to a circle or to a rounded rectangle
 * inset by the padding, with an optional border along that outline. onSizeChanged builds clipPath
 * and the matching clipRegion from the current size. draw clips the whole view to the path,
 * dispatchDraw masks the children in an offscreen layer and strokes the border, and
 * dispatchTouchEvent uses the region to refuse presses outside the shape. Shape, radii and border
 * settings come from styled attributes read once in the constructor.
 */
package com.prilelin.manlyphotoeditor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.prilelin.manlyphotoeditor.AttributeIds;

public class RCRelativeLayout extends RelativeLayout {
    private Paint paint;
    private RectF bounds;
    private Path clipPath;
    private Region clipRegion;
    private float[] cornerRadii = new float[8];
    private int borderWidth;
    private int borderColor;
    private boolean isCircle = false;
    private RectF contentRect;
    private int edgeOffset = 10;

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, AttributeIds.Styleable.RCRelativeLayout);

        isCircle = ta.getBoolean(0, false);
        borderColor = ta.getColor(6, 0xffffffff);
        borderWidth = ta.getDimensionPixelSize(7, 0);
        int defRadius = ta.getDimensionPixelSize(1, 0);
        // Each corner falls back to the shared radius when its own attribute is absent.
        int topLeftRadius = ta.getDimensionPixelSize(4, defRadius);
        int topRightRadius = ta.getDimensionPixelSize(5, defRadius);
        int bottomLeftRadius = ta.getDimensionPixelSize(2, defRadius);
        int bottomRightRadius = ta.getDimensionPixelSize(3, defRadius);
        ta.recycle();

        // addRoundRect takes x/y radius pairs clockwise from the top-left corner (top-left,
        // top-right, bottom-right, bottom-left), so each corner is given equal x and y radii.
        cornerRadii[0] = cornerRadii[1] = topLeftRadius;
        cornerRadii[2] = cornerRadii[3] = topRightRadius;
        cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
        cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;

        clipPath = new Path();
        clipRegion = new Region();
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds and contentRect are first created here, so drawing and setRadii depend on a size
        // change having happened.
        bounds = new RectF(0, 0, w, h);
        contentRect = new RectF();
        contentRect.left = getPaddingLeft();
        contentRect.top = getPaddingTop();
        contentRect.right = w - getPaddingRight();
        contentRect.bottom = h - getPaddingBottom();

        clipPath.reset();
        if (isCircle) {
            // The diameter is the smaller padded side, e.g. a 300x200 content area gives radius
            // 100, centred on the whole view rather than the padded area.
            float diameter = contentRect.width() >= contentRect.height() ? contentRect.height() : contentRect.width();
            float radius = diameter / 2;
            PointF center = new PointF(w / 2, h / 2);
            clipPath.addCircle(center.x, center.y, radius, Path.Direction.CW);
            // move points outside the view to extend the path bounds; keep these lines
            clipPath.moveTo(-edgeOffset, -edgeOffset);
            clipPath.moveTo(w + edgeOffset, h + edgeOffset);
        } else {
            clipPath.addRoundRect(contentRect, cornerRadii, Path.Direction.CW);
        }

        // The region spans only the padded area, so setPath keeps the touch shape inside it.
        Region globalRegion = new Region((int) contentRect.left, (int) contentRect.top, (int) contentRect.right, (int) contentRect.bottom);
        clipRegion.setPath(clipPath, globalRegion);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing into an offscreen layer lets the DST_OUT and DST_IN passes below affect only
        // this view's pixels, not whatever lies beneath.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // draw border
        if (borderWidth > 0) {
            // first erase
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(0xffffffff);
            // The stroke is centred on the path, so doubling the width puts borderWidth pixels
            // inside the shape; the outer half is removed by the DST_IN mask below. The same width
            // is reused for the border colour pass.
            paint.setStrokeWidth(borderWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);
            // second draw borderColor
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);
        }

        // DST_IN with an opaque fill keeps only layer pixels inside clipPath, trimming both the
        // children and the outer half of the border.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(clipPath, paint);

        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Clips the background and everything else drawn by super.draw to the same shape.
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside the shape returns false and never reaches the children. The rest of a
        // gesture that began inside always passes, so a pressed child can finish it.
        boolean inRegion = clipRegion.contains((int) ev.getX(), (int) ev.getY());
        if (inRegion || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    /**
     * Needs contentRect from an earlier size change; the array is stored by reference, so later
     * edits to it also change the path rebuilt on the next size change.
     */
    public void setRadii(float[] radii) {
        cornerRadii = radii;
        clipPath.reset();
        clipPath.addRoundRect(contentRect, cornerRadii, Path.Direction.CW);
        invalidate();
    }
}
