/*
 * Single-method callback reporting whether a download ended successfully.
 */
package com.prilelin.manlyphotoeditor.image.emoji.util;

public interface DownloadCallback {
    void onFinished(boolean success);
}
