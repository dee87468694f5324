package com.prilelin.manlyphotoeditor.image.emoji.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prilelin.manlyphotoeditor.image.emoji.EmojiLoadListener;
import com.prilelin.manlyphotoeditor.image.emoji.StickerSyncListener;
import com.prilelin.manlyphotoeditor.image.emoji.StickerSyncer;

/**
 * The editor's sticker loader: syncs the sticker sources on a background thread (StickerSyncer)
 * at creation and on refresh(), and tells the load listener on the main thread.
 */
public class StickerManager implements StickerSyncListener {

    private final StickerSyncer syncer = new StickerSyncer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EmojiLoadListener loadListener;
    private volatile boolean loaded;

    public StickerManager(Context context) {
        syncer.addListener(this);
        syncer.reset();
    }

    public void setLoadListener(EmojiLoadListener listener) {
        loadListener = listener;
    }

    /** Reloads the sources, e.g. after a pack was installed or removed. */
    public void refresh() {
        loaded = false;
        syncer.update();
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onSyncFinished() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (loadListener != null) {
                    loadListener.onEmojiLoaded();
                }
            }
        });
    }

    public void destroy() {
        loadListener = null;
        syncer.stop();
    }
}
