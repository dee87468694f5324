package com.prilelin.manlyphotoeditor.image.body;

/**
 * Told after the waist marker is moved or resized, when the next warp starts from the new place.
 */
public interface NextDoListener {
    void onNextDo();
}
