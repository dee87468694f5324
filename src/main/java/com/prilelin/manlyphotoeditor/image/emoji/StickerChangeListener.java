package com.prilelin.manlyphotoeditor.image.emoji;

/**
 * Told when the set of sticker sources has been reloaded.
 */
public interface StickerChangeListener {
    void onStickersChanged();
}
