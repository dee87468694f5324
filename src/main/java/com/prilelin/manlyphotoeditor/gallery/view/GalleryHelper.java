package com.prilelin.manlyphotoeditor.gallery.view;

import android.app.Activity;

/**
 * The private gallery's lock. A screen showing a private image sets pendingCheck when the app
 * leaves the foreground; on return checkPrivateLock closes it, so the image is only seen again by
 * going back through the locked gallery.
 */
public class GalleryHelper {
    public static boolean pendingCheck;

    public static void checkPrivateLock(Activity activity) {
        pendingCheck = false;
        activity.finish();
    }
}
