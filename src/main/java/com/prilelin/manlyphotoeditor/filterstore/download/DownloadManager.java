package com.prilelin.manlyphotoeditor.filterstore.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.background.AppsFlyerTracker;
import com.prilelin.manlyphotoeditor.download.Downloader;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.filterstore.bo.TContentInfoBO;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.FilterCachePath;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.store.util.ResourceInstallHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads store resources (zip sticker packs as ExtraNetBean, filters and pips as
 * TContentInfoBO) and installs them through ResourceInstallHelper. Every listener gets every
 * package's events, on the UI thread. State per package: 1 idle, 2 downloading; a package that is
 * downloading is not started again.
 */
public class DownloadManager {
    public static final int STATE_IDLE = 1;
    public static final int STATE_DOWNLOADING = 2;

    private static DownloadManager instance;

    private final Handler ui = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> states = new ConcurrentHashMap<>();
    private final Map<String, Integer> progresses = new ConcurrentHashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Drops the listeners whose getTag() is tag (the owning screen's class name). */
    public void removeListenersByTag(String tag) {
        for (DownloadListener listener : listeners) {
            if (tag != null && tag.equals(listener.getTag())) {
                listeners.remove(listener);
            }
        }
    }

    public int getState(String pkgName) {
        Integer state = pkgName == null ? null : states.get(pkgName);
        return state == null ? STATE_IDLE : state;
    }

    /** The last progress: 0-99 while downloading, 100 once installed, -1 unknown or failed. */
    public int getProgress(String pkgName) {
        Integer progress = pkgName == null ? null : progresses.get(pkgName);
        return progress == null ? -1 : progress;
    }

    /** Forgets a finished download of pkgName (its pack was removed), so it reads as not downloaded. */
    public void addTask(String pkgName, String downUrl) {
        if (pkgName != null && getState(pkgName) != STATE_DOWNLOADING) {
            progresses.remove(pkgName);
        }
    }

    /**
     * Starts downloading a sticker bean (ExtraNetBean) or a filter/pip (TContentInfoBO). source is
     * the calling screen (1 store, 2 detail); it does not change the download.
     */
    public void download(final Object content, int source) {
        final String pkgName;
        final String url;
        if (content instanceof TContentInfoBO) {
            pkgName = ((TContentInfoBO) content).getPkgname();
            url = ((TContentInfoBO) content).getDownUrl();
        } else if (content instanceof ExtraNetBean) {
            pkgName = ((ExtraNetBean) content).getPkgName();
            url = ((ExtraNetBean) content).getDownUrl();
        } else {
            return;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        synchronized (this) {
            if (getState(pkgName) == STATE_DOWNLOADING) {
                return;
            }
            states.put(pkgName, STATE_DOWNLOADING);
            progresses.put(pkgName, 0);
        }
        post(pkgName, 0, true);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean installed = false;
                boolean sticker = content instanceof ExtraNetBean;
                File dir = new File(sticker ? StickerUtils.getStickerDir() : FilterCachePath.getPath());
                File download = new File(dir, pkgName + ".download");
                try {
                    Downloader.save(url, download, new Downloader.Progress() {
                        @Override
                        public void onProgress(int percent) {
                            // 100 is reported only once the pack is installed.
                            if (percent < 100 && percent != getProgress(pkgName)) {
                                progresses.put(pkgName, percent);
                                post(pkgName, percent, false);
                            }
                        }
                    });
                    installed = sticker
                            ? ResourceInstallHelper.installSticker(CameraApp.getApplication(), (ExtraNetBean) content, download)
                            : ResourceInstallHelper.installZip(pkgName, download);
                } catch (IOException | RuntimeException e) {
                    Logger.warn("DownloadManager", "download failed: " + pkgName, e);
                } finally {
                    download.delete();
                }
                if (installed) {
                    AppsFlyerTracker.trackDownload(countDownload());
                }
                progresses.put(pkgName, installed ? 100 : -1);
                states.put(pkgName, STATE_IDLE);
                post(pkgName, installed ? 100 : -1, true);
            }
        });
    }

    /** The number of packs downloaded so far, this one included. */
    private static synchronized int countDownload() {
        SharedPreferences prefs = CameraApp.getApplication().getSharedPreferences("download", Context.MODE_PRIVATE);
        int count = prefs.getInt("count", 0) + 1;
        prefs.edit().putInt("count", count).apply();
        return count;
    }

    /** Tells every listener, on the UI thread: progress (or failure for -1), then the state change. */
    private void post(final String pkgName, final int progress, final boolean stateChanged) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    if (progress < 0) {
                        listener.onFailed(pkgName);
                    } else {
                        listener.onProgress(pkgName, progress);
                    }
                    if (stateChanged) {
                        listener.onStateChanged(pkgName);
                    }
                }
            }
        });
    }
}
