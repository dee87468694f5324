/*
 * Robolectric tests that drive ImageEditActivity from real intents, taps and synthetic touch
 * events, and check results by reading pixels back. The preview view shows the image while a tool
 * is open, and the committed view holds what has been confirmed. Every test starts from the 40x30
 * PNG written in setUp. open waits until the editor is ready, and idle pumps the main looper while
 * giving worker threads real time to run. tool waits out the editor's tap guard before switching
 * mode. The tests cover the entry paths, which bar each tool shows, filters, adjustments, the save
 * paths and the back key.
 */
package com.prilelin.manlyphotoeditor.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.gallery.encrypt.EncryptSettings;
import com.prilelin.manlyphotoeditor.gallery.encrypt.SaveCallback;
import com.prilelin.manlyphotoeditor.image.PictureViewActivity;
import com.prilelin.manlyphotoeditor.image.activity.MoreInfoActivity;
import com.prilelin.manlyphotoeditor.image.body.ShapeBarView;
import com.prilelin.manlyphotoeditor.image.edit.CustomNumSeekBar;
import com.prilelin.manlyphotoeditor.image.edit.EmojiBarView;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.manlyphotoeditor.storage.MediaFiles;
import com.prilelin.manlyphotoeditor.ui.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo editor's jobs, from their start, with the preview's pixels read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {
    /**
     * Red, green and blue are all different, so warming, greying and spreading each move the
     * channels in a way the asserts can tell apart.
     */
    private static final int SRC = Color.rgb(180, 110, 70);
    private Application app;
    private File photo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        // DCIM inside external storage, as on a device (Robolectric keeps the two apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        photo = new File(app.getCacheDir(), "photo.png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(SRC);
        // A one-pixel white column at x=20, so pixel (19,15) sits right beside a sharp edge.
        for (int y = 0; y < 30; y++) {
            b.setPixel(20, y, Color.WHITE); // an edge for sharpen
        }
        FileOutputStream out = new FileOutputStream(photo);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Each round sleeps 10 ms of real time so background threads can progress. It then advances
     * the paused main looper by 20 ms and runs whatever has come due. For example, idle(5) allows
     * about 50 ms of real time and 100 ms of looper time.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Starts the editor with the intent and waits until the image is shown and the tools work. */
    private ImageEditActivity open(Intent intent) throws InterruptedException {
        ImageEditActivity a = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        // The condition also accepts a finishing editor, so a rejected image does not leave the
        // wait hanging on a list that never gets its adapter.
        waitMain(() -> a.isFinishing() || ((HorizontalListView) a.findViewById(R.id.an)).getAdapter() != null);
        idle(5);
        return a;
    }

    private Intent send(Uri uri) {
        return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
    }

    private static int preview(ImageEditActivity a) {
        // Pixel (5,5) is far from the white column, so it shows SRC exactly as long as no effect
        // is applied.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.k8)).getDrawable()).getBitmap().getPixel(5, 5);
    }

    private static int committed(ImageEditActivity a, int x, int y) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.lo)).getDrawable()).getBitmap().getPixel(x, y);
    }

    private static void tool(ImageEditActivity a, int id) throws InterruptedException {
        Thread.sleep(250); // switchMode ignores taps closer than 200 ms
        a.findViewById(id).performClick();
        idle(3);
    }

    /**
     * The event lands at mid-height of the view, so only x matters to the seek bar.
     */
    private static void touch(View v, int action, float x) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags the inside bar's seek bar to the fraction of its length (0..1). */
    private static void slide(ImageEditActivity a, float fraction) throws InterruptedException {
        CustomNumSeekBar bar = (CustomNumSeekBar) a.findViewById(R.id.ug);
        // r is the inset at each end of the track, the smaller of a quarter of the height and 10
        // dp. For a 300x40 bar at density 1, r = min(10, 10) = 10, and fraction 0.5 gives x = 10 +
        // 280 * 0.5 = 150.
        float r = Math.min(bar.getHeight() / 4f, 10 * a.getResources().getDisplayMetrics().density);
        float x = r + (bar.getWidth() - 2 * r) * fraction;
        // Down and up at the same x with no move between them amounts to a tap at that point.
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_UP, x);
        idle(2);
    }

    private static void selectFilter(ImageEditActivity a, int position) throws InterruptedException {
        HorizontalListView list = (HorizontalListView) a.findViewById(R.id.j6);
        // getChildAt counts only the children currently laid out, so the position matches the
        // adapter position only while the list is scrolled to its start.
        list.performItemClick(list.getChildAt(position), position, 0);
        idle(2);
    }

    private static int red(int c) {
        return Color.red(c);
    }

    private static int blue(int c) {
        return Color.blue(c);
    }

    @Test
    public void opensFromOtherAppsAndStartersAndRejectsAMissingImage() throws Exception {
        // Covers three entry paths, an ACTION_SEND share, an ACTION_EDIT and the static starter,
        // plus a share whose file does not exist.
        ImageEditActivity shared = open(send(Uri.fromFile(photo)));
        assertFalse(shared.isFinishing());
        assertEquals(SRC, committed(shared, 5, 5));

        ImageEditActivity edited = open(new Intent(Intent.ACTION_EDIT, Uri.fromFile(photo)));
        assertEquals(SRC, committed(edited, 5, 5));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A 90 degree rotation of the 40x30 photo should give a committed bitmap 30 pixels wide.
        ImageEditActivity.startImageEditActivity(from, Uri.fromFile(photo), 90, 256, false);
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        ImageEditActivity rotated = open(started);
        assertEquals(30, ((BitmapDrawable) ((ImageView) rotated.findViewById(R.id.lo)).getDrawable()).getBitmap().getWidth());

        // gone.jpg is never written, so the editor should show the em toast and finish.
        ImageEditActivity missing = open(send(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"))));
        assertEquals(app.getString(R.string.em), ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());
    }

    @Test
    public void eachToolOpensItsBar() throws Exception {
        ImageEditActivity a = open(send(Uri.fromFile(photo)));
        tool(a, 2);
        assertTrue(a.findViewById(R.id.j6).isShown());
        tool(a, 7);
        assertTrue(a.findViewById(R.id.nm).isShown());
        assertFalse(a.findViewById(R.id.j6).isShown());
        a.findViewById(R.id.f7).performClick(); // a tab shows the bar with cancel and confirm
        a.findViewById(R.id.e0).performClick();
        tool(a, 101);
        View tattoo = shownBar(a.getWindow().getDecorView(), EmojiBarView.class);
        assertFalse(a.findViewById(R.id.nm).isShown());
        a.findViewById(R.id.e0).performClick();
        tool(a, 102);
        View face = shownBar(a.getWindow().getDecorView(), EmojiBarView.class);
        // The two tools show different EmojiBarView instances, so one cannot pass by reusing the
        // other's bar.
        assertNotEquals(tattoo, face);
        assertFalse(tattoo.isShown());
        a.findViewById(R.id.e0).performClick();
        tool(a, 103);
        // Tool 103 shows a ShapeBarView and no emoji bar at all.
        assertNull(shownBar(a.getWindow().getDecorView(), EmojiBarView.class));
        View shape = shownBar(a.getWindow().getDecorView(), ShapeBarView.class);
        a.findViewById(R.id.e0).performClick();
        tool(a, 100);
        assertTrue(a.findViewById(R.id.lg).isShown());
        assertFalse(shape.isShown());
    }

    @Test
    public void muscleEntranceOpensTheRequestedPart() throws Exception {
        open(send(Uri.fromFile(photo))).findViewById(100).performClick(); // the first muscle panel is slow to inflate
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A different editor instance is opened here. It must come up with the requested part
        // already showing, with no tap.
        ImageEditActivity.startImageEditActivityFunctionEdit(from, Uri.fromFile(photo), 0, false, 102); // abs
        ImageEditActivity a = open(shadowOf(from).getNextStartedActivity());
        assertNotNull(shownBar(a.getWindow().getDecorView(), EmojiBarView.class));
        assertFalse(a.findViewById(R.id.lg).isShown());
    }

    /** The one bar of the class that is shown, or null. */
    private static View shownBar(View v, Class<?> type) {
        // A view of the requested class is returned only while shown, and the search does not look
        // inside it.
        if (type.isInstance(v)) {
            return v.isShown() ? v : null;
        }
        View found = null;
        // For a view that is not a ViewGroup the condition fails at once, so a leaf returns null.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View bar = shownBar(((android.view.ViewGroup) v).getChildAt(i), type);
            // Fails the test when two views of the class are shown at once, which keeps the result
            // unambiguous.
            assertTrue(bar == null || found == null);
            found = bar != null ? bar : found;
        }
        return found;
    }

    @Test
    public void filterChangesThePreviewWithStrengthCompareConfirmAndCancel() throws Exception {
        ImageEditActivity a = open(send(Uri.fromFile(photo)));
        tool(a, 2);
        selectFilter(a, 9); // Sepia
        int filtered = preview(a);
        assertNotEquals(SRC, filtered);

        slide(a, 0f); // strength 0: the image as it was
        assertEquals(SRC, preview(a));
        slide(a, 1f);
        assertEquals(filtered, preview(a));

        View compare = a.findViewById(R.id.iy);
        // Holding compare shows the original, and releasing it brings back the filtered preview.
        touch(compare, MotionEvent.ACTION_DOWN, 1);
        assertEquals(SRC, preview(a));
        touch(compare, MotionEvent.ACTION_UP, 1);
        assertEquals(filtered, preview(a));

        // eq confirms, so the filtered pixel must reach the committed view.
        a.findViewById(R.id.eq).performClick();
        idle(2);
        assertEquals(filtered, committed(a, 5, 5));

        tool(a, 2);
        selectFilter(a, 8); // Grey
        // e0 cancels, so the Grey preview must not replace the committed Sepia result.
        a.findViewById(R.id.e0).performClick();
        idle(2);
        assertEquals(filtered, committed(a, 5, 5));
    }

    @Test
    public void filterStoreResultAppliesTheNamedFilter() throws Exception {
        ImageEditActivity a = open(send(Uri.fromFile(photo)));
        // Waits out the same tap guard that tool allows for before a mode change.
        Thread.sleep(250);
        a.onActivityResult(1006, 123, new Intent().putExtra("extra_name", "Grey"));
        idle(2);
        int c = preview(a);
        // A grey result keeps red and blue within 2 of each other. The second assert rules out the
        // untouched SRC, whose red and blue differ by 110.
        assertEquals(Color.red(c), Color.blue(c), 2);
        assertNotEquals(SRC, c);
    }

    @Test
    public void closingWhileTheFilterIconsAreAskedForDoesNotCrash() throws Exception {
        ActivityController<ImageEditActivity> c = Robolectric.buildActivity(ImageEditActivity.class, send(Uri.fromFile(photo))).setup();
        ImageEditActivity a = c.get();
        waitMain(() -> ((HorizontalListView) a.findViewById(R.id.an)).getAdapter() != null);
        idle(5);
        Thread.sleep(250);
        a.findViewById(2).performClick();
        // The rows are laid out and ask for their icons; the editor closes before those requests run.
        ViewGroup list = (ViewGroup) a.findViewById(R.id.j6);
        // Runs main-looper tasks one at a time, at most 1000, and stops as soon as a row exists.
        // This leaves the rows' icon requests queued and unrun.
        for (int i = 0; i < 1000 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(list.getChildCount() > 0);
        // The later idle(3) runs the pending requests against a destroyed editor.
        c.pause().stop().destroy();
        idle(3);
    }

    @Test
    public void adjustmentsChangeThePixelsAsNamed() throws Exception {
        ImageEditActivity a = open(send(Uri.fromFile(photo)));
        tool(a, 7);
        // Each pair holds a tab id and its neutral percent. After the effect is checked at full
        // strength, sliding to the neutral point must bring back SRC exactly. For example, the
        // first tab returns to 50 / 100 = 0.5 of the bar, and the two tabs with 0 return to the
        // start.
        int[][] tabs = {{R.id.f7, 50}, {R.id.tn, 50}, {R.id.da, 50}, {R.id.a1a, 0}, {R.id.v4, 0}, {R.id.y7, 50}, {R.id.z4, 50}};
        for (int[] tab : tabs) {
            a.findViewById(tab[0]).performClick();
            idle(1);
            slide(a, 1f);
            int c = preview(a);
            ImageView view = (ImageView) a.findViewById(R.id.k8);
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            if (tab[0] == R.id.f7 || tab[0] == R.id.tn) { // contrast, saturation: channels spread
                assertTrue(red(c) > red(SRC) && blue(c) < blue(SRC));
            } else if (tab[0] == R.id.da || tab[0] == R.id.z4) { // brightness, tone: lighter
                assertTrue(red(c) > red(SRC) && blue(c) > blue(SRC));
            } else if (tab[0] == R.id.a1a) { // vignette: corners darker than the centre
                // Corner (0,0) is compared with (10,15), which lies away from the corner and left
                // of the white column.
                assertTrue(red(shown.getPixel(0, 0)) < red(shown.getPixel(10, 15)));
            } else if (tab[0] == R.id.v4) { // sharpen: the dark side of the edge gets darker
                assertTrue(red(shown.getPixel(19, 15)) < red(SRC));
            } else { // temperature: warmer
                assertTrue(red(c) >= red(SRC) && blue(c) < blue(SRC));
            }
            slide(a, tab[1] / 100f);
            assertEquals(SRC, preview(a));
        }
        // Commits contrast at full strength, then opens the adjustments again and cancels a
        // brightness change. The committed pixel must still be the contrasted one.
        a.findViewById(R.id.f7).performClick();
        slide(a, 1f);
        int contrasted = preview(a);
        a.findViewById(R.id.eq).performClick();
        idle(2);
        assertEquals(contrasted, committed(a, 5, 5));

        tool(a, 7);
        a.findViewById(R.id.da).performClick();
        slide(a, 1f);
        a.findViewById(R.id.e0).performClick();
        idle(2);
        assertEquals(contrasted, committed(a, 5, 5));
    }

    /**
     * Leaves the editor with one confirmed Grey edit, so it holds an unsaved change for the save
     * and back tests.
     */
    private ImageEditActivity editWithGrey(Intent intent) throws Exception {
        ImageEditActivity a = open(intent);
        tool(a, 2);
        selectFilter(a, 8);
        a.findViewById(R.id.eq).performClick();
        idle(2);
        return a;
    }

    private void waitFinished(Activity a) throws InterruptedException {
        waitMain(a::isFinishing);
    }

    @Test
    public void saveWritesTheJpegReturnsTheUriAndOpensTheViewer() throws Exception {
        ImageEditActivity a = editWithGrey(new Intent(Intent.ACTION_EDIT, Uri.fromFile(photo)));
        a.findViewById(R.id.tr).performClick();
        waitFinished(a);
        File[] saved = new File(MediaFiles.getOutputDir()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("ManlyPhotoEditor-\\d{8}_\\d{6}\\.jpg"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNotNull(shadowOf(a).getResultIntent().getData());
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(app.getString(R.string.ep), ShadowToast.getTextOfLatestToast());
        PictureViewActivity v = Robolectric.buildActivity(PictureViewActivity.class, viewer).setup().get();
        shadowOf(v).getNextStartedActivity();   // the share sheet it opens at once
        ViewGroup content = v.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        Intent details = shadowOf(v).getNextStartedActivity();
        assertEquals(MoreInfoActivity.class.getName(), details.getComponent().getClassName());
        MoreInfoActivity info = Robolectric.buildActivity(MoreInfoActivity.class, details).setup().get();
        assertEquals(saved[0].getName(), ((TextView) info.findViewById(R.id.ow)).getText().toString());
        assertEquals(saved[0].getAbsolutePath(), ((TextView) info.findViewById(R.id.q6)).getText().toString());
    }

    @Test
    public void publishWithoutEditsWritesTheTemporaryCopy() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // With no edits made, the publish path must still write temp_publish.jpg into the temp
        // folder.
        ImageEditActivity.startImageEditActivityAndPublish(from, Uri.fromFile(photo), 0, false, 7);
        ImageEditActivity a = open(shadowOf(from).getNextStartedActivity());
        a.findViewById(R.id.tr).performClick();
        waitFinished(a);
        assertTrue(new File(MediaFiles.getTempFile(a), "temp_publish.jpg").isFile());
    }

    @Test
    public void privateImageIsSavedEncrypted() throws Exception {
        final Uri[] source = new Uri[1];
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(SRC);
        // source[0] is read right after this call, so the test relies on onSaved having run before
        // encryptBitmap returns.
        EncryptSettings.encryptBitmap(app, b, 100, null, "private.jpg", false, new SaveCallback() {
            @Override
            public void onSaved(Uri originalUri, Uri newUri) {
                source[0] = newUri;
            }
        });
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ImageEditActivity.startImageEditActivity(from, source[0], 0, 1, true);
        ImageEditActivity a = editWithGrey(shadowOf(from).getNextStartedActivityForResult().intent);
        a.findViewById(R.id.tr).performClick();
        waitFinished(a);
        File[] files = new File(EncryptSettings.encryptedFolderPath).listFiles();
        // The folder holds the encrypted source private.jpg and the newly saved file. The saved
        // one is whichever is not named private.jpg.
        assertEquals(2, files.length);
        File saved = files[0].getName().equals("private.jpg") ? files[1] : files[0];
        // BitmapFactory cannot decode the saved file directly, which shows it was not written as a
        // plain image.
        assertNull(android.graphics.BitmapFactory.decodeFile(saved.getPath()));
        byte[] plain = EncryptSettings.decryptFile(saved);
        int c = android.graphics.BitmapFactory.decodeByteArray(plain, 0, plain.length).getPixel(5, 5);
        // The tolerance of 6 allows for JPEG rounding in the greyed pixel.
        assertEquals(Color.red(c), Color.blue(c), 6);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void backAsksFirstOnlyWithUnsavedEdits() throws Exception {
        // Without edits, back finishes at once. After a confirmed edit, back shows a dialog and
        // the editor stays open.
        ImageEditActivity plain = open(send(Uri.fromFile(photo)));
        plain.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(plain.isFinishing());

        ImageEditActivity edited = editWithGrey(send(Uri.fromFile(photo)));
        edited.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(edited.isFinishing());
    }
}
