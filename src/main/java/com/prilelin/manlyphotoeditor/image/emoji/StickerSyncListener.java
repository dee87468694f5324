package com.prilelin.manlyphotoeditor.image.emoji;

/**
 * Told, on the syncer's thread, when a sticker sync has finished.
 */
public interface StickerSyncListener {
    void onSyncFinished();
}
