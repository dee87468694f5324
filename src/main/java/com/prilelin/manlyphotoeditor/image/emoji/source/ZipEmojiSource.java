package com.prilelin.manlyphotoeditor.image.emoji.source;

import android.content.Context;

import com.prilelin.manlyphotoeditor.filterstore.store.PluginResourceManager;

/**
 * A downloaded pack: a plugin archive at zipPath read like an installed sticker app.
 */
public class ZipEmojiSource extends ResourceEmojiSource {

    public ZipEmojiSource(Context context, String pkgName, String zipPath, boolean readLock) {
        super(pkgName, zipPath == null ? null : PluginResourceManager.getInstance().getResources(zipPath, pkgName), readLock);
    }

    /** A readable archive that lists at least one emoji. */
    public boolean isValid() {
        return isAvailable() && emojiNames.length > 0;
    }
}
