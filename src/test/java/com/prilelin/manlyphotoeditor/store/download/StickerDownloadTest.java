/*
 * Tests sticker pack download, install, the pay lock and removal against the local StoreServer.
 * Beans are built from the content database that ContentsViewModel fills. DownloadManager fetches
 * each zip and reports to DownloadListener objects, and ResourceInstallHelper unpacks the pack,
 * records it in ResourceDBHelper, updates the content row and tells registered ResourceListeners.
 * DownloadManager, ResourceDBHelper and ExtraDBHelper are held in static instance fields and the
 * sticker root is a static path, so setUp clears those fields and deletes the root before each
 * test. The screen listener records each install as "+pkg" and each removal as "-pkg" in events,
 * and the tests compare that list in order.
 */
package com.prilelin.manlyphotoeditor.store.download;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.await;
import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.prilelin.manlyphotoeditor.ad.AdSwitch;
import com.prilelin.manlyphotoeditor.database.StoreTestSupport;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.extra.util.ExtraDBHelper;
import com.prilelin.manlyphotoeditor.extra.util.ResourceDBHelper;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadListener;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadManager;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.FilterCachePath;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.gallery.util.FileDeleteUtil;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.manlyphotoeditor.store.activity.StoreActivity;
import com.prilelin.manlyphotoeditor.store.util.ResourceInstallHelper;
import com.prilelin.manlyphotoeditor.utils.FeatureSwitch;
import com.prilelin.manlyphotoeditor.viewmodel.ContentsViewModel;
import com.prilelin.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Sticker pack download, install, the pay lock and removal, against the store replacement. */
@RunWith(RobolectricTestRunner.class)
public class StickerDownloadTest {
    /**
     * Module id the tattoo packs are listed under; pack n has the package name PKG followed by n,
     * for example PKG + 3 for the third pack.
     */
    private static final int TATTOO = 103035;
    private static final String PKG = "com.prilelin.manlyphotoeditor.extra.sticker.tattoo";
    private StoreServer server;
    private Application app;
    private ContentsViewModel vm;
    /**
     * Filled by the screen listener in the order its callbacks arrive.
     */
    private final List<String> events = new ArrayList<>();
    private final ResourceInstallHelper.ResourceListener screen = new ResourceInstallHelper.ResourceListener() {
        @Override
        public void onResourceInstalled(String pkg) {
            events.add("+" + pkg);
        }

        @Override
        public void onResourceUninstalled(String pkg) {
            events.add("-" + pkg);
        }
    };

    /** Records what a store item hears, and whether it heard it on the UI thread. */
    static class Recorder extends DownloadListener {
        /**
         * Every progress value in arrival order; download() treats a 100 in this list as
         * completion.
         */
        final List<Integer> progress = new ArrayList<>();
        boolean failed;
        boolean offMain;

        @Override
        public void onProgress(String pkgName, int p) {
            // The |= keeps offMain true once any callback has arrived off the main looper, so a
            // later call on the main thread cannot hide it.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            progress.add(p);
        }

        @Override
        public void onFailed(String pkgName) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            failed = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
        // Setting each class's static instance field to null by reflection makes the next
        // getInstance build a new object, so no listener, task state or open database carries over
        // from an earlier test; each class must keep its singleton in a field named instance.
        for (Class<?> c : new Class<?>[]{DownloadManager.class, ResourceDBHelper.class, ExtraDBHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // resource.db and the packs of an earlier test live on under the same root (a static path).
        FileDeleteUtil.deleteFile(StickerUtils.RESOURCE_ROOT);
        server = StoreServer.start();
        app = RuntimeEnvironment.getApplication();
        vm = new ContentsViewModel(app);
        // tearDown unregisters the same listener object, so it collects no events during another
        // test's run.
        ResourceInstallHelper.registerListener(null, screen);
    }

    @After
    public void tearDown() throws Exception {
        ResourceInstallHelper.unregisterListener(null, screen);
        server.stop();
        StoreTestSupport.reset();
    }

    /** The store's bean for tattoo pack n, as the store pages build it from the content database. */
    private StickerNetBean storeBean(int n) throws Exception {
        await(vm.getContents(TATTOO, 1), v -> v.size() >= 3);   // one list per module: 4 once page 2 is in
        // Page 2 is loaded as well, so packs listed only on the second page can be looked up too.
        await(vm.getContents(TATTOO, 2), v -> v.size() == 4);
        // The bean comes from the content row for the package, for example PKG + 1 for
        // storeBean(1), just as the store pages would build it.
        return vm.getContentsByPkgName(PKG + n).getContentInfo().toStickerNetBean();
    }

    private Recorder download(ExtraNetBean bean) throws Exception {
        Recorder r = new Recorder();
        // The listener is added before download starts so that the first progress value, 0, is not
        // missed.
        DownloadManager.getInstance().addListener(r);
        DownloadManager.getInstance().download(bean, 1);
        // The first wait ends on either failure or 100. The second wait requires the manager to
        // show the package as idle again, so the method returns only after the task has left the
        // manager.
        waitMain(() -> r.failed || r.progress.contains(100));
        waitMain(() -> DownloadManager.getInstance().getState(bean.getPkgName()) == DownloadManager.STATE_IDLE);
        return r;
    }

    /**
     * Checks every place an install would leave a trace: the zip, its unpack directory, the
     * resource row, the content row's zip path, a "+pkg" event, and any file in the sticker
     * directory whose name contains the package.
     */
    private void assertNothingInstalled(String pkg) {
        File zip = ResourceInstallHelper.getStickerZip(pkg);
        assertFalse(zip.exists());
        assertFalse(FilterCachePath.getCacheDir(zip.getPath()).exists());
        assertNull(ResourceDBHelper.getInstance().getSticker(pkg, 1));
        assertNull(vm.getContentsByPkgName(pkg).getContentInfo().getResZipPath());
        assertFalse(events.contains("+" + pkg));
        for (String name : new File(StickerUtils.getStickerDir()).list()) {
            assertFalse(name, name.contains(pkg));
        }
    }

    @Test
    public void downloadUnpacksRecordsMarksAndTellsTheScreensOnTheUiThread() throws Exception {
        Recorder r = download(storeBean(1));
        assertFalse(r.failed);
        assertFalse(r.offMain);
        // The first progress value reported must be 0.
        assertEquals(0, (int) r.progress.get(0));
        File zip = ResourceInstallHelper.getStickerZip(PKG + 1);
        assertTrue(zip.isFile());
        // The zip is unpacked into the cache directory derived from its own path, keeping its
        // inner layout, such as res/drawable/sticker_1.png.
        assertTrue(new File(FilterCachePath.getCacheDir(zip.getPath()), "res/drawable/sticker_1.png").isFile());
        // The same zip path must be stored in both the resource database row and the content row.
        assertEquals(zip.getPath(), ResourceDBHelper.getInstance().getSticker(PKG + 1, 1).getZipPath());
        assertEquals(zip.getPath(), vm.getContentsByPkgName(PKG + 1).getContentInfo().getResZipPath());
        assertEquals(Arrays.asList("+" + PKG + 1), events);
        // After a successful download the manager keeps reporting 100 for the package, while a
        // failed one reads -1, as the next test shows.
        assertEquals(100, DownloadManager.getInstance().getProgress(PKG + 1));
        assertTrue("the first download is reported", AppsFlyerLib.TRACKED_EVENTS.contains("event_download_one_resource"));
    }

    @Test
    public void serverAnswering404OrDownIsReportedAndNothingIsHalfInstalled() throws Exception {
        StickerNetBean missing = storeBean(1);
        // Replacing tattoo1 in the URL points at a file the server does not have, so the download
        // fails with a 404 answer.
        missing.setDownUrl(missing.getDownUrl().replace("tattoo1", "nothere"));
        Recorder r = download(missing);
        assertTrue(r.failed);
        assertFalse(r.offMain);
        assertEquals(-1, DownloadManager.getInstance().getProgress(PKG + 1));
        assertNothingInstalled(PKG + 1);

        StickerNetBean bean = storeBean(2);
        // The bean is built while the server is still up, so it has a valid URL, but the
        // connection then fails.
        server.stop();
        assertTrue(download(bean).failed);
        assertNothingInstalled(PKG + 2);
    }

    @Test
    public void paidPackStaysLockedAndTheFreeSwitchesAreReadAsStored() throws Exception {
        StickerNetBean paid = storeBean(3);
        // Pack 3 is charged (type 1) and has not been bought.
        assertTrue(paid.isType(1));
        assertFalse(paid.isBuy());
        shadowOf(app).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        store.clickDownload(paid, null, null);   // the pay path: the stand-in answers unpaid
        // Two seconds of main-looper time let the pay path finish; afterwards no download is
        // running, no zip exists and ExtraDBHelper holds no paid mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DownloadManager.STATE_IDLE, DownloadManager.getInstance().getState(PKG + 3));
        assertFalse(ResourceInstallHelper.getStickerZip(PKG + 3).exists());
        assertFalse(ExtraDBHelper.getInstance().isPaid(PKG + 3));

        // Both switches are off by default, and the flips below show they are read from the
        // default shared preferences on every call rather than cached.
        assertFalse(FeatureSwitch.isVipUser());
        assertFalse(FeatureSwitch.isResourceFree());
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("preference_is_vip", true).putBoolean("preference_is_free", true).commit();
        assertTrue(FeatureSwitch.isVipUser());
        assertTrue(FeatureSwitch.isResourceFree());
        // all_free is stored in AdSwitch's own preferences file, not in the default preferences
        // used just above.
        app.getSharedPreferences(AdSwitch.PREFS, Context.MODE_PRIVATE).edit().putBoolean("all_free", true).commit();
        StoreTestSupport.reset();   // a new content database: the store answer is saved with all free
        vm = new ContentsViewModel(app);
        // Once the store answer is reloaded with all_free set, pack 3 no longer carries the
        // charged type.
        assertFalse(storeBean(3).isType(1));
    }

    @Test
    public void removingAnInstalledPackDeletesFilesAndRowsAndTellsTheScreens() throws Exception {
        download(storeBean(1));
        DownloadManager.getInstance().addTask(PKG + 1, null);   // as MyStickerPage does on delete
        // removeResource deletes the files and rows and sends onResourceUninstalled, so the test
        // waits for the "-" event before checking anything.
        ResourceInstallHelper.removeResource(app, PKG + 1);
        waitMain(() -> events.contains("-" + PKG + 1));
        // After removal the manager reports -1 for the package, the same value a failed download
        // leaves.
        assertEquals(-1, DownloadManager.getInstance().getProgress(PKG + 1));
        // The "+" event from the earlier install is removed, because assertNothingInstalled fails
        // on any "+pkg" entry.
        events.remove("+" + PKG + 1);
        assertNothingInstalled(PKG + 1);
    }

    @Test
    public void badZipInstallsNothingAndRepeatDownloadsReplaceOnce() throws Exception {
        StickerNetBean bean = storeBean(2);
        // HTML bytes, like an error page a server might send back, which are not a zip archive.
        File junk = new File(app.getCacheDir(), "junk.download");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write("<html>not a zip</html>".getBytes("UTF-8"));
        }
        // installSticker must return false for a file that is not a zip.
        assertFalse(ResourceInstallHelper.installSticker(app, bean, junk));
        File escaping = new File(app.getCacheDir(), "escaping.download");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(escaping))) {
            // The entry name climbs two directories above the extraction directory, and
            // installSticker must refuse the whole archive rather than write outside it.
            out.putNextEntry(new ZipEntry("../../evil.png"));
            out.write(1);
        }
        assertFalse(ResourceInstallHelper.installSticker(app, bean, escaping));
        // Neither of the two refused files may leave any trace behind.
        assertNothingInstalled(PKG + 2);

        Recorder r = new Recorder();
        DownloadManager.getInstance().addListener(r);
        DownloadManager.getInstance().download(bean, 1);
        DownloadManager.getInstance().download(bean, 1);   // already downloading: ignored
        // Only the first of the two download calls runs, and the wait ends when it reaches 100.
        waitMain(() -> r.progress.contains(100));
        download(bean);                                     // again once installed: replaces it
        // Exactly two "+" events are expected, one for each download that completed; the ignored
        // call adds none.
        assertEquals(Arrays.asList("+" + PKG + 2, "+" + PKG + 2), events);
        // Downloading again replaces the pack instead of adding a second row, so exactly one
        // sticker row carries the package name.
        assertEquals(1, ResourceDBHelper.getInstance().getAllStickers().stream()
                .filter(s -> (PKG + 2).equals(s.getPkgName())).count());
        assertNotNull(ResourceDBHelper.getInstance().getSticker(PKG + 2, 1));
    }
}
