/*
 * Drives the camera screen: it wires views, sensors, keys, broadcasts and lifecycle callbacks to a
 * CameraController, and redraws the buttons, masks and overlay from the state that CameraFeatures
 * and the controller hold. onActivityCreated must run before anything else, because it builds the
 * controller, the listeners and the view references that the later callbacks use. Other threads
 * reach the UI through runOnUiThread or through uiHandler messages, which CameraUIHandler turns
 * into hint, seek-bar and toast calls. The aspect-ratio button cycles through three modes, and the
 * preview is either reframed by animating four edge masks or reopened behind a fading overlay.
 */
package com.prilelin.manlyphotoeditor.camera.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.camera.CameraActivity;
import com.prilelin.manlyphotoeditor.camera.CameraController;
import com.prilelin.manlyphotoeditor.camera.CameraFeatures;
import com.prilelin.manlyphotoeditor.camera.LocationTracker;
import com.prilelin.manlyphotoeditor.camera.SensorRegistrar;
import com.prilelin.manlyphotoeditor.camera.preview.PreviewSize;
import com.prilelin.manlyphotoeditor.gallery.encrypt.EncryptManager;
import com.prilelin.manlyphotoeditor.image.ImageStateManager;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.navigation.BackNavigator;
import com.prilelin.manlyphotoeditor.ui.MultiToggleImageButton;
import com.prilelin.manlyphotoeditor.ui.MySeekBar;
import com.prilelin.manlyphotoeditor.ui.PreviewMaskView;
import com.prilelin.manlyphotoeditor.ui.LoadingDialog;
import com.prilelin.manlyphotoeditor.utils.ViewRotateUtils;
import com.prilelin.manlyphotoeditor.version.RateManager;

import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CameraFragment extends BaseCameraFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * The four mask views sit on the preview edges. animatePreviewSize grows them in pairs to crop
     * the visible preview, and setupTouchBlockers makes them swallow touches.
     */
    private PreviewMaskView maskTop;
    private PreviewMaskView maskBottom;
    private PreviewMaskView maskLeft;
    private PreviewMaskView maskRight;

    /**
     * onActivityCreated and most other methods dereference activity, so it must be bound before
     * the fragment's view lifecycle reaches onActivityCreated.
     */
    public void bindActivity(Activity a) {
        this.activity = (CameraActivity) a;
    }

    private CameraActivity activity;
    private CameraController cameraController = null;

    /**
     * All delayed UI work is posted here with integer message codes, so one code can be cancelled
     * or deduplicated with removeMessages or hasMessages.
     */
    private Handler uiHandler = new CameraUIHandler(this);

    /**
     * Last device orientation snapped to 0, 90, 180 or 270 by handleOrientationChanged; it starts
     * at 0 and is combined with the display rotation in updateOrientationUi.
     */
    private int currentOrientation = 0;
    private OrientationEventListener orientationListener = null;

    private View rootLayout;

    private ViewStub seekBarStub;
    private View seekBarLayout;

    private RelativeLayout toolbarLayout;
    private View bottomPanel;

    private ImageView shutterButton;
    private ImageView shutterBackground;
    private MultiToggleImageButton flashButton;
    private ImageView switchCameraButton;
    private MultiToggleImageButton modeButton;
    private MultiToggleImageButton ratioButton;
    private ImageView backButton;

    private View overlayView;

    private MySeekBar zoomSeekBar = null;

    private TextView hintText = null;

    private LoadingDialog loadingDialog;

    /**
     * One AnimatorSet is reused for all mask animations, so a running animation can be ended
     * before the next one is configured.
     */
    private AnimatorSet layoutAnimator = new AnimatorSet();
    /**
     * showAnimator fades the overlay in and hideAnimator fades it out. Each fade cancels the other
     * before it starts.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    private SensorRegistrar sensorRegistrar;
    private LocationTracker locationTracker;

    /**
     * Set from the launching intent in onActivityCreated. It decides whether the window shows over
     * the lock screen and whether finishReceiver is registered and later unregistered.
     */
    private boolean secureCamera;

    /**
     * Registered for screen-off only in secure mode, so the activity finishes once the screen
     * turns off.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            activity.finish();
        }
    };

    /**
     * The accelerometer and gyroscope listeners forward raw events to the controller. They are
     * registered in onResume and removed in onPause, so events only arrive while the fragment is
     * resumed.
     */
    private SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            cameraController.onAccelerometerChanged(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // no-op
        }
    };

    private SensorEventListener gyroscopeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            cameraController.onGyroscopeChanged(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // no-op
        }
    };

    /**
     * Holds the fragment through a WeakReference, so queued or delayed messages do not keep a
     * destroyed fragment alive. Once the fragment has been collected, messages are dropped.
     */
    private static class CameraUIHandler extends Handler {
        private final WeakReference<CameraFragment> fragmentRef;

        private CameraUIHandler(CameraFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraFragment f = fragmentRef.get();
            if (f == null) {
                return;
            }
            // Codes 0 and 10 take an optional String in msg.obj, and codes 1, 3 and 4 take no
            // payload. Any other code matches no case and has no effect here.
            switch (msg.what) {
                case 0:
                    String hint = msg.obj != null ? (String) msg.obj : null;
                    f.showHint(hint);
                    break;
                case 1:
                    f.hideHint();
                    break;
                case 3:
                    f.showSeekBar();
                    break;
                case 4:
                    f.hideSeekBar();
                    break;
                case 10:
                    String toast = msg.obj != null ? (String) msg.obj : null;
                    f.showToast(toast);
                    break;
            }
        }
    }

    /**
     * Listens on the local broadcast manager while the fragment is resumed, and handles two custom
     * actions.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("action_update_gallary_icon".equals(intent.getAction())) {
                // Coalesces icon-update requests, so a burst of broadcasts queues at most one
                // message with code 5.
                if (!uiHandler.hasMessages(5)) {
                    uiHandler.sendEmptyMessage(5);
                }
            } else if ("action_activity_result".equals(intent.getAction())) {
                // Only a broadcast that carries a Uri under "data" ends the activity. The Uri is
                // returned to the caller as a RESULT_OK intent.
                Uri fileUri = intent.getParcelableExtra("data");
                if (fileUri == null) {
                    return;
                }
                Intent data = new Intent();
                data.setData(fileUri);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching to the container, and tags the root so it can be found by the
        // string "CameraFragment".
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.an, container, false);
        v.setTag("CameraFragment");
        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes permission results to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Logger.isDebugEnabled()) {
            Logger.debug("CameraFragment", "onActivityCreated");
        }

        long startupTime = System.currentTimeMillis();

        String action = activity.getIntent().getAction();
        if (isCaptureIntent()) {
            EventTracker.track("custom_capt_image");
        }

        // Any one of three signals selects secure mode: either of the two secure MediaStore
        // actions, or a true "secure_camera" extra. The flag must be set before setupWindowFlags,
        // which reads it.
        if (MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action)
                || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action)
                || activity.getIntent().getBooleanExtra("secure_camera", false)) {
            secureCamera = true;
            EventTracker.track("custom_capt_secure");
        } else {
            secureCamera = false;
        }

        setupWindowFlags();

        sensorRegistrar = new SensorRegistrar(activity);

        locationTracker = new LocationTracker(activity);

        View root = getView();

        assert root != null;

        rootLayout = root.findViewById(R.id.ew);

        shutterButton = (ImageView) root.findViewById(R.id.y3);
        shutterBackground = (ImageView) root.findViewById(R.id.y4);

        ViewGroup previewFrame = (ViewGroup) root.findViewById(R.id.ra);

        // The controller is built and initialised before the listeners and theme calls below,
        // because all of them call into it.
        cameraController = new CameraController(this, savedInstanceState, previewFrame, 1);

        cameraController.init();

        // Uses the application context so the listener does not hold the activity. It stays
        // disabled until onResume enables it.
        orientationListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                handleOrientationChanged(orientation);
            }
        };

        shutterButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                return cameraController.onShutterLongClick();
            }
        });

        // Click sounds are turned off on the shutter view itself.
        shutterButton.setSoundEffectsEnabled(false);

        backButton = root.findViewById(R.id.l1);
        hintText = (TextView) root.findViewById(R.id.v_);
        flashButton = root.findViewById(R.id.js);
        switchCameraButton = root.findViewById(R.id.k0);
        toolbarLayout = (RelativeLayout) root.findViewById(R.id.kt);
        bottomPanel = root.findViewById(R.id.ku);

        maskTop = root.findViewById(R.id.rm);
        maskBottom = root.findViewById(R.id.rd);
        maskLeft = root.findViewById(R.id.rj);
        maskRight = root.findViewById(R.id.rl);

        // toolbarLayout and the four masks must already be found, since setupTouchBlockers sets
        // listeners on them directly.
        setupTouchBlockers();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        seekBarStub = (ViewStub) root.findViewById(R.id.a2a);

        modeButton = root.findViewById(R.id.co);
        ratioButton = root.findViewById(R.id.su);
        overlayView = root.findViewById(R.id.rk);
        // The overlay starts fully transparent. fadeInOverlay checks its alpha and visibility to
        // tell whether it is already covering the preview.
        overlayView.setAlpha(0f);

        // Theme, flash and ratio state are applied after every view reference is set, since these
        // methods touch the buttons and masks.
        applyTheme();
        refreshFlashState();

        refreshRatioState();

        // Intent extras are applied last, after the controller exists, so beauty mode and camera
        // facing go straight to it.
        handleIntent(activity.getIntent());

        if (Logger.isDebugEnabled()) {
            Logger.debug("CameraFragment", "time for Activity startup: " + (System.currentTimeMillis() - startupTime));
        }
    }

    /**
     * Each touch listener returns true, so touches on the toolbar and the masks are consumed there
     * and never reach the preview beneath.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchBlockers() {
        View.OnTouchListener blocker = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
        toolbarLayout.setOnTouchListener(blocker);

        maskTop.setOnTouchListener(blocker);
        maskLeft.setOnTouchListener(blocker);
        maskRight.setOnTouchListener(blocker);
        maskBottom.setOnTouchListener(blocker);
    }

    /**
     * The facing extra defaults to 0: a value of 1 selects the front camera, 2 the back camera,
     * and 0 or any other value keeps the controller's current choice.
     */
    public void handleIntent(Intent intent) {
        boolean beautyOn = intent.getBooleanExtra("com.prilelin.manlyphotoeditor.extra.BEAUTY_ON", false);
        if (beautyOn) {
            enableBeauty();
        }
        int selectedCamera = intent.getIntExtra("com.prilelin.manlyphotoeditor.extra.CAMERA_FACING", 0);
        if (selectedCamera == 1) {
            cameraController.useFrontCamera();
        } else if (selectedCamera == 2) {
            cameraController.useBackCamera();
        }
    }

    /**
     * Runs on uiHandler, so it can be called from any thread. It recomputes mask sizes from the
     * current ratio mode and the controller's preview size.
     */
    public void refreshPreviewSize() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraController.updatePreviewLayout();
                refreshButtonTheme();
                if (CameraFeatures.isRatio1To1() || CameraFeatures.isRatio3To4()) {
                    float targetRatio;
                    if (CameraFeatures.isRatio1To1()) {
                        targetRatio = 1;
                    } else if (CameraFeatures.isRatio3To4()) {
                        targetRatio = 0.75f;
                    } else {
                        targetRatio = 0;
                    }
                    PreviewSize previewSize = cameraController.getPreviewSize();
                    // With no preview size the masks collapse to zero. targetRatio <= 0 cannot
                    // happen inside this branch, since both ratio checks set a positive value.
                    if (previewSize == null || targetRatio <= 0) {
                        resetPreviewSize();
                        return;
                    }
                    float physicalRatio = (float) previewSize.getWidth() / previewSize.getHeight();
                    // Masks are only applied to a preview whose width/height is within 0.01 of
                    // 0.75. For any other shape the method returns and the masks stay as they
                    // were.
                    if (Math.abs(physicalRatio - 0.75f) > 0.01f) {
                        return;
                    }
                    // Example with a 1080x1440 preview: physicalRatio is 0.75. In 1:1 mode the
                    // target is 1, so each top and bottom mask is (1440 - 1080/1) / 2 = 180 px. In
                    // 3:4 mode it is (1440 - 1440) / 2 = 0, which clears the masks. The width
                    // branch is only taken when the preview is slightly wider than the target,
                    // such as 0.755 against 0.75.
                    if (physicalRatio <= targetRatio) {
                        int targetHeight = (int) ((previewSize.getHeight() - previewSize.getWidth() / targetRatio) / 2);
                        animatePreviewSize(0, targetHeight);
                    } else {
                        int targetWidth = (int) ((previewSize.getWidth() - previewSize.getHeight() * targetRatio) / 2);
                        animatePreviewSize(targetWidth, 0);
                    }
                } else {
                    resetPreviewSize();
                }
            }
        });
    }

    /**
     * Each animation starts from the mask's current size, so a retarget continues smoothly. Left
     * and right share targetWidth, and top and bottom share targetHeight. The "layoutWidth" and
     * "layoutHeight" properties are set through PreviewMaskView setters.
     */
    private void animatePreviewSize(int targetWidth, int targetHeight) {
        // Ending the running set jumps it to its final values before it is reused, so two sets of
        // animators never drive the same masks at once.
        if (layoutAnimator.isRunning()) {
            layoutAnimator.end();
        }
        ObjectAnimator animLeft = ObjectAnimator.ofInt(maskLeft, "layoutWidth", maskLeft.getWidth(), targetWidth);
        ObjectAnimator animRight = ObjectAnimator.ofInt(maskRight, "layoutWidth", maskRight.getWidth(), targetWidth);
        ObjectAnimator animTop = ObjectAnimator.ofInt(maskTop, "layoutHeight", maskTop.getHeight(), targetHeight);
        ObjectAnimator animBottom = ObjectAnimator.ofInt(maskBottom, "layoutHeight", maskBottom.getHeight(), targetHeight);
        layoutAnimator.playTogether(animLeft, animRight, animTop, animBottom);
        layoutAnimator.start();
    }

    private void resetPreviewSize() {
        animatePreviewSize(0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cameraController.onDestroyView();
        // The unregister is paired with the registration in setupWindowFlags, which happens only
        // when secureCamera is true.
        if (secureCamera) {
            activity.unregisterReceiver(finishReceiver);
        }
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("CameraFragment", "onKeyUp: " + keyCode);
        }
        // Volume keys are consumed on release too, since handleKeyDown uses them as a shutter. The
        // focus key's release is reported to the controller with false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_FOCUS:
                cameraController.onFocusKey(false);
                return true;
            default:
                return false;
        }
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("CameraFragment", "onKeyDown: " + keyCode);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return false;
            case KeyEvent.KEYCODE_FOCUS:
                // Auto-repeat events of a held focus key are ignored, so the controller sees one
                // press (true) and, in handleKeyUp, one release.
                if (event.getRepeatCount() == 0) {
                    cameraController.onFocusKey(true);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_CAMERA:
                // No new capture starts while one is in progress, so a held or repeated key cannot
                // queue several shots.
                if (!cameraController.isCapturing()) {
                    cameraController.takePicture(false);
                }
                return true;
            case KeyEvent.KEYCODE_ZOOM_IN:
                cameraController.zoomIn();
                return true;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                cameraController.zoomOut();
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back closes an open controller panel first and consumes the key. In every other
                // case it returns false, after possibly showing the rating prompt or calling
                // BackNavigator when "extra_is_wecloud_enter" is set.
                if (cameraController.isPanelShowing()) {
                    cameraController.hidePanel();
                    return true;
                } else if (activity.getIntent().getBooleanExtra("extra_is_wecloud_enter", false)) {
                    // When the rating prompt is shown, the method returns early and
                    // BackNavigator.onBack is skipped.
                    if (!RateManager.isRated()) {
                        if (RateManager.shouldShow(activity, RateManager.TYPE.ACTIVITY_MAIN)) {
                            RateManager.show(activity, RateManager.TYPE.ACTIVITY_MAIN);
                            return false;
                        }
                    }
                    BackNavigator.onBack(activity);
                }
                return false;
            default:
                return false;
        }
    }

    public Location getLocation() {
        return locationTracker.getLocation();
    }

    @Override
    public void onStart() {
        super.onStart();
        cameraController.onStart();
        EncryptManager.getInstance().refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraController.onStop();
        // Drops a pending message with code 6, so it cannot fire after the fragment has stopped.
        uiHandler.removeMessages(6);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each registration here is undone in onPause, so sensors, the orientation listener, the
        // location tracker and the local broadcast receiver are active only while the fragment is
        // resumed.
        sensorRegistrar.registerAccelerometer(accelerometerListener);
        sensorRegistrar.registerGyroscope(gyroscopeListener);
        orientationListener.enable();
        locationTracker.start();
        // Recomputes UI rotation at once on resume instead of waiting for the next orientation
        // event.
        updateOrientationUi();

        IntentFilter f = new IntentFilter();
        f.addAction("action_update_gallary_icon");
        f.addAction("action_activity_result");
        LocalBroadcastManager.getInstance(activity).registerReceiver(actionReceiver, f);

        cameraController.onResume();
    }

    @Override
    public void onPageEnter() {
        // isBlocked comes from the base class. When it is true, no tracking, base handling or
        // camera opening happens.
        if (isBlocked()) {
            return;
        }
        EventTracker.track("custom_goin_take_photo_page");
        super.onPageEnter();
        // A null check is needed because the page can be entered before onActivityCreated has
        // built the controller.
        if (cameraController != null) {
            cameraController.openCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        sensorRegistrar.unregisterAccelerometer(accelerometerListener);
        sensorRegistrar.unregisterGyroscope(gyroscopeListener);
        orientationListener.disable();
        locationTracker.stop();
        cameraController.onPause();

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(actionReceiver);
    }

    /**
     * Combines the snapped device orientation with the display rotation, then counter-rotates the
     * controls so they stay upright to the user while the window is locked to portrait.
     */
    public void updateOrientationUi() {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int degrees = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Example: device held at 90 with display rotation 0 gives a relative orientation of 90.
        // The UI rotation is then (360 - 90) % 360 = 270.
        int relative_orientation = (currentOrientation + degrees) % 360;

        if (Logger.isDebugEnabled()) {
            Logger.debug("CameraFragment", "    mCurrentOrientation = " + currentOrientation);
            Logger.debug("CameraFragment", "    degrees = " + degrees);
            Logger.debug("CameraFragment", "    relative_orientation = " + relative_orientation);
        }

        int uiOrientation = (360 - relative_orientation) % 360;

        cameraController.setUiRotation(uiOrientation);

        float oldRotation = shutterButton.getRotation();
        float newRotation;

        // Rotate the short way round
        newRotation = uiOrientation;
        // Example: from an old rotation of 0 to a new one of 270, the difference 270 exceeds 180.
        // newRotation becomes -90, so the icons turn 90 degrees instead of 270.
        if (newRotation - oldRotation > 180) {
            newRotation -= 360;
        }

        ViewRotateUtils.rotate(shutterButton, oldRotation, newRotation);
        ViewRotateUtils.rotate(hintText, oldRotation, newRotation);
        ViewRotateUtils.rotate(switchCameraButton, oldRotation, newRotation);
        ViewRotateUtils.rotate(flashButton, oldRotation, newRotation);
        ViewRotateUtils.rotate(modeButton, oldRotation, newRotation);
        ViewRotateUtils.rotate(ratioButton, oldRotation, newRotation);
    }

    /**
     * Orientation events are snapped to multiples of 90 with hysteresis, so small tilts near a
     * boundary do not make the UI jitter.
     */
    private void handleOrientationChanged(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // The difference is measured around the circle. A reading of 350 against a stored 0 gives
        // 10, not 350.
        int orientationDiff = Math.abs(orientation - currentOrientation);
        if (orientationDiff > 180) {
            orientationDiff = 360 - orientationDiff;
        }
        // Only a change of more than 60 degrees counts. Example: with a stored 0, a reading of 50
        // is ignored, while a reading of 70 becomes (70 + 45) / 90 * 90 = 90. A reading of 320
        // becomes 365 / 90 * 90 = 360, then 0.
        boolean orientationChanged = (orientationDiff > 60);
        if (orientationChanged) {
            orientation += 45;
            orientation = ((orientation / 90) * 90) % 360;
            if (orientation != currentOrientation) {
                currentOrientation = orientation;

                if (Logger.isDebugEnabled()) {
                    Logger.debug("CameraFragment", "mCurrentOrientation is now: " + currentOrientation);
                }

                updateOrientationUi();
            }
        }

        // The controller gets the snapped value when the threshold was crossed, and the raw sensor
        // value otherwise.
        cameraController.onOrientationChanged(orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("CameraFragment", "onConfigurationChanged()");
        }

        // The controller is notified before the base class handles the new configuration.
        cameraController.onConfigurationChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * States 0 to 3 index the flash icon arrays in refreshButtonTheme in the order off, on, auto,
     * torch. An unknown or null mode shows off.
     */
    private void setFlashMode(String flashMode) {
        if ("flash_torch".equals(flashMode)) {
            flashButton.setState(3);
        } else if ("flash_on".equals(flashMode)) {
            flashButton.setState(1);
        } else if ("flash_auto".equals(flashMode)) {
            flashButton.setState(2);
        } else {
            flashButton.setState(0);
        }
    }

    /**
     * States 4 and 5 are the light-off and light-on icons in the same arrays. They are used when
     * the front camera is active.
     */
    private void setLightState(boolean isOn) {
        if (isOn) {
            flashButton.setState(5);
        } else {
            flashButton.setState(4);
        }
    }

    /**
     * Full window brightness serves as the front-camera light. BRIGHTNESS_OVERRIDE_NONE gives
     * control back to the system setting.
     */
    private void setScreenBrightness(boolean max) {
        LayoutParams lp = activity.getWindow().getAttributes();
        if (max) {
            lp.screenBrightness = LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        } else {
            lp.screenBrightness = LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Safe to call from any thread. It refreshes the flash icon and, when asked, sends a code-0
     * hint with the label text for the flash mode.
     */
    public void showMessage(final String label, final boolean showToast) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshFlashState();
                if (showToast) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = getFlashModeLabel(label);
                    uiHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Any label other than torch, on or auto resolves to the same string as an unmatched mode.
     */
    private String getFlashModeLabel(String label) {
        if ("flash_torch".equals(label)) {
            return getString(R.string.dh);
        } else if ("flash_on".equals(label)) {
            return getString(R.string.dg);
        } else if ("flash_auto".equals(label)) {
            return getString(R.string.de);
        } else {
            return getString(R.string.df);
        }
    }


    public void toggleFlash() {
        // With the front camera, flash means the screen light. The flag is toggled in
        // CameraFeatures, a hint is shown only when turning the light on, and refreshFlashState
        // applies icon and brightness. With the back camera, the controller cycles its own flash
        // mode.
        if (cameraController.isFrontFacing()) {
            EventTracker.track("pic_click_light");
            boolean isTorchOn = CameraFeatures.isScreenLightOn();
            CameraFeatures.setScreenLightOn(!isTorchOn);
            if (!isTorchOn) {
                String labelOn = getString(R.string.d7);
                Message message = new Message();
                message.what = 0;
                message.obj = labelOn;
                uiHandler.sendMessage(message);
            }
            refreshFlashState();
        } else {
            EventTracker.track("pic_cli_lights");
            cameraController.switchFlashMode();
        }
    }

    public void switchCamera() {
        // The camera is switched only after the overlay is fully opaque, so the preview change is
        // hidden behind it.
        fadeInOverlay(new Runnable() {
            @Override
            public void run() {
                EventTracker.track("pic_cli_front");
                cameraController.switchCamera();
            }
        });
    }

    /**
     * Modes are 0 for 3:4, 1 for 1:1 and 2 for the remaining ratio. 1:1 is checked first, so it
     * wins if both flags are set. These indices also select the ratio icons and button themes.
     */
    private int getRatioMode() {
        int mode;
        if (CameraFeatures.isRatio1To1()) {
            mode = 1;
        } else {
            if (CameraFeatures.isRatio3To4()) {
                mode = 0;
            } else {
                mode = 2;
            }
        }
        return mode;
    }

    public void cycleRatio() {
        // Ignored while the overlay is visible, so the ratio cannot change during a camera reopen
        // or switch in progress.
        if (overlayView.getVisibility() == View.VISIBLE) {
            return;
        }
        int mode = getRatioMode();
        // Cycles 0 to 1 to 2 and back to 0. Both flags are rewritten so exactly one or neither is
        // set.
        mode = (mode + 1) % 3;
        CameraFeatures.setRatio3To4(mode == 0 ? true : false);
        CameraFeatures.setRatio1To1(mode == 1 ? true : false);
        refreshRatioState();

        float oldRatio = CameraFeatures.getPreviewRatio();
        float newRatio;
        // Modes 0 and 1 share a 0.75 preview and differ only by masks, while mode 2 uses 0.5625.
        if (mode == 2) {
            newRatio = 0.5625f;
        } else {
            newRatio = 0.75f;
        }
        CameraFeatures.setPreviewRatio(newRatio);

        // Example: 3:4 to 1:1 keeps 0.75, so only the masks animate. 1:1 to mode 2 changes 0.75 to
        // 0.5625, so the camera is closed and reopened behind the overlay.
        if (Math.abs(oldRatio - newRatio) > 0.01f) {
            fadeInOverlay(new Runnable() {
                @Override
                public void run() {
                    cameraController.closeCamera();
                    cameraController.reopenCamera();
                }
            });
        } else {
            refreshPreviewSize();
        }
        EventTracker.trackWithValue("pic_cli_change_ratio", String.valueOf(mode));
    }

    public void refreshFlashState() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Brightness is forced back to none when the back camera is active, so the screen
                // light from the front camera does not carry over after a switch.
                if (cameraController.isFrontFacing()) {
                    setLightState(CameraFeatures.isScreenLightOn());
                    setScreenBrightness(CameraFeatures.isScreenLightOn());
                } else {
                    String currFlash = cameraController.getFlashMode();
                    setFlashMode(currFlash);
                    setScreenBrightness(false);
                }
            }
        });
    }

    public void refreshRatioState() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int mode = getRatioMode();
                ratioButton.setState(mode);
            }
        });
    }

    private void setupWindowFlags() {
        if (Logger.isDebugEnabled()) {
            Logger.debug("CameraFragment", "setWindowFlagsForCamera");
        }

        // The window is locked to portrait, which is why updateOrientationUi rotates individual
        // controls instead of relying on layout changes.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Hide the window decoration.
        params.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        if (secureCamera) {
            // Change the window flags so that secure camera can show when
            // locked.
            params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

            // Filter for screen off so that we can finish secure camera
            // activity when screen is off.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            activity.registerReceiver(finishReceiver, filter);
        }
        activity.getWindow().setAttributes(params);

        // getView() must be non-null here, so this method depends on being called after the view
        // has been created, as onActivityCreated does.
        getView().setSystemUiVisibility(params.systemUiVisibility);
    }

    public void undoEdit() {
        ImageStateManager.getInstance().undo();
    }

    public void redoEdit() {
        ImageStateManager.getInstance().redo();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving state can happen before onActivityCreated has built the controller, hence the
        // null check.
        if (cameraController != null) {
            cameraController.onSaveInstanceState(outState);
        }
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds a single item titled "menu" before the base class adds its own.
        menu.add("menu");
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean isShutterPressed() {
        return shutterButton.isPressed();
    }

    public void updateZoomOffset(float offset) {
        // The value is copied into a final local so the Runnable can read it on the UI thread. The
        // update is skipped if the seek bar has never been inflated.
        final float offsetFinal = offset;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (zoomSeekBar != null) {
                    zoomSeekBar.updateOffsetByPercent(offsetFinal);
                }
            }
        });
    }

    public void showErrorDialog() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The dialog cannot be dismissed by back or by touching outside, so its only exit
                // is the button that finishes the activity. Any Throwable from show() is logged
                // instead of thrown.
                builder.setCancelable(false)
                        .setMessage(R.string.b5)
                        .setPositiveButton(R.string.gg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        });
                try {
                    builder.show();
                } catch (Throwable e) {
                    Logger.error("CameraFragment", "", e);
                }
            }
        });
    }

    /**
     * False until showSeekBar has inflated the seek bar for the first time.
     */
    public boolean isZoomTouching() {
        return zoomSeekBar != null && zoomSeekBar.isTouch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK is forwarded to this activity's caller. Other
        // results are left to the base class.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }

    public boolean shouldShowMenu(int itemId, Menu menu) {
        return false;
    }

    public void refreshLightState() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // modeButton shows state 1 when the controller reports its mode on, and state 0
                // otherwise.
                if (cameraController.isModeOn()) {
                    modeButton.setState(1);
                } else {
                    modeButton.setState(0);
                }

            }
        });
    }

    public void onModeButtonClicked() {
    }

    /**
     * Runs action once the overlay fully covers the preview. If a fade-in is already running, its
     * listeners are replaced, so only the latest action runs when it ends. If the overlay is
     * already opaque, the action runs at once.
     */
    public void fadeInOverlay(final Runnable action) {
        if (hideAnimator != null) {
            // Cancelling a running fade-out also fires its end listener, which sets the alpha to 0
            // and hides the overlay, so the fade-in below starts from transparent.
            hideAnimator.cancel();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.removeAllListeners();
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (action != null) {
                        action.run();
                    }
                }
            });
        } else {
            if (overlayView.getVisibility() == View.VISIBLE && overlayView.getAlpha() == 1.0f) {
                if (action != null) {
                    action.run();
                }
                return;
            }
            overlayView.setVisibility(View.VISIBLE);
            showAnimator = ObjectAnimator.ofFloat(overlayView, "alpha", 0f, 1f);
            showAnimator.setDuration(300);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (action != null) {
                        action.run();
                    }
                }
            });
            showAnimator.start();
        }
    }

    /**
     * Fades the overlay out and then sets it to GONE, which lets cycleRatio accept taps again. A
     * fade-out already in progress is not restarted.
     */
    public void fadeOutOverlay() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overlayView.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (showAnimator != null) {
                    // Cancelling the fade-in also fires its end listener, so an action queued by
                    // fadeInOverlay still runs.
                    showAnimator.cancel();
                }
                if (hideAnimator == null || !hideAnimator.isRunning()) {
                    hideAnimator = ObjectAnimator.ofFloat(overlayView, "alpha", 1f, 0f);
                    hideAnimator.setDuration(300);
                    hideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            overlayView.setAlpha(0f);
                            overlayView.setVisibility(View.GONE);
                        }
                    });
                    hideAnimator.start();
                }
            }
        });
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // getThemeDrawable comes from the base class and is passed a default and a primary-color
        // drawable for each background.
        rootLayout.setBackground(getThemeDrawable(R.drawable.main_bg, R.drawable.primary_color));
        refreshButtonTheme();
        cameraController.applyTheme();
        maskTop.setBackground(getThemeDrawable(R.drawable.main_cover_white_bg, R.drawable.primary_color));
        maskBottom.setBackground(getThemeDrawable(R.drawable.main_cover_white_bg, R.drawable.primary_color));
        maskLeft.setBackground(getThemeDrawable(R.drawable.main_cover_white_bg, R.drawable.primary_color));
        maskRight.setBackground(getThemeDrawable(R.drawable.main_cover_white_bg, R.drawable.primary_color));
        overlayView.setBackground(getThemeDrawable(R.drawable.main_cover_bg, R.drawable.primary_color));
    }

    private void refreshButtonTheme() {
        int ratioMode = getRatioMode();
        // 1:1 mode uses the black icon set, and the other two modes use the white set.
        final boolean isBlackButtonTheme = ratioMode == 1;
        if (isBlackButtonTheme) {
            backButton.setBackground(getThemeDrawable(R.drawable.main_top_icon_bg_selector_black));
            flashButton.setBackground(getThemeDrawable(R.drawable.main_top_icon_bg_selector_black));
            modeButton.setBackground(getThemeDrawable(R.drawable.main_top_icon_bg_selector_black));
            ratioButton.setBackground(getThemeDrawable(R.drawable.main_top_icon_bg_selector_black));
            switchCameraButton.setBackground(getThemeDrawable(R.drawable.main_top_icon_bg_selector_black));
            backButton.setImageDrawable(getThemeDrawable(R.drawable.main_top_back_black));
            // Order must match flashButton states: indices 0 to 3 as in setFlashMode, and 4 and 5
            // as in setLightState.
            final int[] imageIds = {
                    R.drawable.main_top_flash_off_black,
                    R.drawable.main_top_flash_on_black,
                    R.drawable.main_top_flash_auto_black,
                    R.drawable.main_top_flash_torch_black,
                    R.drawable.main_top_light_off_black,
                    R.drawable.main_top_light_on_black};
            flashButton.overrideImageIds(imageIds);
            // Order must match getRatioMode: 0 for 3:4, 1 for 1:1, 2 for 9:16.
            final int[] ratioImageIds = new int[]{
                    R.drawable.collage_ratio_3_4_black,
                    R.drawable.collage_ratio_1_1_black,
                    R.drawable.collage_ratio_9_16_black};
            ratioButton.overrideImageIds(ratioImageIds);
            switchCameraButton.setImageDrawable(getThemeDrawable(R.drawable.camera_swtich_camera_black));
        } else {
            backButton.setBackground(getThemeDrawable(R.drawable.main_top_icon_bg_selector));
            flashButton.setBackground(getThemeDrawable(R.drawable.main_top_icon_bg_selector));
            modeButton.setBackground(getThemeDrawable(R.drawable.main_top_icon_bg_selector));
            ratioButton.setBackground(getThemeDrawable(R.drawable.main_top_icon_bg_selector));
            switchCameraButton.setBackground(getThemeDrawable(R.drawable.main_top_icon_bg_selector));
            backButton.setImageDrawable(getThemeDrawable(R.drawable.main_top_back_white));
            final int[] imageIds = {
                    R.drawable.main_top_flash_off,
                    R.drawable.main_top_flash_on,
                    R.drawable.main_top_flash_auto,
                    R.drawable.main_top_flash_torch,
                    R.drawable.main_top_light_off,
                    R.drawable.main_top_light_on};
            flashButton.overrideImageIds(imageIds);
            final int[] ratioImageIds = new int[]{
                    R.drawable.collage_ratio_3_4,
                    R.drawable.collage_ratio_1_1,
                    R.drawable.collage_ratio_9_16};
            ratioButton.overrideImageIds(ratioImageIds);
            switchCameraButton.setImageDrawable(getThemeDrawable(R.drawable.camera_swtich_camera));
        }

        // Mode 2 gets a white shutter background. The other modes tint it with the
        // main_bottom_capture_bg color.
        if (ratioMode == 2) {
            shutterBackground.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            shutterButton.setImageDrawable(getResources().getDrawable(R.drawable.main_take_photo_selector_black));
            shutterBackground.setImageDrawable(getResources().getDrawable(R.drawable.main_take_picture_bg_white));
        } else {
            shutterBackground.setColorFilter(getResources().getColor(R.color.main_bottom_capture_bg), PorterDuff.Mode.SRC_IN);
            shutterButton.setImageDrawable(getResources().getDrawable(R.drawable.main_take_photo_selector));
            shutterBackground.setImageDrawable(getResources().getDrawable(R.drawable.main_take_picture_bg));
        }
    }

    /**
     * True only for the two MediaStore image-capture actions; a missing action gives false.
     */
    public boolean isCaptureIntent() {
        String action = activity.getIntent().getAction();
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action);
    }

    @Override
    public void clickedButton(View v) {
        // Dispatches clicks by view id to the matching button action. Ids that match no branch are
        // ignored.
        int vId = v.getId();
        if (vId == R.id.l1) {
            finishWithCancel();
        } else if (vId == R.id.co) {
            onModeButtonClicked();
        } else if (vId == R.id.js) {
            toggleFlash();
        } else if (vId == R.id.k0) {
            switchCamera();
        } else if (vId == R.id.su) {
            cycleRatio();
        } else if (vId == R.id.y3) {
            // The rating prompt is requested before the capture starts, and only while the app is
            // not yet rated.
            if (!RateManager.isRated()) {
                RateManager.promptRate();
            }
            cameraController.takePicture(false);
            EventTracker.track("pic_cli_take_photo");
        }
    }

    private void finishWithCancel() {
        // The cancel result is set before finish so the caller receives it.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        EventTracker.track("pic_click_home");
    }

    private void showHint(String label) {
        // Removes any pending hide first, so each new hint gets a fresh 1000 ms before code 1
        // hides it. A null or empty label changes no text.
        uiHandler.removeMessages(1);
        if (!TextUtils.isEmpty(label)) {
            hintText.setText(label);
            hintText.setVisibility(View.VISIBLE);
            uiHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void hideHint() {
        hintText.setVisibility(View.GONE);
    }

    /**
     * The seek bar is inflated from its stub on first use and kept afterwards. Each call pushes
     * the auto-hide (code 4) back to 2000 ms.
     */
    private void showSeekBar() {
        uiHandler.removeMessages(4);
        if (seekBarLayout == null) {
            View inflated = seekBarStub.inflate();
            zoomSeekBar = inflated.findViewById(R.id.a2b);
            MySeekBar.OnSeekBarChangeListener l = new MySeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(float percent) {
                    // Seek bar movement is passed to the controller as a zoom percent.
                    cameraController.setZoomPercent(percent);
                }
            };
            zoomSeekBar.setOnSeekBarChangeListener(l);
            seekBarLayout = inflated.findViewById(R.id.a2_);
        }
        seekBarLayout.setVisibility(View.VISIBLE);
        uiHandler.sendEmptyMessageDelayed(4, 2000);
    }

    private void hideSeekBar() {
        if (seekBarLayout != null) {
            seekBarLayout.setVisibility(View.GONE);
        }
    }

    private void showToast(String toast) {
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created on first use and reused by later calls.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                }
                loadingDialog.show();
            }
        });
    }

    public void dismissLoadingDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void enableBeauty() {
        cameraController.enableBeauty();
    }

    public boolean isOpenedFromGallery() {
        return activity.isFromGallery();
    }

    public String getStickerPackageName() {
        return activity.getStickerPkgName();
    }

    public int getStickerType() {
        return activity.getCheckedStickerType();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Called through EasyPermissions after a grant, to open the camera that was waiting on the
        // permission.
        cameraController.openCamera();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denied permission leads to the non-cancelable error dialog, which finishes the
        // activity.
        showErrorDialog();
    }

    public int getNoneValue() {
        // Always returns -1.
        return -1;
    }
}
