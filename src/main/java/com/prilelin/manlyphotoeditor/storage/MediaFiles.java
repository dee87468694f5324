package com.prilelin.manlyphotoeditor.storage;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.camera.VideoUtils;
import com.prilelin.manlyphotoeditor.utils.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Where the app's pictures go. */
public class MediaFiles {
    public static final String FOLDER_NAME = "ManlyPhotoEditor";

    /** Told when a file has been saved (and added to the media store). */
    public static abstract class SaveCallback {
        public void onSaved(String path, Uri uri, int type) {
        }

        /** Told when a scanned file is in the media store (uri is the file's own when the scan gives none). */
        public void onScanCompleted(String mimeType, Uri uri, int id) {
        }
    }

    /** The saved-path setting when it is set, else DCIM/ManlyPhotoEditor; the folder is created. */
    public static String getOutputDir() {
        String dir = DeviceUtils.getSavedPath();
        if (TextUtils.isEmpty(dir)) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), FOLDER_NAME).getAbsolutePath();
        }
        new File(dir).mkdirs();
        return dir;
    }

    /** A private folder for temporary copies (created). */
    public static File getTempFile(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File temp = new File(dir, "temp");
        temp.mkdirs();
        return temp;
    }

    /** A new, empty work file in the temp folder for an export of the type (1 image, 2 gif, 3 video). */
    public static File createOutputFile(Context context, int type) {
        String ext = type == 3 ? ".mp4" : type == 2 ? ".gif" : ".jpg";
        return new File(getTempFile(context), "export_" + System.currentTimeMillis() + ext);
    }

    /** Dynamic (motion) captures are named ZDYNAMIC_... */
    public static boolean isDynamic(String path) {
        return path != null && new File(path).getName().startsWith("ZDYNAMIC_");
    }

    public static long getDateTaken() {
        return System.currentTimeMillis();
    }

    /**
     * Moves a finished file into the output folder as ManlyPhotoEditor-&lt;time&gt;.&lt;ext of mime&gt;
     * and returns the new file (the given one when the move fails).
     */
    public static File saveToGallery(Context context, File file, String mimeType) {
        String ext = mimeType != null && mimeType.startsWith("video/") ? ".mp4" : ".jpg";
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File dest = new File(getOutputDir(), FOLDER_NAME + "-" + time + ext);
        if (file.renameTo(dest)) {
            return dest;
        }
        try {
            VideoUtils.copyFile(file.getPath(), dest.getPath());
            file.delete();
            return dest;
        } catch (IOException e) {
            dest.delete();
            return file;
        }
    }

    /**
     * Adds the file to the media store (a row for it, then a scan for its details); the callback
     * hears onScanCompleted at once with the row's uri, or the file's own uri when no row could be made.
     */
    public static void scanFile(Context context, File file, String mimeType, SaveCallback callback) {
        String mime = mimeType != null ? mimeType : file.getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            uri = context.getContentResolver().insert(mime.startsWith("video/")
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            uri = null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mime}, null);
        if (callback != null) {
            callback.onScanCompleted(mime, uri != null ? uri : Uri.fromFile(file), 0);
        }
    }
}
