package com.prilelin.manlyphotoeditor.camera;

/**
 * Called at start-up to prepare the camera. CameraController looks the cameras up itself when the
 * camera screen opens, so there is nothing to prepare here.
 */
public class CameraHelper {

    private static CameraHelper sInstance;

    public static synchronized CameraHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CameraHelper();
        }
        return sInstance;
    }

    public void init() {
    }
}
