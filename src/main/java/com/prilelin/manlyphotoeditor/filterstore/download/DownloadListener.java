package com.prilelin.manlyphotoeditor.filterstore.download;

/**
 * Download callbacks, all delivered on the UI thread; override the ones needed. The store's
 * DownloadManager reports per package (progress 0-99 running, 100 done; onFailed; onStateChanged
 * after a download starts or ends) and matches getTag() in removeListenersByTag. The slot
 * downloader (download.Downloader) reports per slot id: onProgress(id, percent) and
 * onStatusChanged(id, status, info) with 1 success, 2 cancelled, anything else failure.
 */
public abstract class DownloadListener {
    public String getPkgName() {
        return null;
    }

    public void onProgress(String pkgName, int progress) {
    }

    public void onFailed(String pkgName) {
    }

    public void onStateChanged(String pkgName) {
    }

    public String getTag() {
        return null;
    }

    public void onProgress(int id, int progress) {
    }

    public void onStatusChanged(int id, int status, String info) {
    }
}
