package com.prilelin.manlyphotoeditor.image.utils;

import com.prilelin.manlyphotoeditor.image.ImageUtils;

public class SizeUtils {
    /** Tool-strip buttons: five and a half fit across the screen, hinting that the strip scrolls. */
    public static int getTabWidth() {
        return (int) (ImageUtils.screenWidth / 5.5f);
    }
}
