/*
 * Callback that reports a selection as a single integer.
 */
package com.prilelin.manlyphotoeditor.image.emoji;

public interface OnSelectListener {
    void onSelect(int i);
}
