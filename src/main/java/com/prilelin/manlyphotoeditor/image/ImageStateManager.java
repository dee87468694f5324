package com.prilelin.manlyphotoeditor.image;

/**
 * Undo/redo of the camera screen's edits. Nothing in the app records an edit state, so there is
 * never a state to step back or forth to.
 */
public class ImageStateManager {
    private static ImageStateManager instance;

    public static synchronized ImageStateManager getInstance() {
        if (instance == null) {
            instance = new ImageStateManager();
        }
        return instance;
    }

    public void undo() {
    }

    public void redo() {
    }
}
