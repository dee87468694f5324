package com.prilelin.manlyphotoeditor.image.folder;

import com.prilelin.manlyphotoeditor.gallery.util.FileDeleteUtil;

import java.io.File;

public class FolderUtils {

    /** Deletes a folder with everything in it. */
    public static void deleteFolder(File folder) {
        FileDeleteUtil.deleteFile(folder.getPath());
    }
}
