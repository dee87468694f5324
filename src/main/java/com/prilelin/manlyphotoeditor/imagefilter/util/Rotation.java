package com.prilelin.manlyphotoeditor.imagefilter.util;

/**
 * The rotation of the renderer's input, from a video's rotation in degrees.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    /** 90, 180 and 270 map to their rotation; anything else is NORMAL. */
    public static Rotation fromInt(int degrees) {
        switch (degrees) {
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            default:
                return NORMAL;
        }
    }
}
