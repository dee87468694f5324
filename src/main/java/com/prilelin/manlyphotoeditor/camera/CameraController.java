/*
 * CameraFragment drives this controller. It calls init once to put a SurfaceView behind the
 * preview frame's other content; onResume then opens the camera, and onPause, onStop and
 * onDestroyView close it. The preview starts only when an open camera and a created surface both
 * exist, so openCamera and surfaceCreated each try to start it. A capture runs from takePicture
 * through focus, the shutter, onJpegTaken and decodePhoto, then opens PhotoCompletionActivity. The
 * capturing flag and lastFrame are shared across these callbacks, and all settings come from
 * CameraFeatures.
 */
package com.prilelin.manlyphotoeditor.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilelin.manlyphotoeditor.activity.PhotoCompletionActivity;
import com.prilelin.manlyphotoeditor.camera.fragment.CameraFragment;
import com.prilelin.manlyphotoeditor.camera.preview.PreviewSize;
import com.prilelin.manlyphotoeditor.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Owns the camera device for CameraFragment: opening (after the camera permission), the preview
 * surface, tap-to-focus, zoom, flash, capture and the hand-over of the photo to the result screen.
 */
public class CameraController implements SurfaceHolder.Callback {
    private static final String TAG = "CameraController";
    /**
     * Request code for the camera permission, which is requested through the fragment.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 1002;
    /**
     * Request code of the result screen opened for a system capture intent; CameraActivity
     * forwards only this code back to the fragment.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1001;
    /**
     * Stored flash settings, in cycle order. Dropping the flash_ prefix gives the driver's mode
     * names, e.g. flash_torch becomes torch.
     */
    private static final String[] FLASH_MODES = {"flash_off", "flash_on", "flash_auto", "flash_torch"};

    private final CameraFragment fragment;
    private final Activity activity;
    private final ViewGroup previewFrame;
    private SurfaceView surfaceView;
    private Camera camera;
    private int cameraId;
    private boolean surfaceReady;
    private boolean capturing;
    private boolean permissionAsked;
    private int displayOrientation;
    private int deviceOrientation;
    /**
     * -1 until enableBeauty sets it to 1; it is passed unchanged to the result screen.
     */
    private int beautyLevel = -1;
    /**
     * The latest preview buffer, kept as a fallback photo source for decodePhoto; cleared when the
     * camera closes.
     */
    private byte[] lastFrame;
    /**
     * The previous accelerometer reading; each new reading is compared against it.
     */
    private float[] lastAcceleration;
    private CameraSound cameraSound;

    public CameraController(CameraFragment fragment, Bundle savedState, ViewGroup previewFrame, int mode) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.previewFrame = previewFrame;
        // The camera id survives recreation through the saved state; when none is saved, the first
        // back-facing camera is used.
        cameraId = savedState != null ? savedState.getInt("camera_id", -1) : -1;
        if (cameraId < 0) {
            cameraId = findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    public void init() {
        surfaceView = new SurfaceView(activity);
        surfaceView.getHolder().addCallback(this);
        // Index 0 places the preview beneath the frame's other children, so those stay drawn on
        // top.
        previewFrame.addView(surfaceView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event, ACTION_DOWN included, keeps the gesture coming
                // to this listener so ACTION_UP arrives; only ACTION_UP focuses.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusAt((int) event.getX(), (int) event.getY());
                }
                return true;
            }
        });
        cameraSound = new CameraSound(activity);
    }

    /**
     * Returns the first camera with the wanted facing, or camera 0 when there is none. On a phone
     * with only a back camera, useFrontCamera therefore gets the current id and nothing reopens.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    // ---- lifecycle ----

    public void onStart() {
    }

    public void onStop() {
        closeCamera();
    }

    public void onResume() {
        openCamera();
    }

    /**
     * onStop and onDestroyView close again; closeCamera does nothing once the camera is null.
     */
    public void onPause() {
        closeCamera();
    }

    public void onDestroyView() {
        closeCamera();
        if (cameraSound != null) {
            cameraSound.release();
        }
    }

    public void onSaveInstanceState(Bundle out) {
        // Read back in the constructor under the same key.
        out.putInt("camera_id", cameraId);
    }

    public void onConfigurationChanged() {
        // The display rotation may have changed, so the preview orientation is recomputed if a
        // camera is open; the surface size then follows the frame's new width.
        if (camera != null) {
            setDisplayOrientation();
        }
        updatePreviewLayout();
    }

    public void applyTheme() {
        // Black shows wherever the preview, sized from the top at the chosen ratio, leaves the
        // frame uncovered.
        previewFrame.setBackgroundColor(0xff000000);
    }

    // ---- opening and closing ----

    /** Opens the camera, asking for the camera permission first (once) when it is not held. */
    public void openCamera() {
        // Nothing to do when the camera is already open or the fragment is not attached.
        if (camera != null || !fragment.isAdded()) {
            return;
        }
        if (!EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)) {
            // The permission is requested only once per controller. While it is still missing,
            // later calls return without asking again.
            if (!permissionAsked) {
                permissionAsked = true;
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
            return;
        }
        // If opening fails, whether by exception or a null camera, the camera stays null and the
        // fragment shows its error dialog.
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Logger.error(TAG, "open camera " + cameraId, e);
            camera = null;
        }
        if (camera == null) {
            fragment.showErrorDialog();
            return;
        }
        // Order matters: parameters and orientation are set before the preview starts, and the
        // preview callback keeps lastFrame current.
        setupParameters();
        setDisplayOrientation();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera c) {
                lastFrame = data;
            }
        });
        // Does nothing if the surface has not been created yet; surfaceCreated starts the preview
        // later.
        startPreview();
        updatePreviewLayout();
        fragment.refreshPreviewSize();
        fragment.refreshFlashState();
        fragment.refreshLightState();
        fragment.fadeOutOverlay();
    }

    public void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release so no frame is delivered to a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Reset even when no camera is open, so a capture cut short by closing cannot block the
        // next takePicture.
        capturing = false;
        lastFrame = null;
    }

    public void reopenCamera() {
        closeCamera();
        openCamera();
    }

    public void useFrontCamera() {
        useCamera(findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT));
    }

    public void useBackCamera() {
        useCamera(findCamera(Camera.CameraInfo.CAMERA_FACING_BACK));
    }

    private void useCamera(int id) {
        // The same id does nothing. With the camera closed, only the id changes, and the next
        // openCamera uses it.
        if (id != cameraId) {
            cameraId = id;
            if (camera != null) {
                reopenCamera();
            }
        }
    }

    public void switchCamera() {
        // Picks a camera facing the other way. With a single camera, findCamera returns the
        // current id and nothing changes.
        useCamera(findCamera(isFrontFacing() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT));
        fragment.refreshFlashState();
        fragment.fadeOutOverlay();
    }

    public boolean isFrontFacing() {
        // With no cameras there is no valid id to query, so the answer is false.
        if (Camera.getNumberOfCameras() == 0) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void enableBeauty() {
        beautyLevel = 1;
    }

    private void setupParameters() {
        Camera.Parameters params = camera.getParameters();
        // The picture size uses the preview's ratio too, so the photo frames what the preview
        // showed.
        Camera.Size preview = chooseSize(params.getSupportedPreviewSizes(), CameraFeatures.getPreviewRatio());
        if (preview != null) {
            params.setPreviewSize(preview.width, preview.height);
        }
        Camera.Size picture = chooseSize(params.getSupportedPictureSizes(), CameraFeatures.getPreviewRatio());
        if (picture != null) {
            params.setPictureSize(picture.width, picture.height);
        }
        // Continuous picture focus is preferred, then auto; if the driver lists neither, its
        // default stays.
        if (supports(params.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (supports(params.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        String flash = toDriverFlash(CameraFeatures.getFlashValue());
        // Flash is set only on a camera that is not front-facing and whose driver lists that mode.
        if (!isFrontFacing() && supports(params.getSupportedFlashModes(), flash)) {
            params.setFlashMode(flash);
        }
        // The quality text is parsed and clamped to 1..100: "150" gives 100, "0" gives 1, and
        // non-numeric text gives 100.
        params.setJpegQuality(Math.max(1, Math.min(100, parseInt(CameraFeatures.getQuality(), 100))));
        camera.setParameters(params);
    }

    /** The largest size whose short:long ratio is closest to the wanted one (0.75 or 0.5625). */
    static Camera.Size chooseSize(List<Camera.Size> sizes, float wantedRatio) {
        // Example at 0.75: 1920x1080 (diff 0.1875) is taken first and 1600x1200 (diff 0) replaces
        // it. 640x480 ties within 0.01 but is smaller, so 1600x1200 wins. A null or empty list
        // returns null, and the caller then keeps the driver's size.
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : sizes == null ? Collections.<Camera.Size>emptyList() : sizes) {
            float diff = Math.abs((float) Math.min(s.width, s.height) / Math.max(s.width, s.height) - wantedRatio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    private static boolean supports(List<String> modes, String mode) {
        return modes != null && modes.contains(mode);
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void setDisplayOrientation() {
        Camera.CameraInfo info = cameraInfo();
        int degrees = displayRotationDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras mirror, so the turn runs the other way: orientation 270 at display
            // rotation 0 gives (360 - 270) % 360 = 90.
            displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Back camera example: orientation 90 at display rotation 90 gives (90 - 90 + 360) %
            // 360 = 0.
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
    }

    private Camera.CameraInfo cameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // With no cameras, the default info is returned: facing back, orientation 0.
        if (Camera.getNumberOfCameras() > 0) {
            Camera.getCameraInfo(cameraId, info);
        }
        return info;
    }

    private int displayRotationDegrees() {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void startPreview() {
        // Needs both an open camera and a created surface. It is called from openCamera, from
        // surfaceCreated and after each capture, because taking a picture stops the preview.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Errors are only logged; the camera stays open without a preview.
            Logger.error(TAG, "startPreview", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so no preview start is tried while there is no surface.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    // ---- preview layout ----

    /** Sizes the preview to the frame's width at the wanted ratio (3:4 or 9:16), from the top. */
    public void updatePreviewLayout() {
        int width = previewFrame.getWidth();
        if (width <= 0) {
            // Before the first layout the frame's width is 0, so the screen width is used instead.
            width = activity.getResources().getDisplayMetrics().widthPixels;
        }
        // Height comes from width: 1080 wide gives 1440 at 0.75 and 1920 at 0.5625.
        int height = Math.round(width / CameraFeatures.getPreviewRatio());
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        // The params are set only when they change, which avoids a layout pass on every call.
        if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            surfaceView.setLayoutParams(lp);
        }
    }

    /** The size of the preview on screen (portrait: width is the short side). */
    public PreviewSize getPreviewSize() {
        ViewGroup.LayoutParams lp = surfaceView == null ? null : surfaceView.getLayoutParams();
        // Returns null before init, or before any size has been set.
        if (lp == null || lp.width <= 0 || lp.height <= 0) {
            return null;
        }
        return new PreviewSize(lp.width, lp.height);
    }

    public void setUiRotation(int rotation) {
    }

    /** The device orientation (0, 90, 180, 270) that the next photo is turned for. */
    public void onOrientationChanged(int orientation) {
        // Negative values, meaning the orientation is unknown, keep the last orientation.
        if (orientation >= 0) {
            // Rounds to the nearest quarter turn: 50 gives 90, and 320 gives (365 / 90) * 90 % 360
            // = 0.
            deviceOrientation = ((orientation + 45) / 90 * 90) % 360;
        }
    }

    public boolean isPanelShowing() {
        return false;
    }

    public void hidePanel() {
    }

    public boolean isModeOn() {
        return CameraFeatures.isHdrOn();
    }

    // ---- focus ----

    /** Focuses (and meters) on the area around a tap on the preview, then shoots if tap-to-shoot is on. */
    void focusAt(int x, int y) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        // Before layout the view reports 0, so the size from its layout params is used.
        int w = surfaceView.getWidth() > 0 ? surfaceView.getWidth() : surfaceView.getLayoutParams().width;
        int h = surfaceView.getHeight() > 0 ? surfaceView.getHeight() : surfaceView.getLayoutParams().height;
        // Focus and metering areas are set only when the driver allows areas; the single area gets
        // the highest weight, 1000.
        if (params.getMaxNumFocusAreas() > 0 && w > 0 && h > 0) {
            Rect rect = FocusRectUtils.getTouchRect(x, y, 1f, w, h, viewToDriverMatrix(w, h));
            List<Camera.Area> areas = Collections.singletonList(new Camera.Area(rect, 1000));
            params.setFocusAreas(areas);
            if (params.getMaxNumMeteringAreas() > 0) {
                params.setMeteringAreas(areas);
            }
            // The focus mode becomes auto so the autoFocus that follows focuses on this area. It
            // stays auto until setupParameters runs on the next open.
            if (supports(params.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(params);
        }
        // Tap-to-shoot still focuses first, because takePicture(true) runs the shot after
        // focusing.
        if (CameraFeatures.isTouchToTakePicture()) {
            takePicture(true);
        } else {
            autoFocus(null);
        }
    }

    /** Maps preview-view pixels to the driver's -1000..1000 area space. */
    private Matrix viewToDriverMatrix(int w, int h) {
        // Builds the driver-to-view mapping, then inverts it. Driver coordinates are mirrored for
        // the front camera, turned by the display orientation, scaled so 2000 units span the view,
        // and moved to its centre. Example, back camera at 0 degrees in a 1080x1440 view: driver
        // (0, 0) lands at (540, 720) and (1000, 1000) at (1080, 1440).
        Matrix m = new Matrix();
        m.setScale(isFrontFacing() ? -1 : 1, 1);
        m.postRotate(displayOrientation);
        m.postScale(w / 2000f, h / 2000f);
        m.postTranslate(w / 2f, h / 2f);
        Matrix inverse = new Matrix();
        m.invert(inverse);
        return inverse;
    }

    private void autoFocus(final Runnable then) {
        try {
            // then runs after focusing, whether or not focus succeeded. If autoFocus throws, for
            // example with no preview running, then runs at once so a capture still goes ahead.
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                    if (then != null) {
                        then.run();
                    }
                }
            });
        } catch (RuntimeException e) {
            if (then != null) {
                then.run();
            }
        }
    }

    public void onFocusKey(boolean down) {
        // Only a key press on an open, idle camera refocuses; releasing the key does nothing.
        if (down && camera != null && !capturing) {
            autoFocus(null);
        }
    }

    /** Refocuses once the phone settles after a clear movement. */
    public void onAccelerometerChanged(SensorEvent event) {
        float[] v = event.values;
        if (lastAcceleration != null && camera != null && !capturing) {
            // Sums the per-axis change from the previous reading. From (0, 0, 9.8) to (2, 1, 8.8)
            // gives 4 > 3, so focus runs again.
            float d = Math.abs(v[0] - lastAcceleration[0]) + Math.abs(v[1] - lastAcceleration[1])
                    + Math.abs(v[2] - lastAcceleration[2]);
            if (d > 3f) {
                autoFocus(null);
            }
        }
        // The three values are copied rather than keeping event.values, because the platform
        // reuses sensor event objects.
        lastAcceleration = new float[]{v[0], v[1], v[2]};
    }

    public void onGyroscopeChanged(SensorEvent event) {
    }

    // ---- zoom ----

    public void zoomIn() {
        changeZoom(1);
    }

    public void zoomOut() {
        changeZoom(-1);
    }

    private void changeZoom(int step) {
        Camera.Parameters params = camera == null ? null : camera.getParameters();
        if (params == null || !params.isZoomSupported() || params.getMaxZoom() <= 0) {
            return;
        }
        // setZoom clamps the value and writes it into params, so the reported fraction uses the
        // clamped zoom: 15 of a maximum of 30 gives 0.5.
        setZoom(params, params.getZoom() + step);
        fragment.updateZoomOffset((float) params.getZoom() / params.getMaxZoom());
        fragment.getUiHandler().sendEmptyMessage(3);
    }

    public void setZoomPercent(float percent) {
        Camera.Parameters params = camera == null ? null : camera.getParameters();
        if (params != null && params.isZoomSupported()) {
            // The percent scales the maximum: 0.5 with a maximum of 30 gives 15. setZoom clamps
            // results outside the range.
            setZoom(params, Math.round(percent * params.getMaxZoom()));
            fragment.getUiHandler().sendEmptyMessage(3);
        }
    }

    private void setZoom(Camera.Parameters params, int zoom) {
        params.setZoom(Math.max(0, Math.min(params.getMaxZoom(), zoom)));
        camera.setParameters(params);
    }

    // ---- flash ----

    public String getFlashMode() {
        return CameraFeatures.getFlashValue();
    }

    /** Steps to the next flash mode the camera supports: off, on, auto, torch. */
    public void switchFlashMode() {
        String current = CameraFeatures.getFlashValue();
        Camera.Parameters params = camera == null ? null : camera.getParameters();
        List<String> supported = params == null ? null : params.getSupportedFlashModes();
        // The index stays 0 when the stored value matches no mode.
        int index = 0;
        for (int i = 0; i < FLASH_MODES.length; i++) {
            if (FLASH_MODES[i].equals(current)) {
                index = i;
            }
        }
        String next = FLASH_MODES[0];
        // Tries the following modes in cycle order, ending with the current one. From flash_on,
        // with driver modes off, auto and torch, the next is flash_auto. If none is supported, as
        // with a closed camera or no flash list, flash_off is stored.
        for (int i = 1; i <= FLASH_MODES.length; i++) {
            String candidate = FLASH_MODES[(index + i) % FLASH_MODES.length];
            if (supports(supported, toDriverFlash(candidate))) {
                next = candidate;
                break;
            }
        }
        CameraFeatures.setFlashValue(next);
        // The driver is updated only when it lists flash modes; the stored setting changes either
        // way.
        if (params != null && supported != null) {
            params.setFlashMode(toDriverFlash(next));
            camera.setParameters(params);
        }
        fragment.showMessage(next, true);
    }

    private static String toDriverFlash(String value) {
        return value.startsWith("flash_") ? value.substring(6) : value;
    }

    // ---- capture ----

    public boolean isCapturing() {
        return capturing;
    }

    public boolean onShutterLongClick() {
        takePicture(true);
        return true;
    }

    /** Takes a photo (after focusing when asked) and opens the result screen with it. */
    public void takePicture(boolean focusFirst) {
        if (camera == null || capturing) {
            return;
        }
        // Set before focusing, so further taps and long clicks are ignored until onJpegTaken or a
        // failure clears it.
        capturing = true;
        Runnable shoot = new Runnable() {
            @Override
            public void run() {
                // The camera may have closed while focus was running.
                if (camera == null) {
                    capturing = false;
                    return;
                }
                try {
                    Camera.Parameters params = camera.getParameters();
                    // decodePhoto later turns the image by whatever EXIF orientation the resulting
                    // JPEG carries.
                    params.setRotation(jpegRotation());
                    if (fragment.getLocation() != null) {
                        params.setGpsLatitude(fragment.getLocation().getLatitude());
                        params.setGpsLongitude(fragment.getLocation().getLongitude());
                        // The GPS timestamp is in seconds, while the location's time is in
                        // milliseconds.
                        params.setGpsTimestamp(fragment.getLocation().getTime() / 1000);
                    }
                    camera.setParameters(params);
                    // There is no raw callback; only the JPEG callback leads on to onJpegTaken.
                    camera.takePicture(new Camera.ShutterCallback() {
                        @Override
                        public void onShutter() {
                            if (CameraFeatures.isShutterSound()) {
                                cameraSound.playShutter();
                            }
                        }
                    }, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera c) {
                            onJpegTaken(data);
                        }
                    });
                } catch (RuntimeException e) {
                    Logger.error(TAG, "takePicture", e);
                    // A failed capture clears the flag so the next shot can start.
                    capturing = false;
                }
            }
        };
        if (focusFirst) {
            autoFocus(shoot);
        } else {
            shoot.run();
        }
    }

    private int jpegRotation() {
        Camera.CameraInfo info = cameraInfo();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: orientation 270 with the device at 90 gives (270 - 90 + 360) %
            // 360 = 180.
            return (info.orientation - deviceOrientation + 360) % 360;
        }
        // Back camera example: orientation 90 with the device at 90 gives 180.
        return (info.orientation + deviceOrientation) % 360;
    }

    private void onJpegTaken(byte[] data) {
        fragment.showLoadingDialog();
        Bitmap bitmap = null;
        try {
            bitmap = decodePhoto(data);
        } catch (OutOfMemoryError e) {
            Logger.error(TAG, "decode photo", e);
        }
        // The capture flag and the preview are restored before the result screen opens, including
        // when decoding failed.
        capturing = false;
        startPreview();
        fragment.dismissLoadingDialog();
        if (bitmap == null) {
            fragment.showErrorDialog();
            return;
        }
        // For a system capture intent, the caller's EXTRA_OUTPUT Uri and REQUEST_IMAGE_CAPTURE are
        // passed along, so the result comes back to CameraActivity.
        if (fragment.isCaptureIntent()) {
            Intent intent = activity.getIntent();
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            PhotoCompletionActivity.startActivityForImageCapture(activity, bitmap, output, beautyLevel,
                    fragment.isOpenedFromGallery(), fragment.getStickerPackageName(), REQUEST_IMAGE_CAPTURE);
        } else {
            PhotoCompletionActivity.startActivity(activity, bitmap, beautyLevel,
                    fragment.isOpenedFromGallery(), fragment.getStickerPackageName());
        }
    }

    /**
     * The photo upright, mirrored for the front camera when that is set, cropped to the chosen
     * ratio. A camera that gives no decodable JPEG falls back to the last preview frame (NV21).
     */
    Bitmap decodePhoto(byte[] data) {
        Bitmap bitmap = null;
        int rotation = 0;
        if (data != null && data.length > 0) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // A bounds-only pass picks a power-of-two sample size that brings the longest side to
            // 2048 or less. Example: 4000x3000 needs 2, giving 2000x1500.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, o);
            o.inSampleSize = 1;
            // Undecodable data leaves outWidth negative, so the loop ends at once and the decode
            // below returns null.
            while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 2048) {
                o.inSampleSize *= 2;
            }
            o.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o);
            try {
                // The EXIF orientation becomes degrees; mirrored or transposed values, and
                // unreadable EXIF, count as 0.
                int exif = new ExifInterface(new ByteArrayInputStream(data)).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                rotation = exif == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : exif == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : exif == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            } catch (IOException | RuntimeException e) {
                rotation = 0;
            }
        }
        // Falls back to the last preview frame only when it holds a full NV21 image of width *
        // height * 3 / 2 bytes (460800 for 640x480). Such a frame carries no EXIF, so it is turned
        // by jpegRotation.
        if (bitmap == null && lastFrame != null && camera != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size != null && lastFrame.length >= size.width * size.height * 3 / 2) {
                bitmap = nv21ToBitmap(lastFrame, size.width, size.height);
                rotation = jpegRotation();
            }
        }
        if (bitmap == null) {
            return null;
        }
        Matrix m = new Matrix();
        m.postRotate(rotation);
        // The mirror is applied after the turn, so it flips the upright image left to right.
        if (isFrontFacing() && CameraFeatures.isMirrorFrontCamera()) {
            m.postScale(-1, 1);
        }
        // The crop is in source pixels; createBitmap cuts it out first, then applies the turn and
        // the mirror.
        Rect crop = cropRect(bitmap.getWidth(), bitmap.getHeight(), rotation % 180 != 0, targetRatio());
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height(), m, true);
    }

    /** Short:long ratio of the photo for the chosen ratio button: 3:4, 1:1 or 9:16. */
    static float targetRatio() {
        // 1:1 takes precedence over 3:4; otherwise the ratio is 9:16.
        if (CameraFeatures.isRatio1To1()) {
            return 1f;
        }
        return CameraFeatures.isRatio3To4() ? 0.75f : 0.5625f;
    }

    /** The centred part of a w×h image (turned by 90° when rotated) with the portrait ratio. */
    static Rect cropRect(int w, int h, boolean rotated, float ratio) {
        // Sizes are worked out in portrait terms and swapped back for a rotated source. Example,
        // 4000x3000 rotated: at 1:1 the crop is 3000x3000 at (500, 0). At 0.5625 the height 5333
        // exceeds 4000, so the portrait crop becomes 2250x4000, which is 4000x2250 at top 375 in
        // the source.
        int portraitW = rotated ? h : w;
        int portraitH = rotated ? w : h;
        int cw = portraitW;
        int ch = Math.round(cw / ratio);
        if (ch > portraitH) {
            ch = portraitH;
            cw = Math.round(ch * ratio);
        }
        if (rotated) {
            int t = cw;
            cw = ch;
            ch = t;
        }
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int frame = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = (nv21[j * width + i] & 0xff) - 16;
                // NV21 holds the Y plane (width * height bytes), followed by interleaved V and U
                // pairs, one pair per 2x2 block. The pair is found at row j >> 1 and at column i
                // rounded down to even.
                int uv = frame + (j >> 1) * width + (i & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                // The coefficients are fixed-point with 10 fractional bits, which clamp removes; a
                // Y below 16 clips to 0.
                y = Math.max(0, 1192 * y);
                int r = clamp(y + 1634 * v);
                int g = clamp(y - 833 * v - 400 * u);
                int b = clamp(y + 2066 * u);
                argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int v) {
        // 262143 >> 10 is 255, so every channel ends up in 0..255.
        return Math.max(0, Math.min(262143, v)) >> 10;
    }
}
