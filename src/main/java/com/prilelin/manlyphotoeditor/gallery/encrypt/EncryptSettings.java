package com.prilelin.manlyphotoeditor.gallery.encrypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.background.crypto.DataCipher;
import com.prilelin.manlyphotoeditor.image.ImageUtils;
import com.prilelin.manlyphotoeditor.storage.MediaFiles;
import com.prilelin.manlyphotoeditor.utils.FileNameHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;

/**
 * The private gallery store: images kept AES-encrypted (DataCipher) in encryptedFolderPath, under a
 * random key made once per install and kept in the app's private preferences.
 */
public class EncryptSettings {
    public static final String ROOT_DIR = new File(Environment.getExternalStorageDirectory(), ".ManlyPhotoEditor").getAbsolutePath();
    public static final String encryptedFolderPath = ROOT_DIR + File.separator + "private";
    private static final String PREFS = "encrypt_settings";

    private static SharedPreferences prefs() {
        return CameraApp.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized String key() {
        String key = prefs().getString("key", null);
        if (key == null) {
            byte[] k = new byte[32];
            new SecureRandom().nextBytes(k);
            key = Base64.encodeToString(k, Base64.NO_WRAP);
            prefs().edit().putString("key", key).commit();
        }
        return key;
    }

    /** Set when the private folder is to be wiped by the background task. */
    public static boolean isCleanupPending() {
        return prefs().getBoolean("cleanup_pending", false);
    }

    public static void setCleanupPending(boolean pending) {
        prefs().edit().putBoolean("cleanup_pending", pending).apply();
    }

    /**
     * Saves the bitmap as an encrypted JPEG named name (encoded first when encodeName) in the private
     * folder; dir is the folder a plain save would have used, and nothing is written there. The
     * callback gets null (no plain copy) and the new file's uri.
     */
    public static boolean encryptBitmap(Context context, Bitmap bitmap, int quality, String dir, String name,
                                        boolean encodeName, SaveCallback callback) {
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg)) {
                return false;
            }
            File folder = new File(encryptedFolderPath);
            folder.mkdirs();
            File file = new File(folder, encodeName ? FileNameHelper.encodeName(name) : name);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(DataCipher.encryptBytes(jpeg.toByteArray(), key()));
            } finally {
                out.close();
            }
            if (callback != null) {
                callback.onSaved(null, Uri.fromFile(file));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Moves a finished file (an exported video) into the private folder, encrypted, under name; the
     * plain file is deleted. dateTaken, size, duration, size in pixels and location describe the
     * item. The callback gets the plain file's uri and the encrypted file's uri (null on failure).
     */
    public static void saveEncrypted(Context context, String path, String name, long dateTaken, long size,
                                     long durationMs, int width, int height, String[] location, SaveCallback callback) {
        File src = new File(path);
        Uri encrypted = null;
        try {
            File folder = new File(encryptedFolderPath);
            folder.mkdirs();
            File file = new File(folder, name);
            byte[] data = DataCipher.encryptBytes(ImageUtils.readAll(new FileInputStream(src)), key());
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            file.setLastModified(dateTaken);
            src.delete();
            encrypted = Uri.fromFile(file);
        } catch (Exception e) {
            encrypted = null;
        }
        if (callback != null) {
            callback.onSaved(Uri.fromFile(src), encrypted);
        }
    }

    /** The plain bytes of an encrypted file. */
    public static byte[] decryptFile(File file) throws Exception {
        return DataCipher.decryptBytes(ImageUtils.readAll(new FileInputStream(file)), key());
    }

    /**
     * A plain file for the uri: for a private image a decrypted copy in the temp folder, otherwise
     * the file itself. Null when that fails.
     */
    public static File decryptToFile(Context context, Uri uri, boolean isPrivate) {
        File src = new File(uri.getPath());
        if (!isPrivate) {
            return src.exists() ? src : null;
        }
        try {
            File out = new File(MediaFiles.getTempFile(context), "share_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream os = new FileOutputStream(out);
            try {
                os.write(decryptFile(src));
            } finally {
                os.close();
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
