package com.prilelin.manlyphotoeditor.image.emoji;

/**
 * Told on the main thread when the sticker sources are loaded.
 */
public interface EmojiLoadListener {
    void onEmojiLoaded();
}
