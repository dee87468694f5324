/*
 * Rounds selected corners of a bitmap as a Glide transformation. transform chooses between two
 * paths. TOP goes through a mask path: createCornerMask draws a shape that is composited with
 * DST_IN onto an outWidth by outHeight bitmap. Every other type uses a shader path: drawCorners
 * paints source-shaded rectangles and quarter-circle wedges onto a bitmap the size of the source.
 * Output bitmaps come from Glide's pool when it has one and are otherwise newly created; they are
 * returned wrapped so the pool can take them back.
 */
package com.prilelin.manlyphotoeditor.image.emoji.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 图片四个角圆角效果
 */

public class RoundCornersTransformation implements Transformation<Bitmap> {

    public enum CornerType {
        //全部圆角
        ALL,
        //左上角
        LEFT_TOP,
        //左下角
        LEFT_BOTTOM,
        //右上角
        RIGHT_TOP,
        //右下角
        RIGHT_BOTTOM,
        //左边两个角
        LEFT,
        //右边两个角
        RIGHT,
        //下边两个角
        BOTTOM,
        // 顶部两个角
        TOP
    }

    /**
     * The radius is in pixels. diameter is always twice the radius, which is the size of the
     * square bounding each quarter-circle wedge.
     */
    private int radius;//角的弧度
    private int diameter;//角的直径
    private CornerType cornerType = CornerType.ALL;

    /**
     * DST_IN keeps destination pixels only where the mask being drawn is opaque, scaling them by
     * the mask's alpha. The mode holds no per-call state, so one static instance serves every
     * call.
     */
    private static final Xfermode dstInXfermode = new PorterDuffXfermode (PorterDuff.Mode.DST_IN);

    private BitmapPool bitmapPool;

    public RoundCornersTransformation(Context context, int radius, CornerType cornerType) {
        // Glide's shared bitmap pool supplies the output bitmaps and later takes them back.
        bitmapPool = Glide.get (context).getBitmapPool();
        this.cornerType = cornerType;
        this.radius = radius;
        this.diameter = this.radius * 2;

    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Only TOP goes through the mask path; every other type, including ALL, is painted through
        // the shader path.
        if (cornerType == CornerType.TOP){
            return applyMaskRoundCorners(resource, outWidth, outHeight);
        }else {
            return applyShaderRoundCorners(resource, outWidth, outHeight);
        }
    }

    private Resource<Bitmap> applyShaderRoundCorners(Resource<Bitmap> resource, int outWidth, int outHeight){
        Bitmap source = resource.get();

        //获取图片宽高
        int width = source.getWidth();
        int height = source.getHeight();

        // The output matches the source size, not outWidth and outHeight. A pooled bitmap is used
        // when the pool has one of that size and config.
        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas (result);
        Paint paint = new Paint ();

        paint.setAntiAlias (true);
        // With a CLAMP BitmapShader, every shape drawn with this paint is filled with the source
        // pixels at the same coordinates. The shapes drawn therefore decide which parts of the
        // image appear in the result.
        paint.setShader (new BitmapShader (source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        //根据角的方向绘制圆角矩形
        drawCorners (canvas, paint, width, height);
        // Wrapping the result with the pool lets Glide return this bitmap to the pool when the
        // resource is released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    /**
     * 利用{@link PorterDuff.Mode#DST_IN}特性，显示上下层重叠部分
     * 即底部图片重叠部分显示，其它地方透明
     */
    private Resource<Bitmap> applyMaskRoundCorners(Resource<Bitmap> resource, int outWidth, int outHeight){

        Bitmap source = resource.get();

        Paint maskingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskingPaint.setXfermode(dstInXfermode);

        Paint sourcePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sourcePaint.setStyle(Paint.Style.FILL);

        // On this path the output has the requested out size. The source is drawn at the origin
        // without scaling, so a larger source is cut off at the right and bottom.
        Bitmap finalBitmap = bitmapPool.get(outWidth, outHeight,Bitmap.Config.ARGB_8888);

        if (finalBitmap == null) {
            finalBitmap = Bitmap.createBitmap(outWidth, outHeight,Bitmap.Config.ARGB_8888);
        }

            //创建顶部两个角为圆角的遮罩bitmap
            Bitmap mask = createCornerMask(outWidth, outHeight);

            Canvas maskingCanvas = new Canvas (finalBitmap);
            // The source must be drawn first, because DST_IN then trims what is already on the
            // canvas to the mask shape; the reverse order would not round the corners.
            maskingCanvas.drawBitmap(source, 0,0,sourcePaint );
            maskingCanvas.drawBitmap(mask, 0,0,maskingPaint);
            // The incoming resource's bitmap is left alone; Glide releases that resource itself.
            if (mask != null){
                if (!mask.isRecycled()){
                    mask.recycle();
                }
            }
            return BitmapResource.obtain(finalBitmap, bitmapPool);

    }

    /**
     * 创建圆角bitmap
     */
    private Bitmap createCornerMask(int width, int height) {
        // This bitmap is created directly rather than taken from the pool, and it is recycled once
        // the mask has been applied.
        Bitmap output = Bitmap.createBitmap (width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas (output);

        Paint paint = new Paint ();
        paint.setAntiAlias (true);
        // DST_IN reads only this colour's alpha, so the opaque fill simply marks the area to keep.
        paint.setColor (0xFFFF0000);
        // Example with width 100, height 50 and radius 10: this strip covers (10,0)-(90,10) and
        // the next rectangle covers (0,10)-(100,50). The two arcs fill quarter circles inside
        // (0,0)-(20,20) and (80,0)-(100,20), leaving only the outer tips of the two top corners
        // empty.
        RectF rectF=new RectF(radius, 0, width-radius, radius);
        canvas.drawRect (rectF, paint);
        rectF=new RectF(0, radius, width, height);
        canvas.drawRect (rectF, paint);
        //顶部两个圆角
        rectF=new RectF (0, 0, diameter, diameter);
        // Android arcs start at 3 o'clock and sweep clockwise, so 180° to 270° is the upper-left
        // quarter and 270° to 360° is the upper-right quarter.
        canvas.drawArc (rectF, 180, 90, true, paint);
        rectF=new RectF (width-diameter, 0, width, diameter);
        canvas.drawArc (rectF, 270, 90, true, paint);

        return output;
    }

    /**
     * 根据角的方向画出对应角
     */
    private void drawCorners(Canvas canvas, Paint paint, float width, float height) {
        // Each case paints the image minus the chosen corner tips. Rectangles cover everything
        // except the radius-sized corner squares, and quarter-circle wedges fill those squares up
        // to the curve.
        switch (cornerType) {
            case LEFT_TOP:
                drawLeftTopCorner (canvas, paint, width, height);
                break;
            case LEFT_BOTTOM:
                drawLeftBottomCorner (canvas, paint, width, height);
                break;
            case RIGHT_TOP:
                drawRightTopCorner (canvas, paint, width, height);
                break;
            case RIGHT_BOTTOM:
                drawRightBottomCorner (canvas, paint, width, height);
                break;
            case LEFT:
                drawLeftCorners (canvas, paint, width, height);
                break;
            case RIGHT:
                drawRightCorners (canvas, paint, width, height);
                break;
            case BOTTOM:
                drawBottomCorners (canvas, paint, width, height);
                break;
            case TOP:
                drawTopCorners (canvas, paint, width, height);
                break;
            default:
                // ALL, and any type not listed above, is rounded on all four corners with a single
                // rounded rectangle.
                canvas.drawRoundRect (new RectF (0, 0, width, height), radius, radius, paint);
                break;
        }
    }

    /**
     * 画左上角
     */
    private void drawLeftTopCorner(Canvas canvas, Paint paint, float width, float height) {
        // Example with width 100, height 50 and radius 10: the first rectangle covers x from 10 to
        // 100, and the second fills the left strip from y 10 down. The wedge inside (0,0)-(20,20)
        // then rounds the remaining top-left square.
        canvas.drawRect (new RectF (radius, 0, width, height), paint);
        canvas.drawRect (new RectF (0, radius, radius, height), paint);
        canvas.drawArc (new RectF (0, 0, diameter, diameter), 180, 90, true, paint);
    }

    /**
     * 画左下角
     */
    private void drawLeftBottomCorner(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect (new RectF (0, 0, width, height-radius), paint);
        canvas.drawRect (new RectF (radius,height-radius, width, height), paint);
        // 90° to 180° is the lower-left quarter of the bounding square.
        canvas.drawArc (new RectF (0, height-diameter, diameter, height), 90, 90, true, paint);
    }

    /**
     * 画右上角
     */
    private void drawRightTopCorner(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect (new RectF (0, 0, width-radius, height), paint);
        canvas.drawRect (new RectF (width-radius, radius, width, height), paint);
        // The wedge spans 270° to 360°, the upper-right quarter, while both rectangles stay clear
        // of the top-right square.
        canvas.drawArc (new RectF (width-diameter, 0, width, diameter), 270, 90, true, paint);
    }


    /**
     * 画右下角
     */
    private void drawRightBottomCorner(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect (new RectF (0, 0, width, height-radius), paint);
        canvas.drawRect (new RectF (0, height-radius, width-radius, height), paint);
        // 0° to 90° is the lower-right quarter.
        canvas.drawArc (new RectF (width-diameter, height-diameter, width, height), 0, 90, true, paint);
    }

    /**
     * 画左边两个角
     */
    private void drawLeftCorners(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect (new RectF (radius, 0, width, height), paint);
        // The left strip stops one radius short of both ends, leaving the two corner squares to
        // the wedges.
        canvas.drawRect (new RectF (0,  radius, radius, height-radius), paint);
        canvas.drawArc (new RectF (0, 0, diameter, diameter), 180, 90, true, paint);
        canvas.drawArc (new RectF (0, height-diameter, diameter, height), 90, 90, true, paint);
    }

    /**
     * 画右边两个角
     */
    private void drawRightCorners(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect (new RectF (0, 0, width-radius, height), paint);
        canvas.drawRect (new RectF (width-radius, radius, width, height-radius), paint);
        canvas.drawArc (new RectF (width-diameter, 0, width, diameter), 270, 90, true, paint);
        canvas.drawArc (new RectF (width-diameter, height-diameter, width, height), 0, 90, true, paint);
    }

    /**
     * 画顶部两个角
     */
    private void drawTopCorners(Canvas canvas, Paint paint, float width, float height) {
        // Unlike the other cases, the whole image is painted first. White radius-sized squares
        // then cover both top corners, and the wedges repaint the image inside the curves, so the
        // top corner tips end up white rather than unpainted.
        canvas.drawRect (new RectF (0,0,width,height), paint);
        Paint paint1=new Paint ();
        paint1.setAntiAlias (true);
        paint1.setColor (Color.WHITE);
        // diameter/2 equals radius exactly, because diameter is always even.
        canvas.drawRect (new RectF (0,0,diameter/2,diameter/2),paint1 );
        canvas.drawRect (new RectF (width-diameter/2,0,width,diameter/2),paint1 );
        canvas.drawArc (new RectF (0, 0, diameter, diameter), 180, 90, true, paint);
        canvas.drawArc (new RectF (width-diameter, 0, width, diameter), 270, 90, true, paint);
    }

    /**
     * 画下边两个角
     */
    private void drawBottomCorners(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect (new RectF (0, 0, width, height-radius), paint);
        // The bottom strip is inset by one radius on each side, leaving room for the two wedges.
        canvas.drawRect (new RectF (radius, height-radius, width-radius, height), paint);
        canvas.drawArc (new RectF (0, height-diameter, diameter, height), 90, 90, true, paint);
        canvas.drawArc (new RectF (width-diameter, height-diameter, width, height), 0, 90, true, paint);
    }

    @Override
    public String getId() {
        // Glide uses this id as part of the cache key. It includes radius, diameter and corner
        // type, so instances with equal settings share cached results.
        return "RoundedTransformation(radius=" + radius + ", diameter=" + diameter  + ", cornerType=" + cornerType + ")";
    }

}
