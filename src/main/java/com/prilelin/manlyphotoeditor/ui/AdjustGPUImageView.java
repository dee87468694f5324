/*
 * Shows a filter preview that is rendered on demand. setImage stores the full bitmap in the
 * GPUImage and keeps a scaled-down copy for display. setFilter swaps the filter. Both then call
 * requestRender, which replaces the shown bitmap with the filtered preview copy. While paused,
 * renders are dropped and onResume renders once more. getCurrentBitmap filters the full-size image
 * instead of the preview copy.
 */
package com.prilelin.manlyphotoeditor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.imagefilter.GPUImage;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilter;

/**
 * The editor's filter preview (a GPUImageView in the original). Drawing is plain: each render
 * computes the filtered image on the CPU, from a copy scaled down to at most PREVIEW_MAX pixels a
 * side, and shows it. getCurrentBitmap renders the full-size image.
 */
public class AdjustGPUImageView extends ImageView {
    /**
     * Longest side, in pixels, of the copy that requestRender filters; larger images are scaled
     * down to it.
     */
    private static final int PREVIEW_MAX = 1024;
    private final GPUImage gpuImage;
    /**
     * What requestRender filters: the image itself when it fits PREVIEW_MAX, otherwise a scaled
     * copy; null when no image is set.
     */
    private Bitmap previewSource;
    private boolean paused;

    public AdjustGPUImageView(Context context) {
        this(context, null);
    }

    public AdjustGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context, false);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    /**
     * Maps the GPUImage scale type onto the ImageView one: CENTER_CROP stays centre-crop and every
     * other value becomes fit-centre.
     */
    public void setScaleType(GPUImage.ScaleType scaleType) {
        setScaleType(scaleType == GPUImage.ScaleType.CENTER_CROP ? ImageView.ScaleType.CENTER_CROP
                : ImageView.ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
        previewSource = bitmap;
        if (bitmap != null) {
            int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (max > PREVIEW_MAX) {
                // Example: a 4000x3000 image gives s = 1024/4000 = 0.256, so the preview is
                // 1024x768. Math.max(1, …) keeps an extreme aspect ratio from producing a zero
                // side, which createScaledBitmap rejects.
                float s = PREVIEW_MAX / (float) max;
                previewSource = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * s)),
                        Math.max(1, (int) (bitmap.getHeight() * s)), true);
            }
        }
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter, true);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return gpuImage.getFilter();
    }

    public void requestRender() {
        if (paused) {
            return;
        }
        // Clears the view instead of filtering when there is no image, or the preview copy has
        // been recycled and can no longer be read.
        if (gpuImage.getImage() == null || previewSource == null || previewSource.isRecycled()) {
            setImageBitmap(null);
        } else {
            setImageBitmap(gpuImage.getBitmapWithFilterApplied(previewSource));
        }
    }

    /** The current image with the current filter, full size; null without an image. */
    public Bitmap getCurrentBitmap() {
        Bitmap image = gpuImage.getImage();
        return image == null || image.isRecycled() ? null : gpuImage.getBitmapWithFilterApplied(image);
    }

    /**
     * Applies the given filter to the given bitmap, or a fresh default GPUImageFilter when filter
     * is null; the view's own image and filter are not used.
     */
    public Bitmap getCurrentBitmap(Bitmap bitmap, GPUImageFilter filter) {
        if (bitmap == null) {
            return null;
        }
        return (filter != null ? filter : new GPUImageFilter()).apply(bitmap);
    }

    public void onResume() {
        paused = false;
        // Renders again because any requestRender calls made while paused returned without
        // drawing.
        requestRender();
    }

    public void onPause() {
        paused = true;
    }
}
