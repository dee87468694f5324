package com.prilelin.manlyphotoeditor.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** Undo/redo history of image states: push a state after each change, step back and forth. */
public class ImageStateManager {
    private static ImageStateManager instance;
    private final List<Bitmap> states = new ArrayList<Bitmap>();
    private int current = -1;

    public static synchronized ImageStateManager getInstance() {
        if (instance == null) {
            instance = new ImageStateManager();
        }
        return instance;
    }

    /** Adds a state after the current one, dropping the states that were undone. */
    public void push(Bitmap state) {
        while (states.size() > current + 1) {
            states.remove(states.size() - 1);
        }
        states.add(state);
        current = states.size() - 1;
    }

    /** The previous state, or null at the first one. */
    public Bitmap undo() {
        return current > 0 ? states.get(--current) : null;
    }

    /** The state undone last, or null when there is none. */
    public Bitmap redo() {
        return current < states.size() - 1 ? states.get(++current) : null;
    }
}
