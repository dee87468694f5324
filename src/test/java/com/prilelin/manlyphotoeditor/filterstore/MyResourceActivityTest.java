/*
 * Drives MyResourceActivity under Robolectric with packs installed through the StickerPacks
 * helper, which is started and stopped around each test. The open helper builds the activity on a
 * chosen first page. The list helper reads a private page field to reach that page's
 * DragSortListView. The rows helper idles the main looper until the adapter has the expected
 * count, then returns the package suffixes in order. The tests cover the tab count and first
 * selection, newest-installed-first listing, saving a dragged order on pause across a database
 * reopen, and deletion through the confirm dialog. They also cover opening a pack's detail and
 * then the editor, the empty view, and loading after storage is granted late.
 */
package com.prilelin.manlyphotoeditor.filterstore;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static com.prilelin.manlyphotoeditor.filterstore.StickerPacks.ABS;
import static com.prilelin.manlyphotoeditor.filterstore.StickerPacks.ABS_MODULE;
import static com.prilelin.manlyphotoeditor.filterstore.StickerPacks.TATTOO;
import static com.prilelin.manlyphotoeditor.filterstore.StickerPacks.TATTOO_MODULE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.database.StoreTestSupport;
import com.prilelin.manlyphotoeditor.extra.util.ResourceDBHelper;
import com.prilelin.manlyphotoeditor.filterstore.activity.MyResourceActivity;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadManager;
import com.prilelin.manlyphotoeditor.filterstore.draglistview.DragSortListView;
import com.prilelin.manlyphotoeditor.filterstore.sticker.MyStickerPage;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerDetailActivity;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerInnerBean;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.manlyphotoeditor.store.util.ResourceInstallHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** "My resources" lists the installed packs per tab, keeps the dragged order and deletes packs. */
@RunWith(RobolectricTestRunner.class)
public class MyResourceActivityTest {
    /**
     * One helper per test instance; its app, vm and install are used throughout the tests.
     */
    private final StickerPacks packs = new StickerPacks();

    @Before
    public void setUp() throws Exception {
        packs.start();
    }

    @After
    public void tearDown() throws Exception {
        packs.stop();
    }

    private ActivityController<MyResourceActivity> open(int firstPage) {
        // extra_first_page picks the tab the ViewPager starts on. setup takes the activity through
        // create, start, resume and visible.
        Intent intent = new Intent(packs.app, MyResourceActivity.class).putExtra("extra_first_page", firstPage);
        return Robolectric.buildActivity(MyResourceActivity.class, intent).setup();
    }

    /**
     * page names a private MyStickerPage field, and the list is found by id inside that page.
     */
    private static DragSortListView list(MyResourceActivity activity, String page) throws Exception {
        Field f = MyResourceActivity.class.getDeclaredField(page);
        f.setAccessible(true);
        return (DragSortListView) ((MyStickerPage) f.get(activity)).findViewById(R.id.wh);
    }

    /** The packages a page lists, top first, once it has count rows. */
    private static String rows(DragSortListView list, int count) throws Exception {
        // The lists fill asynchronously, so the method waits for the count. waitMain fails the
        // test after 30 seconds if the count is never reached.
        waitMain(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Keeps only the text after the last dot, so a package ending in ".tattoo2" becomes
            // tattoo2.
            sb.append(i == 0 ? "" : ",").append(((StickerNetBean) adapter.getItem(i)).getPkgName().replaceAll(".*\\.", ""));
        }
        return sb.toString();
    }

    @Test
    public void sixTabsListTheInstalledPacksOfEachTypeAndTheFirstPageIsSelected() throws Exception {
        packs.install(TATTOO_MODULE, TATTOO + 1);
        packs.install(TATTOO_MODULE, TATTOO + 2);
        packs.install(ABS_MODULE, ABS + 1);
        // open(2) selects the third tab, which is checked through the ViewPager's current item.
        MyResourceActivity activity = open(2).get();
        assertEquals(6, ((TabLayout) activity.findViewById(R.id.y1)).getTabCount());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.px)).getCurrentItem());
        // tattoo2 was installed after tattoo1 and is listed first.
        assertEquals("tattoo2,tattoo1", rows(list(activity, "tattooPage"), 2));
        assertEquals("abs1", rows(list(activity, "absPage"), 1));
        // The face page holds only the built-in pack, which can't be deleted (no action icon).
        DragSortListView face = list(activity, "facePage");
        rows(face, 1);
        assertTrue(face.getAdapter().getItem(0) instanceof StickerInnerBean);
        // On the built-in row, the action icon is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, face.getAdapter().getView(0, null, face).findViewById(R.id.we).getVisibility());
    }

    @Test
    public void draggedOrderIsSavedOnPauseAndSurvivesARestart() throws Exception {
        packs.install(TATTOO_MODULE, TATTOO + 1);
        packs.install(TATTOO_MODULE, TATTOO + 2);
        packs.install(TATTOO_MODULE, TATTOO + 3);
        ActivityController<MyResourceActivity> controller = open(1);
        DragSortListView list = list(controller.get(), "tattooPage");
        assertEquals("tattoo3,tattoo2,tattoo1", rows(list, 3));
        // dropListener is private; calling its onDrop directly moves a row without a drag gesture.
        Field drop = DragSortListView.class.getDeclaredField("dropListener");
        drop.setAccessible(true);
        ((DragSortListView.DropListener) drop.get(list)).onDrop(2, 0);
        // Moving row 2 to position 0 lifts tattoo1 from the bottom to the top, and the other two
        // shift down.
        assertEquals("tattoo1,tattoo3,tattoo2", rows(list, 3));
        // Pausing is where the order is saved. The activity is then fully torn down and the
        // database reopened, so the next open reads the order from disk.
        controller.pause().stop().destroy();
        StoreTestSupport.reopen();

        assertEquals("tattoo1,tattoo3,tattoo2", rows(list(open(1).get(), "tattooPage"), 3));
    }

    @Test
    public void deletingAPackRemovesItsFilesAndRows() throws Exception {
        packs.install(TATTOO_MODULE, TATTOO + 1);
        packs.install(TATTOO_MODULE, TATTOO + 2);
        MyResourceActivity activity = open(1).get();
        DragSortListView list = list(activity, "tattooPage");
        rows(list, 2);
        // Row 1 is tattoo1 because the newest pack lists first.
        View row = list.getAdapter().getView(1, null, list);   // tattoo1
        row.findViewById(R.id.we).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so the sticker row must still exist.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(ResourceDBHelper.getInstance().getSticker(TATTOO + 1, 1));

        // Clicking the same row's delete icon opens a new dialog, and its positive button confirms
        // deleting tattoo1.
        row.findViewById(R.id.we).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("tattoo2", rows(list, 1));
        // Confirming removes the zip file, the sticker row and the stored zip path, and the
        // download manager reports -1 progress. tattoo2's zip is left in place.
        File zip = ResourceInstallHelper.getStickerZip(TATTOO + 1);
        assertFalse(zip.exists());
        assertNull(ResourceDBHelper.getInstance().getSticker(TATTOO + 1, 1));
        assertNull(packs.vm.getContentsByPkgName(TATTOO + 1).getContentInfo().getResZipPath());
        assertEquals(-1, DownloadManager.getInstance().getProgress(TATTOO + 1));
        assertTrue(ResourceInstallHelper.getStickerZip(TATTOO + 2).exists());
    }

    @Test
    public void aListedPackOpensItsDetailAndAppliesInTheEditor() throws Exception {
        packs.install(TATTOO_MODULE, TATTOO + 1);
        MyResourceActivity activity = open(1).get();
        DragSortListView list = list(activity, "tattooPage");
        rows(list, 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("extra_data_type", -1));

        StickerDetailActivity screen = Robolectric.buildActivity(StickerDetailActivity.class, detail).setup().get();
        screen.findViewById(R.id.gl).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(TATTOO + 1, editor.getStringExtra(com.prilelin.manlyphotoeditor.utils.ActivityLauncher.EXTRA_PACKAGE_NAME));
        assertEquals(4, editor.getIntExtra(com.prilelin.manlyphotoeditor.utils.ActivityLauncher.EXTRA_STICKER_TYPE, -1));
    }

    @Test
    public void deletingTheLastPackOfATabShowsTheEmptyView() throws Exception {
        packs.install(TATTOO_MODULE, TATTOO + 1);
        MyResourceActivity activity = open(1).get();
        DragSortListView list = list(activity, "tattooPage");
        rows(list, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.we).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The empty view lives in the list's parent. The switch may happen after the click
        // returns, so it is awaited.
        View empty = ((View) list.getParent()).findViewById(R.id.jb);
        waitMain(() -> empty.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void grantingStorageAfterOpeningLoadsTheListsIntoTheSamePages() throws Exception {
        packs.install(TATTOO_MODULE, TATTOO + 1);
        // Storage is denied before opening, so the pages are created without their data.
        shadowOf(packs.app).denyPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        MyResourceActivity activity = open(1).get();
        DragSortListView before = list(activity, "tattooPage");
        shadowOf(packs.app).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        // Calls the result callback directly, with request code 1011 and both storage permissions
        // granted.
        activity.onRequestPermissionsResult(1011, PermissionGroups.STORAGE_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // The page keeps the same list view object: granting loads data into the existing pages
        // instead of rebuilding them.
        assertSame(before, list(activity, "tattooPage"));
        assertEquals("tattoo1", rows(before, 1));
    }
}
