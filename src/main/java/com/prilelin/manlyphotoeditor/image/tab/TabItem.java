/*
 * Holds one tool-strip entry: a fixed id, a title and two icon resource ids, plus a selection flag
 * that can change.
 */
package com.prilelin.manlyphotoeditor.image.tab;

/** One tool of the tool strip: its id (the mode it opens), name, icons and selection. */
public class TabItem {
    /**
     * All four ids are final and set once in the constructor; selected is the only field a caller
     * can change later, through setSelected.
     */
    private final int id, titleResId, iconResId, selectedIconResId;
    private boolean selected;

    public TabItem(int id, int titleResId, int iconResId, int selectedIconResId, boolean selected) {
        this.id = id;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.selectedIconResId = selectedIconResId;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getSelectedIconResId() {
        return selectedIconResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
