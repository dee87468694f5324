/*
 * Receives a download's percent updates, then its final success or failure.
 */
package com.prilelin.manlyphotoeditor.image.emoji.util;

public interface ProgressListener {
    void onFinished(boolean success);

    void onProgress(int percent);
}
