/*
 * Drives CameraActivity under Robolectric with two shadow cameras, back as id 0 and front as id 1,
 * and feeds hand-made NV21 frames through the shadow's preview callback as photo data. Each test
 * builds the activity and reaches, by reflection, the fragment tagged "camera", its
 * CameraController and the open Camera. It then acts through views and key events and checks
 * started intents, saved files, pixels, camera parameters or window state. The main looper moves
 * only when idle() or waitMain runs it, so the effects of posted work are asserted after one of
 * them.
 */
package com.prilelin.manlyphotoeditor.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.prilelin.manlyphotoeditor.BitmapHolder;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.PhotoCompletionActivity;
import com.prilelin.manlyphotoeditor.camera.fragment.CameraFragment;
import com.prilelin.manlyphotoeditor.ui.MultiToggleImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera's jobs from CameraActivity; Robolectric's camera shadow is the device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Shadow camera info is static, so it is cleared each time; otherwise cameras from earlier
        // tests would remain.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Registers a camera with the given facing and a 90-degree sensor orientation; adding again
     * under the same id replaces it, as the selfie test does.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static CameraFragment fragment(Activity a) {
        return (CameraFragment) ((CameraActivity) a).getSupportFragmentManager().findFragmentByTag("camera");
    }

    /**
     * Reads private fields by name, so renaming cameraController or camera breaks these helpers.
     */
    private static CameraController controller(Activity a) {
        return ReflectionHelpers.getField(fragment(a), "cameraController");
    }

    private static Camera camera(Activity a) {
        return ReflectionHelpers.getField(controller(a), "camera");
    }

    /** A preview frame of 8x6 (NV21) for the device to hand back as the photo. */
    private static void feedPreview(Camera camera) {
        Camera.Parameters p = camera.getParameters();
        // Sets the preview size the parameters report to 8 wide and 6 high, matching the buffer
        // built below.
        p.setPreviewSize(8, 6);
        camera.setParameters(p);
        // NV21 is a full luma plane plus a half-size interleaved chroma plane: 48 + 24 = 72 bytes.
        byte[] frame = new byte[8 * 6 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0x80);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void shutterShowsPhotoOnResultScreenWhichSavesJpeg() throws Exception {
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertNotNull(camera(camera));
        feedPreview(camera(camera));
        camera.findViewById(R.id.y3).performClick();

        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoCompletionActivity.class.getName(), next.getComponent().getClassName());
        // dir.list() is null while the directory does not exist, which counts as zero files.
        final File dir = new File(com.prilelin.manlyphotoeditor.storage.MediaFiles.getOutputDir());
        final int before = dir.list() == null ? 0 : dir.list().length;
        // The count is taken before the result screen is built, so only a file it writes is
        // counted, and exactly one must appear.
        Robolectric.buildActivity(PhotoCompletionActivity.class, next).setup();
        waitMain(() -> dir.list() != null && dir.list().length == before + 1);
    }

    @Test
    public void frontCameraSelfieIsMirroredButUpright() {
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // idle() runs the work queued by the switch before the front device is read.
        camera.findViewById(R.id.k0).performClick();
        idle();
        // This feed only sets the 8x6 size on the front device; the frame that matters follows.
        feedPreview(camera(camera));
        byte[] frame = new byte[8 * 6 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0x80);
        // Row y's luma starts at byte y*8, so each fill covers columns 0 to 3 and leaves the
        // chroma after byte 48 alone.
        for (int y = 0; y < 6; y++) {
            java.util.Arrays.fill(frame, y * 8, y * 8 + 4, (byte) 235); // the sensor's left half is light
        }
        shadowOf(camera(camera)).invokePreviewCallback(frame);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270; // a usual front camera (the shadow's setDisplayOrientation overwrote it)
        ShadowCamera.addCameraInfo(1, front);
        // The device is reported upright before the shot, the pose the pixel check below is worked
        // out for.
        controller(camera).onOrientationChanged(0); // held upright
        camera.findViewById(R.id.y3).performClick();
        android.graphics.Bitmap photo = BitmapHolder.getInstance().takeBitmap();
        // turned upright (270°) the sensor's left is the photo's bottom; mirroring keeps it there
        assertTrue(android.graphics.Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 1))
                > android.graphics.Color.red(photo.getPixel(photo.getWidth() / 2, 0)));
    }

    @Test
    public void volumeKeyShootsToo() {
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        feedPreview(camera(camera));
        // onKeyDown is called directly rather than dispatched, so only the activity's own key
        // handling runs.
        camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(PhotoCompletionActivity.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageCaptureWritesToOutputUriAndReturnsIt() throws Exception {
        final File out = new File(app.getCacheDir(), "capture.jpg");
        Uri target = Uri.parse("content://com.example.caller/capture.jpg");
        // the calling app's provider hands out a stream onto its file
        shadowOf(app.getContentResolver()).registerOutputStream(target, new java.io.FileOutputStream(out));
        // ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT asks for the photo to be written to that Uri and
        // for the activity to return a result.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, target);
        ActivityController<CameraActivity> cc = Robolectric.buildActivity(CameraActivity.class, capture).setup();
        feedPreview(camera(cc.get()));
        cc.get().findViewById(R.id.y3).performClick();
        // In this mode the result screen is started for a result, so it comes from
        // getNextStartedActivityForResult.
        Intent next = shadowOf(cc.get()).getNextStartedActivityForResult().intent;

        final PhotoCompletionActivity result = Robolectric.buildActivity(PhotoCompletionActivity.class, next).setup().get();
        // First the bytes must reach the file, then the result screen must finish by itself after
        // setting its result.
        waitMain(() -> out.length() > 0);
        waitMain(result::isFinishing);
        Intent data = shadowOf(result).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        // Hands the result screen's answer to the camera activity as onActivityResult would; the
        // camera activity must then finish with the target Uri as its result data.
        shadowOf(cc.get()).receiveResult(next, Activity.RESULT_OK, data);
        assertTrue(cc.get().isFinishing());
        assertEquals(target, shadowOf(cc.get()).getResultIntent().getData());
    }

    @Test
    public void refusedPermissionShowsErrorThenEnds() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // No system permission dialog runs here, so the refusal is delivered by calling
        // onRequestPermissionsResult on the fragment with the controller's request code.
        fragment(camera).onRequestPermissionsResult(CameraController.REQUEST_CAMERA_PERMISSION,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() runs any work the button posts before finishing is checked.
        idle();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void ratioCyclesAndMasksTheSquare() {
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        MultiToggleImageButton ratio = camera.findViewById(R.id.su);
        // Each click moves one step through 3:4, 1:1, 9:16 and back to 3:4.
        assertTrue(CameraFeatures.isRatio3To4());
        ratio.performClick();
        idle();
        assertTrue(CameraFeatures.isRatio1To1());
        com.prilelin.manlyphotoeditor.camera.preview.PreviewSize size = controller(camera).getPreviewSize();
        // In 1:1 the checked view gets half the spare length: a 480x640 preview leaves 640 - 480 =
        // 160, so 80.
        assertEquals((size.getHeight() - size.getWidth()) / 2, camera.findViewById(R.id.rm).getLayoutParams().height);
        ratio.performClick();
        idle();
        // 0.5625 is 9/16; the camera must still be open after this switch.
        assertEquals(0.5625f, CameraFeatures.getPreviewRatio(), 0.001f);
        assertNotNull(camera(camera));
        ratio.performClick();
        idle();
        assertTrue(CameraFeatures.isRatio3To4());
    }

    @Test
    public void flashSwitchCameraScreenLightAndZoom() {
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Camera device = camera(camera);
        Camera.Parameters p = device.getParameters();
        // Raw parameter keys give the shadow device flash modes and a zoom range of 0 to 10 for
        // the controls below.
        p.set("flash-mode-values", "off,on,auto,torch");
        p.set("zoom-supported", "true");
        p.set("max-zoom", "10");
        p.set("zoom", "0");
        device.setParameters(p);

        // On the back camera the click is expected to move flash from off to on, both in
        // CameraFeatures and on the device.
        camera.findViewById(R.id.js).performClick();
        assertEquals("flash_on", CameraFeatures.getFlashValue());
        assertEquals("on", device.getParameters().getFlashMode());

        // A zoom key steps by one; idle() lets the queued zoom UI show before isShown is checked.
        camera.onKeyDown(KeyEvent.KEYCODE_ZOOM_IN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ZOOM_IN));
        idle();
        assertEquals(1, device.getParameters().getZoom());
        assertTrue(camera.findViewById(R.id.a2_).isShown());
        View bar = camera.findViewById(R.id.a2b); // the zoom bar: its far end is the largest zoom
        long t = android.os.SystemClock.uptimeMillis();
        // A lone ACTION_DOWN at x equal to the bar's width lands on its far end, jumping to the
        // maximum of 10.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
        assertEquals(10, device.getParameters().getZoom());
        camera.onKeyDown(KeyEvent.KEYCODE_ZOOM_OUT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ZOOM_OUT));
        assertEquals(9, device.getParameters().getZoom());

        camera.findViewById(R.id.k0).performClick();
        idle();
        assertTrue(controller(camera).isFrontFacing());
        // On the front camera the same click is expected to turn the screen light on, with the
        // window brightness at full, 1f.
        camera.findViewById(R.id.js).performClick();
        assertTrue(CameraFeatures.isScreenLightOn());
        assertEquals(1f, camera.getWindow().getAttributes().screenBrightness, 0.001f);
        assertFalse(camera.isFinishing());
    }
}
