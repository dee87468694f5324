package com.prilelin.manlyphotoeditor.image.folder;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

/**
 * The save-folder picker screen. The camera's default folder is DICM_ROOT_PATH + SEPARATOR +
 * "Camera".
 */
public class FolderSelectActivity extends Activity {
    public static final String DICM_ROOT_PATH =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    public static final String SEPARATOR = File.separator;
}
