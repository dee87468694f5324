package com.prilelin.manlyphotoeditor.camera.preview;

/**
 * A camera preview size in the portrait frame of the screen: width is the short side.
 */
public class PreviewSize {
    private final int width;
    private final int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
