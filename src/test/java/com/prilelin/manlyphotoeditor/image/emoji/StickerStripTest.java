/*
 * Robolectric tests that drive the photo editor activity from start to finish on a blue 40×30 PNG
 * shared in through an intent. Each test opens the editor and picks a sticker tool. It then taps a
 * pack in the strip and taps the first emoji of the shown page. Results are checked through
 * reflection on the canvas's private sticker list and on the pixels the canvas merges or draws.
 * setUp starts the StickerPacks fixture and writes the photo into its app's cache dir, and
 * tearDown stops that fixture. The editor's loading and downloads are not run directly: idle and
 * until wait for them by sleeping briefly and advancing the main looper's clock, and a pack from
 * the store must finish downloading (waitDownloaded) before a second tap opens it.
 */
package com.prilelin.manlyphotoeditor.image.emoji;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.ImageEditActivity;
import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.filterstore.StickerPacks;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadManager;
import com.prilelin.manlyphotoeditor.filterstore.executor.AppExecutors;
import com.prilelin.manlyphotoeditor.image.activity.StickerCourseActivity;
import com.prilelin.manlyphotoeditor.image.emoji.adapter.StickerAdapter;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;
import com.prilelin.manlyphotoeditor.ui.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's sticker strip: built-in and store packs, placing an emoji, a locked pack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerStripTest {
    /**
     * Fixture whose app supplies the cache dir for the photo; it is started in setUp and stopped
     * in tearDown, so each test gets a fresh one.
     */
    private final StickerPacks packs = new StickerPacks();
    private File photo;

    @Before
    public void setUp() throws Exception {
        packs.start();
        photo = new File(packs.app.getCacheDir(), "photo.png");
        // 40×30 gives a centre pixel of (20, 15), which the tests probe; a solid blue photo means
        // any sticker covering the centre changes that pixel.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() throws Exception {
        packs.stop();
    }

    /**
     * Each round sleeps 10 ms of real time so background threads can progress, then moves the
     * looper clock 20 ms and runs what is due; idle(5) is about 50 ms real and 100 ms looper time.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** The stickers on the photo (the view keeps them to itself). */
    private static int stickerCount(CanvasEditEmojiView canvas) throws Exception {
        // Throws NoSuchFieldException if the view no longer has a field named stickers.
        Field stickers = CanvasEditEmojiView.class.getDeclaredField("stickers");
        stickers.setAccessible(true);
        return ((List<?>) stickers.get(canvas)).size();
    }

    private ImageEditActivity open() throws InterruptedException {
        // ACTION_SEND with EXTRA_STREAM pointing at the cached file hands the photo to the editor
        // as a shared image.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        ImageEditActivity a = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        // An adapter on the list view R.id.an is taken as the sign the editor has loaded; idle(5)
        // then lets the messages that follow run.
        until(() -> ((HorizontalListView) a.findViewById(R.id.an)).getAdapter() != null);
        idle(5);
        return a;
    }

    private static void tool(ImageEditActivity a, int id) throws InterruptedException {
        Thread.sleep(250); // switchMode ignores taps closer than 200 ms
        a.findViewById(id).performClick();
        idle(3);
    }

    /** Taps the pack in the strip; a pack not yet downloaded downloads from the store first. */
    private static void pickPack(ImageEditActivity a, String pkg) throws Exception {
        // The strip fills asynchronously, so the wait comes before the adapter's list is read.
        RecyclerView strip = (RecyclerView) a.findViewById(R.id.wj);
        until(() -> contents(strip).stream().anyMatch(c -> c.getPkgname().equals(pkg)));
        List<ContentInfo> items = contents(strip);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPkgname().equals(pkg)) {
                // Scrolling first makes the RecyclerView bind a view holder at i;
                // findViewHolderForAdapterPosition returns null for positions not laid out, and
                // the click would then throw.
                strip.scrollToPosition(i);
                idle(2);
                strip.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle(2);
                return;
            }
        }
        // Reached only if the pack left the list between the wait and the read.
        throw new AssertionError(pkg + " not in the strip");
    }

    @SuppressWarnings("unchecked")
    private static List<ContentInfo> contents(RecyclerView strip) {
        try {
            // The checked reflection exception is turned into an AssertionError so this can be
            // called inside the BooleanSupplier lambdas passed to until.
            java.lang.reflect.Field f = StickerAdapter.class.getDeclaredField("contentInfos");
            f.setAccessible(true);
            return (List<ContentInfo>) f.get(strip.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the first emoji of the page the sticker panel shows. */
    private static void tapEmoji(ImageEditActivity a) throws InterruptedException {
        // A ViewPager keeps neighbouring pages as children in no fixed order, so the shown page is
        // found by its Integer tag matching the current item, not by child index.
        ViewPager pager = (ViewPager) a.findViewById(R.id.a19);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            if (((Integer) page.getTag()) == pager.getCurrentItem()) {
                GridView grid = (GridView) page.getChildAt(0);
                // Fires the grid's item click listener for position 0 with id 0, as a tap on the
                // first emoji would.
                grid.performItemClick(grid.getChildAt(0), 0, 0);
                idle(2);
                return;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Runs the main looper, its clock going on, until done (30 s at most). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time; each pass costs one idle round, so 30 s allows
        // roughly 3000 checks.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(1);
        }
        // Evaluating the condition again after the loop makes a timeout fail the test instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the pack is installed, its emojis are loaded and the strip lists it as downloaded. */
    private static void waitDownloaded(ImageEditActivity a, String pkg) throws Exception {
        RecyclerView strip = (RecyclerView) a.findViewById(R.id.wj);
        // All four conditions must hold in the same check, so the later tap sees both the loaded
        // source and the refreshed strip entry.
        until(() -> DownloadManager.getInstance().getProgress(pkg) == 100
                && DownloadManager.getInstance().getState(pkg) == DownloadManager.STATE_IDLE
                && EmojiManager.getInstance().getSource(pkg) != null
                && contents(strip).stream().anyMatch(c -> c.getPkgname().equals(pkg) && c.isHadDowned()));
    }

    @Test
    public void builtInAndDownloadedPacksPlaceTheirEmojis() throws Exception {
        ImageEditActivity a = open();
        tool(a, 100);
        // The store's background thread is held, so the strip's first delivery is empty.
        CountDownLatch hold = new CountDownLatch(1);
        // The blocking task sits on AppExecutors, so store work queued after it waits until hold
        // is released.
        AppExecutors.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        tool(a, R.id.lg);
        idle(20);
        // After 20 idle rounds (about 400 ms of looper time) with the strip showing only what it
        // had, the release lets the store's later delivery arrive, which pickPack's wait then
        // picks up.
        hold.countDown();
        CanvasEditEmojiView canvas = (CanvasEditEmojiView) a.findViewById(R.id.e2);
        // Index 1 of FREE_STICKER_PACKAGES is the same package StickerTest registers with the
        // sticker/abs2 assets.
        pickPack(a, StickerUtils.FREE_STICKER_PACKAGES[1]);
        tapEmoji(a);
        assertEquals(1, stickerCount(canvas));

        String abs1 = StickerPacks.ABS + "1";
        // The pack starts uninstalled, so the first pickPack starts its download and does not open
        // it.
        assertNull(EmojiManager.getInstance().getSource(abs1));
        pickPack(a, abs1);
        waitDownloaded(a, abs1);
        // The second tap, after the download, opens the pack's emojis.
        pickPack(a, abs1);
        tapEmoji(a);
        assertEquals(2, stickerCount(canvas));

        // The course button opens the course of the current tool.
        a.findViewById(R.id.d6).performClick();
        // getNextStartedActivity returns the intent the course button fired, so the course
        // activity is built from exactly that intent.
        StickerCourseActivity course = Robolectric.buildActivity(StickerCourseActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("android.resource://" + a.getPackageName() + "/raw/" + R.raw.m,
                shadowOf((android.widget.VideoView) course.findViewById(R.id.fe)).getVideoURIString());

        // Confirm merges the sticker into the source bitmap, so the photo's centre (20, 15) is no
        // longer blue.
        a.findViewById(R.id.eq).performClick();
        idle(5);
        assertNotEquals(Color.BLUE, a.getSrcBitmap().getPixel(20, 15));
    }

    /** The placed sticker's corner in view pixels (0 top left, 1 top right, 4 centre). */
    private static float[] corner(CanvasEditEmojiView canvas, int i) throws Exception {
        // The five points are the source rectangle's corners clockwise from the top left (2 is
        // bottom right, 3 bottom left), then its centre. They are mapped through the sticker's
        // matrix; for a 100×100 source and an identity matrix, index 4 gives (50, 50). Only the
        // first sticker in the list is read.
        Field stickers = CanvasEditEmojiView.class.getDeclaredField("stickers");
        stickers.setAccessible(true);
        com.prilelin.manlyphotoeditor.image.emoji.bean.EditEmojiBean bean =
                (com.prilelin.manlyphotoeditor.image.emoji.bean.EditEmojiBean) ((List<?>) stickers.get(canvas)).get(0);
        float w = bean.getSrc().getWidth(), h = bean.getSrc().getHeight();
        float[] c = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        bean.getMatrix().mapPoints(c);
        return new float[]{c[i * 2], c[i * 2 + 1]};
    }

    private static void drag(android.view.View v, float x1, float y1, float x2, float y2) {
        // DOWN, MOVE and UP share one down time and are 10 ms apart. They go through
        // dispatchTouchEvent so touch listeners see them, and equal start and end points make a
        // tap.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The sticker's centre pixel as the canvas shows it (the compare button swaps what it draws). */
    private static int shown(CanvasEditEmojiView canvas) throws Exception {
        // Renders the whole view offscreen at its own size and samples at the sticker's mapped
        // centre, truncated to int.
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new android.graphics.Canvas(shot));
        float[] c = corner(canvas, 4);
        return shot.getPixel((int) c[0], (int) c[1]);
    }

    @Test
    public void stickerEditModeAdjustsPaintsErasesUndoesAndCompares() throws Exception {
        ImageEditActivity a = open();
        tool(a, 100);
        tool(a, R.id.lg);
        pickPack(a, StickerUtils.FREE_STICKER_PACKAGES[1]);
        tapEmoji(a);
        CanvasEditEmojiView canvas = (CanvasEditEmojiView) a.findViewById(R.id.e2);
        // plain is the merged centre before any adjustment; plainShown is the same spot as drawn
        // on screen, which the compare checks use.
        int plain = canvas.getDstBitmap(2).getPixel(20, 15);
        int plainShown = shown(canvas);
        // A tap on the sticker's top right corner switches the canvas into edit mode.
        float[] edit = corner(canvas, 1);
        drag(canvas, edit[0], edit[1], edit[0], edit[1]);
        idle(2);
        assertTrue(canvas.isEditMode());
        assertEquals(plain, canvas.getDstBitmap(2).getPixel(20, 15)); // the bars changed, the sticker stays on the photo
        // The centre is read once in edit mode and later used as the middle of both pen strokes.
        float[] mid = corner(canvas, 4);

        // The colour sliders: hue changes the sticker; the compare button shows it as it was.
        ((android.widget.SeekBar) a.findViewById(R.id.l5)).setProgress(50);
        ((android.widget.SeekBar) a.findViewById(R.id.to)).setProgress(90);
        // Hue and the second slider are set first, and the merged centre must then differ from
        // plain.
        int hued = canvas.getDstBitmap(2).getPixel(20, 15);
        assertNotEquals(plain, hued);
        android.view.View compare = a.findViewById(R.id.h3);
        assertTrue(compare.isShown());
        long t = android.os.SystemClock.uptimeMillis();
        // Both events reuse time t; while the compare button is held down, the canvas draws the
        // sticker without its adjustments.
        compare.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(plainShown, shown(canvas));
        compare.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertNotEquals(plainShown, shown(canvas));
        ((android.widget.SeekBar) a.findViewById(R.id.bv)).setProgress(100); // fully transparent
        ((android.widget.SeekBar) a.findViewById(R.id.db)).setProgress(80);
        // With the sticker fully transparent, the merged centre is the photo's blue.
        assertEquals(Color.BLUE, canvas.getDstBitmap(2).getPixel(20, 15));
        a.findViewById(R.id.h5).performClick(); // undo resets the sliders
        assertEquals(plain, canvas.getDstBitmap(2).getPixel(20, 15));

        // The pen: a thin hard eraser stroke shows the photo, a wide soft paint stroke brings the sticker back.
        a.findViewById(R.id.xx).performClick();
        // Button clicks pick the pen settings; width 0 below gives the thinnest stroke.
        a.findViewById(R.id.xs).performClick();
        a.findViewById(R.id.kr).performClick();
        com.prilelin.manlyphotoeditor.image.edit.CustomNumSeekBar width =
                (com.prilelin.manlyphotoeditor.image.edit.CustomNumSeekBar) a.findViewById(R.id.wk);
        width.setProgress(0);
        // A 10 view-pixel horizontal stroke through the centre clears only the centre row, so (20,
        // 15) turns blue while (20, 12), three rows up, keeps the sticker.
        drag(canvas, mid[0] - 5, mid[1], mid[0] + 5, mid[1]);
        assertEquals(Color.BLUE, canvas.getDstBitmap(2).getPixel(20, 15));
        assertEquals(plain, canvas.getDstBitmap(2).getPixel(20, 12));
        a.findViewById(R.id.xu).performClick();
        a.findViewById(R.id.vp).performClick();
        width.setProgress(100);
        drag(canvas, mid[0] - 5, mid[1], mid[0] + 5, mid[1]);
        // The soft edge blends colours, so only the red channel is compared, within 8.
        assertEquals(Color.red(plain), Color.red(canvas.getDstBitmap(2).getPixel(20, 15)), 8);
        // Undo takes back only the paint stroke, so the eraser's blue centre returns.
        a.findViewById(R.id.h5).performClick();
        assertEquals(Color.BLUE, canvas.getDstBitmap(2).getPixel(20, 15));

        // Confirm keeps the edit and leaves edit mode; confirm again merges it into the photo.
        a.findViewById(R.id.eq).performClick();
        idle(2);
        assertFalse(canvas.isEditMode());
        a.findViewById(R.id.eq).performClick();
        idle(5);
        assertEquals(Color.BLUE, a.getSrcBitmap().getPixel(20, 15));
        assertEquals(plain, a.getSrcBitmap().getPixel(20, 12));
    }

    @Test
    public void lockedPackShowsThePayDialogAndStaysLocked() throws Exception {
        ImageEditActivity a = open();
        // A store pack first needs downloading and then a second tap, just as in the first test.
        tool(a, 101);
        String paid = StickerPacks.TATTOO + "3";
        pickPack(a, paid);
        waitDownloaded(a, paid);
        pickPack(a, paid);
        tapEmoji(a);
        // Tapping an emoji of the locked pack opens an AlertDialog and does not place a sticker.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertFalse(dialog.isShowing());
        // Even after the positive button closes the dialog, the source stays locked and the canvas
        // stays empty.
        assertFalse(EmojiManager.getInstance().getSource(paid).isUnlocked());
        assertEquals(0, stickerCount((CanvasEditEmojiView) a.findViewById(R.id.e2)));
    }
}
