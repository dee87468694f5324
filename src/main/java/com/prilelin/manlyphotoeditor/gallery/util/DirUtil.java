package com.prilelin.manlyphotoeditor.gallery.util;

import java.io.File;

/**
 * Directory helper.
 */
public class DirUtil {
    /** Creates the directory and its parents if missing; true when it exists afterwards. */
    public static boolean prepareDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
