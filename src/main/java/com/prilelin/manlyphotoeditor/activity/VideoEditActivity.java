/*
 * Opens a video file, previews it through a GPU filter on a GLSurfaceView, and exports a filtered
 * copy. onCreate reads the file path and metadata, sizes the preview frame for the video's
 * rotation, and builds a GPUImage pipeline whose surface-texture callback creates the looping
 * player. playerLock and playPending let that callback and onStart/onStop run in either order
 * without losing a play request. The confirm click runs applyFilter, which either finishes
 * directly for "Original" or hands an OES-plus-selected filter group and the stored metadata to
 * VideoFilterDevice. exportListener then saves the output, encrypted or to the gallery, and
 * showResult returns its Uri as the activity result.
 */
package com.prilelin.manlyphotoeditor.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.av.edit.VideoFilterDevice;
import com.prilelin.manlyphotoeditor.av.play.AspectFrameLayout;
import com.prilelin.manlyphotoeditor.av.play.PlayerOptions;
import com.prilelin.manlyphotoeditor.av.play.VideoPlayer;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.storage.MediaFiles;
import com.prilelin.manlyphotoeditor.gallery.encrypt.EncryptSettings;
import com.prilelin.manlyphotoeditor.gallery.encrypt.LocationParser;
import com.prilelin.manlyphotoeditor.gallery.encrypt.SaveCallback;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.image.PictureViewActivity;
import com.prilelin.manlyphotoeditor.image.edit.AbsMediaEditActivity;
import com.prilelin.manlyphotoeditor.image.edit.BottomInsideBarView;
import com.prilelin.manlyphotoeditor.image.edit.CustomNumSeekBar;
import com.prilelin.manlyphotoeditor.image.edit.CustomNumSeekBarListener;
import com.prilelin.manlyphotoeditor.image.edit.FilterBarView;
import com.prilelin.manlyphotoeditor.image.shareimage.ShareManager;
import com.prilelin.manlyphotoeditor.imagefilter.GPUImage;
import com.prilelin.manlyphotoeditor.imagefilter.SurfaceTextureListener;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilter;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilterGroup;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageOESFilter;
import com.prilelin.manlyphotoeditor.imagefilter.util.Rotation;
import com.prilelin.manlyphotoeditor.store.view.item.ModuleItem;
import com.prilelin.manlyphotoeditor.ui.CircleProgressView;

import java.io.File;
import java.io.IOException;

public class VideoEditActivity extends AbsMediaEditActivity implements View.OnClickListener{
    /**
     * Intent extra keys written by the static starters below and read back in onCreate.
     */
    public final static String EXTRA_NAME_FILE_PATH = "extra_file_path";
    public final static String EXTRA_NAME_IS_PRIVATE = "extra_is_private";
    private final static String TAG = VideoEditActivity.class.getCanonicalName();

    /**
     * Set once in onCreate; a null or empty value makes the activity show an error and finish
     * before anything else is built.
     */
    private String filePath;
    private boolean isPrivate;
    /**
     * True only when the launching intent's action is MOTION_EDIT_AND_PUBLISH; it picks the share
     * icon instead of the save icon for the confirm button.
     */
    private boolean publishMode;
    // These metadata is file-scope
    private int rotation;
    /**
     * rotation and bitRate stay 0 when the file lacks those metadata keys, and are passed
     * unchanged to the exporter.
     */
    private int bitRate;
    /**
     * Width and height are the stored (unrotated) frame size; readMetadata throws if either key is
     * missing, since Integer.valueOf(null) raises NumberFormatException.
     */
    private int width, height;
    private long duration;
    private String[] location;

    /**
     * Guards player and playPending, which are read and written both by the surface-texture
     * callback and by the lifecycle methods.
     */
    private Object playerLock = new Object();
    /**
     * Null until the surface texture exists and the VideoPlayer is built, and null again after
     * onDestroy releases it.
     */
    private VideoPlayer.PlayerController player;
    /**
     * Remembers that onStart asked for playback before the player existed, so the texture callback
     * can start it once created.
     */
    private boolean playPending;

    private AspectFrameLayout aspectFrameLayout;
    private GLSurfaceView glSurfaceView;
    private GPUImage gpuImage;
    private FilterBarView filterBar;
    private View primaryBackground;
    private BottomInsideBarView bottomInsideBar;
    private View progressBackground;
    private TextView progressText;
    private CircleProgressView progressView;

    /**
     * Built on the first export and reused on later ones.
     */
    private ProgressDialog progressDialog;

    private Handler handler;

    /**
     * Caller chooses the action, which decides publishMode and whether showResult also opens the
     * picture viewer (PICK_TO_EDIT).
     */
    public static void startVideoEditActivity(Activity context, String filePath,
                                              String action, int requestCode, boolean isPrivate){
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_NAME_FILE_PATH, filePath);
        intent.putExtra(EXTRA_NAME_IS_PRIVATE, isPrivate);
        context.startActivityForResult(intent, requestCode);
        EventTracker.trackEvent("lib_cli_edit_dyn");
    }

    /**
     * Forces the publish action and adds a topic id extra; the result comes back through
     * onActivityResult with requestCode.
     */
    public static void startVideoEditActivity(Activity context, String filePath, int requestCode, final boolean isPrivate,
                                              int topicId){
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.setAction( "com.prilelin.manlyphotoeditor.action.MOTION_EDIT_AND_PUBLISH");
        intent.putExtra(EXTRA_NAME_FILE_PATH, filePath);
        intent.putExtra(EXTRA_NAME_IS_PRIVATE, isPrivate);
        intent.putExtra("com.prilelin.manlyphotoeditor.extra.TOPIC_ID", topicId);
        context.startActivityForResult(intent, requestCode);
        EventTracker.trackEvent("lib_cli_edit_dyn");
    }

    /**
     * Sets no action, so publishMode is false and showResult takes the plain result branch.
     */
    public static void startVideoEditActivity(Activity context, String filePath, int requestCode, final boolean isPrivate){
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra(EXTRA_NAME_FILE_PATH, filePath);
        intent.putExtra(EXTRA_NAME_IS_PRIVATE, isPrivate);
        context.startActivityForResult(intent, requestCode);
        EventTracker.trackEvent("lib_cli_edit_dyn");
    }

    /**
     * Accepts any Context, so it uses startActivity with FLAG_ACTIVITY_NEW_TASK, which a
     * non-Activity context requires; no result is returned and the file is always treated as
     * non-private.
     */
    public static void startVideoEditActivity(Context context, String filePath,
                                              int topicId){
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.setAction( "com.prilelin.manlyphotoeditor.action.MOTION_EDIT_AND_PUBLISH");
        intent.putExtra(EXTRA_NAME_FILE_PATH, filePath);
        intent.putExtra(EXTRA_NAME_IS_PRIVATE, false);
        intent.putExtra("com.prilelin.manlyphotoeditor.extra.TOPIC_ID", topicId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        EventTracker.trackEvent("lib_cli_edit_dyn");
    }

    /**
     * Same as the first starter plus a function id extra carrying filterType.
     */
    public static void startVideoEditActivityFunctionEdit(Activity context, String filePath,
                                              String action, int requestCode, boolean isPrivate, int filterType){
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_NAME_FILE_PATH, filePath);
        intent.putExtra(EXTRA_NAME_IS_PRIVATE, isPrivate);
        intent.putExtra("com.prilelin.manlyphotoeditor.extra.FUNCTION_ID", filterType);
        context.startActivityForResult(intent, requestCode);
        EventTracker.trackEvent("lib_cli_edit_dyn");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl);

        // Views are bound before the intent is read because bindViews calls onThemeChanged, which
        // dereferences those views.
        bindViews();

        handler = new Handler();
        filePath = getIntent().getStringExtra(EXTRA_NAME_FILE_PATH);
        isPrivate = getIntent().getBooleanExtra(EXTRA_NAME_IS_PRIVATE, false);
        // Return right after finish so no metadata, GPU or player setup runs for a missing path.
        if (TextUtils.isEmpty(filePath)) {
            showErrorAndFinish(R.string.li);
            return;
        }

        publishMode = "com.prilelin.manlyphotoeditor.action.MOTION_EDIT_AND_PUBLISH".equals(getIntent().getAction());
        // Catches Throwable so a missing dimension or duration key, which throws
        // NumberFormatException rather than IOException, also ends with the error toast.
        try {
            readMetadata();
        } catch (Throwable e) {
            Logger.error(TAG, "", e);
            showErrorAndFinish(R.string.li);
            return;
        }

        // Rotation 90 or 270 swaps the ratio: a 1920x1080 file with rotation 90 gives 1080/1920 =
        // 0.5625 (portrait), while rotation 0 gives 1920/1080 ≈ 1.78.
        double aspectRatio;
        double swWhPercent = (double) width / height;
        if (rotation == 90 || rotation == 270) {
            aspectRatio = (double) height / width;
        } else {
            aspectRatio = swWhPercent;
        }
        aspectFrameLayout.setAspectRatio(aspectRatio);
        // Every touch on the preview is forwarded to the filter bar; returning true consumes the
        // down event so the following move and up events keep arriving.
        aspectFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(null != filterBar){
                    filterBar.dealOnTouch(v, event);
                }
                return true;
            }
        });
        // Must run after readMetadata, because initGpu reads rotation and the player reads
        // filePath.
        initGpu();
        setupBottomBar();
        showInsideBottomBarWithName(getCurrentFilterName());
        ShareManager.getInstance().showShareEntry(this, false);
    }

    private void bindViews() {
        aspectFrameLayout = (AspectFrameLayout) findViewById(R.id.cd);
        glSurfaceView = (GLSurfaceView) findViewById(R.id.qn);
        filterBar = (FilterBarView) findViewById(R.id.iz);
        primaryBackground = findViewById(R.id.d8);
        bottomInsideBar = (BottomInsideBarView) findViewById(R.id.d5);
        bottomInsideBar.setVisibility(View.VISIBLE);
        progressText = (TextView) findViewById(R.id.sk);
        progressBackground = findViewById(R.id.sj);
        progressView = (CircleProgressView) findViewById(R.id.tw);
        onThemeChanged();
    }

    /**
     * Rotation and bitrate are optional keys; width, height and duration are required and throw on
     * absence. Location is parsed from the raw string by LocationParser.
     */
    private void readMetadata() throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String value;
            if ((value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) != null) {
                rotation = Integer.valueOf(value);
            }
            if ((value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)) != null) {
                bitRate = Integer.valueOf(value);
            }
            width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            location = LocationParser.parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION));
        } finally {
            // Released in finally so the retriever is freed even when parsing throws.
            retriever.release();
        }
        // Guarded so the debug string is only built when debug logging is on.
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "Path:" + filePath + " Width:" + width + " Height:" + height +
                    " Degrees:" + rotation + " mBitRate:" + bitRate + " Location:" + location);
        }
    }

    private void initGpu() {
        // The GLSurfaceView is attached after the filter is set, and rotation is applied in
        // rendering so preview frames appear upright.
        gpuImage = new GPUImage(this, true);
        // SurfaceTexture frames arrive as external OES textures, so an OES filter must be first in
        // every pipeline used here.
        GPUImageOESFilter vf = new GPUImageOESFilter();
        gpuImage.setFilter(vf, true);
        gpuImage.setGLSurfaceView(glSurfaceView);
        gpuImage.setRotation(Rotation.fromInt(rotation));
        // Runs once GPUImage has created the texture; the player decodes straight into a Surface
        // wrapping it. An IOException while opening the file ends the activity.
        gpuImage.setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureCreated(final SurfaceTexture texture) {
                VideoPlayer player;
                try {
                    player = new VideoPlayer(new File(filePath), new Surface(texture),
                            new PlayerOptions());
                } catch (IOException e) {
                    Logger.error(TAG, "", e);
                    showErrorAndFinish(R.string.li);
                    return;
                }
                // Under the lock, the controller is published, set to loop, and started only if
                // onStart already requested playback while no player existed.
                synchronized (playerLock) {
                    VideoEditActivity.this.player = new VideoPlayer.PlayerController(player, null);
                    VideoEditActivity.this.player.setLooping(true);
                    if (playPending) {
                        VideoEditActivity.this.player.play();
                    }
                }
            }

            @Override
            public void onFrameDrawn(long surfaceHandle) {
            }
        });
    }

    private void setupBottomBar() {
        // Progress text always follows the seek bar, but the filter bar is only told about user
        // drags, so programmatic setProgress calls do not feed back into the filter.
        bottomInsideBar.setOnProgressChangeListener(new CustomNumSeekBarListener() {
            @Override
            public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
                progressText.setText(""+progress);
                if (fromUser) {
                    filterBar.onProgressChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
            }
        });
        bottomInsideBar.setOnClickListener(this);
        // Only the icon differs between modes; both confirm paths go through onClick to
        // applyFilter.
        if(publishMode) {
            bottomInsideBar.setConfirmImageResource(R.drawable.share_icon);
        } else {
            bottomInsideBar.setConfirmImageResource(R.drawable.save_icon);
        }
    }

    /**
     * Falls back to "Original" when no filter bar exists; applyFilter compares against that same
     * literal to skip export.
     */
    public String getCurrentFilterName() {
        if (filterBar != null) {
            return filterBar.getCurrentFilterName();
        }

        return "Original";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1006 is forwarded to the filter bar; other results are left to the
        // superclass.
        if(requestCode == 1006){
            if(filterBar != null){
                filterBar.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Each view is null-checked because this callback can run before bindViews has assigned them.
     */
    @Override
    public void onColorChanged() {
        super.onColorChanged();
        int mainColor = getPrimaryColor();
        int secondaryColor = getEmphasisColor();
        if(primaryBackground != null){
            primaryBackground.setBackgroundColor(mainColor);
        }
        if(bottomInsideBar != null){
            bottomInsideBar.doColorUIChange(mainColor, secondaryColor);
        }
        if(progressText != null){
            // resetProgressTint clears any earlier tint before applying the new emphasis color.
            resetProgressTint(secondaryColor);
        }
    }

    /**
     * Called from bindViews before the intent is read; it dereferences every view without null
     * checks, so the layout must contain all of them.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        int mainColor = getPrimaryColor();
        int secondaryColor = getEmphasisColor();
        bottomInsideBar.doThemeChanged(mainColor, secondaryColor);
        progressBackground.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_sencond_bg, R.drawable.main_bg_color));
        progressText.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_big_progress_bg));
        progressText.setTextColor(getThemeColor(R.color.image_edit_big_progress_text_color, R.color.default_color));
        filterBar.doThemeChanged(mainColor, secondaryColor);
    }

    /**
     * isShow is ignored; only the bar type is switched.
     */
    @Override
    protected void showBottomBar(boolean isShow, int type) {
        bottomInsideBar.setType(type);
    }

    @Override
    public void showInsideBottomBarWithName(String filterName) {
        bottomInsideBar.setNameText(filterName);
        showBottomBar(false, BottomInsideBarView.TYPE_NAME);
    }

    /**
     * Color is applied before the progress value so the text and seek bar are tinted when the new
     * value is shown.
     */
    @Override
    public void showInsideBottomBarWithProgress(int progress, int color) {
        bottomInsideBar.setSeekBarColor(color);
        tintProgressText(color);
        bottomInsideBar.setProgress(progress);
        showBottomBar(false, BottomInsideBarView.TYPE_PROGRESS);
    }

    @Override
    protected int getSeekBarProgress() {
        return bottomInsideBar.getProgress();
    }

    @Override
    protected void setFilterAdjustSwitchVisibility(int visibility) {
    }

    /**
     * Rebuilds the whole group on each call with the OES filter first, so the external texture is
     * sampled before the chosen filter runs on it.
     */
    @Override
    protected void applyFilter(GPUImageFilter filter) {
        GPUImageFilterGroup vfilterGroup = new GPUImageFilterGroup();
        GPUImageOESFilter vf = new GPUImageOESFilter();
        vfilterGroup.addFilter(vf);
        vfilterGroup.addFilter(filter);
        gpuImage.setFilter(vfilterGroup, true);
    }

    @Override
    protected void requestRender() {
        gpuImage.requestRender();
    }

    /**
     * SRC_IN keeps the drawable's shape and alpha but replaces its color with the tint.
     */
    private void tintProgressText(int tintColor) {
        Drawable background = progressText.getBackground();
        background.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        progressText.setBackgroundDrawable(background);
    }

    private void resetProgressTint(int tintColor) {
        Drawable background = progressText.getBackground();
        background.clearColorFilter();
        background.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        progressText.setBackgroundDrawable(background);
    }

    /**
     * Starts or queues playback each time the activity becomes visible; onStop pauses it again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        resumePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayer();
    }

    /**
     * Release and nulling happen under the lock so a late surface-texture callback or resume sees
     * no released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (playerLock) {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    @Override
    public void clickMore(ModuleItem moduleItemBean) {

    }

    @Override
    public void clickEnter(ExtraNetBean bean, ImageView ivBg, boolean isTryToBuy) {

    }

    @Override
    public void clickDownload(ExtraNetBean bean, ImageView ivBg, View downIv) {

    }

    @Override
    public void dealPayOver(String payResult) {

    }

    @Override
    public void onPageReselect() {

    }

    /**
     * Only two ids are handled; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.e0) {
            finish();
        } else if (vId == R.id.eq) {
            applyFilter();
        }
    }

    /**
     * If the texture callback has not built the player yet, playPending makes that callback start
     * playback on creation.
     */
    private void resumePlayer() {
        synchronized (playerLock) {
            if (player != null) {
                playPending = false;
                player.play();
            } else {
                playPending = true;
            }
        }
    }

    /**
     * Clears playPending too, so a texture callback arriving after onStop does not start playback
     * in the background.
     */
    private void pausePlayer() {
        synchronized (playerLock) {
            playPending = false;
            if (player != null) {
                player.pause();
            }
        }
    }

    /**
     * With "Original" selected the activity finishes without setting a result or writing a file.
     */
    private void applyFilter() {
        if ("Original".equals(getCurrentFilterName())) {
            boolean publishMode = this.publishMode;
            finish();
        } else {
            // Preview is paused first; export uses a fresh filter from newCurrentFilter inside a
            // new OES group rather than the instance driving the preview.
            pausePlayer();
            GPUImageFilterGroup vfilterGroup = new GPUImageFilterGroup();
            GPUImageOESFilter vf = new GPUImageOESFilter();
            vfilterGroup.addFilter(vf);
            vfilterGroup.addFilter(filterBar.newCurrentFilter());
            File dstFile = MediaFiles.createOutputFile(this, 3);
            try {
                // Original rotation, bitrate and location are passed so the output keeps the
                // source's orientation and metadata.
                VideoFilterDevice device = new VideoFilterDevice(new File(filePath), dstFile, vfilterGroup,
                        width, height, rotation, bitRate, location, exportListener);
                // The dialog is shown only after the device is constructed, and the catch
                // dismisses it before the error toast and finish.
                showProgressDialog();
                device.start();
            } catch (Exception e) {
                Logger.error(TAG, "", e);
                dismissProgressDialog();
                showErrorAndFinish(R.string.lj);
            }
        }
    }

    /**
     * Finishes right after showing the toast.
     */
    private void showErrorAndFinish(int strId) {
        Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The first call builds the dialog and shows it before setContentView, with the inflated
     * content hidden; later calls just reshow it.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            View content = getLayoutInflater().inflate(R.layout.fd, null, false);

            progressDialog = new ProgressDialog(this, R.style.EditProgressDialog);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            WindowManager.LayoutParams window = new WindowManager.LayoutParams();
            window.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.gravity = Gravity.CENTER;
            progressDialog.show();
            content.setVisibility(View.GONE);
            progressDialog.setContentView(content, window);
        } else {
            progressDialog.show();
        }
        // The circle animates 0 to 100 over 1500 ms on every call, independent of the export's
        // actual progress.
        progressView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofInt(progressView, "progress", 0, 100);
        animator.setDuration(1500).start();
    }

    private void dismissProgressDialog() {
        // Skipped while finishing, since the window may already be going away.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Export callbacks may arrive off the UI thread, so every UI change is posted with
     * runOnUiThread.
     */
    private VideoFilterDevice.ExportListener exportListener = new VideoFilterDevice.ExportListener() {
        @Override
        public void onExportFailed(Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    showErrorAndFinish(R.string.lj);
                }
            });
        }

        @Override
        public void onExportFinished(File file) {
            // Private results are saved through EncryptSettings under a timestamp name, with a
            // prefix when MediaFiles.isDynamic is true for the output path.
            if (isPrivate) {
                String fileName = System.currentTimeMillis() + ".mp4";
                if (MediaFiles.isDynamic(file.getAbsolutePath())) {
                    fileName = "ZDYNAMIC_" + fileName;
                }

                // Stored dimensions are swapped for 90 and 270 degrees: a 1920x1080 file with
                // rotation 90 is saved as 1080x1920.
                int rotatedWidth = width;
                int rotatedHeight = height;
                if (rotation == 90 || rotation == 270) {
                    rotatedWidth = height;
                    rotatedHeight = width;
                }
                EncryptSettings.saveEncrypted(VideoEditActivity.this, file.getAbsolutePath(), fileName,
                        MediaFiles.getDateTaken(), file.length(), duration, rotatedWidth, rotatedHeight, location,
                        new SaveCallback() {
                    @Override
                    public void onSaved(Uri successUri, final Uri encryptedUri) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Runnable idleCallback = new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        showResult(encryptedUri);
                                    }
                                };
                                runOnUiThread(idleCallback);
                            }
                        });
                    }
                });
            } else {
                // Public results are copied to the gallery and scanned; the Uri from the scan
                // callback is what showResult returns to the caller.
                File saveFile = MediaFiles.saveToGallery(VideoEditActivity.this, file, "video/mp4");
                MediaFiles.scanFile(VideoEditActivity.this, saveFile, null, new MediaFiles.SaveCallback() {
                    @Override
                    public void onScanCompleted(String mineType, final Uri path, int id) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Runnable idleCallback = new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        showResult(path);
                                        if (publishMode) {

                                        }
                                    }
                                };
                                runOnUiThread(idleCallback);
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * Both branches set RESULT_OK with the saved Uri before finishing; PICK_TO_EDIT also opens the
     * picture viewer with sharing started.
     */
    private void showResult(Uri uri) {
        Toast.makeText(this, getResources().getString(R.string.ep), Toast.LENGTH_SHORT).show();
        EventTracker.trackEvent("lib_save_edit_dyn");
        if ("com.prilelin.manlyphotoeditor.action.PICK_TO_EDIT".equals(getIntent().getAction())) {
            Intent intent = new Intent();
            intent.setData(uri);
            setResult(Activity.RESULT_OK, intent);
            PictureViewActivity.startPictureViewActivityAndStartShare(this, isPrivate, uri);
        } else {
            Intent data = new Intent();
            data.setData(uri);
            setResult(Activity.RESULT_OK, data);

        }

        finish();
    }

}
