/*
 * Checks where the app's ads appear and how their shows and clicks are recorded, using the test ad
 * SDK's static SHOWS and CLICKS lists of position names. A StickerPacks fixture is started before
 * and stopped after each test, and its application context supplies preferences, files and popups.
 * Helpers open the store from an editor entrance, the image editor from a shared PNG, and a
 * sticker pack's detail preview. Each helper waits until content has loaded, then idles the main
 * looper so ad loading has run. Preference switches for the whole ad system and for single scenes
 * must suppress every show. The last tests launch the main screen to check that the popup ad shows
 * once and waits behind the charge guide.
 */
package com.prilelin.manlyphotoeditor.ad;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static com.prilelin.manlyphotoeditor.filterstore.StickerPacks.TATTOO;
import static com.prilelin.manlyphotoeditor.filterstore.StickerPacks.TATTOO_MODULE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.bd.ad.AdSdkApi;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.ImageEditActivity;
import com.prilelin.manlyphotoeditor.camera.MenBodyMainActivity;
import com.prilelin.manlyphotoeditor.channel.AppChannelConfig;
import com.prilelin.manlyphotoeditor.chargelock.ChargeLockManager;
import com.prilelin.manlyphotoeditor.filterstore.StickerPacks;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerAdView;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerDetailActivity;
import com.prilelin.manlyphotoeditor.store.activity.StoreActivity;
import com.prilelin.manlyphotoeditor.store.adapter.StoreItemAdapter;
import com.prilelin.manlyphotoeditor.store.adapter.StorePagerAdapter;
import com.prilelin.manlyphotoeditor.store.util.StoreStatLogger;
import com.prilelin.manlyphotoeditor.store.view.StoreContentView;
import com.prilelin.manlyphotoeditor.ui.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The store, editor and sticker detail ads, and the main screen's popup ad, on their screens. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final StickerPacks packs = new StickerPacks();

    @Before
    public void setUp() throws Exception {
        packs.start();
        // SHOWS and CLICKS are static and outlive a test, so they are emptied before each one to
        // keep counts and contains checks local.
        AdSdkApi.SHOWS.clear();
        AdSdkApi.CLICKS.clear();
        ReflectionHelpers.setStaticField(SettingsObserver.class, "instance", null);   // a new process's popup state
    }

    @After
    public void tearDown() throws Exception {
        packs.stop();
    }

    private void prefs(String file, String key, boolean on) {
        // commit writes synchronously, so the switch is in force before the next screen is opened.
        packs.app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, on).commit();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then, so delayed ad
        // loads fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first view of the class in the tree, or null. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, checking a parent before its children, and returning the first match in
        // child order.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The ad card shows the placeholder ad; a tap on its title is recorded as a click of the position. */
    private static void clickCard(StickerAdView card, String position) {
        TextView title = card.findViewById(R.id.ad_title);
        // The position must already be recorded as shown before the tap is checked as its click.
        assertEquals("Sponsored", title.getText().toString());
        assertTrue(AdSdkApi.SHOWS.contains(position));
        title.performClick();
        assertTrue(AdSdkApi.CLICKS.contains(position));
    }

    /** The store the editor opens (the main screen's own store pages load no banner). */
    private StoreActivity openStore() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // Logging the editor's store entrance starts the store for a result. The store is built
        // from that intent, so the banner rules of this entrance apply.
        StoreStatLogger.logStoreEntrance(editor, 1006, 1, StoreStatLogger.StoreEntranceRules.EDIT_PICK);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        StoreContentView pages = store.findViewById(R.id.es);
        // Waits until the current page's list adapter holds packs, then idles 500 ms so ad work
        // posted after loading has run.
        waitMain(() -> ((StoreItemAdapter) ((RecyclerView) ((StorePagerAdapter) pages.getAdapter())
                .getPage(pages.getCurrentItem()).findViewById(R.id.n_)).getAdapter()).getDataSize() > 0);   // the packs are in
        idle(500);
        return store;
    }

    private ImageEditActivity openEditor() throws Exception {
        File photo = new File(packs.app.getCacheDir(), "photo.png");
        // A 40 by 30 PNG is written to the cache and sent with ACTION_SEND, the route by which the
        // editor receives the image here.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, send).setup().get();
        waitMain(() -> ((HorizontalListView) editor.findViewById(R.id.an)).getAdapter() != null);   // the photo is in
        idle(500);
        return editor;
    }

    /** Opens the detail screen of a pack and taps its first preview: the popup that carries the ad. */
    private PopupWindow openDetailPreview() throws Exception {
        // Opens pack TATTOO + 1 of TATTOO_MODULE with type 4 and the manager flag set.
        StickerDetailActivity detail = Robolectric.buildActivity(StickerDetailActivity.class,
                new Intent(packs.app, StickerDetailActivity.class).putExtra("extra_data", packs.bean(TATTOO_MODULE, TATTOO + 1))
                        .putExtra("extra_data_manager", true).putExtra("extra_data_type", 4))
                .setup().get();
        idle(500);
        GridView grid = detail.findViewById(R.id.ke);
        // The first cell's view comes from the adapter and is passed to performItemClick. The
        // popup is then the latest one the application recorded.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle(100);
        PopupWindow popup = shadowOf(packs.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void theStorePageShowsItsBannerAndRecordsTheClick() throws Exception {
        StoreActivity store = openStore();
        waitMain(() -> find(store.getWindow().getDecorView(), StickerAdView.class) != null);
        StickerAdView card = find(store.getWindow().getDecorView(), StickerAdView.class);
        assertTrue(card.isShown());
        RecyclerView list = (RecyclerView) card.getParent();
        // The card sits in the same RecyclerView as the packs, so the list holds one view per pack
        // plus the card.
        assertEquals(((StoreItemAdapter) list.getAdapter()).getDataSize() + 1, list.getChildCount());   // above every pack
        clickCard(card, AdPositions.storeBanner);
    }

    @Test
    public void theEditorShowsItsSmartBannerAndHidesItOnceClicked() throws Exception {
        ImageEditActivity editor = openEditor();
        ImageEditAdView card = find(editor.getWindow().getDecorView(), ImageEditAdView.class);
        assertTrue(card.isShown());
        clickCard(card, AdPositions.IMAGE_EDIT);
        // Once clicked, the editor's card goes GONE rather than invisible, so it also gives up its
        // space.
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void theStickerDetailPreviewCarriesTheOuterAd() throws Exception {
        PopupWindow popup = openDetailPreview();
        StickerAdView card = find(popup.getContentView(), StickerAdView.class);
        assertTrue(card.isShown());
        clickCard(card, AdPositions.stickerDetail);
    }

    @Test
    public void noAdLoadsWithTheSwitchOffOrThePositionUnavailable() throws Exception {
        // The global switch off must stop both editor and store cards. Then, with it back on, each
        // scene is switched off on its own. SHOWS must stay empty through all four openings.
        prefs(AdSwitch.PREFS, "ad_enabled", false);
        assertNull(find(openEditor().getWindow().getDecorView(), ImageEditAdView.class));
        assertNull(find(openStore().getWindow().getDecorView(), StickerAdView.class));
        prefs(AdSwitch.PREFS, "ad_enabled", true);
        prefs(AdPositions.PREFS, "scene_-1", false);   // the store's and the editor's scene
        assertNull(find(openStore().getWindow().getDecorView(), StickerAdView.class));
        prefs(AdPositions.PREFS, "scene_7680", false);   // the detail's outer ad
        assertNull(find(openDetailPreview().getContentView(), StickerAdView.class));
        assertTrue(AdSdkApi.SHOWS.isEmpty());
    }

    @Test
    public void anInstallAdWithoutIconOrRatingStillMakesItsCard() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // An install ad that returns null for both icon and star rating. The factory must still
        // build a card whose title reads Sponsored.
        View card = AdViewFactory.createAdView(screen, new NativeAppInstallAd() {
            @Override
            public NativeAd.Image getIcon() {
                return null;
            }

            @Override
            public Double getStarRating() {
                return null;
            }
        }, null);
        assertEquals("Sponsored", ((TextView) card.findViewById(R.id.c5)).getText().toString());
    }

    private ActivityController<MenBodyMainActivity> launchMain() {
        // Launched with the package's launch intent, as from the home screen, then idled 3 s so
        // delayed start-up work, including the popup, has run.
        Intent intent = packs.app.getPackageManager().getLaunchIntentForPackage(packs.app.getPackageName());
        ActivityController<MenBodyMainActivity> main = Robolectric.buildActivity(MenBodyMainActivity.class, intent).setup();
        idle(3000);
        return main;
    }

    private static int popupShows() {
        int n = 0;
        for (String position : AdSdkApi.SHOWS) {
            // Counts every show recorded for the popup position, duplicates included, so a second
            // show would give 2.
            n += position.equals(AdPositions.mainPopup) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theMainPopupAdShowsOnceOnTheMainScreen() {
        ActivityController<MenBodyMainActivity> main = launchMain();
        assertEquals(1, popupShows());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), StickerAdView.class).isShown());
        // A full background and foreground cycle and a second launch must add neither a show nor a
        // dialog: one of each in total.
        main.pause().stop().restart().start().resume();
        launchMain();
        assertEquals(1, popupShows());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theMainPopupAdWaitsWhileTheChargeGuideIsUp() {
        // Two different referrers make the charge guide due. The popup must stay away while the
        // guide is up, then show exactly once after it is dismissed and the screen resumes.
        ChargeLockManager.getInstance().init();
        AppChannelConfig.getInstance().setReferrer("utm_source=first");
        AppChannelConfig.getInstance().setReferrer("utm_source=second");   // a changed buy channel: the guide is due
        ActivityController<MenBodyMainActivity> main = launchMain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());   // the guide alone
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AdSdkApi.SHOWS.contains(AdPositions.mainPopup));
        ShadowDialog.getLatestDialog().dismiss();
        main.pause().stop().restart().start().resume();
        idle(100);
        assertEquals(1, popupShows());
    }
}
