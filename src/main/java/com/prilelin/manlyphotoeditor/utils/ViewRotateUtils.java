package com.prilelin.manlyphotoeditor.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Turns a view (an icon following the device orientation) from one angle to another.
 */
public class ViewRotateUtils {

    public static void rotate(View view, float from, float to) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        animator.setDuration(300);
        animator.start();
    }
}
