package com.prilelin.manlyphotoeditor.mainbanner;

import android.util.Base64;

/**
 * Encodes the store request payload for the "data" form field (Base64, no line breaks).
 */
public class DataEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
