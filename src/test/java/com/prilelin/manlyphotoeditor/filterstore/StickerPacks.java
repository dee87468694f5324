/*
 * Shared fixture for the filterstore tests. start wipes the shared stores and singletons and
 * brings up a local StoreServer and a ContentsViewModel; bean asks that model for a pack, and
 * install downloads one to completion. bean and install both use vm, so start must run first, and
 * stop must follow so that the server shuts down and the pack files are removed from disk.
 */
package com.prilelin.manlyphotoeditor.filterstore;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.prilelin.manlyphotoeditor.database.StoreTestSupport;
import com.prilelin.manlyphotoeditor.extra.util.ExtraDBHelper;
import com.prilelin.manlyphotoeditor.extra.util.ResourceDBHelper;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadManager;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.filterstore.store.PluginResourceManager;
import com.prilelin.manlyphotoeditor.gallery.util.FileDeleteUtil;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.manlyphotoeditor.viewmodel.ContentsViewModel;
import com.prilelin.storeserver.StoreServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** The store replacement, fresh databases and installed sticker packs for the filterstore tests. */
public class StickerPacks {
    /**
     * Module ids passed to ContentsViewModel.getContents; TATTOO and ABS are package prefixes, and
     * tests append a number to pick a single pack.
     */
    public static final int TATTOO_MODULE = 103035;
    public static final int ABS_MODULE = 103039;
    public static final String TATTOO = "com.prilelin.manlyphotoeditor.extra.sticker.tattoo";
    public static final String ABS = "com.prilelin.manlyphotoeditor.extra.sticker.abs";

    public final Application app = RuntimeEnvironment.getApplication();
    public StoreServer server;
    public ContentsViewModel vm;

    public StickerPacks start() throws Exception {
        StoreTestSupport.reset();
        // Clearing each class's static instance field keeps a singleton from an earlier test from
        // being reused over the fresh databases.
        for (Class<?> c : new Class<?>[]{DownloadManager.class, ResourceDBHelper.class, ExtraDBHelper.class,
                PluginResourceManager.class}) {
            setStatic(c, "instance", null);
        }
        // Deleting the resource database file means no rows survive from an earlier test.
        new File(ResourceDBHelper.getDbPath()).delete();
        // Storage permission is granted before any pack files are read or written.
        shadowOf(app).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        server = StoreServer.start();
        vm = new ContentsViewModel(app);
        return this;
    }

    /** Also removes the installed pack files, which outlive the test (the sticker folder is fixed per run). */
    public void stop() throws Exception {
        server.stop();
        StoreTestSupport.reset();
        FileDeleteUtil.deleteFile(StickerUtils.STICKER_DIR);
    }

    /**
     * Uses reflection so that private static fields can be set as well; an unknown field name
     * throws NoSuchFieldException.
     */
    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The store's bean of a pack, as the main screen hands it to the detail screen. */
    public StickerNetBean bean(int module, String pkg) throws Exception {
        // Both pages 1 and 2 of the module are requested, so a pack listed on either page is
        // found; the wait lasts until the package name resolves.
        vm.getContents(module, 1);
        vm.getContents(module, 2);
        waitMain(() -> vm.getContentsByPkgName(pkg) != null);
        return vm.getContentsByPkgName(pkg).getContentInfo().toStickerNetBean();
    }

    /** Downloads and installs a pack through the app's DownloadManager. */
    public void install(int module, String pkg) throws Exception {
        DownloadManager.getInstance().download(bean(module, pkg), 1);
        // Both conditions are required: the state must be back at STATE_IDLE and progress must
        // have moved from 0, and the assert that follows accepts only 100 as the end value.
        waitMain(() -> DownloadManager.getInstance().getProgress(pkg) != 0
                && DownloadManager.getInstance().getState(pkg) == DownloadManager.STATE_IDLE);
        assertEquals(100, DownloadManager.getInstance().getProgress(pkg));
        Thread.sleep(5); // installs get distinct order ids
    }
}
