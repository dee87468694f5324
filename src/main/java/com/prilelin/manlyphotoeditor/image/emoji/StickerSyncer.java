/*
 * Runs sticker sync requests on a dedicated background thread. reset posts code 256 and update
 * posts code 257 to a handler on that thread. The handler touches or refreshes the shared
 * EmojiManager and then tells every listener that syncing finished, so listeners run on that
 * thread and not on the caller's.
 */
package com.prilelin.manlyphotoeditor.image.emoji;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.prilelin.manlyphotoeditor.CameraApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StickerSyncer {
    private Handler handler;
    /**
     * Copy-on-write, so the handler can iterate over listeners while other threads add or clear
     * them.
     */
    private final List<StickerSyncListener> listeners = new CopyOnWriteArrayList<StickerSyncListener>();
    private Looper looper;
    private HandlerThread thread = new HandlerThread("StickerSyncHandler", 5);

    public StickerSyncer() {
        this.thread.start();
        // The thread must be started first; getLooper waits until the thread's looper is ready.
        this.looper = this.thread.getLooper();
        createHandler(this.looper);
    }

    private void createHandler(Looper looper) {
        this.handler = new Handler(this.looper) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 256:
                        // Code 256 only makes sure the manager exists, or swaps its loader if a
                        // reload is pending, before listeners are notified.
                        EmojiManager.getInstance();
                        for (StickerSyncListener l : StickerSyncer.this.listeners) {
                            l.onSyncFinished();
                        }
                        return;
                    case 257:
                        EmojiManager.getInstance().refresh(CameraApp.getApplication());
                        for (StickerSyncListener l2 : StickerSyncer.this.listeners) {
                            l2.onSyncFinished();
                        }
                        return;
                    default:
                        return;
                }
            }
        };
    }

    public void reset() {
        this.handler.sendEmptyMessage(256);
    }

    public void update() {
        this.handler.sendEmptyMessage(257);
    }

    public void addListener(StickerSyncListener listener) {
        this.listeners.add(listener);
    }

    public void stop() {
        try {
            this.listeners.clear();
            // After quit the thread's loop ends, and later reset or update messages are no longer
            // handled.
            this.looper.quit();
        } catch (Throwable th) {
        }
    }
}
