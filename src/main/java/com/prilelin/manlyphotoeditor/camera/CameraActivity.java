/*
 * Builds its layout in code as a single FrameLayout that holds CameraFragment. After recreation
 * the fragment is found again by its tag instead of being added a second time. Clicks on six of
 * the fragment's views, key presses and the capture result are all passed on to that fragment. The
 * getters read the current intent, which onNewIntent replaces.
 */
package com.prilelin.manlyphotoeditor.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.camera.fragment.CameraFragment;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher;

/**
 * Hosts CameraFragment: binds it, forwards its button clicks, keys and the result of the photo
 * result screen. Also the target of the system's image-capture intents. utils.ActivityLauncher
 * opens it, optionally with a sticker pack (EXTRA_STICKER_PKG / EXTRA_STICKER_TYPE).
 */
public class CameraActivity extends CustomThemeActivity implements View.OnClickListener {
    public static final String EXTRA_FROM_GALLERY = "extra_from_gallery";
    public static final String EXTRA_STICKER_PKG = ActivityLauncher.EXTRA_PACKAGE_NAME;
    public static final String EXTRA_STICKER_TYPE = ActivityLauncher.EXTRA_STICKER_TYPE;
    /**
     * Views in the fragment's layout whose clicks onStart routes to this activity, and from there
     * to clickedButton.
     */
    private static final int[] BUTTONS = {R.id.l1, R.id.co, R.id.js, R.id.k0, R.id.su, R.id.y3};

    private CameraFragment cameraFragment;
    private boolean clicksBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.camera_container);
        setContentView(container);
        // After recreation the fragment manager has already restored the fragment under this tag.
        // Adding a new one would put a second camera fragment in the container.
        cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentByTag("camera");
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            cameraFragment.bindActivity(this);
            getSupportFragmentManager().beginTransaction().add(R.id.camera_container, cameraFragment, "camera").commit();
        } else {
            cameraFragment.bindActivity(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's view exists only once its onCreateView has run. If it is still null here,
        // binding waits for a later onStart, and the flag stops it from happening twice.
        if (!clicksBound && cameraFragment.getView() != null) {
            for (int id : BUTTONS) {
                cameraFragment.getView().findViewById(id).setOnClickListener(this);
            }
            clicksBound = true;
        }
    }

    @Override
    public void onClick(View v) {
        cameraFragment.clickedButton(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first; the default activity handling runs only when the
        // fragment returns false.
        return cameraFragment.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return cameraFragment.handleKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getters below read the new intent instead of the launch one.
        setIntent(intent);
        cameraFragment.handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the capture request started by CameraController is forwarded.
        if (requestCode == CameraController.REQUEST_IMAGE_CAPTURE) {
            cameraFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isFromGallery() {
        return getIntent().getBooleanExtra(EXTRA_FROM_GALLERY, false);
    }

    public String getStickerPkgName() {
        return getIntent().getStringExtra(EXTRA_STICKER_PKG);
    }

    public int getCheckedStickerType() {
        // Without a sticker-type extra, the fragment's none value is returned.
        return getIntent().getIntExtra(EXTRA_STICKER_TYPE, cameraFragment.getNoneValue());
    }
}
