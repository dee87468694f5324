/*
 * Checks the crop and focus-area arithmetic by calling the static CameraController and
 * FocusRectUtils rules directly with fixed sizes.
 */
package com.prilelin.manlyphotoeditor.camera;

import android.graphics.Matrix;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The ratio (photo crop) and focus-area rules. */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    @Test
    public void photoIsCroppedToTheChosenRatio() {
        // A square from 300x400: (400 - 300) / 2 = 50 is cut at top and bottom.
        assertEquals(new Rect(0, 50, 300, 350), CameraController.cropRect(300, 400, false, 1f));
        // a landscape sensor image turned by 90 degrees: portrait 3000x4000, 9:16 gives 2250x4000
        assertEquals(new Rect(0, 375, 4000, 2625), CameraController.cropRect(4000, 3000, true, 0.5625f));
        assertEquals(new Rect(0, 0, 300, 400), CameraController.cropRect(300, 400, false, 0.75f));
        CameraFeatures.setRatio1To1(true);
        assertEquals(1f, CameraController.targetRatio(), 0f);
        CameraFeatures.setRatio1To1(false);
        CameraFeatures.setRatio3To4(false);
        assertEquals(0.5625f, CameraController.targetRatio(), 0f);
    }

    @Test
    public void focusAreaIsAnEighthOfTheLongSideKeptInside() {
        Matrix identity = new Matrix();
        // An eighth of 1920 is 240, centred on 540,960: 420 to 660 across, 840 to 1080 down.
        assertEquals(new Rect(420, 840, 660, 1080), FocusRectUtils.getTouchRect(540, 960, 1f, 1080, 1920, identity));
        // Near a corner the square is shifted back inside at full size.
        assertEquals(new Rect(0, 0, 240, 240), FocusRectUtils.getTouchRect(10, 10, 1f, 1080, 1920, identity));
        assertEquals(new Rect(840, 1680, 1080, 1920), FocusRectUtils.getTouchRect(1080, 1920, 1f, 1080, 1920, identity));
        assertEquals(5, FocusRectUtils.clamp(9, 0, 5));
    }
}
