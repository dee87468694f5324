/*
 * Accepts only the type strings "c" and "d"; null and any other value give false.
 */
package com.prilelin.manlyphotoeditor.fullscreen;

public class FullscreenTypeChecker {

    public static boolean isSupportedType(String type) {
        return "c".equals(type) || "d".equals(type);
    }
}
