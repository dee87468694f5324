/*
 * Single-method callback that receives an EmojiMarker when an item is selected.
 */
package com.prilelin.manlyphotoeditor.image.emoji.util;

import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiMarker;

public interface ItemSelectListener {
    void onItemSelected(EmojiMarker emojiMarker);
}
