package com.prilelin.manlyphotoeditor.image.emoji;

/**
 * Callbacks of the sticker canvas (CanvasEditEmojiView) to its bar.
 */
public interface EmojiEditListener {
    /** The stickers on the canvas changed. */
    void onUpdate();

    /** The selected sticker entered edit mode. */
    void onEnterEditMode();

    /** The canvas was touched. */
    void onCanvasTouch(float value);

    /** false: the edited sticker can be compared with its original; true: nothing to compare. */
    void onShowStickerContrast(boolean isShow);

    /** Whether there are stickers to merge into the photo. */
    void onNeedSaveChanged(boolean isNeedSave);

    /** Whether the current edit can be confirmed. */
    void onConfirmEnableChanged(boolean enable);

    /** Edit mode ended; text is the name to show in the bottom bar. */
    void onExitEditMode(String text);

    /** Whether the colour adjustment of the edited sticker can be reset. */
    void onAdjustChanged(boolean canUndo);

    /** Whether a paint or eraser stroke can be undone. */
    void onDoodleChanged(boolean canUndo);

    /** A sticker is being scaled by this factor. */
    default void onScaleChanged(float scale) {
    }

    /** A sticker scale gesture ended. */
    default void onScaleEnded() {
    }
}
