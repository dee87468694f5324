/*
 * Robolectric tests of CanvasEditEmojiView and the EmojiManager singleton, without the editor
 * activity. canvasWithPhoto registers the built-in abs pack and shows a blue 200×200 photo in a
 * plain activity. It also records the listener callbacks in events. Gestures go straight into
 * onTouchEvent, and results are read from the merged bitmap that getDstBitmap(2) returns. The
 * other tests load packs from asset folders and zips, slice them into pages and read the saved
 * default emojis from shared preferences.
 */
package com.prilelin.manlyphotoeditor.image.emoji;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiItem2;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiPack;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiPoint;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stickers on the photo: placing, moving, scaling, turning, deleting and merging, and the pack sources. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    /**
     * Asset path of the first emoji in the sticker/abs2 folder; the pages test also expects it
     * first on the first page.
     */
    private static final String ABS = "sticker/abs2/abs2_1.png";

    /**
     * JUnit makes a new instance per test, so the log starts empty in each one.
     */
    private final List<String> events = new ArrayList<>();

    private static ContentInfo absPack() {
        ContentInfo abs = new ContentInfo();
        abs.setPkgname(StickerUtils.FREE_STICKER_PACKAGES[1]);
        abs.setName("Abs Fertile");
        abs.setResZipPath("sticker/abs2");
        return abs;
    }

    /** The built-in abs pack is registered here: the tests must not count on each other's order. */
    private CanvasEditEmojiView canvasWithPhoto() {
        EmojiManager.getInstance().loadContents(RuntimeEnvironment.getApplication(), Arrays.asList(absPack()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CanvasEditEmojiView canvas = new CanvasEditEmojiView(activity, null);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        canvas.setImageBitmap(photo);
        activity.setContentView(canvas);
        // Running the looper lays the view out, so getWidth and getHeight are non-zero before
        // touch points are computed from them.
        shadowOf(Looper.getMainLooper()).idle();
        canvas.setListener(new EmojiEditListener() {
            public void onUpdate() { }
            public void onEnterEditMode() { events.add("edit"); }
            public void onCanvasTouch(float value) { }
            public void onShowStickerContrast(boolean isShow) { events.add("contrast " + isShow); }
            public void onNeedSaveChanged(boolean needSave) { events.add("save " + needSave); }
            public void onConfirmEnableChanged(boolean enable) { }
            public void onExitEditMode(String text) { events.add("exit"); }
            public void onAdjustChanged(boolean canUndo) { events.add("adjust " + canUndo); }
            public void onDoodleChanged(boolean canUndo) { events.add("doodle " + canUndo); }
        });
        return canvas;
    }

    private static EmojiItem2 absEmoji() {
        return new EmojiItem2(ABS, StickerUtils.FREE_STICKER_PACKAGES[1], 100, 100);
    }

    /** The merged photo's centre pixel: the sticker's colour where it covers the photo. */
    private static int centre(Bitmap b) {
        // For the 200×200 photo this is (100, 100).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static void touch(CanvasEditEmojiView v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void emojiIsPlacedMovedDeletedAndMergedIntoThePixels() {
        CanvasEditEmojiView canvas = canvasWithPhoto();
        assertEquals(Color.BLUE, centre(canvas.getDstBitmap(2)));

        // Adding a sticker reports that there is something to save.
        canvas.addEmoji(absEmoji());
        assertTrue(events.contains("save true"));
        Bitmap merged = canvas.getDstBitmap(2);
        assertNotEquals(Color.BLUE, centre(merged));
        // The merge keeps the photo's 200-pixel width, so the sticker is drawn into photo pixels,
        // not into a view-sized bitmap.
        assertEquals(200, merged.getWidth());

        // Dragging the sticker away from the centre uncovers the photo there; dragging it back covers it.
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f, far = canvas.getWidth() / 2.5f;
        float half = Math.min(canvas.getWidth(), canvas.getHeight()) / 6f;
        drag(canvas, cx, cy, cx + far, cy);
        assertEquals(Color.BLUE, centre(canvas.getDstBitmap(2)));
        drag(canvas, cx + far, cy, cx, cy);
        assertNotEquals(Color.BLUE, centre(canvas.getDstBitmap(2)));

        // The bottom right handle, pulled out and round, doubles its size and turns it by 45 degrees.
        drag(canvas, cx + half, cy + half, cx, cy + 2.83f * half);
        Bitmap turned = canvas.getDstBitmap(2);
        // Turned by 45°, the square has its corners on the axes, so a point far to the right is
        // covered while the diagonal point stays blue.
        assertNotEquals(Color.BLUE, turned.getPixel(180, 100));
        assertEquals(Color.BLUE, turned.getPixel(160, 160));

        // A tap on the delete handle (top left, now turned to the top) removes it.
        drag(canvas, cx, cy - 2.83f * half, cx, cy - 2.83f * half);
        // With no stickers left, getDstBitmap hands back the drawable's own bitmap instance, not a
        // merged copy.
        assertSame(((BitmapDrawable) canvas.getDrawable()).getBitmap(), canvas.getDstBitmap(2));
        assertTrue(events.contains("save false"));
    }

    private static void drag(CanvasEditEmojiView v, float x1, float y1, float x2, float y2) {
        touch(v, MotionEvent.ACTION_DOWN, x1, y1);
        touch(v, MotionEvent.ACTION_MOVE, x2, y2);
        touch(v, MotionEvent.ACTION_UP, x2, y2);
    }

    @Test
    public void sourcesSliceBuiltInPacksIntoPagesAndDropBadZips() throws Exception {
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sticker_bad.zip");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // Plain text bytes, so opening the file as a zip fails.
            out.write("not a zip".getBytes());
        }
        ContentInfo abs = absPack();
        ContentInfo broken = new ContentInfo();
        broken.setPkgname("com.prilelin.manlyphotoeditor.extra.sticker.broken");
        broken.setResZipPath(bad.getAbsolutePath());
        ContentInfo back = new ContentInfo();
        back.setPkgname(StickerUtils.FREE_STICKER_PACKAGES[4]);
        back.setResZipPath("sticker/back");

        EmojiManager manager = EmojiManager.getInstance();
        manager.loadContents(RuntimeEnvironment.getApplication(), Arrays.asList(abs, broken, back));
        // The bad zip is forgotten and loading goes on with the next pack.
        assertNull(broken.getResZipPath());
        assertNull(manager.getSources().get(broken.getPkgname()));

        HashMap<String, EmojiPoint> points = new HashMap<>();
        // getPageItems fills points keyed by package; the back pack's entry here is (1, 1).
        ArrayList<EmojiPack> pages = manager.getPageItems(false, points, 0);
        assertEquals(2, pages.size());
        assertEquals(1, points.get(back.getPkgname()).getX());
        assertEquals(1, points.get(back.getPkgname()).getY());
        ArrayList<EmojiItem2> items = manager.getPageEmojis(pages.get(0));
        // The abs pack's first page holds three emojis, in asset order from ABS.
        assertEquals(3, items.size());
        assertEquals(ABS, items.get(0).getName());
        assertTrue(manager.getBitmap(items.get(0)) != null);
        assertEquals("Abs Fertile", manager.getSource(abs.getPkgname()).getName());
        assertTrue(manager.getSource(abs.getPkgname()).isUnlocked());
        // The app's own emojis are registered too.
        assertTrue(manager.findEmojiItem(manager.getDefaultEmojiString().split("#")[0]) != null);
    }

    @Test
    public void savedDefaultEmojisNoLongerBuiltInFallBackToTheDefaults() {
        EmojiManager manager = EmojiManager.getInstance();
        // commit writes synchronously, so the names, which are not built in, are saved before they
        // are read back.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_default_emoji", "old_emoji_1#old_emoji_2").commit();
        assertEquals(manager.getDefaultEmojiString(), manager.getSavedDefaultEmojis());
    }
}
