package com.prilelin.manlyphotoeditor.image.emoji.source;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

/**
 * A built-in pack: the images in the asset folder resZipPath (e.g. "sticker/abs2"). Its emoji
 * names are asset paths, opened through the app's assets. Built-in packs are free.
 */
public class InnerEmojiSource extends BaseEmojiItem {

    public InnerEmojiSource(Context context, String pkgName, String resZipPath, String name) {
        super(pkgName);
        this.name = name;
        try {
            String[] files = context.getAssets().list(resZipPath);
            if (files != null) {
                Arrays.sort(files);
                emojiNames = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    emojiNames[i] = resZipPath + "/" + files[i];
                }
            }
        } catch (IOException e) {
            emojiNames = new String[0];
        }
    }
}
