/*
 * Holds one emoji pack: its key, id and name, item width and height, padding, margins and spacing,
 * its item list and display strings. All values come from fields or the constructor; only items
 * and enabled can change afterwards.
 */
package com.prilelin.manlyphotoeditor.image.emoji.bean;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;

import java.util.ArrayList;

public class EmojiPack {
    private int key;
    private int id;
    private String name;
    private String folder;
    private int pageCount;
    private int width;
    private int height;
    /**
     * These resource defaults run before the constructor body and are then overwritten by its
     * arguments, yet CameraApp's application must already exist, because getResources is called on
     * it during construction.
     */
    private int padding = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.f1);
    private ArrayList<EmojiItem2> items;
    private String pkgName;
    private String previewName;
    private String iconName;
    private boolean enabled;
    private String label;
    private String description;

    private int index;
    private int marginStart = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.f2);
    private int marginEnd = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.f2);
    private int paddingBottom = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.by);
    private int paddingTop = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.by);
    private int spacing;
    private int extra;

    /**
     * Each layout argument replaces its resource default; padding, margins and paddings are stored
     * as given, with no conversion or range check.
     */
    public EmojiPack(int key, int id, String name, int width, int height, int padding, int index,
                     int marginStart, int marginEnd, int paddingBottom, int paddingTop,
                     int spacing, int extra) {
        this.key = key;
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.index = index;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
        this.paddingBottom = paddingBottom;
        this.paddingTop = paddingTop;
        this.spacing = spacing;
        this.extra = extra;
    }

    /**
     * Key lookups compare this integer only; it is kept apart from id.
     */
    public boolean matchesKey(int matchKey) {
        return key == matchKey;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPadding() {
        return padding;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getFolder() {
        return folder;
    }

    public String getIconName() {
        return iconName;
    }

    public String getPreviewName() {
        return previewName;
    }

    public ArrayList<EmojiItem2> getItems() {
        return items;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getItems.
     */
    public void setItems(ArrayList<EmojiItem2> items) {
        this.items = items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public int getMarginStart() {
        return marginStart;
    }

    public int getMarginEnd() {
        return marginEnd;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getSpacing() {
        return spacing;
    }
}
