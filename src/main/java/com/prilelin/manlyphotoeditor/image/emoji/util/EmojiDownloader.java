/*
 * Runs emoji downloads through three Downloader slots and queues further requests until a slot
 * frees. startDownload registers a task by key and gives it the first free slot, or else appends
 * it to a FIFO queue. The task's DownloadListener, attached to that slot, reports the outcome,
 * frees the slot and may start the oldest queued task in it. Three maps and a list hold the shared
 * state, which is read and changed under LOCK. Successful tasks stay in tasksByName, so
 * isDownloaded and getTask still find them until releaseAll clears everything.
 */
package com.prilelin.manlyphotoeditor.image.emoji.util;

import android.content.Context;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadListener;
import com.prilelin.manlyphotoeditor.download.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EmojiDownloader {
    /**
     * Slot ids handed to Downloader; their count caps how many downloads run at once.
     */
    public static final int[] DOWNLOAD_TYPES = new int[]{1, 2, 3};
    /**
     * Tasks waiting for a slot, taken oldest first.
     */
    private static ArrayList<DownloadTask> pendingTasks = new ArrayList();
    private static Object LOCK = new Object();
    /**
     * Running task per slot id; a slot's entry is removed when its download reports a final
     * status.
     */
    private static HashMap<Integer, DownloadTask> tasksByType = new HashMap(3);
    /**
     * Every task by key, whether queued, running or finished successfully; failed tasks are
     * dropped so their key can be requested again.
     */
    private static HashMap<String, DownloadTask> tasksByName = new HashMap(3);

    /**
     * The downloadListener listener receives status callbacks for the slot id the task was started in.
     */
    public static class DownloadTask {
        int downloadType;
        ProgressListener progressListener;
        DownloadCallback completionListener;
        String key;
        String dirPath;
        String fileName;
        /**
         * Last percent reported through onProgress; isDownloaded treats 100 as complete.
         */
        int progress = 0;
        /**
         * Attached to the task's slot; id in each call is that slot id, used to free the slot and
         * hand it to a queued task.
         */
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onStatusChanged(int id, int status, String info) {
                synchronized (LOCK) {
                    // Success frees the slot but leaves the key in tasksByName, so later
                    // startDownload calls for it do nothing.
                    if (status == Downloader.STATUS_SUCCESS) {
                        if (DownloadTask.this.completionListener != null) {
                            DownloadTask.this.completionListener.onFinished(true);
                        }
                        tasksByType.remove(Integer.valueOf(id));
                        // The slot is free again: start the next queued task in it
                        if (pendingTasks.size() > 0) {
                            // The freed slot id goes to the oldest queued task; setListener
                            // follows startDownload so that status for this slot now reaches the
                            // new task.
                            DownloadTask next = pendingTasks.remove(0);
                            next.setDownloadType(id);
                            tasksByType.put(id, next);
                            Downloader.startDownload(CameraApp.getApplication(), id, next.key, next.fileName, next.dirPath);
                            Downloader.setListener(next.downloadListener, id);
                        }
                        if (DownloadTask.this.progressListener != null) {
                            DownloadTask.this.progressListener.onFinished(true);
                        }
                        // Cleared after the final callback, so the listener hears the outcome
                        // once.
                        DownloadTask.this.progressListener = null;
                    } else if (status != 2) {
                        if (DownloadTask.this.completionListener != null) {
                            DownloadTask.this.completionListener.onFinished(false);
                        }
                        DownloadTask removed = tasksByType.remove(Integer.valueOf(id));
                        if (removed != null) {
                            tasksByName.remove(removed.key);
                        }
                        if (pendingTasks.size() > 0) {
                            DownloadTask next = pendingTasks.remove(0);
                            next.setDownloadType(id);
                            tasksByType.put(id, next);
                            Downloader.startDownload(CameraApp.getApplication(), id, next.key, next.fileName, next.dirPath);
                            Downloader.setListener(next.downloadListener, id);
                        }
                        if (DownloadTask.this.progressListener != null) {
                            DownloadTask.this.progressListener.onFinished(false);
                        }
                        DownloadTask.this.progressListener = null;
                    } else {
                        if (DownloadTask.this.completionListener != null) {
                            DownloadTask.this.completionListener.onFinished(false);
                        }
                        DownloadTask removed = tasksByType.remove(Integer.valueOf(id));
                        if (removed != null) {
                            tasksByName.remove(removed.key);
                        }
                        if (DownloadTask.this.progressListener != null) {
                            DownloadTask.this.progressListener.onFinished(false);
                        }
                        DownloadTask.this.progressListener = null;
                    }
                }
            }

            @Override
            public void onProgress(int id, int progress) {
                DownloadTask.this.setProgress(progress);
            }
        };

        public DownloadTask(String key, String dirPath, String fileName) {
            this.key = key;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * Records the slot id, which releaseAll later passes to cancelDownload.
         */
        public synchronized void setDownloadType(int downloadType) {
            this.downloadType = downloadType;
        }

        /**
         * Called from onProgress on each update; forwards the percent to the progress listener
         * when one is set.
         */
        public synchronized void setProgress(int progress) {
            this.progress = progress;
            if (this.progressListener != null) {
                this.progressListener.onProgress(progress);
            }
        }

        public synchronized int getProgress() {
            return this.progress;
        }

        public synchronized void setProgressListener(ProgressListener progressListener) {
            this.progressListener = progressListener;
        }

        public synchronized void setCompletionListener(DownloadCallback completionListener) {
            this.completionListener = completionListener;
        }
    }

    /**
     * A key already in tasksByName is ignored, whether it is running, queued or finished.
     */
    public static void startDownload(Context context, String key, String dirPath, String fileName) {
        synchronized (LOCK) {
            // A repeated key changes no state.
            if (tasksByName.get(key) == null) {
                DownloadTask task = new DownloadTask(key, dirPath, fileName);
                tasksByName.put(key, task);
                // Fewer than three running tasks means some slot is free; with slots 1 and 3 busy,
                // the scan stops at index 1 and uses slot 2.
                if (tasksByType.size() < 3) {
                    int length = DOWNLOAD_TYPES.length;
                    int i;
                    // Find the first free download slot
                    for (i = 0; i < length && tasksByType.get(DOWNLOAD_TYPES[i]) != null; i++) {
                    }
                    if (i < length) {
                        task.setDownloadType(DOWNLOAD_TYPES[i]);
                        tasksByType.put(DOWNLOAD_TYPES[i], task);
                        Downloader.startDownload(context, DOWNLOAD_TYPES[i], key, fileName, dirPath);
                        Downloader.setListener(task.downloadListener, DOWNLOAD_TYPES[i]);
                    } else {
                        pendingTasks.add(task);
                    }
                } else {
                    pendingTasks.add(task);
                }
            }
        }
    }

    /**
     * True for a known key at progress 100 whose file exists, and also for a known key still below
     * 100, whether queued or running; unknown keys give false.
     */
    public static boolean isDownloaded(String key, String dirPath, String fileName) {
        synchronized (LOCK) {
            DownloadTask task = tasksByName.get(key);
            if (task != null) {
                if (task.getProgress() == 100) {
                    if (new File(dirPath + File.separator + fileName).exists()) {
                        return true;
                    }
                    // Progress says done but the file is gone, so the key is forgotten and
                    // startDownload can fetch it again.
                    tasksByName.remove(key);
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    public static void cancelDownload(Context context, String url, int slotId) {
        Downloader.stopDownload(context, slotId, url, false);
    }

    /**
     * Empties the queue and stops each running slot, passing the task's fileName. It then detaches
     * both listeners from every known task and clears the maps. Any Throwable is caught and
     * ignored.
     */
    public static void releaseAll() {
        Iterator it;
        try {
            synchronized (LOCK) {
                pendingTasks.clear();
                it = tasksByType.keySet().iterator();
                while (it.hasNext()) {
                    DownloadTask task = (DownloadTask) tasksByType.get(Integer.valueOf(((Integer) it.next()).intValue()));
                    cancelDownload(CameraApp.getApplication(), task.fileName, task.downloadType);
                }
                tasksByType.clear();
                it = tasksByName.keySet().iterator();
                while (it.hasNext()) {
                    DownloadTask task = (DownloadTask) tasksByName.get((String) it.next());
                    task.setProgressListener(null);
                    task.setCompletionListener(null);
                }
                tasksByName.clear();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Looks up a task by key under LOCK; null if none is registered.
     */
    public static DownloadTask getTask(String key) {
        DownloadTask task;
        synchronized (LOCK) {
            task = (DownloadTask) tasksByName.get(key);
        }
        return task;
    }
}
