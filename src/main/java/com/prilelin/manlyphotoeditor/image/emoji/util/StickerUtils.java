/*
 * Sticker constants: storage paths, add-on package names and per-sticker display data. Helpers
 * check an add-on package, find sticker activities, create the sticker folder, map a free sticker
 * package to its index and list bundled sticker assets. FREE_STICKER_TITLES, FREE_STICKER_LOGO_RES
 * and FREE_STICKER_PREVIEW_NAMES line up entry by entry with FREE_STICKER_PACKAGES.
 */
package com.prilelin.manlyphotoeditor.image.emoji.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.gallery.encrypt.EncryptSettings;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class StickerUtils {
    /**
     * Built once, at class load, from the external storage root; the leading dot in .resource
     * marks a hidden folder on Unix-style file systems.
     */
    public static final String RESOURCE_ROOT = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ManlyPhotoEditor" + File.separator + ".resource");
    public static final String STICKER_DIR = (RESOURCE_ROOT + File.separator + "sticker");
    /**
     * Sits under EncryptSettings.ROOT_DIR rather than under RESOURCE_ROOT.
     */
    public static final String GALLERY_STICKER_DIR = (EncryptSettings.ROOT_DIR + File.separator + "strickers");
    public static final String[] STICKER_PACKAGES = new String[]{"com.prilelin.manlyphotoeditor.extra.sticker.babyseal", "com.prilelin.manlyphotoeditor.extra.sticker.icecream", "com.prilelin.manlyphotoeditor.extra.sticker.christmas", "com.prilelin.manlyphotoeditor.extra.sticker.candy", "com.prilelin.manlyphotoeditor.extra.sticker.crazyhamster"};
    public static final String[] EMPTY_STRINGS = new String[0];
    public static final int[] STICKER_MODULE_IDS = new int[]{103035, 103039, 103133, 103037, 103041, 103273};
    public static final int[] STICKER_MODULE_IDS_TEST = new int[]{100781, 100809, 100811, 100810, 100808, 100787};
    public static final int[] STICKER_ORDER = new int[]{4, 2, 5, 3, 1, 6};
    public static final String STICKER_SUBDIR = "sticker" + File.separator;
    public static final String[] FREE_STICKER_PACKAGES = new String[]{"com.prilelin.manlyphotoeditor.extra.sticker.free.tattoopunk", "com.prilelin.manlyphotoeditor.extra.sticker.free.absfertile", "com.prilelin.manlyphotoeditor.extra.sticker.free.pectoralround", "com.prilelin.manlyphotoeditor.extra.sticker.free.bicepfertile", "com.prilelin.manlyphotoeditor.extra.sticker.free.backfertile", "com.prilelin.manlyphotoeditor.extra.sticker.free.gentry2"};
    public static final int[] FREE_STICKER_ICONS = new int[]{R.drawable.edit_sticker_abs2_icon};
    public static final String[] FREE_STICKER_TITLES = new String[]{"Tattoo Punk", "Abs Fertile", "Pectoral Round", "Bicep Fertile", "Back Fertile", "Gentry"};
    public static final String[] FREE_STICKER_LOGO_RES = new String[]{"inner_tattoopunk_logo", "inner_absfertile_logo", "inner_pectoralround_logo", "inner_bicepfertile_logo", "inner_backfertile_logo", "inner_face_logo"};
    public static final String[] FREE_STICKER_LOGO_ALT = new String[]{"inner_tattoopunk_logo", "inner_absfertile_logo", "inner_pectoralround_logo", "inner_bicepfertile_logo", "inner_backfertile_logo", "inner_face_logo"};
    public static final String[] FREE_STICKER_PREVIEW_NAMES = new String[]{"inner_tattoopunk_preview", "inner_absfertile_preview", "inner_pectoralround_preview", "inner_bicepfertile_preview", "inner_backfertile_preview", "inner_face_preview"};
    public static final int[] STICKER_ICON_RES = new int[]{R.drawable.edit_sticker_abs2_icon, R.drawable.edit_sticker_tatoo3d2_icon};
    public static final int[] STICKER_SIZE_CODES = new int[]{502114435, 502114424, 502114436, 502114427, 502114422, 502114473};
    /**
     * Download sizes as ready-formatted display text.
     */
    public static final String[] STICKER_SIZES = new String[]{"1MB", "449.2KB", "425.1KB", "1.5MB", "553.8KB", "1.5MB"};
    /**
     * Folder names under the assets' sticker directory, chosen by index in listStickerAssets.
     */
    public static final String[] STICKER_ASSET_FOLDERS = new String[]{"tatoo3d2", "abs2", "pecs", "biceps", "back", "gentry"};

    public static boolean isExtraEmojiInstalled(Context context) {
        try {
            // True only if the extra emoji package is installed at versionCode 4 or higher; a
            // missing package throws and gives false.
            if (context.getPackageManager().getPackageInfo("com.prilelin.manlyphotoeditor.extra.emoji", 0).versionCode >= 4) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    public static List<ResolveInfo> queryStickerActivities(Context context) {
        // Returns the activities that declare this custom intent action, possibly none.
        return context.getPackageManager().queryIntentActivities(new Intent("com.prilelin.manlyphotoeditor.extra.sticker.others"), 0);
    }

    /**
     * Creates the folder on first use; the path is returned even if mkdirs fails.
     */
    public static String getStickerDir() {
        File file = new File(STICKER_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return STICKER_DIR;
    }

    /**
     * Null, empty and unknown names all give 0, the same as the first free package; the absfertile
     * package gives 1.
     */
    public static int indexOfFreeSticker(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        int length = FREE_STICKER_PACKAGES.length;
        for (int i = 0; i < length; i++) {
            if (packageName.equals(FREE_STICKER_PACKAGES[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * folderIndex must be 0 to 5 to index STICKER_ASSET_FOLDERS; an IOException is printed and
     * leaves the result null.
     */
    public static String[] listStickerAssets(int folderIndex) {
        String[] names = null;
        try {
            names = CameraApp.getApplication().getResources().getAssets().list("sticker/" + STICKER_ASSET_FOLDERS[folderIndex]);
            // Strip the file extensions
            for (int j = 0; j < names.length; j++) {
                // Keeps the text before the first dot, so a.b.png becomes a.
                names[j] = names[j].substring(0, names[j].indexOf("."));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names;
    }
}
