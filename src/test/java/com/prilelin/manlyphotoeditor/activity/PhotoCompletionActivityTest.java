/*
 * Robolectric tests for PhotoCompletionActivity, each opened the way the camera opens it, from a
 * plain 40x30 photo of SRC. open waits until the screen's private photoBean field is set, which
 * marks the saved JPEG, and the tests then use its path and uri. The tests cover the beautified
 * preview and its compare touch, the saved file's location, name, format and pixels, and the edit,
 * delete and share buttons. The last test covers saving after the screen is destroyed while
 * AsyncTasks run one at a time.
 */
package com.prilelin.manlyphotoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.image.BitmapBean;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.manlyphotoeditor.storage.MediaFiles;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo result screen: beautify and compare, the saved JPEG, edit, delete and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCompletionActivityTest {
    /**
     * Red is above blue, so the beauty effect can be detected as a rise in red.
     */
    private static final int SRC = Color.rgb(120, 90, 70);

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        // DCIM inside external storage, as on a device (Robolectric keeps the two apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** Opens the screen as the camera does with a plain photo. */
    private static ActivityController<PhotoCompletionActivity> start(int beautyLevel) {
        // A bare Activity acts as the caller, so the intent PhotoCompletionActivity.startActivity
        // builds can be captured and replayed.
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(SRC);
        PhotoCompletionActivity.startActivity(camera, photo, beautyLevel, false, null);
        Intent intent = shadowOf(camera).getNextStartedActivity();
        return Robolectric.buildActivity(PhotoCompletionActivity.class, intent).setup();
    }

    /** Opens the screen; returns it once the photo is saved. */
    private static PhotoCompletionActivity open(int beautyLevel) throws InterruptedException {
        final PhotoCompletionActivity a = start(beautyLevel).get();
        waitMain(() -> saved(a) != null);
        return a;
    }

    private static BitmapBean saved(PhotoCompletionActivity a) {
        // Reads the private field by name, so renaming photoBean in the activity breaks this
        // helper.
        return ReflectionHelpers.getField(a, "photoBean");
    }

    private static int shown(PhotoCompletionActivity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.le)).getDrawable()).getBitmap().getPixel(5, 5);
    }

    private static void touch(ImageView v, int action) {
        // The touch at (1,1) only needs to land inside the image view to trigger compare.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void beautifiedPhotoIsShownComparedAndSavedAsJpeg() throws Exception {
        // At beauty level 2 the shown pixel has more red than SRC. Pressing shows the original,
        // and releasing brings the beautified pixel back.
        PhotoCompletionActivity a = open(2);
        int beautified = shown(a);
        assertTrue(Color.red(beautified) > Color.red(SRC));
        touch((ImageView) a.findViewById(R.id.le), MotionEvent.ACTION_DOWN);
        assertEquals(SRC, shown(a));
        touch((ImageView) a.findViewById(R.id.le), MotionEvent.ACTION_UP);
        assertEquals(beautified, shown(a));

        File file = new File(saved(a).mPath);
        assertEquals(new File(MediaFiles.getOutputDir()), file.getParentFile());
        assertTrue(file.getName().matches("ManlyPhotoEditor-.*\\.jpg"));
        // Decoding fills o.outMimeType, which shows the file really is a JPEG and not just named
        // .jpg.
        BitmapFactory.Options o = new BitmapFactory.Options();
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        Bitmap jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(40, jpeg.getWidth());
        // The tolerance of 3 allows for JPEG rounding of the red channel.
        assertEquals(Color.red(beautified), Color.red(jpeg.getPixel(5, 5)), 3);
    }

    @Test
    public void editOpensTheEditorOnTheSavedPhoto() throws Exception {
        PhotoCompletionActivity a = open(-1);
        File dir = new File(MediaFiles.getOutputDir());
        // Counts the files before the edit tap, so a copy written in the background by the tap
        // would show up below.
        int files = dir.list().length;
        a.findViewById(R.id.dj).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(saved(a).mUri, edit.getData());
        java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
        // AsyncTask.execute uses the default executor, so the latch counts down only after tasks
        // queued there ahead of it. Idling the main looper then runs their completions before the
        // files are counted again.
        android.os.AsyncTask.execute(drained::countDown);   // after a save, had the click started one
        assertTrue(drained.await(30, java.util.concurrent.TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(files, dir.list().length);
    }

    @Test
    public void deleteAsksThenRemovesTheFile() throws Exception {
        PhotoCompletionActivity a = open(-1);
        File file = new File(saved(a).mPath);
        a.findViewById(R.id.dk).performClick();
        // Negative keeps both the file and the screen. Positive deletes the file, finishes the
        // screen and shows the c7 toast.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(file.exists());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.dk).performClick();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main looper before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.c7), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheSavedPhoto() throws Exception {
        PhotoCompletionActivity a = open(-1);
        a.findViewById(R.id.dp).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(saved(a).mPath).toPath());
        byte[] sent = new byte[jpeg.length];
        assertEquals(jpeg.length, a.getContentResolver().openInputStream(stream).read(sent));
        assertArrayEquals(jpeg, sent);
    }

    @Test
    public void leavingWhileTheBeautifiedPhotoIsSavedStillSavesIt() throws Exception {
        // Tasks one after another, as where the app's call for parallel AsyncTasks is refused.
        ReflectionHelpers.callStaticMethod(android.os.AsyncTask.class, "setDefaultExecutor",
                ReflectionHelpers.ClassParameter.from(java.util.concurrent.Executor.class, android.os.AsyncTask.SERIAL_EXECUTOR));
        // The first task on the serial executor blocks on this latch, so the save the screen
        // starts must queue behind it. The screen is destroyed while the save waits. Releasing the
        // latch then lets the save run, and it must still write a non-empty file.
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ActivityController<PhotoCompletionActivity> screen = start(2);
        screen.pause().stop().destroy();
        hold.countDown();
        PhotoCompletionActivity a = screen.get();
        waitMain(() -> saved(a) != null);
        assertTrue(new File(saved(a).mPath).length() > 0);
    }
}
