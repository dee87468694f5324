package com.prilelin.manlyphotoeditor.image.emoji.source;

import android.content.res.Resources;

import com.prilelin.manlyphotoeditor.CameraApp;

/**
 * One source of stickers (a pack), keyed by its package name, with the names of its emojis and
 * the page layout the emoji grid uses for it (4 columns, 2 rows).
 */
public class BaseEmojiItem {

    private static final int COLUMNS = 4;
    private static final int ROWS = 2;

    protected String packageName;
    protected String name;
    protected String[] emojiNames = new String[0];
    protected Resources resources = CameraApp.getApplication().getResources();
    protected int iconResId;
    private final float density = CameraApp.getApplication().getResources().getDisplayMetrics().density;

    public BaseEmojiItem(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name != null ? name : getStickerName();
    }

    /** The pack's display name when it has no name of its own. */
    public String getStickerName() {
        return packageName;
    }

    public Resources getResources() {
        return resources;
    }

    public int getIconResId() {
        return iconResId;
    }

    /** Whether the pack's emojis may be used; a locked pack asks to be paid for first. */
    public boolean isUnlocked() {
        return true;
    }

    public String[] getEmojiNames() {
        return emojiNames;
    }

    public int getColumnCount() {
        return COLUMNS;
    }

    public int getPageSize() {
        return COLUMNS * ROWS;
    }

    public int getItemWidth() {
        return dp(72);
    }

    public int getItemHeight() {
        return dp(72);
    }

    public int getVerticalSpacing() {
        return dp(6);
    }

    /** Horizontal padding inside an item. */
    public int getPaddingLeft() {
        return dp(8);
    }

    /** Vertical padding inside an item. */
    public int getPaddingTop() {
        return dp(8);
    }

    /** Height of the grid of one page. */
    public int getPageHeight() {
        return ROWS * getItemHeight() + (ROWS - 1) * getVerticalSpacing();
    }

    /** Size in px the emoji gets when it is placed on the photo. */
    public int getEmojiWidth() {
        return dp(120);
    }

    public int getEmojiHeight() {
        return dp(120);
    }

    private int dp(float v) {
        return (int) (v * density + 0.5f);
    }
}
