package com.prilelin.manlyphotoeditor.image.folder;

import java.io.File;

public class FolderUtils {

    /** Deletes a folder with everything in it. */
    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteFolder(file);
                } else {
                    file.delete();
                }
            }
        }
        folder.delete();
    }
}
