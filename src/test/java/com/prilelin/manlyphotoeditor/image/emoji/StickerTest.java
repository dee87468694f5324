package com.prilelin.manlyphotoeditor.image.emoji;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EditEmojiBean;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stickers on the photo: placing, moving, deleting, editing and merging, and the pack sources. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    private static final String ABS = "sticker/abs2/abs2_1.png";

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

        canvas.addEmoji(absEmoji());
        assertTrue(events.contains("save true"));
        Bitmap merged = canvas.getDstBitmap(2);
        assertNotEquals(Color.BLUE, centre(merged));
        assertEquals(200, merged.getWidth());

        // Dragging the sticker away from the centre uncovers the photo there.
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
        touch(canvas, MotionEvent.ACTION_MOVE, cx + canvas.getWidth() / 2.5f, cy);
        touch(canvas, MotionEvent.ACTION_UP, cx + canvas.getWidth() / 2.5f, cy);
        assertEquals(Color.BLUE, centre(canvas.getDstBitmap(2)));

        canvas.removeUninstallSticker(StickerUtils.FREE_STICKER_PACKAGES[1]);
        assertSame(((BitmapDrawable) canvas.getDrawable()).getBitmap(), canvas.getDstBitmap(2));
        assertTrue(events.contains("save false"));
    }

    @Test
    public void stickerEditAdjustsErasesUndoesAndCompares() {
        CanvasEditEmojiView canvas = canvasWithPhoto();
        canvas.addEmoji(absEmoji());
        int plain = centre(canvas.getDstBitmap(2));

        // The edit handle sits at the sticker's top right corner.
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        float half = Math.min(canvas.getWidth(), canvas.getHeight()) / 6f;
        touch(canvas, MotionEvent.ACTION_DOWN, cx + half, cy - half);
        assertTrue(canvas.isEditMode());
        assertEquals("edit", events.get(events.size() - 1));

        canvas.setEditMode(2);
        canvas.setHue(50);
        canvas.setBrightness(20);
        assertTrue(events.contains("adjust true"));
        assertNotEquals(plain, centre(canvas.getDstBitmap(2)));
        canvas.showOriginalSticker();
        canvas.showEffectSticker();
        canvas.undo();
        assertFalse(canvas.isAdjustChanged());
        assertEquals(plain, centre(canvas.getDstBitmap(2)));

        // An eraser stroke across the middle lets the photo show through.
        canvas.setEditMode(1);
        canvas.switchToEraser();
        canvas.switchToHardPen();
        canvas.setStrokeWidth(EditEmojiBean.MAX_STROKEN_SIZE);
        touch(canvas, MotionEvent.ACTION_DOWN, cx - half / 2, cy);
        touch(canvas, MotionEvent.ACTION_MOVE, cx + half / 2, cy);
        touch(canvas, MotionEvent.ACTION_UP, cx + half / 2, cy);
        assertTrue(events.contains("doodle true"));
        assertEquals(Color.BLUE, centre(canvas.getDstBitmap(2)));
        canvas.undo();
        assertEquals(plain, centre(canvas.getDstBitmap(2)));

        canvas.switchToEraser();
        touch(canvas, MotionEvent.ACTION_DOWN, cx - half / 2, cy);
        touch(canvas, MotionEvent.ACTION_UP, cx + half / 2, cy);
        canvas.cancelAndExitEditMode();
        assertFalse(canvas.isEditMode());
        assertTrue(events.contains("exit"));
        assertEquals(plain, centre(canvas.getDstBitmap(2)));
    }

    @Test
    public void sourcesSliceBuiltInPacksIntoPagesAndDropBadZips() throws Exception {
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sticker_bad.zip");
        try (FileOutputStream out = new FileOutputStream(bad)) {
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
        ArrayList<EmojiPack> pages = manager.getPageItems(false, points, 0);
        assertEquals(2, pages.size());
        assertEquals(1, points.get(back.getPkgname()).getX());
        assertEquals(1, points.get(back.getPkgname()).getY());
        ArrayList<EmojiItem2> items = manager.getPageEmojis(pages.get(0));
        assertEquals(3, items.size());
        assertEquals(ABS, items.get(0).getName());
        assertTrue(manager.getBitmap(items.get(0)) != null);
        assertEquals("Abs Fertile", manager.getSource(abs.getPkgname()).getName());
        assertTrue(manager.getSource(abs.getPkgname()).isUnlocked());
        // The app's own emojis are registered too.
        assertTrue(manager.findEmojiItem(manager.getDefaultEmojiString().split("#")[0]) != null);
    }
}
