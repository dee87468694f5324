/*
 * Launches MenBodyMainActivity the way the system does, from the package's launch intent, against
 * a local StoreServer started fresh for each test, with shared store state reset before and after.
 * Tests read what each of the five store tabs shows as the package names of its rows, with the
 * common sticker prefix stripped, and wait with waitMain for background loads before checking.
 * Other tests click buttons and store rows and check the next started intent, and drag the store
 * panel with synthetic touches while drawing frames so its scroller moves. The rest follow the
 * intro videos' play state and count shown dialogs for the rate prompt.
 */
package com.prilelin.manlyphotoeditor.camera;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.SettingActivity;
import com.prilelin.manlyphotoeditor.ad.AdSwitch;
import com.prilelin.manlyphotoeditor.ad.SettingsObserver;
import com.prilelin.manlyphotoeditor.adapter.ScrollAdapter;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.database.StoreTestSupport;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.filterstore.activity.MyResourceActivity;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadManager;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerDetailActivity;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.manlyphotoeditor.store.adapter.StoreItemAdapter;
import com.prilelin.manlyphotoeditor.store.adapter.StorePagerAdapter;
import com.prilelin.manlyphotoeditor.store.view.StoreContentView;
import com.prilelin.manlyphotoeditor.store.view.StorePage;
import com.prilelin.manlyphotoeditor.store.view.item.ContentItem;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher;
import com.prilelin.manlyphotoeditor.version.RateManager;
import com.prilelin.manlyphotoeditor.view.CustomScrollLayout;
import com.prilelin.manlyphotoeditor.viewmodel.ContentsViewModel;
import com.prilelin.storeserver.StoreServer;
import com.sdk.news.NewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The launcher's intro pager over the five-tab store, its buttons, gestures and rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class MenBodyMainActivityTest {
    /**
     * Common prefix of the sticker pack names; shown() strips it so tabs read as face1, tattoo2
     * and so on.
     */
    private static final String STICKER = "com.prilelin.manlyphotoeditor.extra.sticker.";
    private StoreServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Reset before the server starts, so no state from an earlier test leaks into this test's
        // loads.
        StoreTestSupport.reset();
        server = StoreServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server and resetting again leaves nothing from this test for the next one.
        server.stop();
        StoreTestSupport.reset();
    }

    /** Opens the launcher as Android does and waits until the first tab shows the Face module's first page. */
    private MenBodyMainActivity launch(Intent extras) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry is not this activity.
        assertEquals(MenBodyMainActivity.class.getName(), intent.getComponent().getClassName());
        // Extras are merged into the launch intent, so a null argument means a plain launch.
        if (extras != null) {
            intent.putExtras(extras);
        }
        MenBodyMainActivity main = Robolectric.buildActivity(MenBodyMainActivity.class, intent).setup().get();
        idle(3000);   // the guide animation, then the intro video starts
        return main;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static StorePage page(MenBodyMainActivity main, int tab) {
        // Casts the store view's adapter to StorePagerAdapter to reach the page built for that tab
        // index.
        return ((StorePagerAdapter) ((StoreContentView) main.findViewById(R.id.xf)).getAdapter()).getPage(tab);
    }

    private static RecyclerView list(MenBodyMainActivity main, int tab) {
        return page(main, tab).findViewById(R.id.n_);
    }

    /** The package names a tab shows, in order. */
    private static String shown(MenBodyMainActivity main, int tab) {
        // Only the first bean of each row's content list is read; an empty adapter gives an empty
        // string.
        StoreItemAdapter adapter = (StoreItemAdapter) list(main, tab).getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getDataSize(); i++) {
            out.append(((ContentItem) adapter.getItem(i)).getContentList().get(0).getPkgName().replace(STICKER, "")).append(' ');
        }
        // trim drops the space appended after the last name.
        return out.toString().trim();
    }

    /** Waits until a tab shows these packs first (more may follow once it pages on). */
    private static void waitShown(MenBodyMainActivity main, int tab, String expected) throws Exception {
        // If waitMain gives up with an AssertionError, assertEquals runs on the latest value, so
        // the failure shows the expected list against the actual one.
        try {
            waitMain(() -> shown(main, tab).startsWith(expected));
        } catch (AssertionError e) {
            assertEquals(expected, shown(main, tab));
        }
    }

    private static Intent next(MenBodyMainActivity main) {
        // Robolectric removes the intent it returns, so each call gives the next started activity,
        // or null when none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    private static ExtraNetBean bean(MenBodyMainActivity main, int tab, int row) {
        return ((ContentItem) ((StoreItemAdapter) list(main, tab).getAdapter()).getItem(row)).getContentList().get(0);
    }

    @Test
    public void launchShowsTheIntroPagerAndFiveTabsEachLoadingItsModuleThroughTheDatabase() throws Exception {
        MenBodyMainActivity main = launch(null);
        assertTrue(((ViewPager) main.findViewById(R.id.lt)).getAdapter() instanceof ScrollAdapter);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.lt)).getAdapter().getCount());
        TabLayout tabs = main.findViewById(R.id.xe);
        assertEquals(5, tabs.getTabCount());
        String[] firstPages = {"face1 face2", "tattoo1 tattoo2", "abs1 abs2", "biceps1 biceps2", "back1 back2"};
        String[] events = {"click_tab_face", "click_tab_tatoo", "click_tab_pecs", "click_tab_biceps", "click_tab_back"};
        // Tabs are visited from last to first so that tab 0, selected at launch, is a real change
        // of selection at the end rather than a reselect.
        for (int i = 4; i >= 0; i--) {
            tabs.getTabAt(i).select();
            // The tab's click event must already be logged right after selection, before its list
            // loads.
            assertTrue(EventTracker.getEvents().contains(events[i]));
            waitShown(main, i, firstPages[i]);
        }
        // The last pack of the back tab must also be stored, readable through ContentsViewModel by
        // its full name.
        assertNotNull(new ContentsViewModel(app).getContentsByPkgName(STICKER + "back2"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndNoPagePastTheLast() throws Exception {
        MenBodyMainActivity main = launch(null);
        ((TabLayout) main.findViewById(R.id.xe)).getTabAt(1).select();
        waitShown(main, 1, "tattoo1 tattoo2");
        list(main, 1).scrollBy(0, 100);   // the last row comes fully into view
        // After the scroll the tab must grow by the second page, which adds tattoo3.
        waitShown(main, 1, "tattoo1 tattoo2 tattoo3");
        StorePage tattoo = page(main, 1);
        tattoo.getData(103035, 3, false);   // the Tattoo module has two pages: no third is asked for
        // Background work and main-looper posts are both run out, so any extra page would have
        // arrived before the exact check.
        StoreTestSupport.drainBackground();
        idle(500);
        assertEquals("tattoo1 tattoo2 tattoo3", shown(main, 1));
    }

    @Test
    public void reselectingATabLoadsItAgainOnceTheStoreAnswers() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);   // offline at start: nothing arrives
        // With the server also failing, nothing from the store can arrive.
        server.setBroken(true);
        MenBodyMainActivity main = launch(null);
        waitShown(main, 0, "free.gentry2");
        StoreTestSupport.drainBackground();
        idle(500);
        assertEquals("free.gentry2", shown(main, 0));   // only the built-in pack
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // Network and server come back before the reselect, so the reload can reach the store.
        server.setBroken(false);
        ((TabLayout) main.findViewById(R.id.xe)).getTabAt(0).select();   // already selected: a reselect
        // The reselect must replace the built-in-only list with the store's first page.
        waitShown(main, 0, "face1 face2");
    }

    @Test
    public void storeItemsOpenTheEditorDownloadOrTheDetailScreen() throws Exception {
        MenBodyMainActivity main = launch(null);
        waitShown(main, 0, "face1 face2");
        main.onStickerInstalled(STICKER + "face1", false);   // the install event of a pack
        // the page reads the pack as installed once its row has the zip path written in the background
        waitMain(() -> bean(main, 0, 0).getZipPath() != null && ((StickerNetBean) bean(main, 0, 0)).isZipInstalled());
        // The view at position 0 is kept and clicked again later to reach the detail screen.
        View first = list(main, 0).getLayoutManager().findViewByPosition(0);
        // With face1 installed, the click is expected to open CameraActivity with that pack and
        // sticker type 6 rather than download it.
        first.findViewById(R.id.x2).performClick();
        Intent editor = next(main);
        assertEquals(CameraActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(STICKER + "face1", editor.getStringExtra(ActivityLauncher.EXTRA_PACKAGE_NAME));
        assertEquals(6, editor.getIntExtra(ActivityLauncher.EXTRA_STICKER_TYPE, 0));

        // face2 is not installed, so the same click is expected to start its download instead of
        // opening a screen.
        list(main, 0).getLayoutManager().findViewByPosition(1).findViewById(R.id.x2).performClick();
        idle(1000);   // the download notice shows first
        assertNull(next(main));   // no detail screen: the download itself
        assertTrue(EventTracker.getEvents().contains("custom_s_cli_d_sticker"));
        // The download must reach 100 percent in DownloadManager before the test moves on.
        waitMain(() -> DownloadManager.getInstance().getProgress(STICKER + "face2") == 100);

        first.findViewById(R.id.x5).performClick();   // the enter area
        Intent detail = next(main);
        assertEquals(StickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(STICKER + "face1", ((ExtraNetBean) detail.getSerializableExtra("extra_data")).getPkgName());
        // The detail screen gets the row's bean, a true manager flag and type 6 as extras.
        assertTrue(detail.getBooleanExtra("extra_data_manager", false));
        assertEquals(6, detail.getIntExtra("extra_data_type", 0));

        // Calling clickBanner directly with the second row's bean opens the detail screen for
        // face2 and logs the banner event.
        page(main, 0).clickBanner(bean(main, 0, 1));
        detail = next(main);
        assertEquals(STICKER + "face2", ((ExtraNetBean) detail.getSerializableExtra("extra_data")).getPkgName());
        assertTrue(EventTracker.getEvents().contains("custom_store_cli_banner [0]"));
    }

    @Test
    public void buttonsOpenSettingsMyResourcesNewsAndTheEditor() throws Exception {
        MenBodyMainActivity main = launch(null);
        main.findViewById(R.id.a0x).performClick();
        assertEquals(SettingActivity.class.getName(), next(main).getComponent().getClassName());
        ((TabLayout) main.findViewById(R.id.xe)).getTabAt(3).select();
        main.findViewById(R.id.nf).performClick();
        Intent mine = next(main);
        assertEquals(MyResourceActivity.class.getName(), mine.getComponent().getClassName());
        // The first page asked of MyResourceActivity follows the tab selected just before, here 3.
        assertEquals(3, mine.getIntExtra("extra_first_page", -1));
        main.findViewById(R.id.dn).performClick();
        assertEquals(NewsActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.dz).performClick();
        Intent editor = next(main);
        assertEquals(CameraActivity.class.getName(), editor.getComponent().getClassName());
        // A plain open of the editor carries no pack name.
        assertNull(editor.getStringExtra(ActivityLauncher.EXTRA_PACKAGE_NAME));
    }

    private static void touch(View target, int action, float y, long down, long time) {
        // Every event is at x = 100 and is recycled after dispatch, returning it to MotionEvent's
        // pool.
        MotionEvent e = MotionEvent.obtain(down, time, action, 100, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger on the tab strip drags the panel by dy in steps, then lifts; the panel settles. */
    private static void dragTabs(MenBodyMainActivity main, float dy) {
        View scroll = main.findViewById(R.id.fm);
        // A point 20px below the tab strip's top, in the scroll layout's coordinates, which are
        // shifted by its current scroll.
        float y = main.findViewById(R.id.xd).getTop() - scroll.getScrollY() + 20;
        long down = SystemClock.uptimeMillis();
        touch(scroll, MotionEvent.ACTION_DOWN, y, down, down);
        // Ten moves of dy/10 each, 20 ms apart, then the lift at 220 ms at the full distance.
        for (int i = 1; i <= 10; i++) {
            touch(scroll, MotionEvent.ACTION_MOVE, y + dy * i / 10, down, down + 20 * i);
        }
        touch(scroll, MotionEvent.ACTION_UP, y + dy, down, down + 220);
        settle(main);
    }

    private static void settle(MenBodyMainActivity main) {
        // A 1x1 bitmap is enough as a draw target; only the drawing pass matters.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        // Forty 20 ms steps give the settle animation 800 ms, with a drawn frame at each step.
        for (int i = 0; i < 40; i++) {
            idle(20);
            main.getWindow().getDecorView().draw(canvas);   // a frame: the panel's scroller moves on
        }
    }

    @Test
    public void dragAndFlingTheStorePanelOpenAndShut() throws Exception {
        MenBodyMainActivity main = launch(null);
        waitShown(main, 0, "face1 face2");
        CustomScrollLayout scroll = main.findViewById(R.id.fm);
        View title = main.findViewById(R.id.xc);
        View arrow = main.findViewById(R.id.x0);
        dragTabs(main, -150);   // up past 50dp: fully open
        // Fully open means a scroll offset equal to these two views' heights added together.
        int max = main.findViewById(R.id.ns).getHeight() + main.findViewById(R.id.x1).getHeight();
        assertEquals(max, scroll.getScrollY());
        assertEquals(-180f, arrow.getRotation(), 0.01f);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(1f, title.getAlpha(), 0.01f);
        assertEquals(1f, main.findViewById(R.id.bu).getAlpha(), 0.01f);

        // a quick swipe down on the list (already at its top) flings the panel shut
        RecyclerView list = list(main, 0);
        // Touches go through the decor view, as a real finger's would, starting 10px below the
        // list's top in window coordinates.
        int[] at = new int[2];
        list.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, at[1] + 10, 0);
        main.getWindow().getDecorView().dispatchTouchEvent(e);
        // Five 40px moves 10 ms apart give 200px in 50 ms, and the lift comes at 60 ms: a fast
        // downward swipe.
        for (int i = 1; i <= 5; i++) {
            e = MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, 100, at[1] + 10 + 40 * i, 0);
            main.getWindow().getDecorView().dispatchTouchEvent(e);
        }
        e = MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 100, at[1] + 210, 0);
        main.getWindow().getDecorView().dispatchTouchEvent(e);
        settle(main);
        assertEquals(0, scroll.getScrollY());
        assertEquals(0f, arrow.getRotation(), 0.01f);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(1f, main.findViewById(R.id.no).getAlpha(), 0.01f);
    }

    @Test
    public void aShortDragSnapsBackWhereThePanelWas() throws Exception {
        MenBodyMainActivity main = launch(null);
        waitShown(main, 0, "face1 face2");
        CustomScrollLayout scroll = main.findViewById(R.id.fm);
        dragTabs(main, -40);   // under 50dp: back to the start
        assertEquals(0, scroll.getScrollY());
        dragTabs(main, -150);
        // The open offset is recorded so the short downward drag can be checked against it.
        int max = scroll.getScrollY();
        assertTrue(max > 0);
        dragTabs(main, 40);    // down, under 50dp: stays open
        assertEquals(max, scroll.getScrollY());
        dragTabs(main, 150);
        assertEquals(0, scroll.getScrollY());
    }

    private static ShadowVideoView video(MenBodyMainActivity main, int item) {
        ScrollAdapter adapter = (ScrollAdapter) ((ViewPager) main.findViewById(R.id.lt)).getAdapter();
        // The VideoView is expected as the first child of the page view's frame; its shadow
        // records the play state.
        ViewGroup frame = adapter.getItem(item).getView().findViewById(R.id.ls);
        return shadowOf((VideoView) frame.getChildAt(0));
    }

    @Test
    public void swipingTheIntroPagerPausesAndResumesTheVideo() throws Exception {
        MenBodyMainActivity main = launch(null);
        assertEquals(ShadowVideoView.START, video(main, 0).getCurrentVideoState());
        ViewPager pager = main.findViewById(R.id.lt);
        pager.beginFakeDrag();
        // Any movement of the drag must pause the current video.
        pager.fakeDragBy(-10);
        assertEquals(ShadowVideoView.PAUSE, video(main, 0).getCurrentVideoState());
        pager.endFakeDrag();
        // After the drag ends and the pager settles, the same video must be playing again.
        settle(main);
        idle(1000);
        assertEquals(ShadowVideoView.START, video(main, 0).getCurrentVideoState());
    }

    @Test
    public void tappingAnIntroVideoOpensTheEditorWithItsFreePack() throws Exception {
        MenBodyMainActivity main = launch(null);
        ScrollAdapter adapter = (ScrollAdapter) ((ViewPager) main.findViewById(R.id.lt)).getAdapter();
        // The first intro page opens the second free pack and the second page the first, with
        // types 2 and 4.
        String[] packs = {StickerUtils.FREE_STICKER_PACKAGES[1], StickerUtils.FREE_STICKER_PACKAGES[0]};
        int[] types = {2, 4};
        for (int item = 0; item < 2; item++) {
            adapter.getItem(item).getView().performClick();
            Intent editor = next(main);
            assertEquals(CameraActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(packs[item], editor.getStringExtra(ActivityLauncher.EXTRA_PACKAGE_NAME));
            assertEquals(types[item], editor.getIntExtra(ActivityLauncher.EXTRA_STICKER_TYPE, 0));
        }
    }

    @Test
    public void theRateDialogShowsAfterEnoughUsesUnlessRatedOrFromWeCloud() throws Exception {
        app.getSharedPreferences(AdSwitch.PREFS, Context.MODE_PRIVATE).edit().putBoolean("ad_enabled", false).apply();
        ReflectionHelpers.setStaticField(SettingsObserver.class, "instance", null);   // no main ad popup over it
        launch(null);
        // getShownDialogs is cumulative over the test, so each later count tells whether a new
        // dialog appeared.
        assertEquals(0, ShadowDialog.getShownDialogs().size());   // no uses yet
        // Three calls count three uses, enough for the prompt on a later launch.
        for (int i = 0; i < 3; i++) {
            RateManager.promptRate();
        }
        Intent weCloud = new Intent().putExtra("extra_is_wecloud_enter", true);
        // A launch carrying this extra must not prompt, even after enough uses.
        launch(weCloud);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        launch(null);
        // The first plain launch after three uses shows the prompt, once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        launch(null);   // asked already: three more uses first
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        for (int i = 0; i < 3; i++) {
            RateManager.promptRate();
        }
        // Once marked rated, three further uses still bring no prompt, and shouldShow answers
        // false for the main screen.
        RateManager.setRated();
        launch(null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(RateManager.shouldShow(launch(null), RateManager.TYPE.ACTIVITY_MAIN));
    }
}
