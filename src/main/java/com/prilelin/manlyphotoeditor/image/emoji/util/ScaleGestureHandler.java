/*
 * Turns two-finger touch events into pinch-scale and rotation callbacks on one ScaleListener.
 * Pinches go through Android's ScaleGestureDetector, which is fed only while exactly two pointers
 * are down, and its focus point and scale factor are forwarded. Rotation is measured here from the
 * angle of the line between pointer 0 and pointer 1. That angle is compared with a stored
 * baseline, which an up or cancel event resets.
 */
package com.prilelin.manlyphotoeditor.image.emoji.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.prilelin.manlyphotoeditor.image.collage.util.Line;
import com.prilelin.manlyphotoeditor.image.utils.QuadrantUtils;
import com.prilelin.manlyphotoeditor.utils.Dimens;

public class ScaleGestureHandler {
    private final ScaleGestureDetector detector;
    private ScaleListener listener;
    /**
     * False until two pointers are seen after an up or cancel; the next two-pointer event then
     * records the baseline.
     */
    private boolean pointersDown;
    private float lastX1;
    private float lastY1;
    private float lastX2;
    private float lastY2;

    /**
     * onScaleBegin2 and onScaleEnd2 receive the focus point, onScale2 the focus point and scale
     * factor, and onRotate the angle change since the last report.
     */
    public interface ScaleListener {
        boolean onScaleBegin2(float f, float f2);

        boolean onScale2(float f, float f2, float f3);

        boolean onScaleEnd2(float f, float f2);

        void onRotate(float f);
    }

    public ScaleGestureHandler(Context context, @NonNull ScaleListener scaleListener) {
        this.listener = scaleListener;
        this.detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                return listener.onScale2(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY(), scaleGestureDetector.getScaleFactor());
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                return listener.onScaleBegin2(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
                listener.onScaleEnd2(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
            }
        });
    }

    public void onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() == 2) {
            this.detector.onTouchEvent(motionEvent);
        }
        // The mask keeps the action code; 1 is ACTION_UP and 3 is ACTION_CANCEL, after which the next
        // event records fresh start positions.
        if ((motionEvent.getAction() & 255) == 1 || (motionEvent.getAction() & 255) == 3) {
            this.pointersDown = false;
            return;
        }
        if (motionEvent.getPointerCount() < 2) {
            return;
        }
        float x = motionEvent.getX(0);
        float y = motionEvent.getY(0);
        float x2 = motionEvent.getX(1);
        float y2 = motionEvent.getY(1);
        if (!this.pointersDown) {
            this.lastX1 = x;
            this.lastY1 = y;
            this.lastX2 = x2;
            this.lastY2 = y2;
            this.pointersDown = true;
        }
        // Measures each pointer's movement since the baseline; rotation is reported only once one
        // of the four deltas reaches TOUCH_SLOP, so small jitter accumulates instead of firing.
        float f = x - this.lastX1;
        float f2 = y - this.lastY1;
        float f3 = x2 - this.lastX2;
        float f4 = y2 - this.lastY2;
        if (Math.abs(f) >= Dimens.TOUCH_SLOP || Math.abs(f2) >= Dimens.TOUCH_SLOP || Math.abs(f3) >= Dimens.TOUCH_SLOP || Math.abs(f4) >= Dimens.TOUCH_SLOP) {
            // Report the change of the angle of the line between both pointers as a rotation
            int lastQuadrant = QuadrantUtils.getQuadrant(this.lastX2 - this.lastX1, this.lastY2 - this.lastY1);
            // Y is negated so the angle is taken with the y axis pointing up rather than down as
            // on screen.
            float lastAngle = (float) QuadrantUtils.getAngle(new Line(this.lastX1, -this.lastY1, this.lastX2, -this.lastY2), lastQuadrant);
            int quadrant = QuadrantUtils.getQuadrant(x2 - x, y2 - y);
            // The reported value is the old angle minus the new one.
            this.listener.onRotate(-(((float) QuadrantUtils.getAngle(new Line(x, -y, x2, -y2), quadrant)) - lastAngle));
            // The baseline moves only after a report, so the next delta is measured from here.
            this.lastX1 = x;
            this.lastY1 = y;
            this.lastX2 = x2;
            this.lastY2 = y2;
        }
    }
}
