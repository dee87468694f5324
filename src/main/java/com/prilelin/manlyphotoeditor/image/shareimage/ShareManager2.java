/*
 * Shares one photo through ShareManager with the system chooser. The source is picked in order:
 * the bean's uri, else its path as a file uri. A private photo is first decrypted to a temporary
 * file, and if that still leaves no uri, the bitmap is written out as a temporary JPEG. Only one
 * temporary file is held at a time, and release deletes it.
 */
package com.prilelin.manlyphotoeditor.image.shareimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.prilelin.manlyphotoeditor.gallery.encrypt.EncryptSettings;
import com.prilelin.manlyphotoeditor.image.BitmapBean;
import com.prilelin.manlyphotoeditor.storage.MediaFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares one photo of a screen through the system chooser: the saved file of the bean (a decrypted
 * copy when it is private), or else the bitmap written to a temporary JPEG. release() removes the
 * temporary copy.
 */
public class ShareManager2 {
    private final Activity activity;
    /**
     * The one temporary copy this instance owns, or null. Each new copy first deletes the previous
     * one through release.
     */
    private File tempFile;

    public ShareManager2(Activity activity) {
        this.activity = activity;
    }

    public boolean share(Bitmap bitmap, BitmapBean bean, boolean isPrivate) {
        Uri uri = null;
        if (bean != null) {
            // mUri takes precedence over mPath. A bean with neither leaves uri null, so the bitmap
            // branch below is tried.
            uri = bean.mUri != null ? bean.mUri : bean.mPath != null ? Uri.fromFile(new File(bean.mPath)) : null;
        }
        if (uri != null && isPrivate) {
            release();
            // If decryption gives null, uri becomes null and the bitmap below is used instead.
            tempFile = EncryptSettings.decryptToFile(activity, uri, true);
            uri = tempFile != null ? Uri.fromFile(tempFile) : null;
        }
        // A recycled bitmap cannot be compressed, so it is skipped and share returns false.
        if (uri == null && bitmap != null && !bitmap.isRecycled()) {
            release();
            tempFile = new File(MediaFiles.getTempFile(activity), "share_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(tempFile);
                try {
                    // Quality is 95 of 100. The finally closes the stream even if compress throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } finally {
                    out.close();
                }
                uri = Uri.fromFile(tempFile);
            } catch (IOException e) {
                // After a write failure the partial file is deleted and uri stays null, so false
                // is returned.
                release();
            }
        }
        // A null target makes ShareManager open the chooser; a file uri is turned into a
        // FileProvider content uri there.
        return uri != null && ShareManager.getInstance().share(activity, uri, null);
    }

    public void release() {
        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
    }
}
