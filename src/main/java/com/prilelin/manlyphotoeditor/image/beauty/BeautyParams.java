package com.prilelin.manlyphotoeditor.image.beauty;

/**
 * Parameters of one local warp, in bitmap pixels. mode 2 pushes the pixels within radius of the
 * centre by (offsetX, offsetY); type 1 shifts them by strength px along angle (degrees), fading to
 * nothing at the radius.
 */
public class BeautyParams {
    public float centerX, centerY;
    public float radius, radiusSquared;
    public float offsetX, offsetY;
    public int mode;
    public int type;
    public double strength;
    public float angle;
}
