package com.prilelin.manlyphotoeditor.image.shareimage;

import java.io.File;

/** Told when the file to share is ready (null when there is none). */
public interface ShareCallback {
    void onFileReady(File file);
}
