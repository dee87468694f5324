package com.prilelin.manlyphotoeditor.utils;

import android.content.res.Resources;

/** Screen-density based sizes shared by the touch handlers. */
public class Dimens {
    /** Movement in pixels (4 dp) below which a touch counts as still. */
    public static final float TOUCH_SLOP = 4 * Resources.getSystem().getDisplayMetrics().density;
}
