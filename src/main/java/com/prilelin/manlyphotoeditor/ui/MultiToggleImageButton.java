package com.prilelin.manlyphotoeditor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button with numbered states, one image per state (flash: off, on, auto, torch, light
 * off, light on; ratio: 3:4, 1:1, 9:16).
 */
public class MultiToggleImageButton extends ImageButton {
    private int state;
    private int[] imageIds;

    public MultiToggleImageButton(Context context) {
        super(context);
    }

    public MultiToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
        if (imageIds != null && state >= 0 && state < imageIds.length) {
            setImageResource(imageIds[state]);
        }
    }

    /** Replaces the images per state and shows the current state's one. */
    public void overrideImageIds(int[] ids) {
        imageIds = ids;
        setState(state);
    }
}
