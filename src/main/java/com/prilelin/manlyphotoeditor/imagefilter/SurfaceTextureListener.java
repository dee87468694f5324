package com.prilelin.manlyphotoeditor.imagefilter;

import android.graphics.SurfaceTexture;

/**
 * Told by GPUImage when its input SurfaceTexture (for video frames) exists and when a frame is drawn.
 */
public interface SurfaceTextureListener {
    void onSurfaceTextureCreated(SurfaceTexture texture);

    void onFrameDrawn(long surfaceHandle);
}
