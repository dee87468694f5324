package com.prilelin.manlyphotoeditor.image.folder;

import android.content.Context;
import android.os.Environment;

import com.prilelin.manlyphotoeditor.CameraApp;

import java.io.File;

/**
 * Removable SD card checks: whether a path lies on a removable card, and whether the user has
 * granted the app write access to a card (a persisted document-tree permission).
 */
public class SdCardAccessHelper {

    public static boolean isOnExternalSdCard(String path) {
        if (path == null || path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            return false;
        }
        Context context = CameraApp.getApplication();
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String p = dirs[i].getAbsolutePath();
            int idx = p.indexOf("/Android/");
            if (idx > 0 && path.startsWith(p.substring(0, idx))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSdCardAccess() {
        return !CameraApp.getApplication().getContentResolver().getPersistedUriPermissions().isEmpty();
    }
}
