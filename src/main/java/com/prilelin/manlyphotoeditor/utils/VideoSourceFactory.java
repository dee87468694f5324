package com.prilelin.manlyphotoeditor.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The Uri a video player in this app opens a local video file with.
 */
public class VideoSourceFactory {

    public static Uri create(Context context, File file) {
        return Uri.fromFile(file);
    }
}
