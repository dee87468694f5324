/*
 * Drives the sticker detail activity under Robolectric against the local store server that
 * StickerPacks starts before each test and stops after it. Each test opens the activity through
 * one of the open helpers, clicks views by id, and then checks texts, visibilities, the next
 * started intent, DownloadManager state and logged events. Results that come later are not
 * asserted at once: the tests idle the main looper or poll with waitMain until the expected value
 * shows.
 */
package com.prilelin.manlyphotoeditor.filterstore;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static com.prilelin.manlyphotoeditor.filterstore.StickerPacks.TATTOO;
import static com.prilelin.manlyphotoeditor.filterstore.StickerPacks.TATTOO_MODULE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadManager;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerDetailActivity;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The sticker detail screen shows a pack, downloads and applies it, shares it and keeps paid packs locked. */
@RunWith(RobolectricTestRunner.class)
public class StickerDetailActivityTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets its own fixture, with
     * start in setUp and stop in tearDown around it.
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

    /**
     * Sets the component on the intent it is given, so callers supply only extras; setup takes the
     * activity through to resumed before it is returned.
     */
    private StickerDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(StickerDetailActivity.class, intent.setClass(packs.app, StickerDetailActivity.class))
                .setup().get();
    }

    /**
     * Fetches the pack's bean from the store for TATTOO_MODULE and sends it with data type 4,
     * which the first test later finds as the sticker type on the editor intent.
     */
    private StickerDetailActivity open(String pkg) throws Exception {
        StickerNetBean bean = packs.bean(TATTOO_MODULE, pkg);
        return open(new Intent().putExtra("extra_data", bean).putExtra("extra_data_type", 4));
    }

    private static String text(StickerDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePreviewsDownloadsThenAppliesThePackInTheEditor() throws Exception {
        // The same view, R.id.gl, is clicked twice: the first click starts the download, and once
        // the label changes to R.string.k7 the second click starts the editor.
        StickerDetailActivity activity = open(TATTOO + 1);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.wb)).getAdapter().getCount());
        assertEquals("Tattoo 1", text(activity, R.id.wi));
        assertEquals(activity.getString(R.string.kb), text(activity, R.id.gu));

        activity.findViewById(R.id.gl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));   // the notifier's 1 s head start
        // Progress 100 is also the finished value that StickerPacks.install requires.
        waitMain(() -> DownloadManager.getInstance().getProgress(TATTOO + 1) == 100);
        waitMain(() -> text(activity, R.id.gu).equals(activity.getString(R.string.k7)));
        activity.findViewById(R.id.gl).performClick();
        // getNextStartedActivity removes the intent it returns, so a second call would not return
        // the editor intent again.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(TATTOO + 1, editor.getStringExtra(ActivityLauncher.EXTRA_PACKAGE_NAME));
        assertEquals(4, editor.getIntExtra(ActivityLauncher.EXTRA_STICKER_TYPE, -1));
    }

    @Test
    public void aMapIdFromAPushLoadsThePackAndAnUnknownOneCloses() throws Exception {
        // No bean is passed here, only the map id, so the activity has to load the pack itself;
        // the wait polls until the pack name appears.
        StickerDetailActivity activity = open(new Intent().putExtra("extra_map_id", 9012)
                .putExtra("extra_is_firebase_enter", true));
        waitMain(() -> text(activity, R.id.wi).equals("Tattoo 2"));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.wb)).getAdapter().getCount());
        // The exact event string is matched, and the map id 9012 appears as its last field.
        assertTrue(EventTracker.getEvents().contains("n_store_enter_detail [null, -1, 2, 14, -1, -1, 9012]"));

        // A map id the store does not know ends with the activity finishing and toast R.string.lo
        // shown, checked only after polling for isFinishing.
        StickerDetailActivity unknown = open(new Intent().putExtra("extra_map_id", 123456));
        waitMain(unknown::isFinishing);
        assertEquals(unknown.getString(R.string.lo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheShortMessageToTheChosenApp() throws Exception {
        // Registers one activity that accepts a plain-text ACTION_SEND, so the share grid holds
        // exactly that app plus the extra entry counted below.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        ShadowPackageManager pm = shadowOf(packs.app.getPackageManager());
        pm.addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(chat, filter);
        StickerNetBean bean = packs.bean(TATTOO_MODULE, TATTOO + 1);
        // Unlike open(String), no extra_data_type is sent.
        StickerDetailActivity activity = open(new Intent().putExtra("extra_data", bean));

        // Clicking R.id.ut makes R.id.uq visible, and the grid R.id.uu holds the share targets.
        activity.findViewById(R.id.ut).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uq).getVisibility());
        GridView grid = (GridView) activity.findViewById(R.id.uu);
        assertEquals(2, grid.getAdapter().getCount());   // the chat app and "more"
        // Clicking position 0 picks the registered app: the sent intent names its component
        // directly, carries R.string.kl as text, and R.id.uq is hidden afterwards.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(chat, sent.getComponent());
        assertEquals(activity.getString(R.string.kl), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.GONE, activity.findViewById(R.id.uq).getVisibility());
    }

    @Test
    public void aLockedPackShowsItsUnlockLabelAndStaysLocked() throws Exception {
        // Pack 3 opens with R.id.a0k visible and label R.string.kd, unlike pack 1.
        StickerDetailActivity activity = open(TATTOO + 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a0k).getVisibility());
        assertEquals(activity.getString(R.string.kd), text(activity, R.id.gu));

        // The same click that downloads pack 1 leaves pack 3 untouched: state stays STATE_IDLE
        // with progress -1, no activity starts, the label does not change, and only the click
        // event is logged.
        activity.findViewById(R.id.gl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(DownloadManager.STATE_IDLE, DownloadManager.getInstance().getState(TATTOO + 3));
        assertEquals(-1, DownloadManager.getInstance().getProgress(TATTOO + 3));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.kd), text(activity, R.id.gu));
        assertTrue(EventTracker.getEvents().contains("custom_d_cli_b_sticker"));
    }
}
