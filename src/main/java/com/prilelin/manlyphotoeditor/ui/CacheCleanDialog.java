/*
 * Empties the app's internal and external cache folders on a worker thread as soon as the dialog
 * is created, then reports how much space was freed. The worker walks the folders through clean.
 * The total goes back to the main thread through a main-looper Handler, which sets the message
 * text and enables the OK button. Clicking OK dismisses the dialog.
 */
package com.prilelin.manlyphotoeditor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;

import java.io.File;

/**
 * Clears the app's caches (internal and external cache folders, which hold the image caches) on a
 * background thread, then says how much space that freed.
 */
public class CacheCleanDialog extends Dialog {

    /**
     * Bound to the main looper, so the worker thread's result can update the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CacheCleanDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cache_clean);
        final TextView message = findViewById(R.id.cache_message);
        final View ok = findViewById(R.id.cache_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getExternalCacheDir can return null when external storage is unavailable; clean
                // counts 0 for a null folder.
                final long freed = clean(context.getCacheDir()) + clean(context.getExternalCacheDir());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        message.setText(context.getString(R.string.cache_cleaned, Formatter.formatFileSize(context, freed)));
                        ok.setEnabled(true);
                    }
                });
            }
        }, "cache-clean").start();
    }

    /** Deletes what is inside dir (dir itself stays) and returns the bytes deleted. */
    static long clean(File dir) {
        long freed = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Subfolders are emptied recursively first. A folder's own delete only succeeds
                // once it is empty, and it adds nothing to the total, so only file sizes are
                // counted.
                if (f.isDirectory()) {
                    freed += clean(f);
                    f.delete();
                } else {
                    // The length is read before deleting, and it counts only when delete succeeds.
                    // Example: files of 100 and 50 bytes, where the second can't be deleted,
                    // return 100.
                    long len = f.length();
                    if (f.delete()) {
                        freed += len;
                    }
                }
            }
        }
        return freed;
    }
}
