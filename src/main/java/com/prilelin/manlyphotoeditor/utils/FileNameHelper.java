package com.prilelin.manlyphotoeditor.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * File-name rules. Private images carry encoded names (so other gallery apps don't show them as
 * photos): the name in URL-safe Base64 followed by ENCODED_SUFFIX. A save from such an image is
 * given an encoded name too. Rotated saves (camera setting) get "_r" and the degrees before the
 * extension.
 */
public class FileNameHelper {
    public static final String ENCODED_SUFFIX = ".mpe";
    private static final String PREF_ROTATION = "pref_save_rotation";

    public static boolean needsEncoding(String path) {
        return path != null && path.endsWith(ENCODED_SUFFIX);
    }

    public static String encodeName(String name) {
        return Base64.encodeToString(name.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ENCODED_SUFFIX;
    }

    public static boolean isRotationEnabled() {
        return getRotation() % 360 != 0;
    }

    /** The rotation in degrees the camera setting asks saved photos to get; 0 by default. */
    public static int getRotation() {
        return (int) PrefHelper.getLong(PREF_ROTATION, 0);
    }

    public static String toRotatedName(String name) {
        int dot = name.lastIndexOf('.');
        String suffix = "_r" + getRotation();
        return dot < 0 ? name + suffix : name.substring(0, dot) + suffix + name.substring(dot);
    }
}
