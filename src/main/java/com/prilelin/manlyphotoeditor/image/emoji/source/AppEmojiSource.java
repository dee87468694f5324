/*
 * Builds the app's own emoji pack from the resource array app_emojis: the constructor fills two
 * parallel arrays, so index i holds the same emoji's drawable id and its entry name.
 */
package com.prilelin.manlyphotoeditor.image.emoji.source;

import android.content.Context;
import android.content.res.TypedArray;

import com.prilelin.manlyphotoeditor.R;

/**
 * The emojis built into the app: the drawables listed in array app_emojis, named by their
 * resource entry names.
 */
public class AppEmojiSource extends BaseEmojiItem {

    private int[] emojiResIds;

    public AppEmojiSource(Context context, int iconRes) {
        super(context.getPackageName());
        iconResId = iconRes;
        resources = context.getResources();
        TypedArray array = resources.obtainTypedArray(R.array.app_emojis);
        emojiResIds = new int[array.length()];
        emojiNames = new String[array.length()];
        for (int i = 0; i < emojiResIds.length; i++) {
            emojiResIds[i] = array.getResourceId(i, 0);
            emojiNames[i] = resources.getResourceEntryName(emojiResIds[i]);
        }
        // The TypedArray must be recycled only after the last getResourceId call, because a
        // recycled array cannot be read.
        array.recycle();
    }

    public int[] getEmojiResIds() {
        return emojiResIds;
    }
}
