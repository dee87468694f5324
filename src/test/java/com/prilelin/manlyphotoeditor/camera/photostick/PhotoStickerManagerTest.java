/*
 * Seeds the sticker database with three rows: a zip pack whose file exists, a pack whose zip path
 * points nowhere, and an app entry with no path. It then installs a sticker app through
 * Robolectric's package manager shadow and checks both the source names PhotoStickerManager holds
 * and the rows left in the database. The expected order is the emoji source, the zip pack, then
 * the app. A second phase reloads the manager twice. After the app stops answering the sticker
 * intent, its database row keeps it listed. After the package is uninstalled, it is dropped.
 */
package com.prilelin.manlyphotoeditor.camera.photostick;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.prilelin.manlyphotoeditor.extra.bean.ExtraBean;
import com.prilelin.manlyphotoeditor.extra.util.ResourceDBHelper;
import com.prilelin.manlyphotoeditor.filterstore.StickerPacks;
import com.prilelin.manlyphotoeditor.filterstore.store.PluginResourceManager;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera's sticker sources: database rows, zip packs and installed sticker apps; unavailable ones dropped. */
@RunWith(RobolectricTestRunner.class)
public class PhotoStickerManagerTest {
    private static final String EMOJI = "com.prilelin.manlyphotoeditor.extra.emoji";
    private static final String ZIP = "com.prilelin.manlyphotoeditor.extra.sticker.abs1";
    private static final String APP = "com.prilelin.manlyphotoeditor.extra.sticker.tattoo1";
    private static final String GONE_ZIP = "com.prilelin.manlyphotoeditor.extra.sticker.gonezip";
    private static final String GONE_APP = "com.prilelin.manlyphotoeditor.extra.sticker.goneapp";

    /**
     * Copies a pack fixture from the stub store server's files folder into the app cache, named
     * after the package, so a row or package can point at a real zip. REPLACE_EXISTING overwrites
     * any copy already in the cache.
     */
    private static File pack(Application app, String pkg) throws Exception {
        File f = new File(app.getCacheDir(), pkg + ".zip");
        Files.copy(Paths.get("stubs/storeserver/files/sticker_" + pkg + ".zip"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    /**
     * Re-reads every sticker row on each call, so later assertions see rows that a load has
     * removed.
     */
    private static List<String> rows(ResourceDBHelper db) {
        List<String> pkgs = new ArrayList<>();
        for (ExtraBean row : db.getAllStickers()) {
            pkgs.add(row.getPkgName());
        }
        return pkgs;
    }

    @Test
    public void listsDatabasePacksZipsAndStickerAppsAndDropsUnavailableOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        // Deleting the database file first means the rows saved below start from an empty file.
        new File(ResourceDBHelper.getDbPath()).delete();
        ResourceDBHelper db = ResourceDBHelper.getInstance();
        db.saveSticker(ExtraBean.create("Abs", ZIP, 0, false, 1, 1, pack(app, ZIP).getPath()));
        db.saveSticker(ExtraBean.create("Gone zip", GONE_ZIP, 0, false, 1, 1, "/nowhere/gone.zip"));
        // Saved with no path, and the package is never installed, so nothing backs this row.
        db.saveSticker(ExtraBean.create("Gone app", GONE_APP, 0, false, 1, 0, null));

        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = APP;
        // Both source dirs point at a copied pack zip, so the installed package is backed by a
        // real pack file.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = pack(app, APP).getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = APP;
        ri.activityInfo.name = APP + ".Main";
        // This resolve info makes the app answer the sticker intent action, so a query for that
        // action finds it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.prilelin.manlyphotoeditor.extra.sticker.others"), ri);

        PhotoStickerManager manager = PhotoStickerManager.getInstance();
        // sourceNames is private. The same list object is checked again after each later load, so
        // those assertions rely on load refilling this list in place.
        List<String> names = ReflectionHelpers.getField(manager, "sourceNames");
        // The missing-file zip and the uninstalled app are absent from the sources. The app found
        // through the intent is also written into the database.
        assertEquals(Arrays.asList(EMOJI, ZIP, APP), names);
        assertFalse(rows(db).contains(GONE_ZIP));
        assertFalse(rows(db).contains(GONE_APP));
        assertTrue(rows(db).contains(APP));

        // reloading finds the app in the database; once it is gone, it is dropped
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent("com.prilelin.manlyphotoeditor.extra.sticker.others"), APP);
        // With the intent answer removed, the app stays listed: its database row remains and the
        // package is still installed.
        manager.load(app);
        assertEquals(Arrays.asList(EMOJI, ZIP, APP), names);
        shadowOf(app.getPackageManager()).deletePackage(APP);
        // Clearing the PluginResourceManager singleton means the next load must look the deleted
        // package up again rather than reuse what was held.
        StickerPacks.setStatic(PluginResourceManager.class, "instance", null);
        manager.load(app);
        // Only now, with the package deleted, is the app dropped from both the source list and the
        // database.
        assertEquals(Arrays.asList(EMOJI, ZIP), names);
        assertFalse(rows(db).contains(APP));
    }
}
