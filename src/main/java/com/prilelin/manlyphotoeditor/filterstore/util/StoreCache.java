/*
 * Caches JSON on disk. The first getInstance creates the store_cache folder under the context's
 * cache folder. put writes a JSON object's text as UTF-8 to a file named by the key, and get reads
 * the whole file back and parses it. Both are synchronized on the single instance, so a read
 * through this class never overlaps a write.
 */
package com.prilelin.manlyphotoeditor.filterstore.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A JSON disk cache: one file per key under the app's cache folder.
 */
public class StoreCache {
    private static StoreCache sInstance;
    private final File dir;

    private StoreCache(File dir) {
        this.dir = dir;
    }

    /** Null when the cache folder can't be created. */
    public static synchronized StoreCache getInstance(Context context) {
        if (sInstance == null) {
            File dir = new File(context.getCacheDir(), "store_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                // sInstance stays unset, so the next call tries to create the folder again.
                return null;
            }
            sInstance = new StoreCache(dir);
        }
        return sInstance;
    }

    public synchronized void put(String key, JSONObject json) {
        // The key is used directly as the file name. Opening the stream truncates an existing
        // file, so put replaces the earlier value.
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Null when nothing is stored under the key or the file is not JSON. */
    public synchronized JSONObject get(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file's length, and the loop runs because one read may
            // return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                // If the file ends early, only the n bytes read are parsed.
                if (r < 0) break;
                n += r;
            }
            return new JSONObject(new String(bytes, 0, n, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
