package com.prilelin.manlyphotoeditor.store.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prilelin.manlyphotoeditor.database.AppDatabase;
import com.prilelin.manlyphotoeditor.database.dao.ContentsDao;
import com.prilelin.manlyphotoeditor.database.entities.Contents;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.extra.util.ResourceDBHelper;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.FilterCachePath;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.gallery.util.FileDeleteUtil;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;
import com.prilelin.manlyphotoeditor.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs and removes downloaded resource zips, and tells the registered screens about it.
 */
public class ResourceInstallHelper {

    /** Told on the UI thread when a resource package was installed or uninstalled. */
    public interface ResourceListener {
        void onResourceInstalled(String pkg);

        void onResourceUninstalled(String pkg);
    }

    private static final List<ResourceListener> listeners = new ArrayList<>();
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** The activity is the listener's owner; it stays registered until unregisterListener. */
    public static void registerListener(Activity activity, ResourceListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void unregisterListener(Activity activity, ResourceListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Tells every listener, on the UI thread, that pkg was installed. Callable from any thread. */
    public static void notifyInstalled(final String pkg) {
        deliver(pkg, true);
    }

    /** Tells every listener, on the UI thread, that pkg was uninstalled. Callable from any thread. */
    public static void notifyUninstalled(final String pkg) {
        deliver(pkg, false);
    }

    private static void deliver(final String pkg, final boolean installed) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                List<ResourceListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<>(listeners);
                }
                for (ResourceListener l : copy) {
                    if (installed) {
                        l.onResourceInstalled(pkg);
                    } else {
                        l.onResourceUninstalled(pkg);
                    }
                }
            }
        });
    }

    /** Where a zip sticker pack is kept; it is unpacked into FilterCachePath.getCacheDir of this path. */
    public static File getStickerZip(String pkg) {
        return new File(StickerUtils.getStickerDir(), "sticker_" + pkg + ".zip");
    }

    /**
     * Installs a downloaded sticker pack zip (run off the UI thread): unpacks it into the sticker
     * folder, keeps the zip, records it in resource.db, marks it installed in the content database
     * and tells the open screens. A bad zip (not a zip, empty, or with entries outside its folder)
     * or a failed record leaves nothing installed and returns false.
     */
    public static boolean installSticker(Context context, ExtraNetBean bean, File download) {
        String pkg = bean.getPkgName();
        File zip = getStickerZip(pkg);
        File dir = FilterCachePath.getCacheDir(zip.getPath());
        File unpacking = new File(dir.getPath() + ".part");
        FileDeleteUtil.deleteFile(unpacking.getPath());
        if (!unzip(download, unpacking)) {
            FileDeleteUtil.deleteFile(unpacking.getPath());
            return false;
        }
        FileDeleteUtil.deleteFile(dir.getPath());
        FileDeleteUtil.deleteFile(zip.getPath());
        boolean ok = unpacking.renameTo(dir) && download.renameTo(zip);
        if (ok) {
            ResourceDBHelper.getInstance().saveSticker(StickerNetBean.create(bean.getName(), pkg, bean.getType(),
                    bean.isBuy(), bean.getVersion(), 1, zip.getPath(),
                    bean instanceof StickerNetBean ? ((StickerNetBean) bean).getOtherMsg() : null));
            ok = ResourceDBHelper.getInstance().getSticker(pkg, 1) != null;
        }
        if (!ok) {
            FileDeleteUtil.deleteFile(unpacking.getPath());
            FileDeleteUtil.deleteFile(dir.getPath());
            FileDeleteUtil.deleteFile(zip.getPath());
            ResourceDBHelper.getInstance().deleteSticker(pkg, 1);
            return false;
        }
        markContent(context, pkg, zip.getPath());
        notifyInstalled(pkg);
        return true;
    }

    /** Installs a downloaded filter or pip zip as FilterCachePath.getPath()/<pkg>.zip. */
    public static boolean installZip(String pkg, File download) {
        File unpacking = new File(download.getPath() + ".check");
        boolean ok = unzip(download, unpacking);
        FileDeleteUtil.deleteFile(unpacking.getPath());
        File zip = new File(FilterCachePath.getPath(), pkg + ".zip");
        if (!ok || !FileDeleteUtil.deleteFile(zip.getPath()) || !download.renameTo(zip)) {
            return false;
        }
        notifyInstalled(pkg);
        return true;
    }

    /** Uninstalls a zip sticker pack: its files, its resource.db row and its installed mark go. */
    public static void removeResource(Context context, String pkg) {
        File zip = getStickerZip(pkg);
        FileDeleteUtil.deleteFile(FilterCachePath.getCacheDir(zip.getPath()).getPath());
        FileDeleteUtil.deleteFile(zip.getPath());
        ResourceDBHelper.getInstance().deleteSticker(pkg, 1);
        markContent(context, pkg, null);
        notifyUninstalled(pkg);
    }

    /** Sets (or with null clears) the pack's zip path in the content database, which marks it installed. */
    private static void markContent(Context context, String pkg, String zipPath) {
        try {
            ContentsDao dao = AppDatabase.getInstance(context).contentsDao();
            Contents contents = dao.getFirstContentByPkgName(pkg);
            if (contents != null && contents.getContentInfo() != null) {
                contents.getContentInfo().setOrderId(zipPath == null ? 0L : System.currentTimeMillis());
                contents.getContentInfo().setResZipPath(zipPath);
                dao.updateContent(contents);
            }
        } catch (RuntimeException e) {
            Logger.warn("ResourceInstallHelper", "content database not updated for " + pkg, e);
        }
    }

    /** Unpacks zip into dir; false for a file that is not a zip, holds no file, or leaves dir. */
    private static boolean unzip(File zip, File dir) {
        int files = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            String root = dir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[16384];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
                files++;
            }
        } catch (IOException e) {
            return false;
        }
        return files > 0;
    }
}
