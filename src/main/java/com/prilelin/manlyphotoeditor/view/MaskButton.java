/*
 * Draws a translucent dark wash over the whole button while it is pressed; dispatchSetPressed
 * invalidates on each press change so onDraw repaints with or without the wash.
 */
package com.prilelin.manlyphotoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class MaskButton extends AppCompatButton {

    public MaskButton(Context context) {
        super(context);
    }

    public MaskButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
            canvas.drawColor(0x1a000000);
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Without this the wash would appear or vanish only on the next unrelated redraw.
        invalidate();
    }
}
