/*
 * Builds the focus area for a touch. It is a square one eighth of the view's longer side times
 * scale, centred on the touch and kept inside the view, then mapped through the matrix and
 * rounded.
 */
package com.prilelin.manlyphotoeditor.camera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class FocusRectUtils {

	public static Rect getTouchRect(int xPos, int yPos, float scale, int w, int h, Matrix matrix) {

		int boxSize = (int) (getBoxSize(w, h) * scale);
		// For example, a 1080x1920 view with scale 1 gives a side of 240; a tap at (100,100)
		// yields x = clamp(-20, 0, 840) = 0.
		int x = clamp(xPos-boxSize/2, 0, w-boxSize);
		int y = clamp(yPos-boxSize/2, 0, h-boxSize);
		RectF rect = new RectF(x, y, x + boxSize, y + boxSize);
		Rect ret = new Rect();
		matrix.mapRect(rect);
		rectFToRect(rect, ret);
		
		return ret;
	}
	
	public static void rectFToRect(RectF rectF, Rect rect) {
		
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

	private static int getBoxSize(int w, int h) {

		return Math.max(w, h) / 8;
	}
	
	public static int clamp(int x, int min, int max) {
		
		// max is tested first, so when max is below min (a box larger than the view) max is
		// returned.
		if(x>max) return max;
		if(x<min) return min;
		return x;					
	}
}
