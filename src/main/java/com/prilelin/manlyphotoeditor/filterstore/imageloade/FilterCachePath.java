package com.prilelin.manlyphotoeditor.filterstore.imageloade;

import com.prilelin.manlyphotoeditor.gallery.util.FileDeleteUtil;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;

import java.io.File;

/**
 * Where downloaded resource zips live and where each is unpacked: a zip "x/name.zip" unpacks into
 * the folder "x/name". Filter zips are kept as "<pkg>.zip" in getPath().
 */
public class FilterCachePath {
    public static String getPath() {
        File dir = new File(StickerUtils.RESOURCE_ROOT, "filter");
        dir.mkdirs();
        return dir.getPath();
    }

    /** The folder the zip at zipPath is unpacked into. */
    public static File getCacheDir(String zipPath) {
        return new File(zipPath.endsWith(".zip") ? zipPath.substring(0, zipPath.length() - 4) : zipPath + "_files");
    }

    /** Deletes the unpacked copy of one zip (the zip itself stays). */
    public static void clearCacheFor(String zipPath) {
        if (zipPath != null) {
            FileDeleteUtil.deleteFile(getCacheDir(zipPath).getPath());
        }
    }
}
