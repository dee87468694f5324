/*
 * Measures itself to the largest box of the set ratio that fits the offered space minus padding.
 * It does this by turning both measure specs into EXACTLY specs before FrameLayout measures the
 * children.
 */
package com.prilelin.manlyphotoeditor.av.play;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps a width:height ratio (e.g. a video's) inside the space it is given.
 */
public class AspectFrameLayout extends FrameLayout {
    /**
     * -1 until set. Any value not above 0, including 0 passed to setAspectRatio, leaves measuring
     * to plain FrameLayout.
     */
    private double aspectRatio = -1;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(double ratio) {
        if (ratio < 0) {
            throw new IllegalArgumentException("ratio < 0");
        }
        // Layout is requested again only when the ratio actually changes.
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            int hPad = getPaddingLeft() + getPaddingRight();
            int vPad = getPaddingTop() + getPaddingBottom();
            int w = MeasureSpec.getSize(widthMeasureSpec) - hPad;
            int h = MeasureSpec.getSize(heightMeasureSpec) - vPad;
            // If the space is empty after padding (size 0), the original specs are kept.
            if (w > 0 && h > 0) {
                // When the space is wider than the ratio the width shrinks, otherwise the height
                // does. Example: 1000x600 at ratio 1.5 gives 1000/600 = 1.67 > 1.5, so w = 900 and
                // h stays 600.
                if ((double) w / h > aspectRatio) {
                    w = (int) Math.round(h * aspectRatio);
                } else {
                    h = (int) Math.round(w / aspectRatio);
                }
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(w + hPad, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(h + vPad, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
