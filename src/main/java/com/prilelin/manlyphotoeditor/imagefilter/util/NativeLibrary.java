package com.prilelin.manlyphotoeditor.imagefilter.util;

/**
 * Stands in for the app's native library, which handed out the key of its encrypted resources.
 * No native code ships here and no resource is encrypted, so there is no key.
 */
public class NativeLibrary {
    public static String getKString() {
        return "";
    }
}
