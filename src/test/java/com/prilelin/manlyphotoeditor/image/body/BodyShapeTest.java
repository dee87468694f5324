/*
 * Tests the body reshaping tools on a made-up black photo with a white vertical band, judging each
 * result by how many bright pixels a row has. Standalone WaistView and ManualView are driven with
 * direct calls and touch events, BeautyProcessor2.process gets hand-built BeautyParams, and the
 * remaining tests open ImageEditActivity on a photo file, tap view 103 to reach the shape tool,
 * and act in photo pixels through drag and slide. NATIVE graphics mode gives real pixel reads, and
 * waitMain polls because a tool's new bitmap appears only after its work has run.
 */
package com.prilelin.manlyphotoeditor.image.body;

import android.app.Activity;
import android.app.Application;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.VideoView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.ImageEditActivity;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.manlyphotoeditor.ui.HorizontalListView;
import com.prilelin.manlyphotoeditor.image.activity.StickerCourseActivity;
import com.prilelin.manlyphotoeditor.image.beauty.BeautyParams;
import com.prilelin.manlyphotoeditor.image.beauty.BeautyProcessor2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waist and manual reshaping: pixels read back from the tools' own bitmaps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BodyShapeTest {

    /** A black 120x120 photo with a white "body" from x 40 to 79. */
    private static Bitmap body() {
        // Every row is white from column 40 through 79, so an untouched row counts exactly 40.
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLACK);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        new Canvas(b).drawRect(40, 0, 80, 120, p);
        return b;
    }

    /**
     * Counts pixels in columns from up to but not including to on row y whose red channel exceeds
     * 128, which on this photo means white; for example, white(body(), 60, 0, 120) is 40 and
     * white(body(), 60, 80, 110) is 0.
     */
    private static int white(Bitmap b, int y, int from, int to) {
        int n = 0;
        for (int x = from; x < to; x++) {
            n += Color.red(b.getPixel(x, y)) > 128 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void waistMarkerAndSliderNarrowTheWaist() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WaistView view = new WaistView(activity);
        Bitmap src = body();
        // The original and a mutable copy are kept separate, so the test can check afterwards that
        // src itself did not change.
        view.setOriginalBitmap(src);
        view.setImageBitmap(src.copy(Bitmap.Config.ARGB_8888, true), true);
        activity.setContentView(view);
        // Idling runs layout, so the view has a size before any warp or touch.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isChanged());

        // Full strength, then doBreast; the wait requires row 60 to fall below the band's 40.
        view.setProgress(100);
        view.doBreast();
        waitMain(() -> white(view.getSrcBitmap(), 60, 0, 120) < 40);
        // Rows outside the marker keep their width; the original is untouched.
        assertEquals(40, white(view.getSrcBitmap(), 2, 0, 120));
        assertEquals(40, white(src, 60, 0, 120));
        assertTrue(view.isChanged());
    }

    @Test
    public void manualStrokePushesPixelsAndUndoRedoKeepFourSteps() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ManualView view = new ManualView(activity);
        Bitmap src = body();
        view.setOriginalBitmap(src);
        view.setImageBitmap(src.copy(Bitmap.Config.ARGB_8888, true), true);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // Strokes start at the view's center and run 60 view pixels to the right.
        final float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;

        // Five strokes, each waiting until getSrcBitmap returns a new bitmap object, so every
        // stroke is a finished step before the next starts.
        for (int i = 1; i <= 5; i++) {
            final Bitmap before = view.getSrcBitmap();
            stroke(view, cx, cy, cx + 60, cy);
            waitMain(() -> view.getSrcBitmap() != before);
        }
        // The right edge of the body was pushed past x 80.
        assertTrue(white(view.getSrcBitmap(), 60, 80, 110) > 0);

        // At most 4 steps are kept: 4 undos empty the list, and the trimmed history still counts.
        for (int i = 0; i < 4; i++) {
            assertTrue(view.isUndoListNotEmpty());
            view.undo();
        }
        assertFalse(view.isUndoListNotEmpty());
        assertTrue(view.isRedoListNotEmpty());
        assertTrue(view.isChanged());

        // Redo also produces a new bitmap object and puts a step back on the undo list.
        final Bitmap undone = view.getSrcBitmap();
        view.redo();
        waitMain(() -> view.getSrcBitmap() != undone);
        assertTrue(view.isUndoListNotEmpty());
    }

    /**
     * Down, one move and up, 10 ms apart and sharing one downTime; onTouchEvent is called
     * directly, so no parent dispatch is involved.
     */
    private static void stroke(ManualView view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void warpRules() {
        Bitmap b = body();
        // Type 1 warps around a center within a radius; the signs are opposite because the two
        // edges move in opposite directions, with centers 45 and 75 each 5 px inside the band.
        BeautyParams left = new BeautyParams();
        left.type = 1;
        left.centerX = 45;
        left.centerY = 60;
        left.radius = 20;
        left.strength = 6;
        Bitmap out = BeautyProcessor2.process(null, b, left);
        BeautyParams right = new BeautyParams();
        right.type = 1;
        right.centerX = 75;
        right.centerY = 60;
        right.radius = 20;
        right.strength = -6;
        out = BeautyProcessor2.process(null, out, right);
        // Both sides move in toward the middle; nothing changes beyond the radius.
        assertTrue(white(out, 60, 0, 120) < 34);
        assertEquals(40, white(out, 30, 0, 120));

        BeautyParams push = new BeautyParams();
        // Mode 2 pushes pixels by offsetX 8 around the band's right edge at x 80, so columns 80 to
        // 99 on row 60 must gain more than 4 white pixels.
        push.mode = 2;
        push.centerX = 80;
        push.centerY = 60;
        push.radius = 20;
        push.offsetX = 8;
        Bitmap pushed = BeautyProcessor2.process(null, body(), push);
        assertTrue(white(pushed, 60, 80, 100) > 4);

        // Without a mode or type, or with no radius, the bitmap is returned as it is.
        Bitmap same = body();
        // An identity comparison: the same object has to come back, not a copy.
        assertTrue(same == BeautyProcessor2.process(null, same, new BeautyParams()));
    }

    @Test
    public void courseScreenPlaysTheToolsCourseAndMarksItSeen() {
        // Course R.id.cx is requested; once it is shown, BodyGuide.isGuideShowable is false, and
        // both R.id.w_ and, on a second instance, R.id.lf finish the screen.
        Intent intent = new Intent().putExtra(StickerCourseActivity.RESOURCE_CURRENT_ID, R.id.cx);
        StickerCourseActivity course = Robolectric.buildActivity(StickerCourseActivity.class, intent).setup().get();
        assertFalse(course.isFinishing());
        assertFalse(BodyGuide.isGuideShowable());
        course.findViewById(R.id.w_).performClick();
        assertTrue(course.isFinishing());
        StickerCourseActivity again = Robolectric.buildActivity(StickerCourseActivity.class, intent).setup().get();
        again.findViewById(R.id.lf).performClick();
        assertTrue(again.isFinishing());

        Intent unknown = new Intent().putExtra(StickerCourseActivity.RESOURCE_CURRENT_ID, 5);
        // Id 5 has no course, and the screen already finishes during create, before start or
        // resume.
        assertTrue(Robolectric.buildActivity(StickerCourseActivity.class, unknown).create().get().isFinishing());
    }

    /** The editor opened on a 40x30 photo, its shape tool open (on the waist). */
    private static ImageEditActivity editorOnShape() throws Exception {
        return editorOnShape(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }

    private static ImageEditActivity editorOnShape(Bitmap picture) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo is shared as ACTION_SEND with a file URI, the way another app would send it;
        // the wait lasts until R.id.an has an adapter.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        ImageEditActivity a = Robolectric.buildActivity(ImageEditActivity.class, send).setup().get();
        waitMain(() -> ((HorizontalListView) a.findViewById(R.id.an)).getAdapter() != null);
        Thread.sleep(250); // switchMode ignores taps closer than 200 ms
        a.findViewById(103).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A one-finger drag on the view between two points given in the photo's pixels. */
    private static void drag(android.view.View v, float x1, float y1, float x2, float y2) {
        // The image matrix maps photo pixels to view coordinates in place, so p then holds the
        // touch positions.
        float[] p = {x1, y1, x2, y2};
        ((android.widget.ImageView) v).getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, p[2], p[3], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the slider at its far end (strength or size 100) or its start (0). */
    private static void slide(android.view.View bar, boolean full) {
        // Staying one pixel in from either end keeps the tap inside the bar.
        float x = full ? bar.getWidth() - 1 : 1;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void waistInTheEditorNarrowsWhereTheMarkerIsConfirmKeepsCancelRestores() throws Exception {
        ImageEditActivity a = editorOnShape(body());
        final WaistView waist = (WaistView) a.findViewById(R.id.cy);
        android.view.View bar = ((android.view.View) a.findViewById(R.id.lb).getParent()).findViewById(R.id.ug);
        // The marker starts across rows 36..84; dragged up by 30, then its right handle out by 12.
        drag(waist, 60, 60, 60, 30);
        drag(waist, 84, 30, 96, 30);
        slide(bar, true);
        // Row 30 is where the marker was dragged; the wait proves that the warp followed it.
        waitMain(() -> white(waist.getSrcBitmap(), 30, 0, 120) < 40);
        // Row 55 narrows only with the wider handle (the warp's radius is its width); row 75, the
        // marker's first place, keeps its width.
        assertTrue(white(waist.getSrcBitmap(), 55, 0, 120) < 40);
        assertEquals(40, white(waist.getSrcBitmap(), 75, 0, 120));

        // After the R.id.e0 click the editor's own bitmap has 40 white pixels on row 30, so the
        // warp was discarded.
        a.findViewById(R.id.e0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, white(a.getSrcBitmap(), 30, 0, 120));

        // The 250 ms gap again clears the tap guard before view 103 is tapped.
        Thread.sleep(250);
        a.findViewById(103).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This time the marker stays at its starting rows 36 to 84, so row 60 narrows.
        slide(bar, true);
        waitMain(() -> white(waist.getSrcBitmap(), 60, 0, 120) < 40);
        // After the R.id.eq click the editor's bitmap keeps the narrowed row 60, while row 2 still
        // counts 40.
        a.findViewById(R.id.eq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(white(a.getSrcBitmap(), 60, 0, 120) < 40);
        assertEquals(40, white(a.getSrcBitmap(), 2, 0, 120));
    }

    @Test
    public void manualBrushSizeSliderAndCompareInTheEditor() throws Exception {
        ImageEditActivity a = editorOnShape(body());
        // R.id.vj switches to the manual view R.id.cu; R.id.nq is the slider for its brush size.
        a.findViewById(R.id.vj).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ManualView view = (ManualView) a.findViewById(R.id.cu);
        android.view.View size = a.findViewById(R.id.nq);
        // The same stroke across the body's right edge: the smallest brush pushes a little near the
        // stroke only, the largest one more, and 20 px above it too.
        slide(size, false);
        final Bitmap before = view.getSrcBitmap();
        drag(view, 60, 60, 100, 60);
        waitMain(() -> view.getSrcBitmap() != before);
        int small = white(view.getSrcBitmap(), 60, 81, 110);
        assertEquals(0, white(view.getSrcBitmap(), 40, 81, 110));
        // R.id.md takes back the small stroke, so the large brush's stroke starts from the same
        // photo and the two counts can be compared.
        a.findViewById(R.id.md).performClick();
        slide(size, true);
        final Bitmap undone = view.getSrcBitmap();
        drag(view, 60, 60, 100, 60);
        waitMain(() -> view.getSrcBitmap() != undone);
        assertTrue(white(view.getSrcBitmap(), 60, 81, 110) > small);
        assertTrue(white(view.getSrcBitmap(), 40, 81, 110) > 0);

        // Holding the compare button shows the photo as it was.
        android.view.View compare = a.findViewById(R.id.mb);
        assertTrue(compare.isShown());
        long t = SystemClock.uptimeMillis();
        // While the touch is down, the drawable's row 60 has no white past x 80; after the up it
        // shows the pushed pixels again.
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(0, white(((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap(), 60, 81, 110));
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(white(((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap(), 60, 81, 110) > 0);
    }

    /** The course screen the editor started last, or null; it is run as the device would. */
    private static String nextCourse(Activity from) {
        // Takes the started intent off Robolectric's list; null means no course was started since
        // the last call.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        StickerCourseActivity course = Robolectric.buildActivity(StickerCourseActivity.class, next).setup().get();
        // Joins three parts with spaces: the class's short name, the resource entry name of
        // current_id, and the video URI the course's VideoView received.
        return next.getComponent().getShortClassName() + " " + from.getResources().getResourceEntryName(next.getIntExtra("current_id", 0))
                + " " + shadowOf((VideoView) course.findViewById(R.id.fe)).getVideoURIString();
    }

    @Test
    public void firstUseOfEachToolShowsItsCourseOnceAndTheButtonsOpenIt() throws Exception {
        ImageEditActivity a = editorOnShape();
        String prefix = ".image.activity.StickerCourseActivity ";
        String raw = " android.resource://" + a.getPackageName() + "/raw/";
        // Opening the shape tool shows course cv at once, and the first switch to manual shows cx;
        // after R.id.vh and manual again nothing starts, because each course shows only once.
        assertEquals(prefix + "cv" + raw + R.raw.b, nextCourse(a));
        a.findViewById(R.id.vj).performClick();
        assertEquals(prefix + "cx" + raw + R.raw.c, nextCourse(a));
        a.findViewById(R.id.vh).performClick();
        a.findViewById(R.id.vj).performClick();
        assertNull(nextCourse(a));

        // The R.id.cv and R.id.cx buttons open their courses again even after they have been seen.
        a.findViewById(R.id.cv).performClick();
        assertEquals(prefix + "cv" + raw + R.raw.b, nextCourse(a));
        a.findViewById(R.id.cx).performClick();
        assertEquals(prefix + "cx" + raw + R.raw.c, nextCourse(a));
    }

    @Test
    public void twoFingersPanAndZoomTheManualView() throws Exception {
        ImageEditActivity a = editorOnShape();
        a.findViewById(R.id.vj).performClick();
        ManualView view = (ManualView) a.findViewById(R.id.cu);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap before = view.getSrcBitmap();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        // Matrix values of the fitted view, taken before any gesture.
        float[] fitted = new float[9];
        view.getImageMatrix().getValues(fitted);

        // Fingers 180 px apart spread to 300 px (the detector starts past its minimum span), then both move 10 px up.
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 90, cy, 0));
        // Second finger down, with pointer index 1 placed in the action's index bits.
        view.onTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 90, cx + 90, cy));
        for (int i = 1; i <= 4; i++) {
            // Each of the four moves widens the span by 30 px, from 180 to 300.
            view.onTouchEvent(two(t + i * 20, MotionEvent.ACTION_MOVE, cx - 90 - 15 * i, cx + 90 + 15 * i, cy));
        }
        float[] zoomed = new float[9];
        view.getImageMatrix().getValues(zoomed);
        for (int i = 1; i <= 4; i++) {
            // The span holds at 300 while y rises 2.5 px per move, 10 px in all, which has to
            // appear as a -10 change in MTRANS_Y to within 1 px.
            view.onTouchEvent(two(t + 100 + i * 20, MotionEvent.ACTION_MOVE, cx - 150, cx + 150, cy - 2.5f * i));
        }
        view.onTouchEvent(two(t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 150, cx + 150, cy - 10));
        view.onTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, cx - 150, cy - 10, 0));
        float[] panned = new float[9];
        view.getImageMatrix().getValues(panned);

        // Scale has to grow by more than 20 percent.
        assertTrue(zoomed[Matrix.MSCALE_X] > fitted[Matrix.MSCALE_X] * 1.2f);
        assertEquals(-10, panned[Matrix.MTRANS_Y] - zoomed[Matrix.MTRANS_Y], 1);
        // Zooming pushed no pixels.
        assertTrue(view.getSrcBitmap() == before);
        assertFalse(view.isUndoListNotEmpty());
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 on the same row y; eventTime is the current
     * uptime, not derived from down.
     */
    private static MotionEvent two(long down, int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
