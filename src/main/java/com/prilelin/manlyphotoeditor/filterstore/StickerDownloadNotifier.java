package com.prilelin.manlyphotoeditor.filterstore;

import android.app.Activity;
import android.widget.Toast;

import com.prilelin.manlyphotoeditor.R;

/**
 * The "downloading" notice of a resource download: a short message when a download starts and
 * when it completes. isChecked() is true from the start notice until the download completes or
 * reset() is called, so other tips wait meanwhile.
 */
public class StickerDownloadNotifier {
    private Activity activity;
    private boolean showing;

    public StickerDownloadNotifier(Activity activity) {
        this.activity = activity;
    }

    /** The notice names no package. */
    public void setPackageName(String packageName) {
    }

    /** type: 0 filter, 2 sticker, 4 pip, 5 template; imageUrl is the item's last preview. */
    public void notifyStart(int type, String imageUrl) {
        notifyStart(false, type, imageUrl);
    }

    /** free: the item costs nothing (the paid variant shows the same notice). */
    public void notifyStart(boolean free, int type, String imageUrl) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showing = true;
        Toast.makeText(activity, R.string.download_notice_start, Toast.LENGTH_SHORT).show();
    }

    public void notifyProgress(int progress) {
        if (showing && progress >= 100 && activity != null) {
            showing = false;
            Toast.makeText(activity, R.string.download_notice_done, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isChecked() {
        return showing;
    }

    public void reset() {
        showing = false;
    }

    public void release() {
        showing = false;
        activity = null;
    }
}
