package com.prilelin.manlyphotoeditor.image.utils;

import com.prilelin.manlyphotoeditor.image.collage.util.Line;

/**
 * Quadrants of a screen vector (y grows downward): 1 right-up, 2 left-up, 3 left-down,
 * 4 right-down. So quadrants 1 and 4 point right.
 */
public class QuadrantUtils {

    public static int getQuadrant(float dx, float dy) {
        if (dy <= 0) {
            return dx >= 0 ? 1 : 2;
        }
        return dx < 0 ? 3 : 4;
    }

    /**
     * The angle of the line in degrees (0..360), its acute angle with the x axis placed in the
     * given quadrant.
     */
    public static double getAngle(Line line, int quadrant) {
        float dx = Math.abs(line.x2 - line.x1);
        float dy = Math.abs(line.y2 - line.y1);
        double a = dx == 0 ? 90 : Math.toDegrees(Math.atan(dy / dx));
        switch (quadrant) {
            case 2:
                return 180 - a;
            case 3:
                return 180 + a;
            case 4:
                return 360 - a;
            default:
                return a;
        }
    }
}
