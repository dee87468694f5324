package com.prilelin.manlyphotoeditor.camera;

import android.hardware.Camera;

/**
 * Probes the cameras once, at start-up.
 */
public class CameraHelper {

    private static CameraHelper sInstance;
    private volatile int numberOfCameras = -1;

    public static synchronized CameraHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CameraHelper();
        }
        return sInstance;
    }

    public void init() {
        numberOfCameras = Camera.getNumberOfCameras();
    }

    /** -1 until init has run. */
    public int getNumberOfCameras() {
        return numberOfCameras;
    }
}
