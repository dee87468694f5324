package com.prilelin.manlyphotoeditor.imagefilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilter;
import com.prilelin.manlyphotoeditor.imagefilter.util.Rotation;

/**
 * Stand-in for the OpenGL renderer: it keeps the image and the filter, and the filtered bitmap the
 * app asks for is computed on the CPU by the filter itself.
 */
public class GPUImage {
    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;

    public GPUImage(Context context, boolean offscreen) {
    }

    public void setFilter(GPUImageFilter filter, boolean render) {
        this.filter = filter != null ? filter : new GPUImageFilter();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public Bitmap getImage() {
        return image;
    }

    /** Drops the image. */
    public void deleteImage() {
        image = null;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap == null ? null : filter.apply(bitmap);
    }

    public void release() {
        image = null;
    }

    /** The view the (video) preview is drawn into, and its rotation; the stand-in draws nothing. */
    public void setGLSurfaceView(GLSurfaceView view) {
    }

    public void setRotation(Rotation rotation) {
    }

    /**
     * Video input: the listener gets the SurfaceTexture that decoded frames are to go into, on the
     * main thread, once the renderer is set up.
     */
    public void setSurfaceTextureListener(final SurfaceTextureListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSurfaceTextureCreated(new SurfaceTexture(0));
            }
        });
    }

    /**
     * Draws again with the current filter. The stand-in sets no renderer on the view (it draws
     * nothing), and a GLSurfaceView without a renderer can't take a render request.
     */
    public void requestRender() {
    }
}
