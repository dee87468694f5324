/*
 * Drives the store screen the way the editor opens it. A plain Activity calls logStoreEntrance,
 * which starts StoreActivity for a result with request code 1006, and the captured intent is then
 * used to build the real StoreActivity. The tests cover the tab count and tab title, an installed
 * filter sent back with result 123, an installed sticker that asks first and then opens the
 * camera, and a download from the local StoreServer that ends with the pack installed. setUp
 * resets the shared store state and starts the server, and tearDown stops the server and resets
 * again, so no test sees data from another.
 */
package com.prilelin.manlyphotoeditor.store.activity;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.await;
import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.camera.CameraActivity;
import com.prilelin.manlyphotoeditor.database.StoreTestSupport;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.store.filter.FilterNetBean;
import com.prilelin.manlyphotoeditor.store.util.StoreStatLogger;
import com.prilelin.manlyphotoeditor.store.view.StoreContentView;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher;
import com.prilelin.manlyphotoeditor.viewmodel.ContentsViewModel;
import com.prilelin.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The store screen opened by the editor for request 1006: tabs, download, apply dialog, result 123. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    private static final String PKG = "com.prilelin.manlyphotoeditor.extra.sticker.tattoo";
    private StoreServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.reset();
        server = StoreServer.start();
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before any screen is built, so the store screen and its
        // downloads run with storage access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StoreTestSupport.reset();
    }

    /** The editor opens the store as FilterBarView does; returns the store screen it started. */
    private StoreActivity openFromEditor(int page, int entrance) {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // logStoreEntrance both logs the entry and starts the store, so the test reads back the
        // intent it started instead of building one itself.
        StoreStatLogger.logStoreEntrance(editor, 1006, page, entrance);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1006, started.requestCode);
        assertEquals(StoreActivity.class.getName(), started.intent.getComponent().getClassName());
        // Building from the captured intent hands StoreActivity the page and entrance extras
        // exactly as the editor sent them.
        return Robolectric.buildActivity(StoreActivity.class, started.intent).setup().get();
    }

    @Test
    public void fiveTabsAndAnInstalledFilterGoesBackAs123WithItsName() {
        StoreActivity store = openFromEditor(1, StoreStatLogger.StoreEntranceRules.EDIT_PICK);
        // The content view is expected to hold five tab pages.
        assertEquals(5, ((StoreContentView) store.findViewById(R.id.es)).pageSize());
        store.findViewById(R.id.wm).performClick();
        assertEquals("Sticker", ((TextView) store.findViewById(R.id.jh)).getText().toString());

        FilterNetBean filter = new FilterNetBean();
        filter.setName("Mono");
        filter.setPkgName("com.prilelin.manlyphotoeditor.imagefilter.plugins.mono");
        // Because the filter is marked installed, clickDownload starts no download and returns the
        // filter to the caller at once.
        filter.setInstalled(true);
        store.clickDownload(filter, null, null);
        // The caller reads result 123 with the filter name under extra_name, and the store must
        // already be finishing.
        assertEquals(123, shadowOf(store).getResultCode());
        assertEquals("Mono", shadowOf(store).getResultIntent().getStringExtra("extra_name"));
        assertTrue(store.isFinishing());
    }

    @Test
    public void installedStickerAsksFirstAndApplyOpensTheCameraAndCloses() {
        StoreActivity store = openFromEditor(2, StoreStatLogger.StoreEntranceRules.EDIT_PICK);
        StickerNetBean sticker = new StickerNetBean();
        sticker.setPkgName(PKG + 1);
        // With zipInstalled set, clickDownload shows a confirmation dialog instead of downloading.
        sticker.setZipInstalled(true);
        store.clickDownload(sticker, null, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is the apply choice; nothing is started until the looper below runs
        // the queued click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the dialog hands the click to its listener through a Handler

        // Applying starts CameraActivity with the pack name under EXTRA_PACKAGE_NAME, sets result
        // 123 with extra_isfinish true, and finishes the store.
        Intent camera = shadowOf(store).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(PKG + 1, camera.getStringExtra(ActivityLauncher.EXTRA_PACKAGE_NAME));
        assertEquals(123, shadowOf(store).getResultCode());
        assertTrue(shadowOf(store).getResultIntent().getBooleanExtra("extra_isfinish", false));
        assertTrue(store.isFinishing());
    }

    @Test
    public void downloadFromTheStoreInstallsAndTheScreenHearsIt() throws Exception {
        ContentsViewModel vm = new ContentsViewModel(app);
        // The content database must hold the three tattoo entries of page 1 before a bean can be
        // built from it, so await blocks until the value reaches that size.
        await(vm.getContents(103035, 1), v -> v.size() == 3);
        StickerNetBean bean = vm.getContentsByPkgName(PKG + 1).getContentInfo().toStickerNetBean();
        StoreActivity store = openFromEditor(2, StoreStatLogger.StoreEntranceRules.MAIN);
        // This bean is not marked installed, so clickDownload takes the download path; unlike the
        // calls above, it is given a real view from the screen.
        store.clickDownload(bean, store.findViewById(R.id.jf), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the download starts after the notice
        // waitMain polls until the screen reports an installed resource; the sticker row in
        // ResourceDBHelper then shows that the pack was actually recorded.
        waitMain(store::isHasResourceInstall);
        assertTrue(com.prilelin.manlyphotoeditor.extra.util.ResourceDBHelper.getInstance().getSticker(PKG + 1, 1) != null);
    }
}
