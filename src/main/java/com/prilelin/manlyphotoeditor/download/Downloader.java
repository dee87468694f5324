package com.prilelin.manlyphotoeditor.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prilelin.manlyphotoeditor.filterstore.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP file downloader. Slot downloads (one per slot id) run on their own thread and report to
 * the slot's listener on the UI thread. save() is the blocking fetch the store downloads use too.
 */
public class Downloader {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_CANCELLED = 2;
    public static final int STATUS_FAILED = 3;

    /** Told the percentage (0-100) as a fetch goes on, on the fetching thread. */
    public interface Progress {
        void onProgress(int percent);
    }

    private static final Handler ui = new Handler(Looper.getMainLooper());
    private static final Map<Integer, DownloadListener> listeners = new ConcurrentHashMap<>();
    private static final Map<Integer, Thread> running = new ConcurrentHashMap<>();

    /** Downloads url into dir/fileName in slot slotId; a running download in that slot is dropped. */
    public static void startDownload(Context context, final int slotId, final String url, final String fileName,
                                     final String dir) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                int status;
                String info = null;
                try {
                    save(url, new File(dir, fileName), new Progress() {
                        @Override
                        public void onProgress(int percent) {
                            post(slotId, self, percent, 0, null);
                        }
                    });
                    status = STATUS_SUCCESS;
                } catch (IOException e) {
                    status = STATUS_FAILED;
                    info = e.getMessage();
                }
                // A stopped or replaced download reports nothing more.
                if (running.remove(slotId, self)) {
                    post(slotId, null, -1, status, info);
                }
            }
        }, "Downloader-" + slotId);
        Thread old = running.put(slotId, thread);
        if (old != null) {
            old.interrupt();
        }
        thread.start();
    }

    public static void setListener(DownloadListener listener, int slotId) {
        if (listener == null) {
            listeners.remove(slotId);
        } else {
            listeners.put(slotId, listener);
        }
    }

    /** Stops the slot's download, if any; its listener gets status 2 (cancelled). */
    public static void stopDownload(Context context, int slotId, String url, boolean ignored) {
        Thread thread = running.remove(slotId);
        if (thread != null) {
            thread.interrupt();
            post(slotId, null, -1, STATUS_CANCELLED, null);
        }
    }

    /** Progress (status 0, only while owner still runs the slot) or a final status, on the UI thread. */
    private static void post(final int slotId, final Thread owner, final int percent, final int status, final String info) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = listeners.get(slotId);
                if (listener == null) {
                    return;
                }
                if (status != 0) {
                    listener.onStatusChanged(slotId, status, info);
                } else if (running.get(slotId) == owner) {
                    listener.onProgress(slotId, percent);
                }
            }
        });
    }

    /**
     * Fetches url into target through a ".part" file that replaces target only when complete.
     * Throws on an HTTP error status, a network failure, a short body or an interrupt; no partial
     * file is left behind then.
     */
    public static void save(String url, File target, Progress progress) throws IOException {
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long length = connection.getContentLengthLong();
            long done = 0;
            int last = -1;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = length > 0 ? (int) (done * 99 / length) : 0;
                    if (percent != last && progress != null) {
                        last = percent;
                        progress.onProgress(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (length > 0 && done != length) {
                throw new IOException("incomplete download of " + url);
            }
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            if (progress != null) {
                progress.onProgress(100);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            part.delete();
        }
    }
}
