package com.prilelin.manlyphotoeditor.image.beauty;

/**
 * Told when a reshaping operation starts (true) or ends (false).
 */
public interface BeautyStatusListener {
    void onStatusChanged(boolean changed);
}
