/*
 * Opens one image handed over by an intent and lets the user edit it in modes (filter, adjust,
 * sticker, muscle parts, tattoo, face, shape), then saves, publishes or shares the result.
 * onCreate reads the intent and sets flags, loads a BitmapBean and binds views. It then decodes
 * the bitmap into currentDrawable on a background task, whose completion sizes the GPU view and
 * only then wires listeners and applies the entry mode. switchMode stores the mode in currentMode
 * and shows that mode's bar, which is inflated from a ViewStub on first use. confirmCurrentMode
 * copies the bar's bitmap into currentDrawable; cancelCurrentMode puts the committed image back on
 * screen; both return to mode 0. The save button starts a task that writes currentDrawable's
 * bitmap, watermarked when one is chosen, then hands the Uri back through onPublishFinished.
 */
package com.prilelin.manlyphotoeditor.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.ad.AdManager2;
import com.prilelin.manlyphotoeditor.ad.AdManager3;
import com.prilelin.manlyphotoeditor.ad.AdPositions;
import com.prilelin.manlyphotoeditor.ad.ImageEditAdView;
import com.prilelin.manlyphotoeditor.background.AppsFlyerTracker;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.storage.MediaFiles;
import com.prilelin.manlyphotoeditor.gallery.encrypt.EncryptSettings;
import com.prilelin.manlyphotoeditor.gallery.encrypt.SaveCallback;
import com.prilelin.manlyphotoeditor.gallery.util.AsyncTask;
import com.prilelin.manlyphotoeditor.gallery.view.GalleryHelper;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.image.BitmapBean;
import com.prilelin.manlyphotoeditor.image.ImageBitmapHelper;
import com.prilelin.manlyphotoeditor.image.ImageUtils;
import com.prilelin.manlyphotoeditor.image.PictureViewActivity;
import com.prilelin.manlyphotoeditor.image.activity.StickerCourseActivity;
import com.prilelin.manlyphotoeditor.image.body.BodyGuide;
import com.prilelin.manlyphotoeditor.image.body.ManualView;
import com.prilelin.manlyphotoeditor.image.body.ShapeBarView;
import com.prilelin.manlyphotoeditor.image.body.WaistView;
import com.prilelin.manlyphotoeditor.image.edit.AbsMediaEditActivity;
import com.prilelin.manlyphotoeditor.image.edit.AdjustBarView;
import com.prilelin.manlyphotoeditor.image.edit.BarVisibilityListener;
import com.prilelin.manlyphotoeditor.image.edit.BottomInsideBarView;
import com.prilelin.manlyphotoeditor.image.edit.CustomNumSeekBar;
import com.prilelin.manlyphotoeditor.image.edit.CustomNumSeekBarListener;
import com.prilelin.manlyphotoeditor.image.edit.EditMenuItems;
import com.prilelin.manlyphotoeditor.image.edit.EmojiBarView;
import com.prilelin.manlyphotoeditor.image.edit.FilterBarView;
import com.prilelin.manlyphotoeditor.image.emoji.CanvasEditEmojiView;
import com.prilelin.manlyphotoeditor.image.emoji.EmojiLoadListener;
import com.prilelin.manlyphotoeditor.image.emoji.OnSelectListener;
import com.prilelin.manlyphotoeditor.image.emoji.util.DownloadCallback;
import com.prilelin.manlyphotoeditor.image.emoji.util.EmojiDownloader;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerManager;
import com.prilelin.manlyphotoeditor.image.shareimage.ShareCallback;
import com.prilelin.manlyphotoeditor.image.shareimage.ShareManager;
import com.prilelin.manlyphotoeditor.image.tab.TabAdapter;
import com.prilelin.manlyphotoeditor.image.tab.TabSelectListener;
import com.prilelin.manlyphotoeditor.imagefilter.GPUImage;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilter;
import com.prilelin.manlyphotoeditor.launcher.ConsentManager;
import com.prilelin.manlyphotoeditor.store.view.item.ModuleItem;
import com.prilelin.manlyphotoeditor.ui.AdjustGPUImageView;
import com.prilelin.manlyphotoeditor.ui.AnimationCropImageView;
import com.prilelin.manlyphotoeditor.ui.CircleProgressView;
import com.prilelin.manlyphotoeditor.ui.HorizontalListView;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher2;
import com.prilelin.manlyphotoeditor.utils.BitmapTransformer;
import com.prilelin.manlyphotoeditor.utils.DeviceUtils;
import com.prilelin.manlyphotoeditor.utils.FileNameHelper;
import com.prilelin.manlyphotoeditor.utils.PrefHelper;
import com.prilelin.manlyphotoeditor.utils.RoundedDrawable;
import com.prilelin.manlyphotoeditor.utils.ViewUtils;
import com.prilelin.manlyphotoeditor.version.RateManager;

import java.io.File;
import java.util.List;

public class ImageEditActivity extends AbsMediaEditActivity
        implements View.OnClickListener {
    public static final String AR_MODEL_INFO = "ar_model_info";
    public static final int REQUEST_CODE_TEMPLETMORESTORE = 101;
    /**
     * Time of the last accepted switchMode call. switchMode ignores any call that comes within 200
     * ms of it, which is why code that switches twice in one pass resets it to 0 between the
     * calls.
     */
    private long lastClickTime = 0L;
    private TabAdapter toolAdapter;
    private HorizontalListView toolList;
    private FrameLayout contentFrame;
    private RelativeLayout adjustLayout;
    private ImageView adjustSwitchButton;
    private View musclePanel;
    private ImageView courseIcon;
    private AdjustGPUImageView gpuImageView;
    private TextView bottomTextView;
    private CanvasEditEmojiView canvasEmojiView;
    private BottomInsideBarView bottomInsideBar;

    private Animation bottomInAnim;
    private Animation bottomOutAnim;
    private Animation topInAnim;
    private Animation topOutAnim;
    private AlphaAnimation alphaInAnim;
    private AlphaAnimation alphaOutAnim;

    private AnimationCropImageView cropImageView;
    private LinearLayout bottomBarLayout;
    private View bottomBarView;
    private View topBarView;
    private ImageView undoButton;
    private ImageView saveButton;
    private ImageView backButton;

    /**
     * Describes the source image: where it is and how it is rotated. It comes from the intent in
     * onCreate or from the saved state on restore. Its path decides needsEncodedName, and both
     * decode paths read it, so a restore decodes the source again rather than the edited result.
     */
    private BitmapBean bitmapBean;
    /**
     * The committed image shown in cropImageView and fed to the GPU view and sticker canvas.
     * Adjust, sticker and shape confirms build a new RoundedDrawable from the mode's output bitmap
     * and recycle the old one. Any code still holding the previous bitmap must not use it after a
     * confirm.
     */
    private RoundedDrawable currentDrawable;
    /**
     * Candidate image held between the two filterCallback hooks. onHide promotes it to
     * currentDrawable and marks the image edited; onShow recycles it and clears it.
     */
    private RoundedDrawable pendingDrawable;
    /**
     * Last on-screen rectangle of the displayed image. The crop view's layout listener compares
     * against it so the watermark is laid out again only when the image actually moves or resizes.
     */
    private RectF drawableRect;

    /**
     * Sticker package asked for by a pick-to-add-sticker intent. The sticker bar can read it
     * through needGoToPkg and getStickerPkgName and clear it with setCheckedStickerPkgNameNull.
     */
    private String pendingPackageName;
    /**
     * True when the intent had no action. onPublishFinished then only returns the Uri as the
     * result, without opening the picture viewer.
     */
    private boolean isFromLauncher;
    /**
     * Set for ACTION_SEND and ACTION_EDIT intents. The only effect seen here is that the rotation
     * extra "degree" is not applied to the loaded bean.
     */
    private boolean isFromOtherApp = false;
    /**
     * Becomes true once any mode is confirmed with a change. Back and the back button show the
     * exit dialog instead of finishing, and the save button stays enabled.
     */
    private boolean isEdited = false;
    /**
     * Derived from watermarkIndex in initViews, where 0 means no watermark. When true, save is
     * enabled even without edits and both save tasks draw the watermark onto the bitmap before
     * writing.
     */
    private boolean hasWatermark;
    // current edit mode: 0 none, 1 emoji, 2 filter, 7 adjust, 9 crop, 100 muscle, 101 tattoo,
    // 102 face, 103 shape, or the id of a muscle button
    private int currentMode = 0;
    private RelativeLayout watermarkContainer;
    private ImageView watermarkIcon;

    private final String watermarkPrefKey = "pref_watermark_id";
    /**
     * Index shared by watermarkResIds and watermarkSizes, so one value picks both the drawable and
     * its size. Index 0 is the no_watermark entry and counts as no watermark.
     */
    private int watermarkIndex;

    /**
     * Drawables for each watermark choice, in the same order as watermarkSizes; entry 0 stands for
     * no watermark.
     */
    private final int[] watermarkResIds = new int[]{
            R.drawable.no_watermark,
            R.drawable.watermark_1,
            R.drawable.watermark_2,
            R.drawable.watermark_3,
            R.drawable.watermark_4,
            R.drawable.watermark_5,
            R.drawable.watermark_6,
            R.drawable.watermark_7,
            R.drawable.watermark_8,
            R.drawable.watermark_9
    };

    /**
     * Width and height pairs for each watermark, in the same order as watermarkResIds. They go to
     * BitmapTransformer.fitRect for the on-screen preview and to addWatermark when saving; index
     * 1, for example, is 264 by 63.
     */
    private final int[][] watermarkSizes = new int[][]{
            {196, 96},
            {264, 63},
            {240, 160},
            {264, 166},
            {210, 160},
            {220, 122},
            {210, 129},
            {220, 150},
            {220, 220},
            {210, 210}
    };

    /**
     * Spinner dialog created on the first showLoadingDialog call and reused after. Cancelling it
     * finishes the activity.
     */
    private ProgressDialog loadingDialog;

    /**
     * Set by the edit-and-publish action. It enables save without edits and sends an unedited
     * publish to the temporary-file task. It also runs processForPublish at quality 90 and
     * finishes the activity after saving instead of returning a result.
     */
    private boolean isPublishing = false;
    /**
     * Set by the pick-to-add-sticker action, both on first launch and through onNewIntent.
     * initListeners then opens the mode chosen by checkedStickerType instead of applyEntranceMode.
     */
    private boolean isPickToAddSticker = false;
    /**
     * Sticker type code from the intent. initListeners maps 4 to mode 101, 6 to 102, and 2, 5, 3,
     * 1 to the muscle button ids lg, lj, li, lh; other values open no mode.
     */
    private int checkedStickerType;

    /**
     * Entry code read from the intent, -1 when absent. applyEntranceMode turns it into a mode, and
     * the pick-to-add-sticker path overwrites it with a mode id before the delayed switch.
     */
    private int functionId = -1;

    private RelativeLayout guideView;
    private TextView progressText;
    private View progressContainer;
    private ProgressBar magazineProgress;
    private View secondBackground;
    private CircleProgressView saveProgressView;
    /**
     * Marks the image as coming from the private store. It routes decoding through
     * loadPrivateBitmap, saving through EncryptSettings, and onStart's lock check. It is also kept
     * in the saved state.
     */
    private boolean isPrivate;

    /**
     * One dialog shared by both save tasks: created by whichever task runs first and shown again
     * by later ones. It is dismissed in onPublishFinished or on a failed save.
     */
    private ProgressDialog publishDialog;
    private AlertDialog exitDialog;

    private ViewGroup panelContainer;
    /**
     * Whether the source path needs encoded file names. The public save path passes its generated
     * name through FileNameHelper.encodeName when set, and the private path hands the flag to
     * encryptBitmap.
     */
    private boolean needsEncodedName;

    /**
     * Created in initListeners, so it stays null until the first image has been decoded; callers
     * check for null.
     */
    public StickerManager mStickerManager;
    /**
     * One-shot request made by applyEntranceMode. The next getShapeBar call preselects shapeMode
     * instead of the default waist control, then clears the flag.
     */
    private boolean pendingShapeMode = false;
    /**
     * Shape control to preselect when pendingShapeMode is set: R.id.vh for waist or R.id.vj for
     * manual. applyPendingShapeMode puts it back to R.id.vh after use.
     */
    private int shapeMode = R.id.vh;
    private WaistView waistView;
    private ManualView manualView;
    private ShapeBarView shapeBar;
    private View muscleBackButton;
    private View muscleBicepsButton;
    private View musclePecsButton;
    private View muscleAbsButton;
    private EmojiBarView emojiBar;
    private EmojiBarView tattooBar;
    private EmojiBarView faceBar;
    private AdjustBarView adjustBar;
    private FilterBarView filterBarView;
    /**
     * Set by the sticker bars through setStickerEditMode. While true, cancel and confirm leave the
     * sticker or tattoo bars visible and do not reopen the muscle panel.
     */
    private boolean stickerEditMode;

    /**
     * Native ad taken from the first SDK ad wrapper. showAd renders it when isAdLoaded is true,
     * and onDestroy destroys it.
     */
    private NativeAd fbNativeAd;
    private ImageEditAdView editAdView;
    private AdView admobBanner;
    private SdkAdSourceAdWrapper adWrapper;
    private BaseModuleDataItemBean adModuleItem;
    /**
     * When true, showAd returns without showing anything.
     */
    private boolean adCancelled = false;
    /**
     * Set once the ad is clicked. From then on updateAdVisibility only hides the ad and never
     * shows it again.
     */
    private boolean adClicked = false;

    /**
     * Hooks that either drop a pending preview image or commit it. cancelCurrentMode calls onShow
     * for most modes, and confirmCurrentMode calls onHide for modes it has no branch for.
     */
    private BarVisibilityListener filterCallback = new BarVisibilityListener() {

        @Override
        public void onShow() {
            // Puts the committed image back in the crop view, so any preview shown there is
            // dropped, then frees the pending bitmap.
            cropImageView.setImageDrawable(currentDrawable);
            if (pendingDrawable != null) {
                pendingDrawable.recycle();
            }
            pendingDrawable = null;
        }

        @Override
        public void onHide() {
            // The identity check keeps a pending drawable that already is currentDrawable from
            // being recycled and reassigned to itself.
            if (pendingDrawable != null && pendingDrawable != currentDrawable) {
                if (currentDrawable != null) {
                    currentDrawable.recycle();
                }

                currentDrawable = pendingDrawable;
                isEdited = true;
                pendingDrawable = null;
            }
        }
    };

    /**
     * Built in initBottomBar and reused for every seek-bar change. It routes user drags to the
     * filter or adjust bar depending on currentMode.
     */
    private CustomNumSeekBarListener seekBarListener;

    /**
     * True while the consent screen was requested in onCreate instead of loading the image.
     * Lifecycle and input callbacks check it and return early, because none of the views or images
     * exist in that state.
     */
    private boolean isRedirecting = false;
    /**
     * Sticker download completion. Only success is handled: the refresh is posted to the UI thread
     * because the sticker manager and bar touch views.
     */
    private DownloadCallback downloadListener = new DownloadCallback() {
        @Override
        public void onFinished(boolean success) {
            if (success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mStickerManager != null) {
                            mStickerManager.refresh();
                        }
                        if (emojiBar != null) {
                            emojiBar.checkEmojiData();
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without accepted consent the activity asks for it and stops here, before any view is
        // set, marking isRedirecting so later callbacks skip their work.
        if (!ConsentManager.getInstance().isAccepted()) {
            ConsentManager.getInstance().requestConsent(this);
            isRedirecting = true;
            return;
        }

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        isPrivate = intent.getBooleanExtra("isPrivate", false);

        Uri data = null;
        String action = null;

        action = intent.getAction();
        // A share intent carries the image in EXTRA_STREAM; every other action, or a share without
        // that extra, falls back to the intent's data Uri. With neither, the activity finishes.
        if (action != null && Intent.ACTION_SEND.equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                    data = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                }
            }
        }

        if (data == null) {
            data = intent.getData();
        }

        if (data == null) {
            finish();
            return;
        }

        // Classifies the launch: share and edit come from other apps, publish and function edit
        // carry a function id, and pick-to-add-sticker carries a package and type. An action not
        // listed, such as the edit-and-share action, sets none of these flags, and only a missing
        // action counts as a launcher start.
        if (action != null) {
            if (action.equals(Intent.ACTION_SEND)) {
                EventTracker.logClickEvent("custom_others_share");
                isFromOtherApp = true;
            } else if (action.equals(Intent.ACTION_EDIT)) {
                EventTracker.logClickEvent("custom_others_edit");
                isFromOtherApp = true;
            } else if (action.equals("com.prilelin.manlyphotoeditor.action.IAMGE_EDIT_AND_PUBLISH")) {
                isPublishing = true;
                functionId = intent.getIntExtra("com.prilelin.manlyphotoeditor.extra.FUNCTION_ID", -1);
            } else if (action.equals("com.prilelin.manlyphotoeditor.action.PICK_TO_ADD_STICKER_EDIT")) {
                isPickToAddSticker = true;
                pendingPackageName = intent.getStringExtra("com.prilelin.manlyphotoeditor.extra.PACKAGE_NAME");
                checkedStickerType = intent.getIntExtra("com.prilelin.manlyphotoeditor.extra.CHECK_STICKER_TYPE", 0);
            } else if (action.equals("com.prilelin.manlyphotoeditor.action.PICK_TO_FUNCTION_EDIT")) {
                functionId = intent.getIntExtra("com.prilelin.manlyphotoeditor.extra.FUNCTION_ID", -1);
            }
        } else {
            isFromLauncher = true;
        }

        // Any Throwable from loading, layout or view binding is printed and stops the rest of this
        // block; the catch does not finish the activity.
        try {
            String encodedImagePath;
            // Both branches load the same way; only launches not from other apps apply the
            // "degree" extra as the bean's rotation.
            if (isFromOtherApp) {
                bitmapBean = ImageUtils.loadBitmapBean(this, data);
            } else {
                bitmapBean = ImageUtils.loadBitmapBean(this, data);
                if (bitmapBean != null) {
                    bitmapBean.mDegree = intent.getIntExtra("degree", 0);
                }
            }

            if (bitmapBean == null) {
                finish();
            } else {
                encodedImagePath = bitmapBean.mPath;
                // For private images the Uri is resolved to a path again, and that path, not the
                // bean's, decides whether saved names must be encoded.
                if (isPrivate) {
                    encodedImagePath = ImageUtils.getImagePath(this, data);
                }
                needsEncodedName = FileNameHelper.needsEncoding(encodedImagePath);
                // The layout has to be set before initViews, which looks up every view by
                // id.
                setContentView(R.layout.cx);

                // The layout has been set just above; binding comes before decoding so the crop
                // and GPU views exist when the background task finishes.
                initViews();

                // Decodes the bitmap off the UI thread. Listeners and the entry mode are set up
                // only after this completes, through setupImageView, so no mode can run before
                // currentDrawable exists.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        if (isPrivate) {
                            currentDrawable = new RoundedDrawable(getResources(), ImageUtils.loadPrivateBitmap(bitmapBean));
                        } else {
                            currentDrawable = new RoundedDrawable(getResources(), ImageUtils.loadBitmap(bitmapBean));
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void bitmap) {
                        super.onPostExecute(bitmap);

                        // A failed decode, or a crop view that was never bound, shows an error
                        // toast and closes the activity.
                        if (currentDrawable == null || currentDrawable.getBitmap() == null || cropImageView == null) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.em), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }

                        // Publishing runs skip the share entry; every other launch shows it.
                        if (!isPublishing) {
                            ShareManager.getInstance().showShareEntry(ImageEditActivity.this, false);
                        }
                        // CENTER_INSIDE keeps the whole filtered image visible inside the GPU
                        // view, which setupImageView sizes to the image's fitted size.
                        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                        setupImageView();
                    }
                }.execute();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views of the edit layout by id. It must run after setContentView; it inflates none
     * of the lazy bars, which stay null until their getters run.
     */
    private void initViews() {
        contentFrame = (FrameLayout) findViewById(R.id.es);
        topBarView = findViewById(R.id.d8);
        bottomBarView = findViewById(R.id.le);
        panelContainer = (ViewGroup) findViewById(R.id.pq);
        undoButton = (ImageView) findViewById(R.id.ao);

        toolList = (HorizontalListView) findViewById(R.id.an);
        adjustLayout = (RelativeLayout) findViewById(R.id.ap);
        bottomTextView = (TextView) findViewById(R.id.d9);

        // toolbar
        toolAdapter = new TabAdapter(this, EditMenuItems.ToolItemsProvider.getToolItems(), new TabSelectListener() {
            @Override
            public void onTabSelected(int id) {
                // Any tool tap shows undo and switches to the mode whose code is the item id, so
                // the tool item ids and the mode codes share one number space.
                undoButton.setVisibility(View.VISIBLE);
                switchMode(id);
            }
        });

        adjustSwitchButton = (ImageView) findViewById(R.id.iy);
        cropImageView = (AnimationCropImageView) findViewById(R.id.lo);
        canvasEmojiView = (CanvasEditEmojiView) findViewById(R.id.e2);
        gpuImageView = (AdjustGPUImageView) findViewById(R.id.k8);
        gpuImageView.setVisibility(View.GONE);

        // guide view
        guideView = (RelativeLayout) findViewById(R.id.ko);
        // The guide overlay is dismissed on tap only when the device settings say the guide should
        // be shown.
        if (DeviceUtils.shouldShowGuide()) {
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissGuideView();
                }
            });
        }

        waistView = (WaistView) findViewById(R.id.cy);
        manualView = (ManualView) findViewById(R.id.cu);

        bottomBarLayout = (LinearLayout) findViewById(R.id.zb);

        backButton = (ImageView) findViewById(R.id.hm);
        saveButton = (ImageView) findViewById(R.id.tr);
        saveProgressView = (CircleProgressView) findViewById(R.id.tw);
        progressContainer = findViewById(R.id.sj);
        progressText = (TextView) findViewById(R.id.sk);

        magazineProgress = (ProgressBar) findViewById(R.id.nd);

        // Index 0 is the no_watermark entry, so any other index means a watermark will be drawn on
        // save.
        if (watermarkIndex == 0) {
            hasWatermark = false;
        } else {
            hasWatermark = true;
        }

        // The disabled image is set first, and setSaveEnabled then replaces it with the image that
        // matches hasWatermark.
        saveButton.setImageResource(R.drawable.image_edit_top_save_disable);
        setSaveEnabled(hasWatermark);


        // initWatermark runs after cropImageView is bound because it attaches a layout listener to
        // it.
        initWatermark();
        AdManager3.getInstance().loadAdvert(this, false);
        // Applies the theme to the views just bound; the lazy bars are still null here and are
        // skipped by its null checks.
        onThemeChanged();
    }

    /**
     * Runs once, after the first image is decoded and the GPU view has it, from setupImageView. It
     * wires input, starts ad and sticker loading, and then opens the entry mode taken from the
     * intent.
     */
    private void initListeners() {
        // The adapter is attached only now, so tool taps cannot reach switchMode before
        // currentDrawable exists.
        toolList.setAdapter(toolAdapter);

        watermarkContainer.setOnClickListener(this);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Touches on the switch button go to the filter bar in mode 2 and to the adjust bar in
        // mode 7 and are consumed there. In any other mode the touch is left to the view.
        adjustSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (currentMode == 2) {
                    if (filterBarView != null) {
                        filterBarView.dealOnTouch(v, event);
                    }
                    return true;
                } else if (currentMode == 7) {
                    if (adjustBar != null) {
                        adjustBar.dealOnTouch(v, event);
                    }
                    return true;
                }
                return false;
            }
        });
        // Posted so the crop view and its parent have been laid out before their rectangles are
        // measured for the first watermark placement.
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                if (currentDrawable != null && watermarkContainer != null) {
                    RectF rect = ViewUtils.getViewRect((View)cropImageView.getParent());
                    layoutWatermark(rect, getDrawableRect(cropImageView));
                }
            }
        });

        // Sticker data loads in the manager; when it reports done, any waiting dialog on the
        // sticker bar is closed.
        mStickerManager = new StickerManager(this);
        mStickerManager.setLoadListener(new EmojiLoadListener() {
            @Override
            public void onEmojiLoaded() {
                if (emojiBar != null) {
                    emojiBar.dismissWaitingDailog();
                }
            }
        });
        // load the ad
        loadAds();

        // Maps the sticker type to a mode: 4 gives tattoo 101, 6 gives face 102, and 2, 5, 3, 1
        // give the muscle button ids lg, lj, li, lh. Any other type returns here, so no mode opens
        // and applyEntranceMode is not called.
        if (isPickToAddSticker) {
            Logger.info("ImageEditActivity", "initialize() mCheckedStickerType >" + checkedStickerType);
            if (checkedStickerType == 4) {
                functionId = 101;
            } else if (checkedStickerType == 6) {
                functionId = 102;
            } else if (checkedStickerType == 2) {
                functionId = R.id.lg;
            } else if (checkedStickerType == 5) {
                functionId = R.id.lj;
            } else if (checkedStickerType == 3) {
                functionId = R.id.li;
            } else if (checkedStickerType == 1) {
                functionId = R.id.lh;
            } else {
                return;
            }
            // Muscle parts are reached through the muscle panel, so mode 100 opens first. Tattoo
            // and face open directly.
            if (checkedStickerType != 4 && checkedStickerType != 6) {
                switchMode(100);
            }
            // The 300 ms delay is longer than switchMode's 200 ms guard, so the second switch is
            // accepted without resetting lastClickTime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchMode(functionId);
                }
            }, 300L);

        } else {
            applyEntranceMode(functionId);
        }

    }

    /**
     * Maps an entry code to a mode: 1 filter, 4 adjust, 2 sticker mode 1, 100 muscle, 101 tattoo,
     * 106 face. Codes 102 to 105 open muscle and then one part; 27 and 25 open shape with waist or
     * manual chosen. Any other code, including -1, opens nothing.
     */
    private void applyEntranceMode(int entrance) {
        if (entrance == 1) {
            switchMode(2);
            toolAdapter.selectItem(2);
            // The scroll happens after the first layout pass because the list has no item
            // positions before then. The listener removes itself so it runs only once.
            toolList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    toolList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    toolList.setSelection(4);
                }
            });
        } else if (entrance == 4) {
            switchMode(7);
            toolAdapter.selectItem(7);
            toolList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    toolList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    toolList.setSelection(5);
                }
            });
        } else if (entrance == 2) {
            switchMode(1);
        } else if (entrance == 100) {
            switchMode(100);
        } else if (entrance == 101) {
            switchMode(101);
        } else if (entrance == 106) {
            switchMode(102);
        } else if (entrance == 102) {
            switchMode(100);
            // The 200 ms guard is for taps: without this reset it drops the part's switch.
            lastClickTime = 0L;
            switchMode(R.id.lg);
        } else if (entrance == 103) {
            switchMode(100);
            lastClickTime = 0L;
            switchMode(R.id.lj);
        } else if (entrance == 104) {
            switchMode(100);
            lastClickTime = 0L;
            switchMode(R.id.li);
        } else if (entrance == 105) {
            switchMode(100);
            lastClickTime = 0L;
            switchMode(R.id.lh);
        } else if (entrance == 27) {
            // Shape mode waits for the tool list's first layout; the pending flags set here are
            // read by applyPendingShapeMode when getShapeBar runs inside switchMode.
            toolList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    toolList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Waist control is preselected for entry 27; entry 25 below picks the manual
                    // control.
                    pendingShapeMode = true;
                    shapeMode = R.id.vh;
                    switchMode(103);
                }
            });
        } else if (entrance == 25) {
            toolList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    toolList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    pendingShapeMode = true;
                    shapeMode = R.id.vj;
                    switchMode(103);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isRedirecting) {
            return;
        }
        try {
            // Errors while handling the new intent are caught and ignored.
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.prilelin.manlyphotoeditor.action.PICK_TO_ADD_STICKER_EDIT")) {
                    isPickToAddSticker = true;
                    pendingPackageName = intent.getStringExtra("com.prilelin.manlyphotoeditor.extra.PACKAGE_NAME");
                    if (!TextUtils.isEmpty(pendingPackageName)) {
                        // make sure in the sticker state
                        if (currentMode != 1) {
                            // Filter mode and mode 4 are cancelled first so their preview state is
                            // dropped before the sticker mode takes over; other modes switch
                            // directly.
                            if (currentMode == 2  || currentMode == 4) {
                                cancelCurrentMode();
                            }
                            switchMode(1);
                        }
                        // Selects the package tab only if sticker data has loaded. Otherwise the
                        // name stays in pendingPackageName, where the sticker bar can read it
                        // through needGoToPkg and getStickerPkgName.
                        if (getLoadEmojiFinish() && !TextUtils.isEmpty(pendingPackageName) && emojiBar !=null) {
                            emojiBar.dealSelectEmojiTab(pendingPackageName, true);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isRedirecting) {
            return;
        }

        // Only the source bean and the private flag are kept; committed edits in currentDrawable
        // are not, so a restore starts again from the source image.
        outState.putParcelable("bean", bitmapBean);
        outState.putBoolean("isPrivate", isPrivate);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (isRedirecting) {
            return;
        }

        // Restores into mode 0, so no bar is open and the main bottom bar state applies.
        currentMode = 0;

        bitmapBean = (BitmapBean) savedInstanceState.getParcelable("bean");
        isPrivate = savedInstanceState.getBoolean("isPrivate", false);
        if (bitmapBean == null) {
            finish();
            return;
        }
        try {
            // Decodes on the UI thread, unlike onCreate. An OutOfMemoryError is swallowed and
            // caught by the null check below, which then finishes the activity.
            if (isPrivate) {
                currentDrawable = new RoundedDrawable(getResources(), ImageUtils.loadPrivateBitmap(bitmapBean));
            } else {
                currentDrawable = new RoundedDrawable(getResources(), ImageUtils.loadBitmap(bitmapBean));
            }
        } catch (OutOfMemoryError e) {
        }
        if (currentDrawable == null || currentDrawable.getBitmap() == null) {
            finish();
            return;
        }
        // Pushes the reloaded image to the crop view, the visibility of the views and bars, and
        // the GPU view in the same order a mode change uses.
        cropImageView.setImageDrawable(currentDrawable);
        setConfirmEnable(true);
        updateViewVisibility(currentMode);
        updateBarVisibility(currentMode);
        updateGpuImage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isRedirecting) {
            return;
        }

        // A pending check set in onStop when the app went to the background makes the private
        // gallery lock run again on return.
        if (isPrivate && GalleryHelper.pendingCheck) {
            GalleryHelper.checkPrivateLock(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (isRedirecting) {
            return;
        }

        // Only private images arm the lock check, and only when the whole app, not just this
        // screen, leaves the foreground.
        if (isPrivate) {
            if (!ActivityLauncher2.isAppInForeground(this)) {
                GalleryHelper.pendingCheck = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRedirecting) {
            return;
        }

        // Re-enables the course icon, which onClick disables while the course screen opens, so it
        // cannot be tapped twice.
        if (courseIcon != null) {
            courseIcon.setEnabled(true);
        }

        EventTracker.logPageEvent("3");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isRedirecting) {
            return;
        }

        // A launched screen can ask this editor to close too by returning the "extra_isfinish"
        // flag.
        if (data != null && data.getBooleanExtra("extra_isfinish", false)) {
            finish();
            return;
        }

        // The sticker bar gets the result first; when it handles it, nothing else runs.
        if (emojiBar !=null && emojiBar.onSVipDialogActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Request 1006 with result 123 and a name means a filter was chosen. Sticker mode 1 is
        // cancelled first, filter mode is opened, and the result goes to the filter bar. Any other
        // result only refreshes the filter list. Sticker data is refreshed in every case.
        if (requestCode == 1006) { // update filter
            if (resultCode == 123 && data != null) {
                String extraName = data.getStringExtra("extra_name");
                if (extraName != null){
                    // 切换到加滤镜的模式，然后走onActivityResult()
                    if (currentMode != 2) {
                        // Only sticker mode 1 is cancelled before the switch; other modes switch
                        // directly.
                        if (currentMode == 1) {
                            cancelCurrentMode();
                        }
                        switchMode(2);
                    }
                    if (filterBarView != null) {
                        filterBarView.onActivityResult(requestCode, resultCode, data);
                    }
                } else {
                    if (filterBarView != null) {
                        filterBarView.onRefreshActivityResult(requestCode, resultCode, data);
                    }
                }
            } else {
                if (filterBarView != null) {
                    filterBarView.onRefreshActivityResult(requestCode, resultCode, data);
                }
            }
            // refresh sticker data
            if (mStickerManager != null) {
                mStickerManager.refresh();
            }
            if (emojiBar != null) {
                emojiBar.checkEmojiData();
            }

        } else if (requestCode == 1007) {
            // Request 1007 reports a failure as a toast only when "fail_entrance" is 1008; a
            // missing Intent counts as 0.
            int failEntrance = data != null ? data.getIntExtra("fail_entrance", 0) : 0;
            if (failEntrance == 1008) {
               Toast.makeText(this, R.string.lo, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the spinner dialog once and reuses it. Its content view is set after show(), so the
     * inflated layout replaces the one the dialog sets up when it is first shown.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            View layout = getLayoutInflater().inflate(R.layout.fd, null, false);
            loadingDialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);

            loadingDialog.show();

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            loadingDialog.setContentView(layout, layoutParams);
            // Cancelling the dialog (for example with back) closes the whole activity unless it is
            // already finishing.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
        } else {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Decrypts the file behind the Uri on AsyncTask.EXECUTOR while a non-cancellable dialog blocks
     * the screen, then passes the result to the callback on the UI thread. A null Uri calls back
     * with null at once.
     */
    public void decryptImage(final Uri uri, final ShareCallback callback, final boolean isPrivate) {
        if (uri == null) {
            if (callback != null) {
                callback.onFileReady(null);
            }
            return;
        }

        (new AsyncTask<Void, Integer, File>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
                // Set after show() and left that way, so later shows of the same dialog are
                // non-cancellable too.
                loadingDialog.setCancelable(false);
            }

            @Override
            protected File doInBackground(Void... params) {
                // The private flag goes straight to EncryptSettings; this class does not check it.
                return EncryptSettings.decryptToFile(ImageEditActivity.this, uri, isPrivate);
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                dismissLoadingDialog();
                if (callback != null) {
                    callback.onFileReady(file);
                }
            }
        }).executeOnExecutor(AsyncTask.EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        if (isRedirecting) {
            return;
        }

        // Dispatches by view id. Ids with no branch go to switchMode, which is how the muscle
        // panel buttons (lg, lj, li, lh) open their modes.
        int id = v.getId();

        // Passes the current mode to the course screen as "current_id"; the icon stays disabled
        // until onResume.
        if (id == R.id.d6) {
            EventTracker.logClickEvent("eidt_click_sticker_course");
            this.courseIcon.setEnabled(false);
            Intent intent = new Intent(this, StickerCourseActivity.class);
            intent.putExtra("current_id",currentMode);
            this.startActivity(intent);
        } else if (id == R.id.hm) {
            // Unsaved edits ask for confirmation; without edits the back button just closes the
            // screen.
            if (isEdited) {
                showExitDialog();
            } else {
                finish();
            }
        } else if (id == R.id.tr) {
            // Saves only when there is something to write: an edit, a watermark or a publish run,
            // plus a decoded image. The button is disabled at once so a second tap cannot start a
            // second task.
            if ((isEdited || hasWatermark || isPublishing) && currentDrawable != null) {
                saveButton.setEnabled(false);
                String path = MediaFiles.getOutputDir();
                // Logs whether a watermark is applied and, if so, which index.
                if (hasWatermark) {
                    // 是否添加水印
                    EventTracker.logValueEvent("custom_edit_save_watermark", "1");
                    EventTracker.logValueEvent("custom_save_watermark_name", "" + watermarkIndex);
                } else {
                    EventTracker.logValueEvent("custom_edit_save_watermark", "0");
                }

                // publishing without edits only writes a temporary copy
                if (!isEdited && isPublishing) {
                    // This task ignores the output directory and name; it writes to the temporary
                    // file and then finishes.
                    createPrivatePublishTask().execute();
                } else {
                    // Private saves are named with the raw millisecond time; public saves get
                    // "ManlyPhotoEditor-" plus the formatted time and ".jpg", encoded when
                    // needsEncodedName is set.
                    if (isPrivate) {
                        createPublishTask().execute(path, "" + System.currentTimeMillis());

                    } else {
                        String name = "ManlyPhotoEditor-" + ImageUtils.formatTimestamp(System.currentTimeMillis()) + ".jpg";
                        if (needsEncodedName) {
                            name = FileNameHelper.encodeName(name);
                        }
                        createPublishTask().execute(path, name);
                    }
                }
            }
        } else if (id == R.id.e0) {
            cancelCurrentMode();
        } else if (id == R.id.eq) {
            confirmCurrentMode();
        } else if (id == R.id.vh) {
            // The shape bar's waist and manual buttons are handled by the shape bar rather than by
            // switchMode.
            shapeBar.clickWaist(id);
        } else if (id == R.id.vj) {
            shapeBar.clickManual(id);
        } else {
            switchMode(id);
        }
    }

    /**
     * Opens the course screen with a fixed id for the automatic shape course.
     */
    public void clickShapeAutoCourse() {
        Intent intent = new Intent(this, StickerCourseActivity.class);
        intent.putExtra("current_id", R.id.cv);
        this.startActivity(intent);
    }

    /**
     * Opens the course screen with a fixed id for the manual shape course.
     */
    public void clickShapeManualCourse() {
        Intent intent = new Intent(this, StickerCourseActivity.class);
        intent.putExtra("current_id", R.id.cx);
        this.startActivity(intent);
    }

    /**
     * show video guide use guide id
     */
    public void showVideoGuide(long guideId) {
        // Opens the manual course only for the manual guide id, and only when both BodyGuide
        // checks pass.
        if (BodyGuide.isManualGuideEnabled() && guideId == R.id.vj) {
            if (BodyGuide.isGuideShowable()) {
                clickShapeManualCourse();
            }
        }
    }

    public void showImageGuide(long guideId) {
        // Opens the automatic course for the waist guide until the "pref_body_waist_star_click"
        // preference is set.
        if (guideId == R.id.vh && !PrefHelper.getBoolean("pref_body_waist_star_click")) {
            clickShapeAutoCourse();
        }
    }

    /**
     * Discards the work of the current mode and returns to mode 0. For sticker-type modes the
     * bar's onCancelClick can refuse; the method then returns early, leaving currentMode unchanged
     * and the bars as they are.
     */
    private void cancelCurrentMode() {
        if (toolAdapter != null) {
            toolAdapter.clearSelection();
        }

        // Adjust and filter drop their filter, show the committed image again and hide their bar
        // and the switch button.
        if (currentMode == 7) {
            getAdjustBar().cancelFilter();
            filterCallback.onShow();
            getAdjustBar().setVisibility(View.GONE);
            setFilterAdjustSwitch(View.GONE);
        } else if (currentMode == 2) {
            filterBarView.reset();
            filterCallback.onShow();
            getFilterBar().setVisibility(View.GONE);
            setFilterAdjustSwitch(View.GONE);
        } else if (currentMode == 9) {
            // Mode 9 only needs the committed image shown again.
            filterCallback.onShow();
        } else if (currentMode == 100 || currentMode == 1) {
            // Modes 100 and 1 share the sticker bar. If it was never inflated, the method returns
            // here after hiding the muscle panel, before currentMode is reset.
            getMuscleBar().setVisibility(View.GONE);
            if (emojiBar == null) {
                return;
            }
            emojiBar.setVisibility(View.GONE);
            // onCancelClick for current mode
            if (!emojiBar.onCancelClick()) {
                // When the sticker bar refuses the cancel, the mode stays open.
                return;
            }

            // The panel is restored only if it was inflated; the no-init getter avoids creating it
            // just to hide it.
            if (emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null) {
                emojiBar.setEmojiPanelVisible(false, false);
                emojiBar.restore(true);
            }
            // Clears the placed stickers from the canvas so the next sticker session starts empty.
            canvasEmojiView.reset();
            filterCallback.onShow();
        } else if (currentMode == 101) {
            // The tattoo bar stays visible while stickerEditMode is set.
            if (tattooBar != null && !stickerEditMode) {
                tattooBar.setVisibility(View.GONE);
            }

            // onCancelClick for tattoo
            if (!tattooBar.onCancelClick()) {
                // A refused tattoo cancel keeps the mode open.
                return;
            }
            if (tattooBar != null && tattooBar.getEmojiPanelButNotInit() != null) {
                tattooBar.setEmojiPanelVisible(false, false);
                tattooBar.restore(true);
                tattooBar.isShowStickerContrast(true);
            }

            canvasEmojiView.reset();
            filterCallback.onShow();

        } else if (currentMode == 102) {
            // The face bar follows the same steps as the tattoo bar.
            if (faceBar != null && !stickerEditMode) {
                faceBar.setVisibility(View.GONE);
            }
            // onCancelClick for face
            if (!faceBar.onCancelClick()) {
                return;
            }
            if (faceBar != null && faceBar.getEmojiPanelButNotInit() != null) {
                faceBar.setEmojiPanelVisible(false, false);
                faceBar.restore(true);
                faceBar.isShowStickerContrast(true);
            }

            canvasEmojiView.reset();
            filterCallback.onShow();

        } else if (currentMode == 103) {
            // Shape mode closes its bar and restores its source bitmap. If the bar accepts the
            // cancel, the GPU view is resized to the displayed image and the committed image is
            // shown again. The bar's resources are released either way.
            shapeBar.closeShapeBarView();
            shapeBar.resetSrcBitmap();
            // onCancelClick for current mode
            if (shapeBar.onCancelClick()) {
                resizeAdjustView();
                filterCallback.onShow();
            }
            shapeBar.destory();
        } else if (currentMode == R.id.lg
                || currentMode == R.id.lj
                || currentMode == R.id.li
                || currentMode == R.id.lh) {
            // Cancelling a muscle part goes back to the muscle panel rather than to the main
            // tools, unless stickerEditMode is set.
            if (tattooBar != null) {
                tattooBar.setVisibility(View.GONE);
            }
            if (emojiBar !=null && !stickerEditMode) {
                emojiBar.setVisibility(View.GONE);
            }

            if (!stickerEditMode) {
                getMuscleBar().setVisibility(View.VISIBLE);
            }
            // onCancelClick for current mode
            if (!emojiBar.onCancelClick()) {
                // A refused cancel keeps the part mode open with the muscle panel already shown
                // again.
                return;
            }

            if (emojiBar !=null && emojiBar.getEmojiPanelButNotInit() != null) {
                emojiBar.setEmojiPanelVisible(false, false);
                emojiBar.restore(true);
                emojiBar.isShowStickerContrast(true);
            }
            canvasEmojiView.reset();

            filterCallback.onShow();
        } else {
            filterCallback.onShow();
        }
        int tempId = currentMode;
        // Every completed cancel ends in mode 0: the views and bars are reset, the main bottom bar
        // is shown, and save is enabled only if there are edits or a watermark.
        currentMode = 0;
        updateViewVisibility(currentMode);
        updateBarVisibility(currentMode);
        showBottomBar(true, 1);
        if (isEdited || hasWatermark) {
            setSaveEnabled(true);
        } else {
            setSaveEnabled(false);
        }
    }

    /**
     * Copies the current mode's result into currentDrawable and returns to mode 0. For
     * sticker-type and shape modes the bar's confirm can refuse; sticker modes then return early
     * and stay open, while shape still resets to mode 0 without committing.
     */
    private void confirmCurrentMode() {
        if (toolAdapter != null) {
            toolAdapter.clearSelection();
        }
        if (currentMode == 7) { // 调整
            // Reads the rendered bitmap before the GPU image is deleted. If it is a new bitmap it
            // becomes the committed image and the old one is recycled; otherwise the committed
            // image is shown again.
            Bitmap bitmap = gpuImageView.getCurrentBitmap();
            getAdjustBar().cancelFilter();
            gpuImageView.getGPUImage().deleteImage();
            if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
                RoundedDrawable drawable = new RoundedDrawable(getResources(), bitmap);
                cropImageView.setImageDrawable(drawable);
                if (currentDrawable != null) {
                    currentDrawable.recycle();
                }
                currentDrawable = drawable;
            } else {
                cropImageView.setImageDrawable(currentDrawable);
            }
            isEdited = true;
            EventTracker.logClickEvent("edit_cli_adjust_confirm");
            setFilterAdjustSwitch(View.GONE);
        } else if (currentMode == 2) { // 滤镜
            // The filter result is rendered again from the committed bitmap with a fresh copy of
            // the selected filter, rather than read from what is on screen.
            Bitmap bitmap = gpuImageView.getCurrentBitmap(currentDrawable.getBitmap(), filterBarView.newCurrentFilter());
            gpuImageView.getGPUImage().deleteImage();
            if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
                RoundedDrawable drawable = new RoundedDrawable(getResources(), bitmap);
                cropImageView.setImageDrawable(drawable);
                currentDrawable = drawable;
            } else {
                cropImageView.setImageDrawable(currentDrawable);
            }
            EventTracker.logEventWithLabel("lib_cli_filter_save", getCurrentFilterName());
            filterBarView.reset();

            // Points the filter bar's base at the new committed bitmap, so the next filter preview
            // starts from the filtered result.
            Bitmap currBitmap = filterBarView.getBaseBitmap();
            if (currBitmap == null || currBitmap != currentDrawable.getBitmap()) {
                filterBarView.setBaseBitmap(currentDrawable.getBitmap());
            }

            isEdited = true;
            setFilterAdjustSwitch(View.GONE);
        } else if (currentMode == 100 || currentMode == 1 || currentMode == 101
                || currentMode == 102 || currentMode == R.id.lg
                || currentMode == R.id.lj || currentMode == R.id.li || currentMode == R.id.lh) {
            if (currentMode == R.id.lg
            || currentMode == R.id.lj
            || currentMode == R.id.li
            || currentMode == R.id.lh) {
                if (!stickerEditMode) {
                    getMuscleBar().setVisibility(View.VISIBLE);
                }
            }
            // Tattoo and face have their own bars; modes 1 and 100 and the four muscle parts all
            // share emojiBar.
            EmojiBarView emojiBarView = currentMode == 101 ? tattooBar :
                        (currentMode == 102 ? faceBar : emojiBar);
            // onConfirmClick for current mode
            if (!emojiBarView.onConfirmClick()) {
                // A refused confirm returns before currentMode is reset, so the mode stays open.
                return;
            }
            // Hides and restores the sticker panel only if it was inflated.
            if (emojiBarView !=null && emojiBarView.getEmojiPanelButNotInit() != null) {
                emojiBarView.setEmojiPanelVisible(false, false);
                emojiBarView.restore(true);
            }

            // Stickers are drawn into the image only when the bar reports something to save;
            // otherwise the canvas is just cleared. The type codes mirror initListeners' sticker
            // types: lg 2, lj 5, li 3, lh 1, tattoo 4, face 6, and -1 for modes 1 and 100.
            if (emojiBarView !=null && emojiBarView.getEmojiIsNeedSave()) {
                emojiBarView.isShowStickerContrast(true);
                int type = -1;
                if (currentMode == R.id.lg) {
                    type = 2;
                } else if (currentMode == R.id.lj) {
                    type = 5;
                } else if (currentMode == R.id.li) {
                    type = 3;
                } else if (currentMode == R.id.lh) {
                    type = 1;
                } else if (currentMode == 101) {
                    type = 4;
                }else if (currentMode == 102) {
                    type = 6;
                }
                // The canvas is cleared right after rendering so stickers are not drawn again on
                // the next session.
                Bitmap bitmap = canvasEmojiView.getDstBitmap(type);
                canvasEmojiView.reset();
                if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
                    RoundedDrawable drawable = new RoundedDrawable(getResources(), bitmap);
                    cropImageView.setImageDrawable(drawable);
                    // The canvas also takes the new bitmap, so further sticker work starts from
                    // the committed image.
                    canvasEmojiView.setImageBitmap(bitmap);
                    if (currentDrawable != null) {
                        currentDrawable.recycle();
                    }
                    currentDrawable = drawable;
                } else {
                    cropImageView.setImageDrawable(currentDrawable);
                }

                isEdited = true;
            } else {
                canvasEmojiView.reset();
            }
        } else if (currentMode == 103) {
            EventTracker.logClickEvent("edit_cli_slim_confirm");
            shapeBar.closeShapeBarView();
            // The shape result is taken only if the bar accepts the confirm; the bar is reset
            // after a commit and its resources are released in both cases.
            if (shapeBar.onConfirmClick()) {// onConfirmClick for current mode
                Bitmap bitmap = shapeBar.getCurrentBitmap();
                if (bitmap != null && bitmap != currentDrawable.getBitmap()) {
                    RoundedDrawable drawable = new RoundedDrawable(getResources(), bitmap);
                    cropImageView.setImageDrawable(drawable);
                    if (currentDrawable != null) {
                        currentDrawable.recycle();
                    }
                    currentDrawable = drawable;
                } else {
                    cropImageView.setImageDrawable(currentDrawable);
                }
                shapeBar.reset();
                isEdited = true;
            }
            shapeBar.destory();
        } else {
            // Modes without a branch here, such as 9, commit through onHide, which promotes
            // pendingDrawable if there is one.
            filterCallback.onHide();
        }
        // The bars are hidden before the GPU view reloads the committed bitmap, then the views are
        // toggled and the main bottom bar returns.
        currentMode = 0;
        updateBarVisibility(currentMode);
        updateGpuImage();
        updateViewVisibility(currentMode);
        showBottomBar(true, 1);
        if (isEdited || hasWatermark) {
            setSaveEnabled(true);
        } else {
            setSaveEnabled(false);
        }
    }

    private void switchMode(int id) {
        // ignore rapid repeated taps
        if (System.currentTimeMillis() - lastClickTime < 200L) {
            // For example, a tap 150 ms after the last accepted one is ignored, while one 300 ms
            // later is accepted. The timestamp is updated even when the next check finds the same
            // mode.
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // Choosing the mode already open does nothing, so its bar state is kept.
        if (currentMode == id) {
            return;
        } else {
            currentMode = id;
        }
        // Logs the choice and sets the inside bar's title. Confirm starts enabled only for adjust
        // and filter; the other modes start with it disabled, and it can be enabled later through
        // setConfirmEnable.
        if (currentMode == 7) {
            EventTracker.logEvent("lib_cli_adjust");
            setConfirmEnable(true);
        } else if (currentMode == 2) {
            EventTracker.logEvent("lib_cli_filter");
            setConfirmEnable(true);
        } else if (currentMode == 1) {
            EventTracker.logEvent("lib_cli_emoji");
            showInsideBottomBarWithName(R.string.er);
            setConfirmEnable(false);
        } else if (currentMode == 100) {
            EventTracker.logClickEvent("eidt_click_muscle");
            setConfirmEnable(false);
        } else if (currentMode == 101) {
            EventTracker.logClickEvent("eidt_click_tattoo");
            showInsideBottomBarWithName(R.string.ey);
            setConfirmEnable(false);
        } else if (currentMode == 102) {
            EventTracker.logClickEvent("eidt_click_face");
            showInsideBottomBarWithName(R.string.ek);
            setConfirmEnable(false);
        } else if (currentMode == 103) {
            EventTracker.logClickEvent("eidt_click_slim");
            showInsideBottomBarWithSlim();
            setConfirmEnable(false);
        } else if (currentMode == R.id.lg) {
            EventTracker.logClickEvent("eidt_click_muscle_abs");
            showInsideBottomBarWithName(R.string.eu);
            setConfirmEnable(false);
        } else if (currentMode == R.id.lj) {
            EventTracker.logClickEvent("eidt_click_muscle_pecs");
            showInsideBottomBarWithName(R.string.ex);
            setConfirmEnable(false);
        } else if (currentMode == R.id.li) {
            EventTracker.logClickEvent("eidt_click_muscle_biceps");
            showInsideBottomBarWithName(R.string.ew);
            setConfirmEnable(false);
        } else if (currentMode == R.id.lh) {
            EventTracker.logClickEvent("eidt_click_muscle_back");
            showInsideBottomBarWithName(R.string.ev);
            setConfirmEnable(false);
        }
        // Views first, then bars, then the GPU image; getShapeBar hides the crop view during the
        // bar step, after updateViewVisibility has shown it.
        updateViewVisibility(currentMode);
        updateBarVisibility(currentMode);
        updateGpuImage();
    }

    /**
     * Shows or hides the button whose touches go to the filter or adjust bar, if the button is
     * bound.
     */
    public void setFilterAdjustSwitch(int visibility){
        if (adjustSwitchButton != null) {
            adjustSwitchButton.setVisibility(visibility);
        }
    }

    /**
     * Posted so the crop view has its current drawable and size. The GPU view is sized to the
     * fitted image, or to the screen-based size from fitImageSize when the view has not been
     * measured yet.
     */
    private void resizeAdjustView() {
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                // Sizes come from the drawable the crop view shows now, which can differ from
                // currentDrawable while a mode is open.
                float[] imageSize = getCurrentSize(cropImageView, cropImageView.getDrawable());
                if (imageSize[0] == 0 || imageSize[1] == 0) {
                    fitImageSize();
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
                    layoutParams.width = (int)imageSize[0];
                    layoutParams.height = (int)imageSize[1];
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    gpuImageView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Fits the given width and height into the crop view and applies that size to the GPU view,
     * centred. For example, a 2000 by 1000 image in a 1080 by 1500 view is wider (2.0 against
     * 0.72), so it becomes 1080 by 540. A zero height in size makes the ratio infinite and takes
     * the width branch.
     */
    public void resetGPUImageView(int[] size) {
        int w = cropImageView.getWidth();
        int h = cropImageView.getHeight();
        int gW0 = size[0];
        int gH0 = size[1];
        if (gW0 * 1.0f / gH0 >= w * 1.0f / h) {
            gW0 = w;
            gH0 = (int)(gW0 * 1.0f / size[0] * size[1] + 0.5f);
        } else {
            gH0 = h;
            gW0 = (int)(gH0 * 1.0f / size[1] * size[0] + 0.5f);
        }

        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
        lParams.width = gW0;
        lParams.height = gH0;
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        gpuImageView.setLayoutParams(lParams);
    }

    /**
     * Two nested posts: the first runs after the crop view is laid out so the fitted size can be
     * measured, and the second after the GPU view has taken its new size. Only then does the image
     * go into both views and listeners get wired.
     */
    private void setupImageView() {
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                float[] imageSize = getCurrentSize(cropImageView, currentDrawable);
                // the view size may still be 0, then fall back to a size computed from the screen
                if (imageSize[0] == 0 || imageSize[1] == 0) {
                    // An unmeasured crop view gives a zero size from getCurrentSize, so the
                    // screen-based estimate is used instead.
                    fitImageSize();
                } else {
                    setAdjustViewSize((int)imageSize[0], (int)imageSize[1]);
                }
                // initListeners is called here, so the entry mode opens only once both views hold
                // the image.
                gpuImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        cropImageView.setImageDrawable(currentDrawable);
                        gpuImageView.setImage(currentDrawable.getBitmap());
                        gpuImageView.setVisibility(View.VISIBLE);
                        initListeners();
                    }
                });
            }
        });
    }

    /**
     * Applies an exact size to the GPU view and centres it in its parent.
     */
    private void setAdjustViewSize(int w, int h) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        gpuImageView.setLayoutParams(layoutParams);
    }

    /**
     * Estimates the display size from the screen, less two horizontal margins and the vertical
     * margins and bars given by dimension resources, then fits the bitmap into it. For example, a
     * 3000 by 4000 bitmap in a 1000 by 1400 area (0.75 against 0.714) takes the width branch: 1000
     * wide and 1000/3000*4000+0.5, giving 1333 high.
     */
    private void fitImageSize() {
        Resources res = getResources();
        int gW0 = currentDrawable.getBitmap().getWidth();
        int gH0 = currentDrawable.getBitmap().getHeight();
        int w = ImageUtils.screenWidth - res.getDimensionPixelSize(R.dimen.f7) * 2;
        int h = ImageUtils.screenHeight - res.getDimensionPixelSize(R.dimen.f8) * 2
                - res.getDimensionPixelSize(R.dimen.ey) - res.getDimensionPixelSize(R.dimen.fh);


        // The wider ratio fills the width, otherwise the height; adding 0.5 before the int cast
        // rounds to the nearest pixel.
        if (gW0 * 1.0f / gH0 >= w * 1.0f / h) {
            gW0 = w;
            gH0 = (int)(gW0 * 1.0f / currentDrawable.getBitmap().getWidth() * currentDrawable.getBitmap().getHeight() + 0.5f);
        } else {
            gH0 = h;
            gW0 = (int)(gH0 * 1.0f / currentDrawable.getBitmap().getHeight() * currentDrawable.getBitmap().getWidth() + 0.5f);
        }

        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
        lParams.width = gW0;
        lParams.height = gH0;
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        gpuImageView.setLayoutParams(lParams);
    }

    /**
     * Enabled state and icon are set together, so the button never looks enabled while it ignores
     * taps.
     */
    private void setSaveEnabled(boolean enabled) {
        if (enabled) {
            saveButton.setEnabled(true);
            saveButton.setImageResource(R.drawable.image_edit_top_save_selector);
        } else {
            saveButton.setEnabled(false);
            saveButton.setImageResource(R.drawable.image_edit_top_save_disable);
        }
    }

    /**
     * No effect until the inside bottom bar has been inflated.
     */
    public void setConfirmEnable(boolean enabled) {
        if (bottomInsideBar != null) {
            bottomInsideBar.setConfirmEnable(enabled);
        }

    }

    /**
     * The course icon is shown for tattoo, face and the four muscle parts, and hidden in every
     * other mode.
     */
    private void updateCourseIcon() {
        if (courseIcon != null) {
            if (currentMode == 101
                    || currentMode == 102
                    || currentMode == R.id.lg
                    || currentMode == R.id.lj
                    || currentMode == R.id.li
                    || currentMode == R.id.lh) {
                courseIcon.setVisibility(View.VISIBLE);
            } else {
                courseIcon.setVisibility(View.GONE);
            }
        }
    }

    public void showCourseIconGone() {
        if (courseIcon != null) {
            courseIcon.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the main bottom bar and hides the inside bar, and false shows the inside bar with
     * the given type. Animations run only on an actual change; if the inside bar is already up,
     * only its type changes. The ad is shown only with the main bar, and the inside bar is
     * inflated on first call.
     */
    @Override
    public void showBottomBar(boolean bottomlayout, int type) {

        if (bottomInsideBar == null) {
            initBottomBar();
        }
        if (bottomlayout && bottomBarLayout.getVisibility() == View.GONE) {
            bottomBarLayout.setVisibility(View.VISIBLE);
            bottomInsideBar.setVisibility(View.GONE);
            bottomBarLayout.startAnimation(getBottomIn());
            bottomInsideBar.startAnimation(getTopOut());

        } else if (!bottomlayout && bottomInsideBar.getVisibility() == View.GONE) {
            bottomInsideBar.setType(type);
            bottomInsideBar.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.GONE);
            bottomBarLayout.startAnimation(getBottomOut());
            bottomInsideBar.startAnimation(getTopIn());
        } else if (!bottomlayout) {
            bottomInsideBar.setType(type);
        }
        // the bottom toolbar is shown
        if (bottomlayout) {
            updateAdVisibility(true);
            refreshDrawable(true);
        } else {// the inside bar is shown, hide the ad
            updateAdVisibility(false);
            // Mode 23 skips the drawable refresh; every other mode refreshes when the inside bar
            // shows.
            if (currentMode != 23) {
                refreshDrawable(false);
            }
        }
    }

    /**
     * Sets the inside bar's title from text and shows it in name layout.
     */
    @Override
    public void showInsideBottomBarWithName(String name) {
        if (bottomInsideBar == null) {
            initBottomBar();
        }
        bottomInsideBar.setNameText(name);
        showBottomBar(false, BottomInsideBarView.TYPE_NAME);
    }

    /**
     * Resource id version; unlike the text version it also updates the course icon for the current
     * mode.
     */
    public void showInsideBottomBarWithName(int id) {
        if (bottomInsideBar == null) {
            initBottomBar();
        }
        bottomInsideBar.setNameText(id);
        showBottomBar(false, BottomInsideBarView.TYPE_NAME);
        updateCourseIcon();
    }

    /**
     * Tints the seek bar and the value bubble with the given color before showing the progress
     * layout.
     */
    @Override
    public void showInsideBottomBarWithProgress(int progress, int color) {
        if (bottomInsideBar == null) {
            initBottomBar();
        }
        bottomInsideBar.setSeekBarColor(color);
        // The bubble's background takes the same color, in SRC_IN mode, so it matches the seek
        // bar.
        setTitleColorFilter(color);
        bottomInsideBar.setProgress(progress);
        showBottomBar(false, BottomInsideBarView.TYPE_PROGRESS);
        updateCourseIcon();
    }

    /**
     * Default seek-bar color, with the bubble tinted to the theme's emphasis color.
     */
    public void showInsideBottomBarWithProgress(int progress) {
        if (bottomInsideBar == null) {
            initBottomBar();
        }
        bottomInsideBar.setSeekBarDefaultColor();
        resetTitleColorFilter(getEmphasisColor());
        bottomInsideBar.setProgress(progress);
        showBottomBar(false, BottomInsideBarView.TYPE_PROGRESS);
        updateCourseIcon();
    }

    /**
     * Bars call this while a placed sticker is being edited; cancel and confirm then leave the
     * sticker bars on screen.
     */
    public void setStickerEditMode(boolean isEditMode) {
        this.stickerEditMode = isEditMode;
    }

    public void showInsideBottomBarWithStickerEdit() {
        showBottomBar(false, BottomInsideBarView.TYPE_STICKER_EDIT);
    }

    public void showInsideBottomBarWithSlim() {
        showBottomBar(false, BottomInsideBarView.TYPE_SLIM);
    }

    /**
     * Assumes the inside bar has been inflated; before the first showBottomBar call it is still
     * null.
     */
    @Override
    public int getSeekBarProgress() {
        return bottomInsideBar.getProgress();
    }

    /**
     * Called by the base class to preview a filter; ignored if the GPU view is not bound.
     */
    @Override
    protected void applyFilter(GPUImageFilter filter) {
        if (gpuImageView != null) {
            gpuImageView.setFilter(filter);
        }
    }

    @Override
    protected void requestRender() {
        if (gpuImageView != null) {
            gpuImageView.requestRender();
        }
    }

    @Override
    protected void setFilterAdjustSwitchVisibility(int visibility) {
        setFilterAdjustSwitch(visibility);
    }

    /**
     * A ViewStub can be inflated only once, and it is removed from the hierarchy afterwards, so
     * every caller checks bottomInsideBar for null first. The course icon lives inside this bar,
     * which is why it stays null until here.
     */
    private void initBottomBar() {
        bottomInsideBar = (BottomInsideBarView) ((ViewStub) findViewById(R.id.d7)).inflate();
        courseIcon = (ImageView) bottomInsideBar.findViewById(R.id.d6);
        // While dragging, the large value panel fades in and the small progress row hides;
        // releasing reverses this.
        seekBarListener = new CustomNumSeekBarListener() {
            @Override
            public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
                panelContainer.startAnimation(getAlphaIn());
                panelContainer.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
                panelContainer.startAnimation(getAlphaOut());
                panelContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
                progressText.setText("" + progress);
                // Only user drags change the image: filter in mode 2, adjust in mode 7. Progress
                // set from code only updates the number.
                if (fromUser) {
                    if (currentMode == 2) {
                        filterBarView.onProgressChange(progress);
                    } else if (currentMode == 7) {
                        adjustBar.onProgressChange(progress);
                    }
                }
            }
        };
        bottomInsideBar.setOnProgressChangeListener(this.seekBarListener);
        // Mode changes inside the bar go to the bar of the current mode: emojiBar for modes 1 and
        // 100 and the muscle parts, tattooBar for 101, faceBar for 102.
        bottomInsideBar.setModeChangeListener(new OnSelectListener() {
            @Override
            public void onSelect(int id) {
                if (currentMode == 1
                        || currentMode == 100
                        || currentMode == R.id.lg
                        || currentMode == R.id.lj
                        || currentMode == R.id.li
                        || currentMode == R.id.lh) {
                    if (emojiBar !=null) {
                        emojiBar.switchMode(id);
                    }
                } else if (currentMode == 101) {
                    if (tattooBar != null) {
                        tattooBar.switchMode(id);
                    }
                } else if (currentMode == 102) {
                    if (faceBar != null) {
                        faceBar.switchMode(id);
                    }
                }
            }
        });
        // Clicks reach onClick, which maps R.id.e0 to cancel and R.id.eq to confirm.
        bottomInsideBar.setOnClickListener(this);
    }

    /**
     * Each animation getter loads once and calls reset() on later calls, so a reused animation
     * starts again from the beginning.
     */
    public Animation getBottomIn() {
        if (bottomInAnim == null) {
            bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.m);
        } else {
            bottomInAnim.reset();
        }
        return bottomInAnim;
    }

    public Animation getBottomOut() {
        if (bottomOutAnim == null) {
            bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.n);
        } else {
            bottomOutAnim.reset();
        }
        return bottomOutAnim;
    }

    public Animation getTopIn() {
        if (topInAnim == null) {
            topInAnim = AnimationUtils.loadAnimation(this, R.anim.a3);
        } else {
            topInAnim.reset();
        }
        return topInAnim;
    }

    public Animation getTopOut() {
        if (topOutAnim == null) {
            topOutAnim = AnimationUtils.loadAnimation(this, R.anim.a4);
        } else {
            topOutAnim.reset();
        }
        return topOutAnim;
    }

    public Animation getAlphaIn() {
        if (alphaInAnim == null) {
            // The fades run 180 ms from fully hidden to fully shown, or the reverse.
            alphaInAnim = new AlphaAnimation(0f, 1f);
            alphaInAnim.setDuration(180);
        } else {
            alphaInAnim.reset();

        }
        return alphaInAnim;
    }

    public Animation getAlphaOut() {
        if (alphaOutAnim == null) {
            alphaOutAnim = new AlphaAnimation(1f, 0f);
            alphaOutAnim.setDuration(180);
        } else {
            alphaOutAnim.reset();
        }
        return alphaOutAnim;
    }

    /**
     * Binds the watermark views and shows either the add button (index 0) or the chosen watermark.
     * The layout listener compares the image rectangle with drawableRect so the watermark moves
     * only when the image does.
     */
    private void initWatermark() {
        watermarkContainer = (RelativeLayout) findViewById(R.id.a1l);
        watermarkIcon = (ImageView) findViewById(R.id.a1i);
        if (watermarkIndex == 0) {
            watermarkIcon.setImageResource(R.drawable.add_watermark_selector);
        } else {
            watermarkIcon.setImageResource(watermarkResIds[watermarkIndex]);
        }

        // Layout changes happen whenever the crop view is resized or gets a new drawable size.
        cropImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                RectF rect = getDrawableRect(cropImageView);
                if (drawableRect == null || !drawableRect.equals(rect)) {
                    drawableRect = rect;
                    updateWatermarkLayout();
                }
            }
        });
    }

    /**
     * Posted so the new layout has settled; the watermark is placed only while its container is
     * visible and an image exists.
     */
    private void updateWatermarkLayout() {
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                if (currentDrawable != null && watermarkContainer != null && watermarkContainer.getVisibility() == View.VISIBLE) {
                    RectF rect = ViewUtils.getViewRect((View) cropImageView.getParent());
                    layoutWatermark(rect, getDrawableRect(cropImageView));
                }
            }
        });
    }

    /**
     * Places the watermark inside the image rectangle. fitRect gives the icon's region, and the
     * container grows 5 dp on each side but is clipped to the image. Container margins are
     * relative to rectRoot, the crop view's parent, and the icon's margins are relative to the
     * container.
     */
    private void layoutWatermark(RectF rectRoot, RectF rect) {
        RectF region = BitmapTransformer.fitRect(this, rect, watermarkSizes[watermarkIndex][0], watermarkSizes[watermarkIndex][1]);
        int margin = ImageUtils.dpToPx(getResources(), 5);
        // For example, with the image's left edge at 100, a region left of 103 and a margin of 15
        // px, 88 would fall outside, so the container starts at 100 and the icon gets a left
        // margin of 3.
        float left = region.left - margin < rect.left ? rect.left : region.left - margin;
        float top = region.top - margin < rect.top ? rect.top : region.top - margin;
        float right = region.right + margin > rect.right ? rect.right : region.right + margin;
        float bottom = region.bottom + margin > rect.bottom ? rect.bottom : region.bottom + margin;
        RectF rectPadding = new RectF(left, top, right, bottom);
        RelativeLayout.LayoutParams paddingLP = (RelativeLayout.LayoutParams)watermarkContainer.getLayoutParams();
        paddingLP.width = (int)(rectPadding.width() + 0.5f);
        paddingLP.height = (int)(rectPadding.height() + 0.5f);
        // rectRoot and rect are both in window coordinates, so subtracting gives the offset inside
        // the parent layout.
        paddingLP.topMargin = (int)(rectPadding.top - rectRoot.top);
        paddingLP.leftMargin = (int)(rectPadding.left - rectRoot.left);
        watermarkContainer.setLayoutParams(paddingLP);

        RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams)watermarkIcon.getLayoutParams();
        LP.width = (int)region.width();
        LP.height = (int)region.height();
        LP.topMargin = (int)(region.top - top);
        LP.leftMargin = (int)(region.left - left);
        watermarkIcon.setLayoutParams(LP);
    }

    private void refreshDrawable(boolean show) {
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Size of the drawable when fitted inside the view, keeping its aspect ratio. For example, 400
     * by 300 in an 800 by 800 view becomes 800 by 600. A null drawable gives {0, 0}. So does a 0
     * by 0 view: the ratio is then NaN, the comparison is false and both results are 0.
     */
    public float[] getCurrentSize(AnimationCropImageView view, Drawable drawable) {
        float[] size = new float[] {0, 0};
        if (drawable == null) {
            return size;
        }
        int gW0 = drawable.getIntrinsicWidth();
        int gH0 = drawable.getIntrinsicHeight();

        int w = view.getWidth();
        int h = view.getHeight();
        // A strictly wider image fills the width; an image of equal or taller ratio fills the
        // height.
        if (gW0 * 1.0f / gH0 > w * 1.0f / h) {
            size[0] = w;
            size[1] = w * 1.0f * gH0 / gW0;
        } else {
            size[0] = 1.0f * h * gW0 / gH0;
            size[1] = h;
        }
        return size;
    }

    /**
     * Window rectangle of the fitted image, centred in the view. For example, an 800 by 800 view
     * at (0, 200) showing an 800 by 600 image has 100 px bands top and bottom, giving (0, 300,
     * 800, 900).
     */
    public RectF getDrawableRect(AnimationCropImageView view) {
        float[] size = getCurrentSize(view, view.getDrawable());
        float w = view.getWidth();
        float h = view.getHeight();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        float diffW = (w - size[0]) / 2;
        float diffH = (h - size[1]) / 2;
        x = (int)(x + diffW + 0.5);
        y = (int)(y + diffH + 0.5);

        // Each edge is rounded to whole pixels by adding 0.5 before the int cast.
        return new RectF(x, y, (int)(x + size[0] + 0.5f), (int)(y + size[1] + 0.5f));
    }

    /**
     * Lets bars and course screens read the current mode code.
     */
    public int getCurId() {
        return currentMode;
    }

    /**
     * The committed bitmap, or null before decoding finishes.
     */
    public Bitmap getSrcBitmap() {
        if (currentDrawable != null) {
            return currentDrawable.getBitmap();
        }
        return null;
    }

    @Override
    public void clickDownload(ExtraNetBean emojiBean, ImageView imageView, View downloadView) {

    }

    @Override
    public void clickEnter(ExtraNetBean emojiBean, ImageView imageView, boolean isDownloaded) {

    }

    @Override
    public void clickMore(ModuleItem module) {

    }

    @Override
    public void onPageReselect() {

    }

    @Override
    public void dealPayOver(String packageName) {

    }

    /**
     * 获取当前滤镜的名称
     */
    public String getCurrentFilterName() {
       // Falls back to "Original" when the filter bar was never opened; the name is used as the
       // label for the filter-save event.
       if (filterBarView != null) {
           return filterBarView.getCurrentFilterName();
       }
       return "Original";
    }

    
    /**
     * Changes the shared background drawable of the value bubble in place and sets it back on the
     * view.
     */
    private void setTitleColorFilter(int color) {
        Drawable background = progressText.getBackground();
        background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressText.setBackgroundDrawable(background);
    }

    private void resetTitleColorFilter(int color) {
        Drawable background = progressText.getBackground();
        // Any earlier filter is cleared before the new color is applied.
        background.clearColorFilter();
        background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressText.setBackgroundDrawable(background);
    }

    /**
     * Updates colors in the bars that exist. The inside bar is recolored only in adjust mode, and
     * the value bubble takes the emphasis color.
     */
    @Override
    public void onColorChanged() {
        super.onColorChanged();
        if (isRedirecting) {
            return;
        }

        int primaryColorId = getPrimaryColor();
        int emphasisColorId = getEmphasisColor();
        if (adjustBar != null){
            adjustBar.doColorUIChange(primaryColorId, emphasisColorId);
        }
        if (emojiBar != null) {
            emojiBar.doColorUIChange(primaryColorId, emphasisColorId);
        }
        if (currentMode == 7) {
            if (bottomInsideBar != null) {
                bottomInsideBar.doColorUIChange(primaryColorId, emphasisColorId);
            }
        }
        if (progressText != null) {
            resetTitleColorFilter(emphasisColorId);
        }
        if (bottomBarLayout != null) {
            bottomTextView.setTextColor(getThemeColor(R.color.image_edit_bottom_text_color, R.color.default_color));
        }
    }

    /**
     * This also runs at the end of initViews, before any lazy bar exists, so bars are
     * null-checked. The views bound in initViews are used without checks.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (isRedirecting) {
            return;
        }

        int primaryColorId = getPrimaryColor();
        int emphasisColorId = getEmphasisColor();
        if (adjustBar != null){
            adjustBar.doThemeChanged(primaryColorId, emphasisColorId);
        }
        if (filterBarView != null) {
            filterBarView.doThemeChanged(primaryColorId, emphasisColorId);
        }
        if (emojiBar != null) {
            emojiBar.doThemeChanged(primaryColorId, emphasisColorId);
        }
        if (secondBackground != null) {
            secondBackground.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_sencond_bg, R.drawable.main_bg_color));
        }

        if (progressContainer != null) {
            progressContainer.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_sencond_bg, R.drawable.main_bg_color));
        }
        if (progressText != null) {
            progressText.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_big_progress_bg));
            progressText.setTextColor(getThemeColor(R.color.image_edit_big_progress_text_color, R.color.default_color));
        }
        backButton.setBackgroundDrawable(getThemeDrawable(R.drawable.image_edit_bottom_bg_selector, R.drawable.top_panel_button_bg_selector));

        // Calls setSaveEnabled again with the button's current state, so its icon is reset to the
        // resource that matches that state.
        setSaveEnabled(saveButton.isEnabled());
        bottomTextView.setTextColor(getThemeColor(R.color.image_edit_bottom_text_color, R.color.default_color));

        if (bottomInsideBar != null) {
            bottomInsideBar.doThemeChanged(primaryColorId, emphasisColorId);
        }

    }

    /**
     * Removes stickers of the uninstalled package from the canvas, then reloads the sticker list
     * and the bar's data.
     */
    @Override
    public void onStickerUninstalled(String packageName, boolean installedApk) {
        super.onStickerUninstalled(packageName, installedApk);
        if (isRedirecting) {
            return;
        }

        if (canvasEmojiView != null) {
            canvasEmojiView.removeUninstallSticker(packageName);
        }
        if (mStickerManager != null) {
            mStickerManager.refresh();
        }
        if (emojiBar != null) {
            emojiBar.checkEmojiData();
        }
    }

    @Override
    public void onStickerInstalled(String packageName, boolean installedApk) {
        super.onStickerInstalled(packageName, installedApk);
        if (isRedirecting) {
            return;
        }
    }

    /**
     * The packageName argument becomes the intent action. onCreate recognises only the actions it
     * lists, so any other value sets none of the launch flags.
     */
    public static void startImageEditActivity(Activity from, Uri uri, int degree, String packageName, int requestCode, boolean isPrivate){
        Intent intent = new Intent(from, ImageEditActivity.class);
        intent.setAction(packageName);
        intent.setData(uri);
        intent.putExtra("degree", degree);
        intent.putExtra("isPrivate", isPrivate);
        from.startActivityForResult(intent, requestCode);
    }

    public static void startImageEditActivity(Activity from, Uri uri, int degree, String packageName, int requestCode, boolean isPrivate, int topicId){
        Intent intent = new Intent(from, ImageEditActivity.class);
        intent.setAction(packageName);
        intent.setData(uri);
        intent.putExtra("degree", degree);
        intent.putExtra("isPrivate", isPrivate);
        intent.putExtra("com.prilelin.manlyphotoeditor.extra.TOPIC_ID", topicId);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * No action is set, so onCreate treats this launch as coming from the launcher.
     */
    public static void startImageEditActivity(Activity from, Uri uri, int degree, int requestCode, boolean isPrivate){
        Intent intent = new Intent(from, ImageEditActivity.class);
        intent.setData(uri);
        intent.putExtra("degree", degree);
        intent.putExtra("isPrivate", isPrivate);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * onCreate has no branch for this share action, so it sets no launch flag, and the share entry
     * still appears because isPublishing stays false.
     */
    public static void startImageEditActivityAndShare(Activity from, Uri uri, int degree, boolean isPrivate) {
        Intent intent = new Intent(from, ImageEditActivity.class);
        intent.setAction("com.prilelin.manlyphotoeditor.action.IAMGE_EDIT_AND_SHARE");
        intent.setData(uri);
        intent.putExtra("degree", degree);
        intent.putExtra("isPrivate", isPrivate);
        from.startActivity(intent);
    }

    /**
     * The publish action sets isPublishing, and the topic id goes in as an extra.
     */
    public static void startImageEditActivityAndPublish(Activity from, Uri uri, int degree, boolean isPrivate, int topicId) {
        Intent intent = new Intent(from, ImageEditActivity.class);
        intent.setAction("com.prilelin.manlyphotoeditor.action.IAMGE_EDIT_AND_PUBLISH");
        intent.setData(uri);
        intent.putExtra("degree", degree);
        intent.putExtra("isPrivate", isPrivate);
        intent.putExtra("com.prilelin.manlyphotoeditor.extra.TOPIC_ID", topicId);
        from.startActivity(intent);
    }

    /**
     * Also passes a function id, which applyEntranceMode turns into the starting mode.
     */
    public static void startImageEditActivityAndPublish(Activity from, Uri uri, int degree, boolean isPrivate, int topicId, int functionId) {
        Intent intent = new Intent(from, ImageEditActivity.class);
        intent.setAction("com.prilelin.manlyphotoeditor.action.IAMGE_EDIT_AND_PUBLISH");
        intent.setData(uri);
        intent.putExtra("degree", degree);
        intent.putExtra("isPrivate", isPrivate);
        intent.putExtra("com.prilelin.manlyphotoeditor.extra.TOPIC_ID", topicId);
        intent.putExtra("com.prilelin.manlyphotoeditor.extra.FUNCTION_ID", functionId);
        from.startActivity(intent);
    }

    /**
     * Opens the sticker flow for one package; with no type extra, checkedStickerType defaults to
     * 0, which initListeners maps to no mode.
     */
    public static void startImageEditActivityGoToAddEmoji(Activity from, Uri uri, int degree, boolean isPrivate, String packageName){
        Intent intent = new Intent(from, ImageEditActivity.class);
        intent.setAction("com.prilelin.manlyphotoeditor.action.PICK_TO_ADD_STICKER_EDIT");
        intent.setData(uri);
        intent.putExtra("degree", degree);
        intent.putExtra("isPrivate", isPrivate);
        intent.putExtra("com.prilelin.manlyphotoeditor.extra.PACKAGE_NAME", packageName);
        from.startActivity(intent);
    }

    /**
     * The type is mapped in initListeners: 4 tattoo, 6 face, and 1, 2, 3, 5 to the muscle parts.
     */
    public static void startImageEditActivityGoToAddEmoji(Activity from, Uri uri, int degree, boolean isPrivate, String packageName, int packageType){
        Intent intent = new Intent(from, ImageEditActivity.class);
        intent.setAction("com.prilelin.manlyphotoeditor.action.PICK_TO_ADD_STICKER_EDIT");
        intent.setData(uri);
        intent.putExtra("degree", degree);
        intent.putExtra("isPrivate", isPrivate);
        intent.putExtra("com.prilelin.manlyphotoeditor.extra.PACKAGE_NAME", packageName);
        intent.putExtra("com.prilelin.manlyphotoeditor.extra.CHECK_STICKER_TYPE", packageType);
        from.startActivity(intent);
    }

    /**
     * Has no image Uri, so it is only useful for an existing instance, which gets it in
     * onNewIntent. A new instance with this intent finishes in onCreate for lack of data.
     */
    public static void startImageEditActivityGoToAddEmojiNewIntent(Activity from, String packageName){
        Intent intent = new Intent(from, ImageEditActivity.class);
        intent.setAction("com.prilelin.manlyphotoeditor.action.PICK_TO_ADD_STICKER_EDIT");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.prilelin.manlyphotoeditor.extra.PACKAGE_NAME", packageName);
        from.startActivity(intent);
    }

    /**
     * onNewIntent handles only the pick-to-add-sticker action, so this action changes nothing in a
     * running instance.
     */
    public static void startImageEditActivityGoToTempletNewIntent(Activity from, String resDirectory){
        Intent intent = new Intent(from, ImageEditActivity.class);
        intent.setAction("com.prilelin.manlyphotoeditor.action.PICK_TO_TEMPLET_EDIT");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.prilelin.manlyphotoeditor.extra.PACKAGE_NAME", resDirectory);
        from.startActivity(intent);
    }

    /**
     * The function-edit action only stores the function id, which picks the starting mode.
     */
    public static void startImageEditActivityFunctionEdit(Activity from, Uri uri, int degree, boolean isPrivate, int functionId) {
        Intent intent = new Intent(from, ImageEditActivity.class);
        intent.setAction("com.prilelin.manlyphotoeditor.action.PICK_TO_FUNCTION_EDIT");
        intent.setData(uri);
        intent.putExtra("degree", degree);
        intent.putExtra("isPrivate", isPrivate);
        intent.putExtra("com.prilelin.manlyphotoeditor.extra.FUNCTION_ID", functionId);
        from.startActivity(intent);
    }
    /**
     * Hooks a download task to downloadListener, so finished downloads refresh the sticker data.
     */
    public void setDownloadSuccessListener(EmojiDownloader.DownloadTask mDownloadTask){
        mDownloadTask.setCompletionListener(downloadListener);
    }
    /**
     * Requests a banner ad. For SDK results (type 2) the first ad wrapper is kept with its module
     * item, and its object is stored as either the native ad or the banner view. showAd then runs
     * on the UI thread unless the activity is finishing.
     */
    private void loadAds() {
        final AdManager2 manager2 = AdManager2.getInstance();
        manager2.loadSmartBannerAd(new AdSdkManager.ILoadAdvertDataListener() {

            @Override
            public void onAdImageFinish(AdModuleInfoBean bean) {

            }

            @Override
            public void onAdInfoFinish(boolean isSuccess, AdModuleInfoBean bean) {
                if (bean == null) {
                    return;
                }
                // Results of any other type skip the extraction but still reach showAd, which
                // shows nothing if neither ad field is set.
                if (bean.getAdType() == 2) {
                    SdkAdSourceAdInfoBean mAdInfoBean = bean.getSdkAdSourceAdInfoBean();
                    adModuleItem = bean.getModuleDataItemBean();
                    if (mAdInfoBean != null) {
                        List<SdkAdSourceAdWrapper> mList = mAdInfoBean.getAdViewList();
                        adWrapper = mList.get(0);
                        Object adObject = adWrapper.getAdObject();
                        if (adObject instanceof NativeAd) {
                            fbNativeAd = (NativeAd) adObject;
                            if (Logger.isEnabled()) {
                                Logger.debug(ImageEditActivity.class.getSimpleName(), "编辑界面Native广告位FB广告加载成功" + fbNativeAd.getId());
                            }
                        } else if (adObject instanceof AdView) {
                            admobBanner = (AdView) adObject;
                            if (Logger.isEnabled()) {
                                Logger.debug(ImageEditActivity.class.getSimpleName(), "编辑界面Native广告位Admob Banner广告加载成功" + admobBanner.getAdUnitId());
                            }
                        }
                    }
                }
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAd();
                        }
                    });
                }
            }

            @Override
            public void onAdFail(int arg0) {

            }

            @Override
            public void onAdClosed(Object object) {
            }

            // A clicked ad is hidden and, through adClicked, never shown again. Click statistics
            // are sent only when both wrapper and module item exist. Errors in this block are
            // ignored.
            @Override
            public void onAdClicked(Object object) {
                try {
                    if (!isFinishing()) {
                        adClicked = true;
                        updateAdVisibility(false);
                    }
                    if (adWrapper != null && adModuleItem != null) {
                        AdSdkApi.sdkAdClickStatistic(CameraApp.getApplication(), adModuleItem, adWrapper, AdPositions.IMAGE_EDIT);
                    }
                    AppsFlyerTracker.trackEvent("event_click_ad");
                } catch (Exception e) {
                }
                if (Logger.isEnabled()) {
                    Logger.debug(ImageEditActivity.class.getSimpleName(), "编辑界面Native广告位SDK广告onAdClicked()");
                }
            }

            @Override
            public void onAdShowed(Object object) {
            }
        });
    }

    /**
     * Shows whichever ad loaded, preferring the native ad. The native view is created and added to
     * contentFrame once, and the banner is added only if it has no parent yet. The ad is visible
     * unless the inside bar is showing, and a show statistic is sent when wrapper and module item
     * exist.
     */
    private void showAd() {
        if (adCancelled) {
            return;
        }

        if (fbNativeAd != null && fbNativeAd.isAdLoaded()) {
            if (editAdView == null) {
                editAdView = new ImageEditAdView(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                contentFrame.addView(editAdView, layoutParams);
            }
            editAdView.load(fbNativeAd);

            // The ad shares the top with the inside bar, so it stays hidden while that bar is
            // visible.
            if (bottomInsideBar != null && bottomInsideBar.getVisibility() == View.VISIBLE) {
                updateAdVisibility(false);
            } else {
                updateAdVisibility(true);
            }
            if (adWrapper != null && adModuleItem != null) {
                AdSdkApi.sdkAdShowStatistic(CameraApp.getApplication(), adModuleItem, adWrapper, AdPositions.IMAGE_EDIT);
            }
        }
        // admob Banner
        else if (admobBanner != null) {

            if (admobBanner != null && admobBanner.getParent() == null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                contentFrame.addView(admobBanner, layoutParams);
            }

            if (bottomInsideBar != null && bottomInsideBar.getVisibility() == View.VISIBLE) {
                updateAdVisibility(false);
            } else {
                updateAdVisibility(true);
            }

            if (adWrapper != null && adModuleItem != null) {
                AdSdkApi.sdkAdShowStatistic(CameraApp.getApplication(), adModuleItem, adWrapper, AdPositions.IMAGE_EDIT);
            }
        }
    }

    /**
     * Shows or hides whichever ad views exist. Once adClicked is set, only hiding happens. Shown
     * views slide in with the top-in animation and hidden ones slide out with the top-out
     * animation.
     */
    private void updateAdVisibility(boolean visible) {
        if (editAdView != null) {
            if (adClicked) {
                if (!visible && editAdView.getVisibility() == View.VISIBLE) {
                    editAdView.setVisibility(View.GONE);
                    editAdView.startAnimation(getTopOut());
                }
            } else {
                if (visible && editAdView.getVisibility() != View.VISIBLE) {
                    editAdView.setVisibility(View.VISIBLE);
                    editAdView.startAnimation(getTopIn());
                } else if (!visible && editAdView.getVisibility() == View.VISIBLE) {
                    editAdView.setVisibility(View.GONE);
                    editAdView.startAnimation(getTopOut());
                }
            }

        }
        if (admobBanner != null) {
            if (admobBanner.getParent() != null) {
                if (adClicked) {
                    if (!visible && admobBanner.getVisibility() == View.VISIBLE) {
                        admobBanner.setVisibility(View.GONE);
                        admobBanner.startAnimation(getTopOut());
                    }
                } else {
                    if (visible && admobBanner.getVisibility() != View.VISIBLE) {
                        admobBanner.setVisibility(View.VISIBLE);
                        admobBanner.startAnimation(getTopIn());
                    } else if (!visible && admobBanner.getVisibility() == View.VISIBLE) {
                        admobBanner.setVisibility(View.GONE);
                        admobBanner.startAnimation(getTopOut());
                    }
                }
            } else {
                // A banner not yet added to the layout only has its visibility flag set, without
                // animation.
                if (adClicked) {
                    if (!visible && admobBanner.getVisibility() == View.VISIBLE) {
                        admobBanner.setVisibility(View.GONE);
                    }
                } else {
                    if (visible) {
                        admobBanner.setVisibility(View.VISIBLE);
                    } else {
                        admobBanner.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Back first closes an open sticker panel in mode 1, or the guide in mode 3. Otherwise it asks
     * before leaving when the image is edited, or finishes directly. The key is always consumed,
     * including while redirecting to consent.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isRedirecting) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentMode == 1) {
                if (emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null && emojiBar.getEmojiPanelButNotInit().getVisibility() == View.VISIBLE) {
                    emojiBar.setEmojiPanelVisible(false, true);
                    emojiBar.restore(true);
                    return true;
                }
            } else if (currentMode == 3) {
                if (isTipsOn()) {
                    dismissGuideView();
                    return true;
                }
            }

            if (isEdited) {
                showExitDialog();
            } else {
                finish();
            }

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * False until the sticker manager exists and reports its data loaded.
     */
    public boolean getLoadEmojiFinish() {
        if (mStickerManager == null) {
            return false;
        }
        return mStickerManager.isLoaded();
    }

    /**
     * True when a pick-to-add-sticker launch still has a package to open.
     */
    public boolean needGoToPkg() {
        return isPickToAddSticker && !TextUtils.isEmpty(pendingPackageName);
    }

    public void setCheckedStickerPkgNameNull() {
        pendingPackageName = null;
    }

    public String getStickerPkgName() {
        return pendingPackageName;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isRedirecting) {
            return;
        }
    }

    /**
     * Releases the filter bar, the sticker manager, downloads, both ad views and the sticker bar,
     * each only if it was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRedirecting) {
            return;
        }

        if (filterBarView !=null) {
            filterBarView.onDestory();
        }

        if (mStickerManager !=null) {
            mStickerManager.destroy();
        }

        EmojiDownloader.releaseAll();
        if (fbNativeAd != null) {
            fbNativeAd.destroy();
        }
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (emojiBar != null) {
            emojiBar.destory();
        }
        // Lets the ad manager drop this activity.
        AdManager3.getInstance().release(this);
    }

    /**
     * Shows the guide overlay and returns it so the caller can fill it.
     */
    public RelativeLayout showGuideView() {
        guideView.setVisibility(View.VISIBLE);
        return guideView;
    }

    /**
     * Records the guide as handled in the device settings before hiding the overlay.
     */
    public RelativeLayout dismissGuideView() {
        DeviceUtils.setGuideShown(false);
        guideView.setVisibility(View.GONE);
        return guideView;
    }

    /**
     * Shows the spinner used while loading.
     */
    public void showLoadingMagazineProgress() {
        magazineProgress.setVisibility(View.VISIBLE);
    }

    public void dismissLoadingMagazineProgress() {
        magazineProgress.setVisibility(View.GONE);
    }

    /**
     * The guide counts as on only while its overlay is visible; back in mode 3 uses this.
     */
    public boolean isTipsOn() {
        return guideView.getVisibility() == View.VISIBLE;
    }

    /**
     * Built once and reused. "Cancel" only dismisses, while "exit" finishes and drops the edits.
     * The dialog can be cancelled with back but not by touching outside.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton(R.string.eg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    exitDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.ei, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });

            builder.setTitle(R.string.ej);
            builder.setMessage(R.string.eh);

            exitDialog = builder.create();
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);

            Logger.info("ww", "dkkdkk " + exitDialog.getButton(AlertDialog.BUTTON_POSITIVE));
            exitDialog.show();

            // The button colors are set after show() because AlertDialog creates its buttons only
            // when it is first shown; before that getButton returns null.
            exitDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.image_edit_exit_dialog_exit));
            exitDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.image_edit_exit_dialog_cancel));
        } else {
            exitDialog.show();
        }
    }

    /**
     * Saves the committed image. It expects exactly two parameters, the output directory and the
     * file name, and returns false for anything else. On success the save callback calls
     * onPublishFinished, which closes the dialog and the screen; on failure onPostExecute closes
     * both itself.
     */
    private AsyncTask<String, Integer, Boolean> createPublishTask() {
        return new AsyncTask<String, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                if (publishDialog == null) {
                    View layout = getLayoutInflater().inflate(R.layout.fd, null, false);
                    publishDialog = new ProgressDialog(ImageEditActivity.this, R.style.EditProgressDialog);
                    publishDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    publishDialog.setCancelable(false);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.CENTER;
                    publishDialog.show();
                    // The inflated layout is hidden, so the dialog only blocks input while
                    // saveProgressView shows progress.
                    layout.setVisibility(View.GONE);
                    publishDialog.setContentView(layout, layoutParams);
                } else {
                    publishDialog.show();
                }
                saveProgressView.setVisibility(View.VISIBLE);
                // The 0 to 100 ring runs for a fixed 1.5 s, whatever the real save progress.
                ObjectAnimator.ofInt(saveProgressView, "progress", 0, 100).setDuration(1500L).start();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                if (params != null && params.length == 2) {
                    Bitmap bitmap = currentDrawable.getBitmap();
                    int compressRate = 100;

                    // Publishing resizes or prepares the bitmap through processForPublish and
                    // writes at quality 90; normal saves write at 100.
                    if (isPublishing) {
                        bitmap = ImageBitmapHelper.processForPublish(bitmap);
                        compressRate = 90;
                    }

                    // The watermark is drawn last, after any publish processing, at the size
                    // paired with its index.
                    if (hasWatermark) {
                        bitmap = BitmapTransformer.addWatermark(ImageEditActivity.this, bitmap, watermarkResIds[watermarkIndex], watermarkSizes[watermarkIndex][0], watermarkSizes[watermarkIndex][1]);
                    }
                    // Private images are encrypted into the output directory; the returned Uri
                    // goes to onPublishFinished without a file path.
                    if (isPrivate) {
                        return EncryptSettings.encryptBitmap(ImageEditActivity.this,
                                bitmap, compressRate, params[0], params[1],
                                needsEncodedName,
                                new SaveCallback() {
                                    @Override
                                    public void onSaved(Uri originalUri, Uri newUri) {
                                        onPublishFinished(newUri, null);
                                    }
                                });
                    }
                    // Public saves write through ImageUtils, and the callback passes both Uri and
                    // file path on.
                    return ImageUtils.saveBitmap(ImageEditActivity.this, bitmap, compressRate,
                            params[0], params[1], new MediaFiles.SaveCallback() {
                                @Override
                                public void onSaved(String filePath, Uri uri, int type) {
                                    onPublishFinished(uri, filePath);
                                }
                            });
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Success only shows a toast here; the dialog and the screen are closed later by
                // onPublishFinished.
                if (result) {
                    DeviceUtils.setSavedPath(DeviceUtils.getSavedPath());
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.ep), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.eo), Toast.LENGTH_SHORT).show();
                    try {
                        publishDialog.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }
        };
    }

    /**
     * Writes an unedited publish to the app's temporary file, with publish processing and the
     * watermark when set, then closes the screen whatever the outcome. It never calls
     * onPublishFinished, so no result Uri is set.
     */
    private AsyncTask<String, Integer, Boolean> createPrivatePublishTask() {
        return new AsyncTask<String, Integer, Boolean>() {

            private String tempFileName;
            private String tempFilePath;

            @Override
            protected void onPreExecute() {
                if (publishDialog == null) {
                    View layout = getLayoutInflater().inflate(R.layout.fd, null, false);
                    publishDialog = new ProgressDialog(ImageEditActivity.this, ProgressDialog.THEME_TRADITIONAL);
                    publishDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    publishDialog.setCancelable(false);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.CENTER;
                    publishDialog.show();
                    publishDialog.setContentView(layout, layoutParams);
                } else {
                    publishDialog.show();
                }
            }

            @Override
            protected Boolean doInBackground(String... params) {
                tempFileName = "temp_publish.jpg";
                // The path comes from MediaFiles' temporary file for this context, and the name is
                // fixed.
                tempFilePath = MediaFiles.getTempFile(ImageEditActivity.this).getAbsolutePath();
                Bitmap bitmap = currentDrawable.getBitmap();

                if (isPublishing) {
                    bitmap = ImageBitmapHelper.processForPublish(bitmap);
                }

                if (hasWatermark) {
                    bitmap = BitmapTransformer.addWatermark(ImageEditActivity.this, bitmap, watermarkResIds[watermarkIndex], watermarkSizes[watermarkIndex][0], watermarkSizes[watermarkIndex][1]);
                }
                // Writes the processed bitmap to the temporary path under the fixed name.
                return ImageUtils.saveBitmapTo(ImageEditActivity.this, bitmap, tempFilePath, tempFileName);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Dismiss errors are printed and ignored so the screen still closes.
                try {
                    publishDialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Only a failure shows a toast; success closes quietly.
                if (!result) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.eo), Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        };
    }

    /**
     * Called from the save callbacks, possibly off the UI thread. It moves to the UI thread,
     * closes the save dialog and may prompt for a rating. Publishing runs just finish; otherwise
     * the Uri becomes the RESULT_OK data, and the picture viewer opens with sharing unless
     * launched from the launcher.
     */
    private void onPublishFinished(final Uri uri, final String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The work is posted once more from the UI thread, so it runs after the code that
                // is already queued.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            publishDialog.dismiss();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        // The rating prompt appears after each completed save until the app is
                        // rated.
                        if (!RateManager.isRated()) {
                            RateManager.promptRate();
                        }

                        if (isPublishing) {
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setData(uri);

                            // The caller started with startActivityForResult receives the saved
                            // image's Uri.
                            setResult(Activity.RESULT_OK, intent);

                            if (!isPublishing) {
                                if (!isFromLauncher) {
                                    PictureViewActivity.startPictureViewActivityAndStartShare(ImageEditActivity.this, isPrivate, uri);
                                }
                            }
                            finish();
                        }
                    }
                };

                runOnUiThread(runnable);
            }
        });
    }

    /**
     * Sticker-type modes draw on the canvas, so the crop and GPU views are hidden; every other
     * mode shows them instead. The crop overlay appears only in mode 9.
     */
    private void updateViewVisibility(int mode) {
        // The shape helper views start hidden for every mode.
        waistView.setVisibility(View.GONE);
        manualView.setVisibility(View.GONE);
        if (mode == 1
                || mode == 101
                || mode == 102
                || mode == R.id.lg
                || mode == R.id.lj
                || mode == R.id.li
                || mode == R.id.lh) {
            canvasEmojiView.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
        } else {
            canvasEmojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.VISIBLE);
            gpuImageView.setVisibility(View.VISIBLE);
        }

        if (mode == 9) {
            cropImageView.setCropOverlayViewVisibility(View.VISIBLE);
        } else {
            cropImageView.setCropOverlayViewVisibility(View.GONE);
        }
    }

    /**
     * Loads the committed bitmap into the view the mode edits. Modes 1, 100, 101 and 102 use the
     * sticker canvas; all others, including the muscle parts, clear and reload the GPU view.
     * currentDrawable must be non-null here.
     */
    private void updateGpuImage() {
        if (currentMode == 7
            || currentMode == 8
            || currentMode == 2) {
            gpuImageView.getGPUImage().deleteImage();
            gpuImageView.setImage(currentDrawable.getBitmap());
        } else if (currentMode == 29) {
            gpuImageView.getGPUImage().deleteImage();
            gpuImageView.setImage(currentDrawable.getBitmap());
        } else if (currentMode == 1
                || currentMode == 100
                || currentMode == 101
                || currentMode == 102) {
            // The muscle part ids are not in this list, so the else branch reloads the GPU view
            // for them.
            canvasEmojiView.setImageDrawable(currentDrawable);
        } else {
            // Deleting first drops the GPU view's previous image before the new bitmap is set.
            gpuImageView.getGPUImage().deleteImage();
            gpuImageView.setImage(currentDrawable.getBitmap());
        }
    }

    /**
     * Hides every panel child, then shows the bar for the mode, inflating it on first use. Its
     * last branches test currentMode instead of mode; every caller passes currentMode, so both are
     * the same.
     */
    private void updateBarVisibility(int mode) {
        int count = panelContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            panelContainer.getChildAt(i).setVisibility(View.GONE);
        }
        if (mode == 2) {
            getFilterBar().setVisibility(View.VISIBLE);
            // The filter bar previews against the committed bitmap, so its base is updated when a
            // confirm has replaced it.
            Bitmap currBitmap = filterBarView.getBaseBitmap();
            if (currBitmap == null || currBitmap != currentDrawable.getBitmap()) {
                filterBarView.setBaseBitmap(currentDrawable.getBitmap());
            }
            getMuscleBar().setVisibility(View.GONE);
            getAdjustBar().setVisibility(View.GONE);
            hideFaceBar();
            hideShapeBar();
            if (emojiBar !=null) {
                emojiBar.setVisibility(View.GONE);
            }
        } else if (mode == 7) {
            // Adjust uses its own bar only; the sticker bar is hidden only if it exists.
            getMuscleBar().setVisibility(View.GONE);
            getAdjustBar().setVisibility(View.VISIBLE);
            getFilterBar().setVisibility(View.GONE);
            hideFaceBar();
            hideShapeBar();
            if (emojiBar !=null) {
                emojiBar.setVisibility(View.GONE);
            }
        } else if (mode == 1) {
            // Mode 1 (stickers) opens the sticker bar on the first muscle pack, so confirm has a bar.
            getEmojiBar(1).setVisibility(View.VISIBLE);
        } else if (mode == 100) {
            // The muscle panel lists the four part buttons, whose clicks open the part modes.
            getMuscleBar().setVisibility(View.VISIBLE);
            getAdjustBar().setVisibility(View.GONE);
            getFilterBar().setVisibility(View.GONE);
            hideFaceBar();
            hideShapeBar();
        }

        else if (mode == 101) {
            // Tattoo hides the other bars; the sticker bar is not touched here because the panel
            // children were all hidden above.
            getTattooBar().setVisibility(View.VISIBLE);
            getMuscleBar().setVisibility(View.GONE);
            getAdjustBar().setVisibility(View.GONE);
            getFilterBar().setVisibility(View.GONE);
            hideFaceBar();
            hideShapeBar();
        } else if (mode == 102) {
            getFaceBar().setVisibility(View.VISIBLE);
            getMuscleBar().setVisibility(View.GONE);
            getAdjustBar().setVisibility(View.GONE);
            getFilterBar().setVisibility(View.GONE);
            hideShapeBar();
        } else if (mode == 103) {
            getShapeBar().setVisibility(View.VISIBLE);
            getMuscleBar().setVisibility(View.GONE);
            getAdjustBar().setVisibility(View.GONE);
            getFilterBar().setVisibility(View.GONE);
            hideFaceBar();
        } else if (currentMode == R.id.lg
                || currentMode == R.id.lj
                || currentMode == R.id.li
                || currentMode == R.id.lh) {
            // Each part opens the sticker bar with its pack number: lg 1, lj 2, li 3, lh 4.
            getEmojiBar(currentMode == R.id.lg ? 1
                    : currentMode == R.id.lj ? 2
                    : currentMode == R.id.li ? 3
                    : currentMode == R.id.lh ? 4 : 0).setVisibility(View.VISIBLE);
            getMuscleBar().setVisibility(View.GONE);
            getAdjustBar().setVisibility(View.GONE);
            getFilterBar().setVisibility(View.GONE);
        } else {
            // Mode 0 and any mode without a branch leave every bar hidden, checking the optional
            // ones for null.
            getFilterBar().setVisibility(View.GONE);
            getAdjustBar().setVisibility(View.GONE);
            if (tattooBar != null) {
                tattooBar.setVisibility(View.GONE);
            }
            if (faceBar != null) {
                faceBar.setVisibility(View.GONE);
            }
            if (emojiBar != null) {
                emojiBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflated once; the base is set from the committed bitmap, so it must not run before the
     * image is decoded.
     */
    private FilterBarView getFilterBar() {
        if (filterBarView == null) {
            filterBarView = (FilterBarView) ((ViewStub) findViewById(R.id.j2)).inflate();
            filterBarView.setBaseBitmap(currentDrawable.getBitmap());
        }
        return filterBarView;
    }

    /**
     * Inflated once, bound to the GPU view it renders into, and initialised.
     */
    private AdjustBarView getAdjustBar() {
        if (adjustBar == null) {
            adjustBar = (AdjustBarView) ((ViewStub) findViewById(R.id.bd)).inflate();
            adjustBar.setmAdjustGPUImageView(gpuImageView);
            adjustBar.init();
        }
        return adjustBar;
    }

    /**
     * Inflates the sticker bar on first use, otherwise sets it up again for the given pack. Each
     * pack has its own fixed map id, and only pack 1 uses sticker type 1 while the rest use 0. An
     * unlisted pack gets map id 0.
     */
    private View getEmojiBar(int stickerType) {
        if (emojiBar == null) {
            inflateEmojiBar(stickerType);
        } else {
            int mapId = 0;
            int tempType = 0;
            if (stickerType == 1) {
                mapId = 103039;
                tempType = 1;
            } else if (stickerType == 2) {
                mapId = 103133;
            } else if (stickerType == 3) {
                mapId = 103037;
            } else if (stickerType == 4) {
                mapId = 103041;
                // This call is overridden by the setStickerType that follows, which also passes 0.
                emojiBar.setStickerType(0);
            }
            emojiBar.setStickerType(tempType);
            emojiBar.setMapId(mapId);
            // init runs on every open, so the bar reloads for the pack chosen this time.
            emojiBar.init();
        }
        return emojiBar;
    }

    /**
     * First inflation also binds the canvas and the content frame, which later opens do not
     * change.
     */
    private void inflateEmojiBar(int stickerType) {
        emojiBar = (EmojiBarView) ((ViewStub) findViewById(R.id.b_)).inflate();
        // Stickers are drawn onto the shared canvas, the same view the tattoo and face bars use.
        emojiBar.setCanvasEditEmojiView(canvasEmojiView);
        emojiBar.setContentView(contentFrame);
        int mapId = 0;
        int tempType = 0;
        if (stickerType == 1) {
            mapId = 103039;
            tempType = 1;
        } else if (stickerType == 2) {
            mapId = 103133;
        } else if (stickerType == 3) {
            mapId = 103037;
        } else if (stickerType == 4) {
            mapId = 103041;
            emojiBar.setStickerType(0);
        }
        emojiBar.setStickerType(tempType);
        emojiBar.setMapId(mapId);
        emojiBar.init();
    }

    /**
     * Unlike getEmojiBar, an existing tattoo bar gets all its settings again before init.
     */
    private View getTattooBar() {
        if (tattooBar == null) {
            inflateTattooBar();
        } else {
            tattooBar.setCanvasEditEmojiView(canvasEmojiView);
            tattooBar.setContentView(contentFrame);
            tattooBar.setStickerType(2);
            tattooBar.setMapId(103035);
            tattooBar.init();
        }
        return tattooBar;
    }

    /**
     * Fixed sticker type 2 and a fixed map id; it shares the canvas with the other sticker bars.
     */
    private void inflateTattooBar() {
        tattooBar = (EmojiBarView) ((ViewStub) findViewById(R.id.bb)).inflate();
        tattooBar.setCanvasEditEmojiView(canvasEmojiView);
        tattooBar.setContentView(contentFrame);
        tattooBar.setStickerType(2);
        tattooBar.setMapId(103035);
        tattooBar.init();
    }
    /**
     * Safe to call before the face bar exists.
     */
    private void hideFaceBar() {
        if (faceBar != null) {
            faceBar.setVisibility(View.GONE);
        }
    }
    /**
     * Same steps as getTattooBar, with the face bar's stub and its own map id.
     */
    private View getFaceBar() {
        if (faceBar == null) {
            inflateFaceBar();
        } else {
            faceBar.setCanvasEditEmojiView(canvasEmojiView);
            faceBar.setContentView(contentFrame);
            faceBar.setStickerType(2);
            faceBar.setMapId(103273);
            faceBar.init();
        }
        return faceBar;
    }

    /**
     * Fixed sticker type 2 and its own map id, on the shared canvas.
     */
    private void inflateFaceBar() {
        faceBar = (EmojiBarView) ((ViewStub) findViewById(R.id.ba)).inflate();
        faceBar.setCanvasEditEmojiView(canvasEmojiView);
        faceBar.setContentView(contentFrame);
        faceBar.setStickerType(2);
        faceBar.setMapId(103273);
        faceBar.init();
    }

    /**
     * Safe to call before the shape bar exists.
     */
    private void hideShapeBar() {
        if (shapeBar != null) {
            shapeBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each open restores the bar's source bitmap, selects the waist or pending control, and hides
     * the crop view so the shape views show. It then resets the bar's data.
     */
    private View getShapeBar() {
        if (shapeBar == null) {
            inflateShapeBar();
        }
        shapeBar.resetSrcBitmap();
        applyPendingShapeMode();
        // This runs after updateViewVisibility has shown the crop view, so it is hidden for shape
        // mode.
        cropImageView.setVisibility(View.GONE);
        shapeBar.resetData();
        return shapeBar;
    }

    /**
     * Uses the pending control once and then goes back to the waist default; without a request,
     * waist is selected.
     */
    private void applyPendingShapeMode() {
        if (pendingShapeMode) {
            if (shapeMode == R.id.vh) {
                shapeBar.clickWaist(shapeMode);
            } else if (shapeMode == R.id.vj) {
                shapeBar.clickManual(shapeMode);
            }
            shapeMode = R.id.vh;
            pendingShapeMode = false;
        } else {
            shapeBar.clickWaist(R.id.vh);
        }
    }

    /**
     * Binds the bar to the GPU view and both shape helper views before init.
     */
    private void inflateShapeBar() {
        if (shapeBar == null) {
            shapeBar = (ShapeBarView) ((ViewStub) findViewById(R.id.cw)).inflate();
            shapeBar.setmAdjustGPUImageView(gpuImageView);
            shapeBar.setWaistView(waistView);
            shapeBar.setManualView(manualView);
            shapeBar.init();
        }
    }
    /**
     * The muscle panel is inflated on first use and reused after.
     */
    private View getMuscleBar() {
        if (musclePanel == null) {
            inflateMuscleBar();
        }
        return musclePanel;
    }

    private void inflateMuscleBar() {
        musclePanel = ((ViewStub) findViewById(R.id.bc)).inflate();
        muscleAbsButton = musclePanel.findViewById(R.id.lg);
        musclePecsButton = musclePanel.findViewById(R.id.lj);
        muscleBicepsButton = musclePanel.findViewById(R.id.li);
        muscleBackButton = musclePanel.findViewById(R.id.lh);

        // The four part buttons go to onClick, which has no branch for them, so switchMode
        // receives the button id as the mode code.
        muscleAbsButton.setOnClickListener(this);
        musclePecsButton.setOnClickListener(this);
        muscleBicepsButton.setOnClickListener(this);
        muscleBackButton.setOnClickListener(this);
    }

}
