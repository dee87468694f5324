/*
 * Drives the sticker bar of the image editor. It shows a horizontal list of sticker packages,
 * loaded page by page from the host activity's contents ViewModel, and a pager panel that shows
 * the chosen package's stickers with indicator dots. It also shows the slider and doodle controls
 * used while a placed sticker is edited on a CanvasEditEmojiView. The host must set the canvas,
 * the content view, mapId and stickerType before init(), which wires the canvas callbacks, resets
 * all list state and requests page 0. handleContents merges each delivery into contentInfos,
 * advances currentPageId and rebuilds the pager categories through EmojiManager. onConfirmClick
 * and onCancelClick either leave sticker edit mode or clear the loaded data.
 */
package com.prilelin.manlyphotoeditor.image.edit;

import android.app.ProgressDialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.ImageEditActivity;
import com.prilelin.manlyphotoeditor.background.availability.AvailabilityChecker;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.database.entities.Contents;
import com.prilelin.manlyphotoeditor.extra.util.ActivityResultHelper;
import com.prilelin.manlyphotoeditor.extra.util.DataCallback;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadListener;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadManager;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.image.ImageUtils;
import com.prilelin.manlyphotoeditor.image.emoji.CanvasEditEmojiView;
import com.prilelin.manlyphotoeditor.image.emoji.EmojiEditListener;
import com.prilelin.manlyphotoeditor.image.emoji.EmojiItem;
import com.prilelin.manlyphotoeditor.image.emoji.EmojiManager;
import com.prilelin.manlyphotoeditor.image.emoji.adapter.ContentDiffCallback;
import com.prilelin.manlyphotoeditor.image.emoji.adapter.EmojiPagerAdapter;
import com.prilelin.manlyphotoeditor.image.emoji.adapter.SpacingItemDecoration;
import com.prilelin.manlyphotoeditor.image.emoji.adapter.StickerAdapter;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EditEmojiBean;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiItem2;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiPack;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiPoint;
import com.prilelin.manlyphotoeditor.image.emoji.source.BaseEmojiItem;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.store.module.StoreContentBean;
import com.prilelin.manlyphotoeditor.store.module.StoreRootModuleBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Its views are found at different times: the toolbar, undo and contrast buttons and the package
 * list when the layout is inflated; the paint and adjust stubs on the first sticker edit; the
 * emoji panel on the first getEmojiPanel call.
 */
public class EmojiBarView extends RelativeLayout {
    /**
     * The constructor casts the context to this type, and every call back into the host (confirm
     * button, bottom bar, downloads, theme lookups) goes through it.
     */
    private ImageEditActivity editActivity;
    /**
     * Parent into which the emoji panel is inserted; getEmojiPanel reads it, so it must be set
     * before init() runs.
     */
    private View contentView;
    /**
     * Stays null until getEmojiPanel creates it; getEmojiPanelButNotInit returns whatever is here
     * without creating it.
     */
    private View emojiPanel;

    // Paint tools UI
    private LinearLayout paintToolsLayout;
    /**
     * These two act as a pair: a click on either one unchecks the other and switches the canvas
     * tool.
     */
    private CheckableImageView paintButton, eraserButton;
    /**
     * Its progress is mapped onto the stroke range in EditEmojiBean in the listener set in
     * initEditViews.
     */
    private CustomNumSeekBar strokeSeekBar;
    private LinearLayout softPenLayout, hardPenLayout;
    /**
     * The hard and soft pen are mutually exclusive; the click on a layout sets both checked states
     * and the text colours.
     */
    private CheckableImageView softPenButton, hardPenButton;
    private TextView softPenText, hardPenText;

    private LinearLayout adjustLayout;
    private TextView hueLabel, saturationLabel, alphaLabel, brightnessLabel;
    /**
     * The hue and alpha progress values go to the canvas unchanged; saturation and brightness are
     * shifted by 50 so the middle of the bar means no change.
     */
    private SeekBar hueSeekBar, saturationSeekBar, alphaSeekBar, brightnessSeekBar;

    private LinearLayout toolbarLayout;
    private ImageView undoButton, contrastButton;
    private CanvasEditEmojiView canvasView;

    /**
     * Built on the first showConfirmPayDialog call and reused afterwards.
     */
    private AlertDialog confirmDialog;
    /**
     * The same list object is handed to StickerAdapter in initEmojiList, so every change here must
     * be followed by a notification to emojiAdapter; it is cleared and refilled by handleContents.
     */
    private List<ContentInfo> contentInfos;
    /**
     * Set once the layout has been inflated; refreshEmoji does nothing before that.
     */
    private boolean inflated = false;

    /**
     * Last value reported by the canvas through onNeedSaveChanged; it decides the confirm button
     * state when edit mode ends and is returned by getEmojiIsNeedSave.
     */
    private boolean needSave;

    /**
     * Passed to EmojiManager.getPageItems in refreshCategories, so it must be set before the first
     * page of contents arrives.
     */
    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    private int stickerType;

    /**
     * Module id used both for the contents request and to drop deliveries whose first item belongs
     * to another module.
     */
    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    private int mapId;

    /**
     * Delegates so both creation paths run the same set-up.
     */
    public EmojiBarView(Context context) {
        this(context, null);
    }

    /**
     * The cast throws ClassCastException if the view is created with any context other than
     * ImageEditActivity. The result callback registered here is removed again in destory().
     */
    public EmojiBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editActivity = (ImageEditActivity) context;
        categoryMap = new LinkedHashMap<>();
        ActivityResultHelper.addListener(resultCallback);
        contentInfos = new ArrayList<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflated = true;

        toolbarLayout = (LinearLayout) findViewById(R.id.h9);
        undoButton = (ImageView) findViewById(R.id.h5);
        contrastButton = (ImageView) findViewById(R.id.h3);
        emojiRecyclerView = (RecyclerView) findViewById(R.id.wj);
    }

    /**
     * Starts a sticker session and requires setCanvasEditEmojiView to have been called, since the
     * canvas listener is set on it at once. It clears the previous categories, list and selection,
     * and builds the list and panel before requesting page 0. The adapter therefore exists when
     * handleContents notifies it.
     */
    public void init() {
        needSave = false;

        // Translates canvas events into changes of this bar's mode, buttons and the host's confirm
        // button.
        EmojiEditListener listener = new EmojiEditListener() {

            @Override
            public void onUpdate() {

            }

            @Override
            public void onEnterEditMode() {
                // The stubs must be inflated first, because switchMode(2) below touches
                // adjustLayout and paintToolsLayout, which exist only after initEditViews.
                initEditViews();
                // Confirm stays disabled on entering edit mode until the canvas reports a change
                // through onNeedSaveChanged or onConfirmEnableChanged.
                editActivity.setConfirmEnable(false);

                editActivity.setStickerEditMode(true);
                editActivity.showInsideBottomBarWithStickerEdit();
                switchMode(2);
                EventTracker.trackAction("sticker_cli_edit");
            }

            @Override
            public void onCanvasTouch(float value) {
                // Any touch on the canvas hides the emoji panel with its animation; restore(false)
                // leaves the list scroll position as it is.
                setEmojiPanelVisible(false, true);
                restore(false);
            }

            @Override
            public void onShowStickerContrast(boolean isShow) {
                isShowStickerContrast(isShow);
            }

            @Override
            public void onNeedSaveChanged(boolean isNeedSave) {
                //设置是否可以确定按钮
                needSave = isNeedSave;
                // The host's confirm button follows the canvas's save flag directly.
                if (needSave) {
                    editActivity.setConfirmEnable(true);
                } else {
                    editActivity.setConfirmEnable(false);
                }
            }

            @Override
            public void onConfirmEnableChanged(boolean b) {
                if (b) {
                    editActivity.setConfirmEnable(true);
                } else {
                    editActivity.setConfirmEnable(false);
                }
            }

            @Override
            public void onExitEditMode(String text) {
                //设置是否可以确定按钮
                if (needSave) {
                    editActivity.setConfirmEnable(true);
                } else {
                    editActivity.setConfirmEnable(false);
                }
                editActivity.setStickerEditMode(false);
                editActivity.showInsideBottomBarWithName(text);
                switchMode(0);
                resetEditControls();
            }

            @Override
            public void onAdjustChanged(boolean canUndo) {
                // Undo and contrast appear only while there is an adjustment to undo; once none is
                // left, the sliders go back to their defaults.
                if (canUndo) {
                    undoButton.setVisibility(View.VISIBLE);
                    contrastButton.setVisibility(View.VISIBLE);
                } else {
                    undoButton.setVisibility(View.GONE);
                    contrastButton.setVisibility(View.GONE);
                    resetSliderValues();
                }
            }

            @Override
            public void onDoodleChanged(boolean canUndo) {
                // The same rule for doodling: with nothing left to undo, the pen tool, stroke and
                // hard pen are selected again.
                if (canUndo) {
                    undoButton.setVisibility(View.VISIBLE);
                    contrastButton.setVisibility(View.VISIBLE);
                } else {
                    undoButton.setVisibility(View.GONE);
                    contrastButton.setVisibility(View.GONE);
                    //重置画笔橡皮擦并选中画笔，粗细度重置到50，硬笔默认选中
                    selectDefaultTool();
                }
            }
        };
        canvasView.setListener(listener);

        // Clears the old pages in place and notifies the pager so it shows nothing until new
        // contents arrive.
        if (categoryBeans != null) {
            categoryBeans.clear();
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        contentInfos.clear();
        selectedPkgName = null;
        initEmojiBar();
        // Page 0 with currentPageId -1 meets the guard in loadContents (nextPageId ==
        // currentPageId + 1: 0 == -1 + 1), so this first request is not dropped.
        nextPageId = 0;
        currentPageId = -1;
        // Nulled so that loadContents makes a fresh observer for this session.
        contentsObserver = null;
        loadContents(mapId, nextPageId);
    }

    /**
     * With false, the contrast button is shown and holding it shows the sticker without effects
     * until release or cancel. This touch listener replaces the one set in initEditViews, which
     * compared the original bitmap instead. With true, the button is hidden.
     */
    public void isShowStickerContrast(boolean isAdded) {
        if (!isAdded) {
            contrastButton.setVisibility(View.VISIBLE);
            contrastButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        canvasView.showOriginalSticker();
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        canvasView.showEffectSticker();
                    }
                    // Returning true consumes every event, so the button's click listener is not
                    // reached while this touch listener is installed.
                    return true;
                }
            });
        } else {
            contrastButton.setVisibility(View.GONE);
        }

    }

    /**
     * Runs its body only once per view, with paintToolsLayout as the flag. Each ViewStub can be
     * inflated only once and is gone from the hierarchy afterwards, so a second pass would find no
     * stub to inflate.
     */
    private void initEditViews() {
        if (paintToolsLayout == null) {
            paintToolsLayout = (LinearLayout) ((ViewStub) findViewById(R.id.wd))
                    .inflate();
            paintButton = (CheckableImageView) findViewById(R.id.xu);
            eraserButton = (CheckableImageView) findViewById(R.id.xs);
            strokeSeekBar = (CustomNumSeekBar) findViewById(R.id.wk);
            // The seek bar's thumbs, progress drawables and text colour are taken from the host's
            // current theme.
            strokeSeekBar.setNumBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_num_bg));
            strokeSeekBar.setTouchTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_touch_bg));
            strokeSeekBar.setProgressTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress));
            strokeSeekBar.setProgressBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress_bg));

            strokeSeekBar.setTextColor(editActivity.getThemeColor(R.color.image_edit_seekbar_text_color, R.color.default_color));
            strokeSeekBar.setColorStyle(getResources().getColor(R.color.sticker_doodle_pen_select));

            hardPenLayout = (LinearLayout) findViewById(R.id.kr);
            hardPenButton = (CheckableImageView) findViewById(R.id.kq);
            hardPenText = (TextView) findViewById(R.id.ks);
            softPenLayout = (LinearLayout) findViewById(R.id.vp);
            softPenButton = (CheckableImageView) findViewById(R.id.vo);
            softPenText = (TextView) findViewById(R.id.vq);

            adjustLayout = (LinearLayout) ((ViewStub) findViewById(R.id.w7))
                    .inflate();
            hueLabel = (TextView) findViewById(R.id.l6);
            hueSeekBar = (SeekBar) findViewById(R.id.l5);
            saturationLabel = (TextView) findViewById(R.id.tp);
            saturationSeekBar = (SeekBar) findViewById(R.id.to);
            alphaLabel = (TextView) findViewById(R.id.bw);
            alphaSeekBar = (SeekBar) findViewById(R.id.bv);
            brightnessLabel = (TextView) findViewById(R.id.dc);
            brightnessSeekBar = (SeekBar) findViewById(R.id.db);

            // One listener serves all the buttons and tells them apart by identity, so any new
            // button wired to it needs its own branch here.
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == hardPenLayout) {
                        hardPenButton.setChecked(true);
                        softPenButton.setChecked(false);
                        updateTabTextColors(editActivity.getEmphasisColor());
                        canvasView.switchToHardPen();
                    } else if (v == softPenLayout) {
                        hardPenButton.setChecked(false);
                        softPenButton.setChecked(true);
                        updateTabTextColors(editActivity.getEmphasisColor());
                        canvasView.switchToSoftPen();
                    } else if (v == paintButton) {
                        eraserButton.setChecked(false);
                        canvasView.switchToPaint();
                    } else if (v == eraserButton) {
                        paintButton.setChecked(false);
                        canvasView.switchToEraser();
                    } else if (v == undoButton) {
                        canvasView.undo();
                    }
                }
            };

            // One slider listener for all four adjust bars. Each branch refreshes that bar's label
            // and pushes the value to the canvas.
            SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    if (seekBar == hueSeekBar) {
                        hueLabel.setText(getResources().getString(R.string.jv,
                                progress));
                        canvasView.setHue(progress);
                    } else if (seekBar == brightnessSeekBar) {
                        brightnessLabel.setText(getResources().getString(
                                R.string.ju, progress));
                        // Brightness is centred on 50: progress 50 sends 0, 80 sends 30 and 20
                        // sends -30. Saturation below uses the same shift.
                        canvasView.setBrightness(progress - 50);
                    } else if (seekBar == saturationSeekBar) {
                        saturationLabel.setText(getResources().getString(
                                R.string.jw, progress));
                        canvasView.setSaturation(progress - 50);
                    } else if (seekBar == alphaSeekBar) {
                        alphaLabel.setText(getResources().getString(R.string.jt,
                                progress));
                        canvasView.setAlpha(progress);
                    }
                }
            };

            paintButton.setOnClickListener(onClickListener);
            eraserButton.setOnClickListener(onClickListener);
            // Start and stop bracket a drag, so the canvas sees the beginning and end of each
            // width change as well as every step in between.
            strokeSeekBar.setOnSeekBarChangeListener(new CustomNumSeekBarListener() {
                @Override
                public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
                    // Linear mapping onto the stroke range: progress 0 gives MIN_STROKEN_SIZE, and
                    // progress 50 gives MIN + (MAX - MIN) / 2, the midpoint.
                    float percent = progress / 100.0f;
                    float newStrokeWidth = (EditEmojiBean.MAX_STROKEN_SIZE - EditEmojiBean.MIN_STROKEN_SIZE) * percent
                            + EditEmojiBean.MIN_STROKEN_SIZE;
                    canvasView.setStrokeWidth(newStrokeWidth);
                }

                @Override
                public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
                    canvasView.setStrokeWidthEnd();
                }

                @Override
                public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
                    canvasView.setStrokeWidthStart();
                }
            });
            hardPenLayout.setOnClickListener(onClickListener);
            softPenLayout.setOnClickListener(onClickListener);
            undoButton.setOnClickListener(onClickListener);
            contrastButton.setOnClickListener(onClickListener);

            hueSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            saturationSeekBar
                    .setOnSeekBarChangeListener(onSeekBarChangeListener);
            alphaSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            brightnessSeekBar
                    .setOnSeekBarChangeListener(onSeekBarChangeListener);

            // Called only after all listeners are attached, so the simulated clicks and
            // setProgress calls in the reset reach the canvas and the labels.
            resetEditControls();
            // Holding the contrast button shows the original bitmap and releasing it shows the
            // effect again. isShowStickerContrast can later replace this listener.
            contrastButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        canvasView.showOriginalBitmap();
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        canvasView.showEffect();
                    }
                    return true;
                }
            });

            // Applies the theme now, because doThemeChanged and doColorUIChange skip the paint
            // tools while paintToolsLayout is still null.
            doThemeChanged(editActivity.getPrimaryColor(),
                    editActivity.getEmphasisColor());
            if (editActivity.isDefaultTheme()) {
                doColorUIChange(editActivity.getPrimaryColor(),
                        editActivity.getEmphasisColor());
            }
        }
    }

    /**
     * Used on leaving edit mode and after the first inflation; it needs initEditViews to have run,
     * since it touches the sliders and tool buttons.
     */
    private void resetEditControls() {
        resetSliderValues();
        selectDefaultTool();
    }

    /**
     * Each label is also set directly, because SeekBar does not call its listener when setProgress
     * gets the value it already holds. The defaults (hue 0, saturation 50, alpha 0, brightness 50)
     * send no shift to the canvas for saturation and brightness.
     */
    private void resetSliderValues() {
        hueSeekBar.setProgress(0);
        hueLabel.setText(getResources().getString(R.string.jv,
                hueSeekBar.getProgress()));
        saturationSeekBar.setProgress(50);
        saturationLabel.setText(getResources().getString(R.string.jw,
                saturationSeekBar.getProgress()));
        alphaSeekBar.setProgress(0);
        alphaLabel.setText(getResources().getString(R.string.jt,
                alphaSeekBar.getProgress()));
        brightnessSeekBar.setProgress(50);
        brightnessLabel.setText(getResources().getString(R.string.ju,
                brightnessSeekBar.getProgress()));
    }

    /**
     * performClick runs the shared click listener exactly as a tap would. That unchecks the eraser
     * and switches to paint, sets the middle stroke width, then selects the hard pen with its text
     * colours.
     */
    private void selectDefaultTool() {
        paintButton.performClick();
        strokeSeekBar.setProgress(50);
        hardPenLayout.performClick();
    }

    /**
     * Builds the list before the panel; getEmojiPanel needs contentView to have been set.
     */
    private void initEmojiBar() {
        initEmojiList();
        getEmojiPanel();
        doThemeChanged(editActivity.getPrimaryColor(), editActivity.getEmphasisColor());
        if (editActivity.isDefaultTheme()) {
            doColorUIChange(editActivity.getPrimaryColor(), editActivity.getEmphasisColor());
        }
    }

    private RecyclerView emojiRecyclerView;
    private LinearLayoutManager emojiLayoutManager;
    protected StickerAdapter emojiAdapter;
    private SpacingItemDecoration itemDecoration;
    /**
     * The package last chosen through checkListButton; selectInitialTab reopens it while
     * EmojiManager still lists it.
     */
    private String selectedPkgName;

    /**
     * A new adapter is built on every call over the shared contentInfos list. The spacing
     * decoration is added only the first time, so repeated init() calls do not stack the spacing.
     */
    private void initEmojiList() {
        if (emojiRecyclerView == null) {
            return;
        }
        emojiAdapter = new StickerAdapter(getContext(), contentInfos);
        emojiLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        emojiRecyclerView.setLayoutManager(emojiLayoutManager);
        emojiRecyclerView.setAdapter(emojiAdapter);
        // With no item animator, the frequent progress updates during downloads redraw rows
        // without change animations.
        emojiRecyclerView.setItemAnimator(null);
        if (itemDecoration == null) {
            // Both spacings are given in dp and converted to pixels for the current screen.
            itemDecoration = new SpacingItemDecoration(ImageUtils.dpToPx(getResources(), 6),
                    ImageUtils.dpToPx(getResources(), 16));
            emojiRecyclerView.addItemDecoration(itemDecoration);
        }

        emojiAdapter.setListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StickerAdapter.StickerViewHolder holder, ContentInfo current) {
                // Built-in or already downloaded packages are applied at once. The bottom bar
                // shows the source's name, or an empty string when EmojiManager knows no source
                // for that package.
                if ((current.isInnerType()) || current.isHadDowned()) {
                    BaseEmojiItem source = EmojiManager.getInstance().getSource(current.getPkgname());
                    String name = "";
                    if (source != null) {
                        name = source.getName();
                    }
                    editActivity.showInsideBottomBarWithName(name);
                    emojiAdapter.selectPackage(current.getPkgname());
                    getEmojiPanel();
                    dealSelectEmojiTab(current.getPkgname(), false);
                    if (!TextUtils.isEmpty(current.getPkgname())) {
                        EventTracker.trackActionWithPkg("sticker_click_apply", current.getPkgname());
                    }
                } else {
                    // Only statuses -1 and -4 start a download, and -4 is what onFailed reports,
                    // so a failed package can be tapped again. Other statuses leave the tap
                    // without effect.
                    if (current.isDownloadStatus(-1)
                            || current.isDownloadStatus(-4)) {
                        // When the availability check fails, a toast is shown and the method
                        // returns before any status changes.
                        if (AvailabilityChecker.isAvailable(getContext())) {
                            // The new status -2 is stored and shown through notifyDataSetChanged
                            // before the download is started.
                            current.setDownloadProgress(-2);
                        } else {
                            Toast.makeText(getContext(),
                                    getContext().getResources().getString(R.string.dd),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        emojiAdapter.notifyDataSetChanged();
                        String packageName = current.getPkgname();
                        // The download bean carries one preview and no images; the sticker type
                        // travels as text in otherMsg, with resource type 1 and the package's
                        // download URL.
                        String[] preview = new String[]{current.getPreview()};
                        String[] images;
                        images = new String[]{};
                        String sizeStr = current.getSize();
                        int stickType = current.getStickType();
                        String downUrl = current.getDownurl();
                        StickerNetBean stickerBean = new StickerNetBean(packageName,
                                current.getName(), 0, false, current.getIcon(), preview, images, sizeStr, "no");
                        stickerBean.setResType(1);
                        stickerBean.setOtherMsg(stickType + "");
                        stickerBean.setDownUrl(downUrl);
                        if (!TextUtils.isEmpty(current.getPkgname())) {
                            EventTracker.trackActionWithPkg("sticker_click_down_load", current.getPkgname());
                        }

                        EventTracker.trackDownloadClick(
                                "n_edit_cli_down",
                                current.getPkgname(),
                                String.valueOf(-1),
                                String.valueOf(2),
                                String.valueOf(5),
                                "", String.valueOf(-1),
                                String.valueOf(-1));

                        // A new listener is added for each download click and is tied to the
                        // package through getPkgName. Progress is written to the ContentInfo and
                        // to the adapter's row.
                        DownloadManager.getInstance().addListener(new DownloadListener() {
                            @Override
                            public String getPkgName() {
                                return current.getPkgname();
                            }

                            @Override
                            public void onProgress(String packageName, int progress) {
                                // a finished download is shown as unzipping
                                if (progress >= 100) {
                                    progress = -3;
                                }
                                current.setDownloadProgress(progress);
                                emojiAdapter.updateProgress(packageName, progress);
                            }

                            @Override
                            public void onFailed(String packageName) {
                                emojiAdapter.updateProgress(packageName, -4);
                            }

                            @Override
                            public String getTag() {
                                return null;
                            }

                        });

                        // The download itself is started by the host activity; the tapped row's
                        // view is passed along with the bean.
                        editActivity.downloadPipOrFilterOrZipStickerOrTemplet(stickerBean, holder.itemView);
                    }
                }
            }
        });
        // Loads the next page when scrolling stops with the last item on screen.
        emojiRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // This is the index of the last item: 10 items give 9.
                int itemTotalCount = recyclerView.getAdapter().getItemCount() - 1;
                // findLastVisibleItemPosition also counts a partly visible item, so a row only
                // half in view is enough to trigger loading.
                int lastCompletelyVisibleItemPosition = manager.findLastVisibleItemPosition();
                // With an empty list both the last index and the visible position are -1 and would
                // match. The childCount check keeps an empty list from triggering a load.
                int childCount = recyclerView.getChildCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastCompletelyVisibleItemPosition == itemTotalCount
                        && childCount > 0) {
                    if (contentInfos != null && contentInfos.size() > 0) {
                        Logger.debug(TAG, "onScrollStateChanged: tempPageid =" + (contentInfos.get(contentInfos.size()-1).getPageid()+1));
                    }
                    // nextPageId is set to the page after the last loaded one, and a request is
                    // made only if it equals currentPageId + 1.
                    nextPageId = currentPageId + 1;
                    synchronized (currentPageId) {
                        Logger.debug(TAG, "getPageIdContentInfos: mCurPageId = " + String.valueOf(currentPageId));
                        Logger.debug(TAG, "getPageIdContentInfos: mNextPageId = " + nextPageId);
                        if (nextPageId != currentPageId + 1) {
                            return;
                        }
                    }

                    // When the availability check fails, only a toast is shown and nextPageId
                    // keeps the value set above.
                    if (AvailabilityChecker.isAvailable(getContext())) {
                        loadContents(mapId, nextPageId);
                    } else {
                        Toast.makeText(getContext(),
                                getContext().getResources().getString(R.string.dd),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Rebuilds the categories and then picks the package to open. The host's pending package wins
     * if categoryMap has it, otherwise the first package; next comes the earlier selection if
     * EmojiManager still lists it, else the first package. EmojiManager's package list must not be
     * empty, because get(0) would throw.
     */
    private void selectInitialTab() {
        refreshCategories();
        if (editActivity.needGoToPkg()) {
            String pkgName = editActivity.getStickerPkgName();
            if (categoryMap.get(pkgName) != null) {
                dealSelectEmojiTab(pkgName, true);
            } else {
                dealSelectEmojiTab(
                        EmojiManager.getInstance().getPackageNames().get(0), true);
            }
            // The host's pending package is cleared after use, so the jump happens only once.
            editActivity.setCheckedStickerPkgNameNull();
        } else if (!TextUtils.isEmpty(selectedPkgName)
                && EmojiManager.getInstance().getPackageNames()
                .contains(selectedPkgName)) {
            dealSelectEmojiTab(selectedPkgName, false);
        } else {
            dealSelectEmojiTab(
                    EmojiManager.getInstance().getPackageNames().get(0), true);
        }
    }

    /**
     * Showing the bar re-runs checkEmojiData only when dataPending is set.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && dataPending) {
            checkEmojiData();
        }
    }

    private boolean dataPending = false;

    public void checkEmojiData() {

    }

    /**
     * Counts outstanding waits on waitingDialog; dismissWaitingDailog closes the dialog only on
     * the call that brings the count to zero.
     */
    private AtomicInteger waitingCount = new AtomicInteger(0);

    public void dismissWaitingDailog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            if (waitingCount.decrementAndGet() == 0) {
                waitingDialog.dismiss();
            }
        }
    }

    /**
     * Creates the panel on first use and keeps it hidden; refreshCategories and
     * setEmojiPanelVisible decide when it is shown.
     */
    private View getEmojiPanel() {
        if (emojiPanel == null) {
            // The three bars share the stub: the first inflates it, the others get their own copy.
            View stub = contentView.findViewById(R.id.h_);
            emojiPanel = stub instanceof ViewStub ? ((ViewStub) stub).inflate()
                    : LayoutInflater.from(getContext()).inflate(R.layout.image_edit_emoji_panel, (ViewGroup) contentView, false);
            // ViewStub.inflate already places the view in the stub's parent, while the inflate
            // with attachToRoot false returns a detached view that must be added here.
            if (emojiPanel.getParent() == null) {
                ((ViewGroup) contentView).addView(emojiPanel);
            }
            initEmojiPanel(emojiPanel);
            emojiPanel.setVisibility(GONE);
        }
        return emojiPanel;
    }

    /**
     * Guarded by emojiPager, so the pager, its listeners and its adapter are built only once even
     * if the panel is requested again.
     */
    private void initEmojiPanel(View view) {
        if (emojiPager == null) {
            emojiPager = (ViewPager) view.findViewById(R.id.a19);
            indicatorLayout = (LinearLayout) view.findViewById(R.id.lq);
            // The indicator consumes all touches, so taps on the dots do not reach the views
            // beneath.
            indicatorLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;

                }
            });
            emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageSelected(int position) {
                    // onPageChanged runs before currentPage is updated, so it can compare the
                    // previous page with the new one.
                    onPageChanged(position);
                    currentPage = position;
                }
            });
            AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Only EmojiItem cells react. Stickers from unlocked packages go straight onto
                    // the canvas; for others the package is kept in pendingPackage and the pay
                    // dialog is shown. The click is tracked either way.
                    if (view instanceof EmojiItem) {
                        final EmojiItem2 item = ((EmojiItem) view)
                                .getItemData();
                        final BaseEmojiItem pack = EmojiManager.getInstance().getSources().get(item.getPackageName());
                        if (pack.isUnlocked()) {
                            canvasView.addEmoji(item);
                        } else {
                            pendingPackage = pack;
                            showConfirmPayDialog();
                        }
                        EventTracker.trackItemClick("eidt_sticker_cli", item.getPackageName(), item.getName());
                    }
                }

            };
            // The adapter starts without pages; setPages fills it from categoryBeans.
            pagerAdapter = new EmojiPagerAdapter(getContext(),
                    null, onItemClickListener);
            emojiPager.setAdapter(pagerAdapter);
            pagerAdapter.setPages(categoryBeans);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the pager from the loaded contents. The rest of this class reads categoryMap as
     * package name to EmojiPoint, whose X is the package's first pager index and Y its page count.
     * For example, X 3 and Y 4 cover pages 3 to 6.
     */
    private void refreshCategories() {
        // The adapter is set again if the pager has lost it, before the new pages are pushed.
        if (emojiPager.getAdapter() == null) {
            emojiPager.setAdapter(pagerAdapter);
        }
        EmojiManager.getInstance().loadContents(getContext(), contentInfos);
        categoryBeans = EmojiManager.getInstance().getPageItems(
                StickerUtils.isExtraEmojiInstalled(editActivity), categoryMap, stickerType);
        pagerAdapter.setPages(categoryBeans);
        pagerAdapter.notifyDataSetChanged();
        // With no pages the panel becomes INVISIBLE instead of GONE, so it keeps its space in the
        // layout.
        if(categoryBeans != null && categoryBeans.size() != 0) {
            emojiPanel.setVisibility(VISIBLE);
        } else {
            emojiPanel.setVisibility(INVISIBLE);
        }
    }

    /**
     * Does nothing before inflation; otherwise the pager adapter's selection goes back to position
     * 0.
     */
    public void refreshEmoji() {
        if (inflated) {
            setEmojiItemData(true);
        }
    }

    private void setEmojiItemData(boolean refresh) {
        if (refresh) {
            pagerAdapter.setSelectedPosition(0);
        }
    }

    /**
     * Creates the panel if needed and tells the canvas whether a pop view covers it. The
     * animations are loaded once and reused, and they play only when recent is true and the
     * visibility actually changes. Hiding uses INVISIBLE, so the panel keeps its layout space.
     */
    public void setEmojiPanelVisible(boolean visible, boolean recent) {
        if (visible) {
            View view = getEmojiPanel();
            if (canvasView != null) {
                canvasView.setHasPopView(true);
            }
            if (view.getVisibility() != VISIBLE) {
                if (showAnimation == null) {
                    showAnimation = AnimationUtils.loadAnimation(getContext(),
                            R.anim.m);
                }
                view.setVisibility(VISIBLE);
                if (recent) {
                    view.startAnimation(showAnimation);
                }
            }
        } else {
            View view = getEmojiPanel();
            if (canvasView != null) {
                canvasView.setHasPopView(false);
            }
            if (view.getVisibility() == VISIBLE) {
                if (hideAnimation == null) {
                    hideAnimation = AnimationUtils.loadAnimation(getContext(),
                            R.anim.n);
                }
                view.setVisibility(INVISIBLE);
                if (recent) {
                    view.startAnimation(hideAnimation);
                }
            }
        }
    }

    /**
     * Must be called before init() and before any edit callback, since most methods use the canvas
     * without a null check.
     */
    public void setCanvasEditEmojiView(CanvasEditEmojiView view) {
        canvasView = view;
    }

    /**
     * Must be called before init(), because getEmojiPanel looks for the panel stub inside this
     * view.
     */
    public void setContentView(View view) {
        contentView = view;
    }

    public boolean getEmojiIsNeedSave() {
        return needSave;
    }

    /**
     * One observer per session, made by loadContents and reused for every page's LiveData;
     * clearEmojiData removes it from the LiveData returned by getContents with page -1.
     */
    private Observer<List<Contents>> contentsObserver;
    private LinkedHashMap<String, EmojiPoint> categoryMap;

    /**
     * Keeps the dots and the package list in step with the pager. Example: with package A on pages
     * 0 to 2 (X 0) and B from page 3 (X 3), moving from 1 to 2 only moves the dot to index 2.
     * Moving from 2 to 3 selects B's tab with dot 0 and scrolls the list to B. With currentPage
     * still -1, only the dot is set.
     */
    private void onPageChanged(int position) {
        if (currentPage >= 0) {
            // If the old page no longer exists in a shorter page list, the new page's package is
            // selected outright.
            if (currentPage >= categoryBeans.size()) {
                EmojiPack pack = categoryBeans.get(position);
                selectTab(pack.getName(), position - categoryMap.get(pack.getName()).getX(), true);
            } else {
                EmojiPack currentCategory = categoryBeans.get(currentPage);
                EmojiPack curPack = categoryBeans.get(position);
                if (categoryMap.get(currentCategory.getName()).getX() == categoryMap
                        .get(curPack.getName()).getX()) {
                    updateIndicator(position - categoryMap.get(curPack.getName()).getX());
                } else {
                    selectTab(curPack.getName(), position - categoryMap.get(curPack.getName()).getX(), true);
                }
            }
        } else {
            EmojiPack pack = categoryBeans.get(position);
            updateIndicator(position - categoryMap.get(pack.getName()).getX());
        }
    }

    private ViewPager emojiPager;
    private EmojiPagerAdapter pagerAdapter;
    private Animation hideAnimation, showAnimation;

    private ArrayList<EmojiPack> categoryBeans;
    /**
     * Stays -1 until the first pager selection, which onPageChanged treats as having no previous
     * page.
     */
    private int currentPage = -1;
    private ProgressDialog waitingDialog;

    /**
     * Recolours the existing dots without rebuilding them. The package is taken from the pager's
     * current item; for the extra emoji package or one named like the app itself, dot 0 uses the
     * indicator_recent drawables.
     */
    private void updateIndicator(int position) {
        int childCount = indicatorLayout.getChildCount();
        boolean hasRecentDragment = false;
        String pck = categoryBeans.get(emojiPager.getCurrentItem()).getName();
        if ((pck.equals("com.prilelin.manlyphotoeditor.extra.emoji") || pck.equals(editActivity.getPackageName()))) {
            hasRecentDragment = true;
        }
        for (int i = 0; i < childCount; i++) {
            if (i == position) {
                if (hasRecentDragment && i == 0) {
                    ((ImageView) indicatorLayout.getChildAt(i))
                            .setImageResource(R.drawable.indicator_recent_current);
                } else {
                    ((ImageView) indicatorLayout.getChildAt(i))
                            .setImageResource(R.drawable.indicator_current);
                }
            } else {
                if (hasRecentDragment && i == 0) {
                    ((ImageView) indicatorLayout.getChildAt(i))
                            .setImageResource(R.drawable.indicator_recent_not_current);
                } else {
                    ((ImageView) indicatorLayout.getChildAt(i))
                            .setImageResource(R.drawable.indicator_not_current);
                }
            }
        }
    }

    /**
     * Does nothing for a package that has no pager pages. Otherwise it rebuilds the dots with the
     * first one selected, shows the panel and moves the pager to the package's first page; reset
     * also scrolls and selects the package in the list.
     */
    public void dealSelectEmojiTab(String pkgName, boolean reset) {
        if (categoryMap.get(pkgName) == null) {
            return;
        }
        selectTab(pkgName, 0, reset);
        setEmojiPanelVisible(true, true);
        int index = categoryMap.get(pkgName).getX();
        emojiPager.setCurrentItem(index, true);
    }

    /**
     * Posted so it runs after pending layout of the list. The selected package is scrolled to an
     * offset of (screenWidth - 70dp) / 2: on a 1080px screen where 70dp is 210px the offset is
     * 435px. The host's pending package is cleared if it matches, so the jump is not repeated.
     */
    public void checkListButton(final String pkgName) {
        emojiRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                int index = emojiAdapter.selectPackage(pkgName);
                selectedPkgName = pkgName;
                int widthTool = (ImageUtils.screenWidth - ImageUtils.dpToPx(getResources(), 70)) / 2;
                emojiLayoutManager.scrollToPositionWithOffset(index, widthTool);
                emojiLayoutManager.setStackFromEnd(true);
                emojiAdapter.notifyDataSetChanged();
                BaseEmojiItem source = EmojiManager.getInstance().getSource(pkgName);
                String name = "";
                if (source != null) {
                    name = source.getName();
                }
                editActivity.showInsideBottomBarWithName(name);
                if (pkgName != null
                        && pkgName.equals(editActivity.getStickerPkgName())) {
                    editActivity.setCheckedStickerPkgNameNull();
                }
            }
        });
    }

    private LinearLayout indicatorLayout;

    /**
     * Rebuilds the dots for a package: Y from categoryMap gives the count, and pkgName must be a
     * key there. A single-page package ends with no dots, because the layout is emptied first.
     * Every dot but the last gets a right margin from a dimension resource.
     */
    private synchronized void selectTab(String pkgName, int selectIndex,
                                        boolean setSelect) {
        if (setSelect) {
            // checkListButton only posts its work, so the list selection happens after this method
            // has returned.
            checkListButton(pkgName);
        }
        if (categoryMap == null || categoryMap.size() < 1) {
            return;
        }
        int count = categoryMap.get(pkgName).getY();
        indicatorLayout.removeAllViews();
        boolean hasRecentDragment = false;
        if ((pkgName.equals("com.prilelin.manlyphotoeditor.extra.emoji") || pkgName.equals(editActivity.getPackageName()))) {
            hasRecentDragment = true;
        }
        if (count == 1) {
            return;
        }
        int dimenX = getResources().getDimensionPixelSize(R.dimen.f0);
        for (int i = 0; i < count; i++) {
            if (i != count - 1) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                if (i == selectIndex) {
                    if (hasRecentDragment && i == 0) {
                        imageView.setImageResource(R.drawable.indicator_recent_current);
                    } else {
                        imageView.setImageResource(R.drawable.indicator_current);
                    }
                } else {
                    if (hasRecentDragment && i == 0) {
                        imageView.setImageResource(R.drawable.indicator_recent_not_current);
                    } else {
                        imageView.setImageResource(R.drawable.indicator_not_current);
                    }
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.rightMargin = dimenX;
                indicatorLayout.addView(imageView, params);
            } else {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                if (i == selectIndex) {
                    if (hasRecentDragment && i == 0) {
                        imageView.setImageResource(R.drawable.indicator_recent_current);
                    } else {
                        imageView.setImageResource(R.drawable.indicator_current);
                    }
                } else {
                    if (hasRecentDragment && i == 0) {
                        imageView.setImageResource(R.drawable.indicator_recent_not_current);
                    } else {
                        imageView.setImageResource(R.drawable.indicator_not_current);
                    }
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);

                indicatorLayout.addView(imageView, params);
            }
        }
    }

    /**
     * Acts only after the edit views exist; before that there are no paint buttons to recolour.
     */
    public void doColorUIChange(int primaryColor, int emphasisColor) {
        if (paintToolsLayout != null) {
            paintButton.doColorUIChangeWithoutBg(primaryColor, emphasisColor);
            eraserButton.doColorUIChangeWithoutBg(primaryColor, emphasisColor);
            updateTabTextColors(emphasisColor);
        }
    }

    /**
     * The toolbar background is set whenever the toolbar exists; the paint, eraser and pen images
     * only once initEditViews has inflated them.
     */
    public void doThemeChanged(int primaryColor,
                               int emphasisColor) {
        if (toolbarLayout != null) {
            toolbarLayout.setBackgroundDrawable(editActivity.getThemeDrawable(
                    R.color.white, R.color.white));
        }

        if (paintToolsLayout != null) {
            paintButton.setThemeBackgroundDrawable(
                    editActivity
                            .getThemeDrawable(R.drawable.image_edit_tool_doodle_pen),
                    editActivity
                            .getThemeDrawable(R.drawable.image_edit_tool_doodle_pen_selected));
            eraserButton
                    .setThemeBackgroundDrawable(
                            editActivity
                                    .getThemeDrawable(R.drawable.image_edit_tool_doodle_earser),
                            editActivity
                                    .getThemeDrawable(R.drawable.image_edit_tool_doodle_earser_selected));
            hardPenButton
                    .setThemeImageDrawable(
                            editActivity
                                    .getThemeDrawable(R.drawable.sticker_doodle_pen_hard),
                            editActivity
                                    .getThemeDrawable(R.drawable.sticker_doodle_pen_hard_checked));
            softPenButton
                    .setThemeImageDrawable(
                            editActivity
                                    .getThemeDrawable(R.drawable.sticker_doodle_pen_soft),
                            editActivity
                                    .getThemeDrawable(R.drawable.sticker_doodle_pen_soft_checked));
            updateTabTextColors(emphasisColor);
        }
    }

    /**
     * Text colours follow the checked state of each pen button and come from resources.
     */
    private void updateTabTextColors(int color) {
        int selectColor = getResources().getColor(R.color.sticker_doodle_pen_select);
        if (hardPenButton.isChecked()) {
            hardPenText.setTextColor(selectColor);
        } else {
            hardPenText.setTextColor(getResources().getColor(R.color.sticker_doodle_pen_text_color));
        }
        if (softPenButton.isChecked()) {
            softPenText.setTextColor(selectColor);
        } else {
            softPenText.setTextColor(getResources().getColor(R.color.sticker_doodle_pen_text_color));
        }
    }

    /**
     * Returns null until getEmojiPanel has built the panel.
     */
    public View getEmojiPanelButNotInit() {
        return emojiPanel;
    }

    /**
     * Only a true argument scrolls the list back to its first item; false changes nothing.
     */
    public void restore(boolean restartEmoji) {
        if (restartEmoji && emojiLayoutManager != null) {
            emojiLayoutManager.scrollToPositionWithOffset(0, 0);
            emojiLayoutManager.setStackFromEnd(true);
        }
    }

    /**
     * The dialog is built once and shown again on later calls; both buttons only dismiss it.
     */
    public void showConfirmPayDialog() {
        if (confirmDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.kv);
            builder.setMessage(R.string.kj);
            builder.setNegativeButton(R.string.b6,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmDialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.bz,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmDialog.dismiss();

                        }
                    });
            confirmDialog = builder.create();
            confirmDialog.setCancelable(true);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        } else {
            confirmDialog.show();
        }
    }

    public boolean onSVipDialogActivityResult(int requestCode, int resultCode,
                                              Intent data) {
        return false;
    }

    /**
     * Forwards the result only when a helper exists; nothing else here handles results.
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (activityResultHelper != null) {
            activityResultHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private ActivityResultHelper activityResultHelper;
    /**
     * Locked package from the last sticker tap that opened the pay dialog.
     */
    private BaseEmojiItem pendingPackage;
    private ActivityResultHelper.ExtraStateListener resultCallback = new ActivityResultHelper.ExtraStateListener() {

    };

    /**
     * Undoes the registration made in the constructor and releases the helper if there is one.
     */
    public void destory() {
        ActivityResultHelper.removeListener(resultCallback);
        if (activityResultHelper != null) {
            activityResultHelper.release();
        }
    }

    /**
     * Mode 2 shows the adjust sliders, mode 1 the paint tools, and any other value the normal
     * toolbar. Undo and contrast show only when the canvas already has changes of that kind. The
     * canvas is told the mode last. adjustLayout and paintToolsLayout are used without null
     * checks, so initEditViews must have run.
     */
    public void switchMode(int mode) {
        if (mode == 2) {
            toolbarLayout.setVisibility(View.GONE);
            adjustLayout.setVisibility(View.VISIBLE);
            paintToolsLayout.setVisibility(View.GONE);

            undoButton.setImageResource(R.drawable.image_edit_sticker_edit_reset_selector);
            if (canvasView.isAdjustChanged()) {
                undoButton.setVisibility(View.VISIBLE);
                contrastButton.setVisibility(View.VISIBLE);
            } else {
                undoButton.setVisibility(View.GONE);
                contrastButton.setVisibility(View.GONE);
            }
        } else if (mode == 1) {
            toolbarLayout.setVisibility(View.GONE);
            adjustLayout.setVisibility(View.GONE);
            paintToolsLayout.setVisibility(View.VISIBLE);

            undoButton.setImageResource(R.drawable.image_edit_hair_undo_selector);
            if (canvasView.isDoodleChanged()) {
                undoButton.setVisibility(View.VISIBLE);
                contrastButton.setVisibility(View.VISIBLE);
            } else {
                undoButton.setVisibility(View.GONE);
                contrastButton.setVisibility(View.GONE);
            }
        } else {
            toolbarLayout.setVisibility(View.VISIBLE);
            adjustLayout.setVisibility(View.GONE);
            paintToolsLayout.setVisibility(View.GONE);

            undoButton.setVisibility(View.GONE);
            contrastButton.setVisibility(View.GONE);
        }
        canvasView.setEditMode(mode);
    }

    public int getEditMode() {
        return canvasView.getEditMode();
    }

    /**
     * Inside sticker edit mode it saves the edit and returns false; otherwise it clears all loaded
     * data and returns true.
     */
    public boolean onConfirmClick() {
        if (canvasView.isEditMode()) {
            canvasView.saveAndExitEditMode();
            EventTracker.trackAction("sticker_cli_edit_save");
            return false;
        } else {
            clearEmojiData();
            return true;
        }
    }

    /**
     * Unselects and drops every loaded item, resets both adapters and the page counters to their
     * starting values (0 and -1), and detaches contentsObserver from the page -1 LiveData.
     */
    private void clearEmojiData() {
        if (contentInfos != null) {
            for (ContentInfo c : contentInfos) {
                c.setSelected(false);
            }
            contentInfos.clear();
        }
        emojiAdapter.resetSelection();
        emojiAdapter.clearPositionCache();
        if (categoryBeans != null) {
            categoryBeans.clear();
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        contentInfos.clear();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (emojiAdapter != null) {
            emojiAdapter.notifyDataSetChanged();
        }
        nextPageId = 0;
        currentPageId = -1;
        LiveData<List<Contents>> mListLiveData = editActivity.getContentsViewModel().getContents(mapId, -1);
        mListLiveData.removeObserver(contentsObserver);
    }

    /**
     * Same as onConfirmClick, except that the sticker edit is cancelled instead of saved.
     */
    public boolean onCancelClick() {
        if (canvasView.isEditMode()) {
            canvasView.cancelAndExitEditMode();
            EventTracker.trackAction("sticker_cli_edit_cancel");
            return false;
        } else {
            clearEmojiData();
            return true;
        }

    }

    // nextPageId: page id being requested; currentPageId: page id of the last loaded data
    private int nextPageId = -1;
    /**
     * Kept as an Integer object because the page checks synchronize on it.
     */
    private Integer currentPageId = -1;
    /**
     * Ignores results whose status is not 1 or that carry no modules, then takes the contents of
     * the first module and calls getContentInfo on each one.
     */
    protected DataCallback<ArrayList<StoreRootModuleBean>> storeCallback = new DataCallback<ArrayList<StoreRootModuleBean>>() {

        @Override
        public void onResult(int status, ArrayList<StoreRootModuleBean> data, int currentPageIndex,
                             int pageSize, int totalPages, boolean isFromCache) {
            if (status != 1) {
                return;
            }
            if (data == null || data.isEmpty()) {
                return;
            }
            storeContents = data.get(0).getContents();
            if (storeContents == null) {
                return;
            }
            for (int i=0;i<storeContents.size();i++) {
                StoreContentBean stickerBean = storeContents.get(i);
                if (i==0) {
                    Logger.debug(TAG, "onFinishRequest: stickerBean = " + stickerBean.toString());
                }
                stickerBean.getContentInfo();

            }
        }
    };

    ArrayList<StoreContentBean> storeContents;
    /**
     * Sends a request only when this.nextPageId is exactly one past the last loaded page; the
     * parameter is the page asked for. The observer is made once and reused. observe is posted to
     * the UI thread because LiveData.observe must run on the main thread.
     */
    private void loadContents(int mapId,int nextPageId) {
        synchronized (currentPageId) {
            if (this.nextPageId != currentPageId + 1) {
                return;
            }
        }

        if(contentsObserver == null) {
            contentsObserver = new Observer<List<Contents>>() {
                @Override
                public void onChanged(@Nullable List<Contents> contents) {
                    // Every delivery is moved to the UI thread before handleContents touches the
                    // list and the adapters.
                    onContentsChanged(contents);
                }

                public void onContentsChanged(@Nullable List<Contents> contents) {
                    editActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleContents(contents);
                        }
                    });
                }
            };
        }

        editActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editActivity.getContentsViewModel().getContents(mapId,nextPageId).observe(editActivity,contentsObserver);
            }
        });
    }

    private static final String TAG = "EmojiBarView";

    /**
     * An empty delivery asks for the next page while fewer than six items are loaded. A delivery
     * for another module is dropped. Otherwise the new list replaces the old one and currentPageId
     * becomes the last item's page id, so after pages 0 and 1 it is 1 and the next request is for
     * page 2.
     */
    private void handleContents(List<Contents> contents) {
        if (contents == null || contents.size() == 0) {
            if (contentInfos.size() < 6) {
                Logger.debug(TAG, "onChanged: mContentInfos.size() < 6");
                nextPageId = currentPageId + 1; // the page after the last one loaded: an empty or repeated delivery must not skip pages
                loadContents(mapId, nextPageId);
            }
        } else  if (contents.get(0).getModuleId() != mapId) {
            return;
        }

        Log.i(TAG, "onChanged: " + Thread.currentThread().getName());
        final List<ContentInfo> tempInfos = new ArrayList<>();
        if (contents != null) {
            for (Contents temp : contents)
                tempInfos.add(temp.getContentInfo());
        }

        synchronized (contentInfos) {
            Log.i(TAG, "dealDatas: ");
            if (contentInfos != null) {
                Logger.debug(TAG, "onChanged:旧数据 mContentInfos " + contentInfos.size());
                Logger.debug(TAG, "onChanged:旧数据 mContentInfos " + contentInfos.toString());
            }
            if (contents != null) {
                Logger.debug(TAG, "dealDatas:新数据 contentsList  =" + contents.size());
                Logger.debug(TAG, "dealDatas:新数据 contentsList  =" + contents.toString());
            }

            if (tempInfos != null && tempInfos.size() > 0) {

                // The first delivery fills the empty list with one full notification; there is
                // nothing to diff against.
                if (contentInfos.size() == 0) {
                    contentInfos.addAll(tempInfos);
                    currentPageId = contentInfos.get(contentInfos.size() - 1).getPageid();
                    emojiAdapter.notifyDataSetChanged();
                } else {
                    // DiffUtil compares the old list with the new one, and the updates are sent to
                    // the adapter before its data is swapped, so the change animations match the
                    // new contents.
                    DiffUtil.calculateDiff(new ContentDiffCallback(contentInfos, tempInfos), true)
                            .dispatchUpdatesTo(emojiAdapter);
                    emojiAdapter.setContentInfos(tempInfos);
                    contentInfos.clear();
                    contentInfos.addAll(tempInfos);
                    currentPageId = contentInfos.get(contentInfos.size() - 1).getPageid();
                }
                // The categories and the selected tab are rebuilt from the merged list after each
                // non-empty delivery.
                selectInitialTab();

                if (contentInfos != null) {
                    Logger.debug(TAG, "onChanged:合并后 mContentInfos " + contentInfos.size());
                    Logger.debug(TAG, "onChanged:合并后 mContentInfos " + contentInfos.toString());
                }
            }

            // Keeps fetching pages while fewer than six items are loaded: if page 0 brings four
            // items, page 1 is requested next.
            if (contentInfos.size() < 6) {
                nextPageId = currentPageId + 1;
                loadContents(mapId, nextPageId);
            }
        }

    }

}
