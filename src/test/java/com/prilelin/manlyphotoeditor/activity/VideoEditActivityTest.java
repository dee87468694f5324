/*
 * Exercises the video filter editor end to end under Robolectric with native graphics. setUp
 * writes a short mp4 into the cache and registers its metadata with the shadow retriever and
 * player, which otherwise know nothing about the file. Helpers open the editor through its static
 * start methods, pick a filter from the list, and drive the strength slider and the preview with
 * synthetic touches. They read one pixel through the editor's GPUImage to learn which filter is in
 * effect. Export tests compare first-track sample counts of source and output with mp4parser and
 * check the result intent, folders and toast. A last test checks TestActivity's full-screen video
 * view.
 */
package com.prilelin.manlyphotoeditor.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.av.play.VideoPlayer;
import com.prilelin.manlyphotoeditor.camera.VideoUtilsTest;
import com.prilelin.manlyphotoeditor.gallery.encrypt.EncryptSettings;
import com.prilelin.manlyphotoeditor.image.PictureViewActivity;
import com.prilelin.manlyphotoeditor.image.edit.CustomNumSeekBar;
import com.prilelin.manlyphotoeditor.imagefilter.GPUImage;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video filter screen (preview, filter, slider, compare, export) and TestActivity's player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditActivityTest {
    /**
     * Sample colour for frame(). It comes back unchanged while no filter acts on the preview, so
     * any change proves that one does.
     */
    private static final int SRC = Color.rgb(180, 110, 70);
    private Application app;
    private File video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        // The clip from VideoUtilsTest.mp4 is passed through device() so the shadows can describe
        // it before any editor opens it.
        video = device(VideoUtilsTest.mp4(new File(app.getCacheDir(), "clip.mp4"), 3, false));
    }

    /** Tells the device's retriever and player about the file (a 320x240 video of 3 s turned by 90). */
    private static File device(File f) {
        String path = f.getAbsolutePath();
        // From these values the preview test expects an aspectRatio of 240 / 320 = 0.75.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        // Keyed by the same DataSource the player resolves from the path. MediaInfo gives a 3000
        // ms duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return f;
    }

    private static int samples(File mp4) throws Exception {
        // Counts the samples of the first track only. The export tests require the output to match
        // the source, so dropped or added frames fail them.
        return MovieCreator.build(mp4.getPath()).getTracks().get(0).getSamples().size();
    }

    private static VideoEditActivity open(Intent intent) {
        VideoEditActivity a = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        // Drains the main looper so player and preview setup posted during creation has run before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The intent a gallery screen's call of a startVideoEditActivity variant starts. */
    private static Intent start(java.util.function.Consumer<Activity> call) {
        // The start method is handed a bare Activity, and the intent is read back from its
        // started-for-result list, so these variants must use startActivityForResult.
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        call.accept(gallery);
        return shadowOf(gallery).getNextStartedActivityForResult().intent;
    }

    /** A frame through the preview's current filter. */
    private static int frame(VideoEditActivity a) {
        // getBitmapWithFilterApplied uses whatever filter gpuImage holds right now, so the
        // returned pixel also reflects slider and compare state.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(SRC);
        return ((GPUImage) ReflectionHelpers.getField(a, "gpuImage")).getBitmapWithFilterApplied(b).getPixel(1, 1);
    }

    private static void sepia(VideoEditActivity a) {
        HorizontalListView list = (HorizontalListView) a.findViewById(R.id.j6);
        // Clicks the child at position 9 of the filter list. The tests rely on that entry changing
        // the sample colour.
        list.performItemClick(list.getChildAt(9), 9, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x) {
        // Only x varies; y is the view's vertical middle. Down and event time are the same
        // instant, and the event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void slide(VideoEditActivity a, float fraction) {
        CustomNumSeekBar bar = (CustomNumSeekBar) a.findViewById(R.id.ug);
        // The usable track is inset by r on each side, where r is the smaller of a quarter of the
        // bar height and 10 dp. For a bar 400 wide and 40 high at density 1, r = min(10, 10) = 10,
        // so fraction 0 touches x = 10 and fraction 1 touches x = 10 + 380 = 390.
        float r = Math.min(bar.getHeight() / 4f, 10 * a.getResources().getDisplayMetrics().density);
        float x = r + (bar.getWidth() - 2 * r) * fraction;
        // A down then an up at the same x sets the value like a tap, with no drag in between.
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_UP, x);
    }

    @Test
    public void previewPlaysWithTheChosenFilterSliderAndCompare() {
        // Started from the application context, the intent must carry FLAG_ACTIVITY_NEW_TASK,
        // which is checked next.
        VideoEditActivity.startVideoEditActivity(app, video.getPath(), 5);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        VideoEditActivity a = open(intent);
        // Two nested fields are read by reflection to reach the MediaPlayer that should be playing
        // once the screen is set up.
        VideoPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "player"), "player");
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).isPlaying());
        assertEquals(240 / 320.0, (double) ReflectionHelpers.getField(a.findViewById(R.id.cd), "aspectRatio"), 1e-9);
        assertEquals(SRC, frame(a));

        sepia(a);
        int filtered = frame(a);
        assertNotEquals(SRC, filtered);
        // At 0 the frame is back to the plain colour. At 1 it matches the colour right after
        // picking the filter, so picking a filter starts it at full strength.
        slide(a, 0f);
        assertEquals(SRC, frame(a));
        slide(a, 1f);
        assertEquals(filtered, frame(a));

        View preview = a.findViewById(R.id.cd);
        // Holding the preview shows the unfiltered frame for comparison, and lifting the finger
        // restores the filtered one.
        touch(preview, MotionEvent.ACTION_DOWN, 1);
        assertEquals(SRC, frame(a));
        touch(preview, MotionEvent.ACTION_UP, 1);
        assertEquals(filtered, frame(a));
    }

    @Test
    public void exportSavesANewMp4ToTheGalleryReturnsItsUriAndOpensTheViewerToShare() throws Exception {
        // This variant also takes an action string. The result reaches the caller through
        // setResult before the activity finishes.
        final VideoEditActivity a = open(start(g -> VideoEditActivity.startVideoEditActivity(g, video.getPath(),
                "com.prilelin.manlyphotoeditor.action.PICK_TO_EDIT", 7, false)));
        File dir = new File(MediaFiles.getOutputDir());
        // The gallery folder is counted before export so exactly one new file is expected
        // afterwards.
        int before = dir.list().length;
        sepia(a);
        a.findViewById(R.id.eq).performClick();
        // The export completes asynchronously, so the test polls until the activity is finishing
        // before it inspects the outcome.
        waitMain(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Uri uri = shadowOf(a).getResultIntent().getData();
        String[] files = dir.list();
        assertEquals(before + 1, files.length);
        File saved = null;
        // Picks the mp4 the media scanner was told about, which separates the export from files
        // already in the folder.
        for (String name : files) {
            if (name.endsWith(".mp4") && ShadowMediaScannerConnection.getSavedPaths().contains(new File(dir, name).getPath())) {
                saved = new File(dir, name);
            }
        }
        assertTrue(saved.getName().startsWith("ManlyPhotoEditor-"));
        assertEquals(Uri.fromFile(saved), uri);
        // Equal sample counts mean no frames were lost. Afterwards the temp folder must be empty
        // and the source file untouched.
        assertEquals(samples(video), samples(saved));
        assertEquals(0, MediaFiles.getTempFile(app).list().length);
        assertTrue(video.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(a.getString(R.string.ep), ShadowToast.getTextOfLatestToast());
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(uri, viewer.getData());
    }

    @Test
    public void privateExportIsSavedEncryptedOnly() throws Exception {
        File dir = new File(MediaFiles.getOutputDir());
        int before = dir.list().length;
        // With the last argument true, the result URI must point into the encrypted folder and
        // nothing new may appear in the gallery folder.
        final VideoEditActivity a = open(start(g -> VideoEditActivity.startVideoEditActivity(g, video.getPath(), 7, true)));
        sepia(a);
        a.findViewById(R.id.eq).performClick();
        waitMain(a::isFinishing);
        Uri uri = shadowOf(a).getResultIntent().getData();
        File encrypted = new File(uri.getPath());
        assertEquals(new File(EncryptSettings.encryptedFolderPath), encrypted.getParentFile());
        File plain = new File(app.getCacheDir(), "plain.mp4");
        FileOutputStream out = new FileOutputStream(plain);
        // Decrypts into a plain cache file so mp4parser can count its samples.
        out.write(EncryptSettings.decryptFile(encrypted));
        out.close();
        assertEquals(samples(video), samples(plain));
        assertEquals(before, dir.list().length);
        // Drains every started intent; none may open the viewer for a private export.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            assertNotEquals(PictureViewActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void failedExportClosesItsDialogAndSaysSo() throws Exception {
        File junk = new File(app.getCacheDir(), "junk.mp4");
        FileOutputStream out = new FileOutputStream(junk);
        // The bytes are not an mp4, but device() still registers metadata for them, so the editor
        // opens and only the export fails.
        out.write("not a video".getBytes());
        out.close();
        video = device(junk);
        final VideoEditActivity a = open(start(g -> VideoEditActivity.startVideoEditActivity(g, video.getPath(), 7, false, 5)));
        sepia(a);
        a.findViewById(R.id.eq).performClick();
        // Taken before waiting, so the assertion checks the dialog this export showed rather than
        // a later one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitMain(a::isFinishing);
        assertFalse(dialog.isShowing());
        assertEquals(a.getString(R.string.lj), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void testActivityPlaysItsVideoFullScreenAndStopsOnStop() {
        // After setup, TestActivity's first content child fills the content area with a VideoView
        // as its first child. Playback starts on setup and is paused when the activity stops.
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class).setup();
        ViewGroup content = c.get().findViewById(android.R.id.content);
        View player = content.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player).getChildAt(0));
        assertTrue(video.getVideoURIString().endsWith("ZDYNAMIC_20160317_191537080.mp4"));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        c.stop();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
    }
}
