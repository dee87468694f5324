package com.prilelin.manlyphotoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prilelin.manlyphotoeditor.camera.CameraActivity;
import com.prilelin.manlyphotoeditor.camera.MenBodyMainActivity;

/**
 * Opens the app's own screens: the camera (the photo editing entry: shoot, then edit), optionally
 * with a sticker pack preselected, and the main page. The sticker extras are the ones the editor
 * reads, so the camera can hand them on.
 */
public class ActivityLauncher {
    public static final String EXTRA_PACKAGE_NAME = "com.prilelin.manlyphotoeditor.extra.PACKAGE_NAME";
    public static final String EXTRA_STICKER_TYPE = "com.prilelin.manlyphotoeditor.extra.CHECK_STICKER_TYPE";

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, CameraActivity.class));
    }

    /** The camera with the sticker pack pkg of body-part type stickerType (StorePage types). */
    public static void launch(Activity activity, int stickerType, String pkg) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(EXTRA_PACKAGE_NAME, pkg);
        intent.putExtra(EXTRA_STICKER_TYPE, stickerType);
        activity.startActivity(intent);
    }

    /** Applies an installed pack: the camera with the pack preselected. */
    public static void openAppPage(Context context, String pkg) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(EXTRA_PACKAGE_NAME, pkg);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Back to the main page, closing the screens above it. */
    public static void openMainPage(Activity activity) {
        Intent intent = new Intent(activity, MenBodyMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
