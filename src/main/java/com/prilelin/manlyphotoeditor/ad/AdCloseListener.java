package com.prilelin.manlyphotoeditor.ad;

/**
 * Told when the user closes an ad view.
 */
public interface AdCloseListener {
    void onClose();
}
