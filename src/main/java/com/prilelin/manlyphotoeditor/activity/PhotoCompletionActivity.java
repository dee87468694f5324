/*
 * Shows a just-taken or picked photo, optionally beautifies it, saves it, and then hands it on.
 * Callers pass the bitmap through the BitmapHolder singleton, or pass a Uri, path and degree as
 * extras. onCreate reads the extras, and initViews loads the bitmap and starts either BeautifyTask
 * or a plain save. Beautifying, saving and the final bitmap cleanup are all queued on the shared
 * AsyncTask.SERIAL_EXECUTOR, and that is where the bitmap field gets replaced. Saving reports back
 * through saveCallback, which sets photoBean on the UI thread and then, depending on the flow,
 * opens the editor or returns the Uri to the caller.
 */
package com.prilelin.manlyphotoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.prilelin.manlyphotoeditor.BitmapHolder;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.background.EventLogger;
import com.prilelin.manlyphotoeditor.gallery.util.AsyncTask;
import com.prilelin.manlyphotoeditor.image.BitmapBean;
import com.prilelin.manlyphotoeditor.image.ImageUtils;
import com.prilelin.manlyphotoeditor.image.beauty.BeautyProcessor;
import com.prilelin.manlyphotoeditor.image.shareimage.ShareManager2;
import com.prilelin.manlyphotoeditor.imagefilter.FilterAdjuster;
import com.prilelin.manlyphotoeditor.imagefilter.GPUImage;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilter;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageWhiteBalanceAndToneCurveFilter;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.storage.MediaFiles;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;
import com.prilelin.manlyphotoeditor.ui.AdjustGPUImageView;
import com.prilelin.manlyphotoeditor.utils.BitmapTransformer;
import com.prilelin.manlyphotoeditor.utils.FileNameHelper;

public class PhotoCompletionActivity extends CustomThemeActivity implements View.OnClickListener {

    /**
     * Image-capture entry. The bitmap travels through BitmapHolder rather than the Intent. Setting
     * IS_IMAGE_CAPTURE together with the caller's output Uri makes saveImage write to that Uri,
     * and makes saveCallback send it back as result data with RESULT_OK under requestCode.
     */
    public static void startActivityForImageCapture(Activity activity, Bitmap bitmap, Uri captureOutput,
                                                    @IntRange(from = -1, to = 2) int oneKeyBeautyLevel,
                                                    boolean isFromGallery, String packageName, int requestCode) {
        BitmapHolder.getInstance().setBitmap(bitmap);
        final Intent intent = new Intent(activity, PhotoCompletionActivity.class);
        intent.putExtra(BEAUTY_LEVEL, oneKeyBeautyLevel);
        intent.putExtra(IS_FROM_GALLERY, isFromGallery);
        intent.putExtra(WITH_STICKER_PACKAGE_NAME, packageName);
        intent.putExtra(IS_IMAGE_CAPTURE, true);
        intent.putExtra(IMAGE_CAPTURE_OUTPUT, captureOutput);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Camera or gallery entry with an in-memory bitmap. A level from 0 to 2 runs BeautifyTask; -1
     * skips it, and the bitmap is queued for saving as it is.
     */
    public static void startActivity(Context context, Bitmap bitmap,
                                     @IntRange(from = -1, to = 2) int oneKeyBeautyLevel,
                                     boolean isFromGallery, String packageName) {
        BitmapHolder.getInstance().setBitmap(bitmap);
        final Intent intent = new Intent(context, PhotoCompletionActivity.class);
        intent.putExtra(BEAUTY_LEVEL, oneKeyBeautyLevel);
        intent.putExtra(IS_FROM_GALLERY, isFromGallery);
        intent.putExtra(WITH_STICKER_PACKAGE_NAME, packageName);
        context.startActivity(intent);
    }

    /**
     * Uri entry. initViews decodes the photo from these extras with ImageUtils.loadBitmap and
     * falls back to BitmapHolder only if that yields null. No beauty level is passed, so
     * beautyLevel reads as -1 and the photo is saved without beautifying.
     */
    public static void startActivity(Context context, Uri uri, String path, int degree, boolean isFromGallery, String packageName) {
        final Intent intent = new Intent(context, PhotoCompletionActivity.class);
        intent.putExtra("photo_uri", uri);
        intent.putExtra("photo_path", path);
        intent.putExtra("photo_degree", degree);
        intent.putExtra(IS_FROM_GALLERY, isFromGallery);
        intent.putExtra(WITH_STICKER_PACKAGE_NAME, packageName);
        context.startActivity(intent);
    }


    private static final String BEAUTY_LEVEL = "beauty_level";
    private static final String IS_FROM_GALLERY = "is_from_gallery";
    private static final String IS_IMAGE_CAPTURE = "is_image_capture";
    private static final String IMAGE_CAPTURE_OUTPUT = "image_capture_output";
    private static final String WITH_STICKER_PACKAGE_NAME = "with_sticker_package_name";

    /**
     * Output Uri from an image-capture caller; when it is non-null, saveImage writes there instead
     * of creating a new timestamped file.
     */
    private Uri captureUri;
    private AdjustGPUImageView gpuImageView;
    private ImageView imageView;
    private View loadingView;
    private ImageView editButton, backButton, deleteButton, shareButton;
    private Button doneButton;
    private AnimationDrawable loadingAnimation;
    private Bitmap bitmap;
    /**
     * Immutable copy made before beautifying, shown while the image is pressed. It is set only
     * when the bitmap came from BitmapHolder, so a photo decoded from a Uri has none.
     */
    private Bitmap originalBitmap;
    /**
     * Ranges from -1 to 2 as the starters declare; only 0 to 2 start BeautifyTask.
     */
    private int beautyLevel;
    /**
     * Uri, path and degree of the photo on disk, set by a Uri launch or by saveCallback after a
     * save. Share, delete and the editor launches read it.
     */
    private BitmapBean photoBean;

    private boolean fromGallery = false;
    private boolean isImageCapture = false;

    /**
     * whiteBalanceFilter is applied only while beautifying, tuned through filterAdjuster;
     * gpuFilter is the plain filter that setupImageView and refreshImage put back on the view.
     */
    private GPUImageWhiteBalanceAndToneCurveFilter whiteBalanceFilter;
    private FilterAdjuster filterAdjuster;
    private GPUImageFilter gpuFilter;

    private AlertDialog deleteDialog;
    private ShareManager2 shareManager;
    private String stickerPackageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ev);
        final Intent intent = getIntent();
        final Uri uri;
        // A missing extra gives -1, so any launch without a level skips beautifying.
        beautyLevel = intent.getIntExtra(BEAUTY_LEVEL, -1);
        fromGallery = intent.getBooleanExtra(IS_FROM_GALLERY, false);
        isImageCapture = intent.getBooleanExtra(IS_IMAGE_CAPTURE, false);
        captureUri = intent.getParcelableExtra(IMAGE_CAPTURE_OUTPUT);
        stickerPackageName = intent.getStringExtra(WITH_STICKER_PACKAGE_NAME);
        // Only the Uri entry sets photo_uri, and the bean built from it is the first source
        // initViews tries.
        uri = intent.getParcelableExtra("photo_uri");
        if (uri != null) {
            final int degree = intent.getIntExtra("photo_degree", 0);
            final String path = intent.getStringExtra("photo_path");
            photoBean = new BitmapBean();
            photoBean.mUri = uri;
            photoBean.mPath = path;
            photoBean.mDegree = degree;
        }
        initViews();
        // initViews finishes when no bitmap is found, before any view is looked up. onThemeChanged
        // would then touch null buttons, so the method returns first.
        if (isFinishing()) {
            return;
        }
        onThemeChanged();
    }

    private boolean isBeautyLevelValid() {
        return beautyLevel >= 0 && beautyLevel <= 2;
    }

    private void initViews() {
        shareManager = new ShareManager2(this);
        if (photoBean != null) {
            bitmap = ImageUtils.loadBitmap(photoBean);
        }
        // Reached by the in-memory launches and also when decoding from the Uri returns null;
        // takeBitmap collects what the static starters stored.
        if (bitmap == null) {
            bitmap = BitmapHolder.getInstance().takeBitmap();
            if (bitmap == null) {
                Logger.error("PhotoCompletionActivity", "mSrcBitmap = null!");
                finish();
                return;
            }
            // The copy is taken before BeautifyTask replaces bitmap, so the touch handler can
            // still show the unprocessed photo.
            originalBitmap = bitmap.copy(bitmap.getConfig(), false);
        }
        gpuFilter = new GPUImageFilter();
        whiteBalanceFilter = new GPUImageWhiteBalanceAndToneCurveFilter();
        filterAdjuster = new FilterAdjuster(whiteBalanceFilter);

        imageView = findViewById(R.id.le);
        gpuImageView = findViewById(R.id.k8);
        loadingView = findViewById(R.id.bz);
        editButton = findViewById(R.id.dj);
        backButton = findViewById(R.id.dl);
        deleteButton = findViewById(R.id.dk);
        shareButton = findViewById(R.id.dp);
        doneButton = findViewById(R.id.dm);
        // The loading view's background is the frame animation itself; it stays hidden until
        // BeautifyTask.onPreExecute shows it.
        loadingView.setBackgroundResource(R.drawable.magic_animator);
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        loadingView.setVisibility(View.GONE);
        setListeners();
        // setupImageView shows the incoming bitmap before startBeautify queues the work that
        // replaces it.
        setupImageView();
        startBeautify();
        // The gallery and capture flows both hide delete, share and done and leave edit, whose
        // click triggers the save in those flows.
        if (fromGallery) {
            showGalleryButtons();
        }
        if (isImageCapture) {
            showCaptureButtons();
        }
    }

    private void setListeners() {
        editButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // Show the unprocessed photo while the image is pressed
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (originalBitmap != null) {
                        imageView.setImageBitmap(originalBitmap);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (originalBitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                // Returning true consumes the whole gesture, so UP and CANCEL reach this listener
                // too; with no originalBitmap, events are consumed without any change.
                return true;
            }
        });
    }

    private void setupImageView() {
        imageView.setImageBitmap(bitmap);
        gpuImageView.setFilter(gpuFilter);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
    }

    private void showGalleryButtons() {
        deleteButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
    }

    private void showCaptureButtons() {
        deleteButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
    }

    private void startBeautify() {
        // With a valid level the task beautifies and saves only in the camera flow. Any other
        // level queues saveImage at once, and its callback then opens the editor in the gallery
        // flow or returns the Uri in the capture flow.
        if (isBeautyLevelValid()) {
            new BeautifyTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    saveImage();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        gpuImageView.onResume();
        gpuImageView.requestRender();
        // Once the GL view resumes, imageView is given whatever bitmap the field holds 200 ms
        // later, which may already be the beautified one.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        }, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        gpuImageView.onPause();
        // Only onPreExecute starts the animation, so a stop here is not undone on resume.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    /**
     * Returns the field itself, not a copy; beautifying and rotation replace it from the executor
     * thread.
     */
    public Bitmap getSrcBitmap() {
        return bitmap;
    }


    /**
     * ImageUtils.saveBitmap reports the saved file's path, Uri and degree here. The work is posted
     * to the UI thread because it updates views and starts activities.
     */
    private MediaFiles.SaveCallback saveCallback = new MediaFiles.SaveCallback() {

        @Override
        public void onSaved(final String path, final Uri uri, final int degree) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    photoBean = new BitmapBean();
                    photoBean.mDegree = degree;
                    photoBean.mUri = uri;
                    photoBean.mPath = path;
                    refreshImage();
                    // In the gallery flow the editor opens on the saved photo, at the emoji step
                    // when a sticker package was given, and this screen closes. In the capture
                    // flow the Uri is returned. The camera flow stays open showing the saved
                    // photo.
                    if (fromGallery) {
                        if (stickerPackageName != null) {
                            ImageEditActivity.startImageEditActivityGoToAddEmoji(PhotoCompletionActivity.this,
                                    photoBean.mUri, photoBean.mDegree, false, stickerPackageName);
                        } else {
                            ImageEditActivity.startImageEditActivity(PhotoCompletionActivity.this, photoBean.mUri,
                                    photoBean.mDegree, 256, false);
                        }
                        finish();
                    } else if (isImageCapture) {
                        Intent intent = new Intent();
                        intent.setData(uri);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
    };

    /**
     * Runs the one-key beauty pipeline off the UI thread and, in the camera flow, saves the
     * result. Its Boolean tells onPostExecute whether to show a toast.
     */
    private class BeautifyTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the loading view and its animation can be
            // started here.
            loadingView.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                int progress = getOneKeyBeautyProgress(beautyLevel);

                // Beauty strength scales progress into 0 to 20: level 0 gives 20 → 4, level 1
                // gives 50 → 10, and level 2 gives 75 → 15.
                bitmap = BeautyProcessor.process(bitmap, (int) (progress / 100f * 20));

                // The beautified bitmap is rendered through the white-balance and tone-curve
                // filter with saturation and contrast both set from progress, then read back. The
                // GPUImage is released after the read-back.
                gpuImageView.setImage(bitmap);
                gpuImageView.setFilter(whiteBalanceFilter);
                filterAdjuster.setSaturation(progress);
                filterAdjuster.setContrast(progress);
                Bitmap bitmap2 = gpuImageView.getCurrentBitmap();
                gpuImageView.getGPUImage().release();
                // A null read-back ends the task with false and leaves bitmap as the
                // BeautyProcessor output.
                if (bitmap2 != null) {
                    bitmap = bitmap2;
                } else {
                    return false;
                }
                // Only the camera flow saves here. The task returns the negation of saveImage, so
                // a false from saveImage leads to the toast in onPostExecute.
                if (!fromGallery && !isImageCapture) {
                    // true means saving failed
                    if (saveImage()) {
                        return false;
                    } else {
                        return true;
                    }
                }
            } catch (OutOfMemoryError e) {
                // Running out of memory ends the task with false, so no toast appears and
                // refreshImage shows whatever bitmap the field holds.
                System.gc();
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // refreshImage runs for every outcome: it hides the loading view and switches the GPU
            // view back to the plain filter.
            refreshImage();
            if (aBoolean) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.eo), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Maps a level to a percentage: 0→20, 1→50, 2→75. Any other level, including -1, falls back to
     * 50.
     */
    public static int getOneKeyBeautyProgress(int level) {
        int progress = 50;
        if (level == 0) {
            progress = 20;
        } else if (level == 1) {
            progress = 50;
        } else if (level == 2) {
            progress = 75;
        }
        return progress;
    }


    /**
     * Called on the UI thread, from onPostExecute and from saveCallback.
     */
    private void refreshImage() {
        if (loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        loadingView.setVisibility(View.GONE);
        gpuImageView.setFilter(gpuFilter);
        imageView.setImageBitmap(bitmap);
        if (Logger.isDebugEnabled()) {
            Logger.debug("PhotoCompletionActivity", "finish process image");
        }
    }

    /**
     * Runs off the UI thread, on AsyncTask.SERIAL_EXECUTOR: from BeautifyTask or a Runnable.
     * Rotation replaces the bitmap field itself, so the displayed image is the rotated one
     * afterwards. The return value is whatever ImageUtils.saveBitmap reports.
     */
    private boolean saveImage() {
        final boolean isRotated = FileNameHelper.isRotationEnabled();
        if (isRotated) {
            bitmap = BitmapTransformer.transform(bitmap, FileNameHelper.getRotation(), 0);
        }
        // A capture caller's Uri takes priority: the bitmap is written there, and no file name is
        // built.
        if (captureUri != null) {
            return ImageUtils.saveBitmap(PhotoCompletionActivity.this, bitmap, captureUri, saveCallback);
        }
        final String dir = MediaFiles.getOutputDir();
        // Otherwise a new JPEG named from the current time goes into MediaFiles' output directory.
        // When rotation was applied, the name passes through FileNameHelper.toRotatedName.
        String newName = "ManlyPhotoEditor-" + ImageUtils.formatTimestamp(System.currentTimeMillis()) + ".jpg";
        if (isRotated) {
            newName = FileNameHelper.toRotatedName(newName);
        }
        return ImageUtils.saveBitmap(PhotoCompletionActivity.this, bitmap, dir, newName, saveCallback);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share manager and dismisses a delete dialog that is still showing, since
        // that dialog belongs to this activity's window.
        if (shareManager != null) {
            shareManager.release();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
            loadingView.setVisibility(View.GONE);
        }
        // Both bitmaps are recycled, and bitmap is nulled so getSrcBitmap returns null, once the
        // beautify and save work on the same serial executor has finished with them.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    originalBitmap.recycle();
                }
                bitmap = null;
            }
        });
    }

    @Override
    public void onColorChanged() {
        super.onColorChanged();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Share and delete take their icons and backgrounds from the current theme; onCreate calls
        // this only after initViews has bound both buttons.
        shareButton.setImageDrawable(getThemeDrawable(R.drawable.share_icon));
        shareButton.setBackground(getThemeDrawable(R.drawable.gallery_top_button_bg_selector, R.drawable.top_panel_button_bg_selector));

        deleteButton.setImageDrawable(getThemeDrawable(R.drawable.delete_icon));
        deleteButton.setBackground(getThemeDrawable(R.drawable.gallery_top_button_bg_selector, R.drawable.top_panel_button_bg_selector));
    }

    /**
     * Buttons are told apart by view id. Share needs photoBean, which exists only after a save or
     * a Uri launch. Done saves in the gallery flow, and saveCallback then opens the editor.
     * Otherwise it opens the editor on the existing photoBean. Edit saves first (gallery, capture).
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.dl) {
            // A caller that used startActivityForResult receives RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.dk) {
            showDeleteConfirmDialog();
        } else if (id == R.id.dp) {
            if (photoBean != null) {
                shareManager.share(bitmap, photoBean, false);
            }
        } else if (id == R.id.dm) {
            if (fromGallery) {
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveImage();
                    }
                });
            } else {
                if (photoBean != null) {
                    ImageEditActivity.startImageEditActivity(PhotoCompletionActivity.this, photoBean.mUri,
                            photoBean.mDegree, 256, false);
                }
            }
        } else if (id == R.id.dj) {
            // The camera flow has saved the photo already: edit opens it in the editor.
            if (!fromGallery && !isImageCapture && photoBean != null) {
                ImageEditActivity.startImageEditActivity(this, photoBean.mUri, photoBean.mDegree, 256, false);
                return;
            }
            // Gallery and capture flows save now. So does a camera flow that has no photoBean yet.
            // saveCallback then acts according to the flow.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    saveImage();
                }
            });
        }
    }

    public void showDeleteConfirmDialog() {
        // The dialog is built once and reused; the back key cancels it, but a touch outside does
        // not.
        if (deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PhotoCompletionActivity.this);
            builder.setTitle(R.string.kv);
            builder.setMessage(R.string.dn);
            builder.setNegativeButton(R.string.b6, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.bz, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no photoBean, deletePhoto does nothing, yet the dialog still closes and
                    // the event is still logged.
                    deletePhoto();
                    deleteDialog.dismiss();
                    EventLogger.EventTracker.logEvent("custom_click_gallery_delete", "1");
                }
            });
            deleteDialog = builder.create();
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
        } else {
            deleteDialog.show();
        }
    }

    private void deletePhoto() {
        if (photoBean != null) {
            // Only a saved or Uri-launched photo can be deleted; the result is then shown on the
            // UI thread.
            boolean success = ImageUtils.deleteImageFile(PhotoCompletionActivity.this, photoBean.mUri, photoBean.mPath);
            showDeleteResult(success);
        }
    }

    private void showDeleteResult(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped when already finishing, so a second result neither finishes nor toasts
                // again. The toasts use the application context, which stays valid after this
                // activity finishes.
                if (!isFinishing()) {
                    finish();
                    if (success) {
                        Toast.makeText(getApplicationContext(), R.string.c7, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.c6, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
