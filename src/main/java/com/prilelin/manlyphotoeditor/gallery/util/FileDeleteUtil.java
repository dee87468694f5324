package com.prilelin.manlyphotoeditor.gallery.util;

import java.io.File;

/**
 * File checks and recursive deletion.
 */
public class FileDeleteUtil {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a directory with everything in it. True when nothing is left. */
    public static boolean deleteFile(String path) {
        return path == null || delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
