/*
 * Runs ContentsViewModel and ContentsRepository against a local StoreServer stub and the app
 * database under Robolectric. Each test starts and ends with StoreTestSupport.reset, which closes
 * and forgets the database, repository and cache singletons and deletes the database file.
 * LiveData results are read with await, which idles the main looper until a value passes a check.
 * Writes sent to AppExecutors are waited for with drainBackground before they are read. The tests
 * cover paging a module's contents from the server, seeding the free built-in packs once, keeping
 * state across a reopen, and the DAO's ordering and replacement rules.
 */
package com.prilelin.manlyphotoeditor.database;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.await;
import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.drainBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prilelin.manlyphotoeditor.database.dao.ContentsDao;
import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.database.entities.Contents;
import com.prilelin.manlyphotoeditor.database.entities.Image;
import com.prilelin.manlyphotoeditor.database.entities.ModuleContents;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;
import com.prilelin.manlyphotoeditor.repository.ContentsRepository;
import com.prilelin.manlyphotoeditor.viewmodel.ContentsViewModel;
import com.prilelin.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The store content database as the screens use it (ContentsViewModel / ContentsRepository). */
@RunWith(RobolectricTestRunner.class)
public class ContentsViewModelTest {
    private static final int TATTOO = 103035;          // a body-part module of the main screen
    private static final int TATTOO_TYPE = 4;          // its stickType (StickerUtils.STICKER_ORDER[0])
    private static final String PKG = "com.prilelin.manlyphotoeditor.extra.sticker.tattoo";
    private StoreServer server;
    private Application app;
    private ContentsViewModel vm;

    @Before
    public void setUp() throws Exception {
        // The reset runs before the server starts, so no database file or cached repository from
        // an earlier test is seen.
        StoreTestSupport.reset();
        server = StoreServer.start();
        app = RuntimeEnvironment.getApplication();
        vm = new ContentsViewModel(app);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StoreTestSupport.reset();
    }

    /**
     * Map ids in list order, so a whole ordering can be checked with one assertEquals.
     */
    private static List<Integer> mapids(List<Contents> list) {
        List<Integer> ids = new ArrayList<>();
        for (Contents c : list) {
            ids.add(c.getMapid());
        }
        return ids;
    }

    /**
     * Calls AppDatabase.getInstance each time, so after reopen it returns the new instance rather
     * than the closed one.
     */
    private ContentsDao dao() {
        return AppDatabase.getInstance(app).contentsDao();
    }

    @Test
    public void moduleAnswerIsSavedAndReadBackByModulePagePackageAndMapId() throws Exception {
        // An early value may not yet hold the server answer, so await keeps idling until the
        // module is present and page 1 has three contents.
        ModuleContents mc = await(vm.getModuleContents(TATTOO, 1),
                v -> v.getModule() != null && v.getContentsList().size() == 3);
        assertEquals(2, mc.getModule().getPages());
        // The database is backed by a file on disk that survives a reopen.
        assertTrue(new File(AppDatabase.getDBName()).isFile());

        List<Contents> page2 = await(vm.getContents(TATTOO, 2), v -> v.size() == 4);
        // built-in pack first (newest orderId), then the store order: page * 100 + index
        assertEquals(Arrays.asList(StickerUtils.STICKER_SIZE_CODES[0], 9011, 9012, 9013), mapids(page2));
        // By the rule above, 100 and 101 are page 1 at indexes 0 and 1, and 200 is page 2 at index
        // 0.
        assertEquals(Arrays.asList(100L, 101L, 200L),
                Arrays.asList(page2.get(1).getStoreOrder(), page2.get(2).getStoreOrder(), page2.get(3).getStoreOrder()));

        // Lookup by package name reads the same stored rows: suffix 2 maps to 9012, and its
        // ContentInfo carries the server's name.
        Contents c = vm.getContentsByPkgName(PKG + "2");
        assertEquals(9012, c.getMapid());
        assertEquals("Tattoo 2", c.getContentInfo().getName());
        // Images are stored per map id, and their URLs point at the stub server's files path for
        // that id.
        List<Image> images = vm.getImagesByMapId(9012);
        assertEquals(2, images.size());
        assertTrue(images.get(0).getImageUrl().endsWith("/files/9012_1.png"));
    }

    @Test
    public void firstRunSeedsTheFreeBuiltInPacksOnce() throws Exception {
        // On page 0 the module's list holds a single item: the seeded built-in pack.
        ModuleContents mc = await(vm.getModuleContents(TATTOO, 0), v -> v.getContentsList().size() == 1);
        ContentInfo inner = mc.getContentsList().get(0).getContentInfo();
        assertEquals(StickerUtils.FREE_STICKER_PACKAGES[0], inner.getPkgname());
        assertTrue(inner.isInnerType());
        // Every free built-in package is seeded as a local zip row, not only the one this module
        // shows.
        assertEquals(StickerUtils.FREE_STICKER_PACKAGES.length, dao().countLocalZipContents());

        // The new orderId 5 is written on the background executor, so drainBackground waits for it
        // before the repository reloads its inner data.
        vm.updateContent(StickerUtils.FREE_STICKER_PACKAGES[0], 5L);
        drainBackground();
        ContentsRepository.getInstance(null, null, null, null).loadInnerDatas();
        // Seeding runs again for another module id. The unchanged orderId 5 and row count below
        // show it neither overwrote nor duplicated the packs.
        vm.getModuleContents(103041, 0);   // another tab: seeding runs again but finds the packs
        drainBackground();
        assertEquals(5L, dao().getContentByMapid(StickerUtils.STICKER_SIZE_CODES[0]).getContentInfo().getOrderId());
        assertEquals(StickerUtils.FREE_STICKER_PACKAGES.length, dao().countLocalZipContents());
    }

    @Test
    public void contentStateChangesPersistAndPaidStaysPaid() throws Exception {
        // Loading both pages stores the module's rows. None is installed yet, so the installed
        // list for this sticker type is empty.
        await(vm.getContents(TATTOO, 1), v -> v.size() == 3);
        await(vm.getContents(TATTOO, 2), v -> v.size() == 4);
        assertTrue(vm.getContentsOfModule(TATTOO_TYPE).isEmpty());

        vm.deleteContent(PKG + "1");       // CustomThemeActivity.onStickerInstalled: marks it downloaded
        drainBackground();
        // Marks 9012 as downloading directly through the DAO, to check that this status is kept
        // across the reopen.
        Contents c = dao().getContentByMapid(9012);
        c.getContentInfo().setDownloadProgress(ContentInfo.STATUS_DOWNLOAD_ING);
        dao().updateContent(c);

        // Reopening closes the database and forgets the repository but keeps the file, so the new
        // view model must read everything back from disk.
        StoreTestSupport.reopen();
        vm = new ContentsViewModel(app);
        ContentInfo installed = vm.getContentsByPkgName(PKG + "1").getContentInfo();
        // The installed pack's zip path is the sticker dir, a separator, "sticker_", the package
        // name and ".zip".
        assertEquals(StickerUtils.getStickerDir() + File.separator + "sticker_" + PKG + "1.zip", installed.getResZipPath());
        assertEquals(Arrays.asList(9011), mapids(vm.getContentsOfModule(TATTOO_TYPE)));
        assertTrue(vm.getContentsByPkgName(PKG + "2").getContentInfo().isDownloadStatus(ContentInfo.STATUS_DOWNLOAD_ING));
        // The type flag read through toStickerNetBean survives the reopen: it is true for pack 3
        // and false for pack 2.
        assertTrue(vm.getContentsByPkgName(PKG + "3").getContentInfo().toStickerNetBean().isType(1));
        assertFalse(vm.getContentsByPkgName(PKG + "2").getContentInfo().toStickerNetBean().isType(1));

        Contents removed = dao().getFirstContentByPkgName(PKG + "1");   // as MyStickerPage deletes a pack
        // Clearing orderId to 0 and the zip path is enough to take the pack out of the installed
        // list checked next.
        removed.getContentInfo().setOrderId(0L);
        removed.getContentInfo().setResZipPath(null);
        dao().updateContent(removed);
        assertTrue(vm.getContentsOfModule(TATTOO_TYPE).isEmpty());
        assertNull(vm.getContentsByPkgName(PKG + "1").getContentInfo().getResZipPath());
    }

    /**
     * Builds a row that is not yet saved. orderId and the zip path go on its ContentInfo, and the
     * name is "n" plus the mapid.
     */
    private static Contents row(int mapid, int module, long orderId, long storeOrder, boolean online, String zip) {
        Contents c = new Contents();
        c.setMapid(mapid);
        c.setModuleId(module);
        c.setStoreOrder(storeOrder);
        c.setOnline(online);
        ContentInfo info = new ContentInfo();
        info.setName("n" + mapid);
        info.setOrderId(orderId);
        info.setResZipPath(zip);
        c.setContentInfo(info);
        return c;
    }

    @Test
    public void moduleListIsOrderedByOrderIdThenStoreOrderAndSkipsOfflineUndownloaded() throws Exception {
        // Module 7 gets four rows. Rows 1 and 2 are online with orderId 0 and store orders 201 and
        // 100. Row 3 is offline but has a zip and orderId 50. Row 4 is offline with no zip. Row 5
        // belongs to module 8.
        dao().insertContents(Arrays.asList(row(1, 7, 0, 201, true, null), row(2, 7, 0, 100, true, null),
                row(3, 7, 50, 300, false, "/sdcard/x.zip"), row(4, 7, 0, 0, false, null), row(5, 8, 99, 0, true, null)));
        List<Contents> list = await(dao().getModuleContentsLive(7, true), v -> !v.isEmpty());
        // Row 3 comes first by its higher orderId, then row 2 (store order 100) before row 1
        // (201). Row 4 is skipped as offline and not downloaded, and row 5 is in another module.
        assertEquals(Arrays.asList(3, 2, 1), mapids(list));
    }

    @Test
    public void insertReplacesARowWithTheSameMapId() {
        // Map id 1 is inserted, then upserted with store order 5 and offline. The second write
        // must replace the first rather than add a row.
        dao().insertContents(Arrays.asList(row(1, 7, 0, 0, true, null)));
        dao().upsertContents(Arrays.asList(row(1, 7, 0, 5, false, null)));
        Contents c = dao().getContentByMapid(1);
        assertEquals(5L, c.getStoreOrder());
        assertFalse(c.isOnline());
        // Page 0 of module 7 still holds one row, so no duplicate was created.
        assertEquals(1, dao().getContentsByModuleAndPage(7, 0).size());
    }
}
