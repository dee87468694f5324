/*
 * Runs two body-reshaping tools over the edit activity's source bitmap: an automatic waist warp,
 * whose id is vh, and a manual tool, whose id is vj. Each tool has a panel inflated lazily from a
 * ViewStub, and each panel has a seekbar. The activity must pass in the WaistView, ManualView and
 * AdjustGPUImageView through the setters before init or clickWaist and clickManual run. selectTool
 * records curId and swaps which views are visible, then prepareTool gives the chosen tool a
 * mutable copy of the current bitmap. Tools hand results back through ShapeBitmapListener into
 * setSrcBitmap, which loads them into the GPU preview. onConfirmClick and onCancelClick close the
 * tool and return to the no-tool state, -1.
 */
package com.prilelin.manlyphotoeditor.image.body;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.ImageEditActivity;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.image.beauty.BeautyStatusListener;
import com.prilelin.manlyphotoeditor.image.edit.CustomNumSeekBar;
import com.prilelin.manlyphotoeditor.image.edit.CustomNumSeekBarListener;
import com.prilelin.manlyphotoeditor.ui.AdjustGPUImageView;

public class ShapeBarView extends RelativeLayout implements View.OnClickListener {

    public static final int MAX_UNDO_STEP = 10;

    /**
     * selectTool hides every child of this container before it shows the views of the chosen tool.
     */
    private FrameLayout toolContainer;

    private AdjustGPUImageView gpuImageView;

    private View contentView;

    private View manualPanel;
    private ManualView manualView;
    private CustomNumSeekBar manualSeekBar;

    private View waistPanel;
    private WaistView waistView;
    private CustomNumSeekBar waistSeekBar;

    /**
     * Makes sure the buttons are looked up and their listeners bound only once, even if
     * onFinishInflate runs again.
     */
    private boolean viewInitialized = false;

    private ImageEditActivity editActivity;

    /**
     * Set to true by onConfirmClick and cleared by reset. getCurrentBitmap returns null unless it
     * is set, and onCancelClick uses it to decide whether the toolbar confirm stays enabled.
     */
    private boolean confirmed;

    private ImageView redoButton;
    private ImageView undoButton;
    private ImageView sideButton;
    private ImageView compareButton;

    /**
     * Holds the working result. getSrcBitmap falls back to the activity's bitmap when this is null
     * or recycled.
     */
    private Bitmap srcBitmap;

    /**
     * Filled only by resetData. It is shown while the compare button is held down, so resetData
     * must run before compare is used.
     */
    private Bitmap originalBitmap;

    private ImageView autoButton;
    private ImageView manualButton;

    /**
     * Must be called before init, because initWaistPanel and selectTool dereference waistView
     * without a null check.
     */
    public void setWaistView(WaistView waistView) {
        this.waistView = waistView;
    }

    public ShapeBarView(Context context) {
        this(context, null);
    }

    public ShapeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means this view must be inflated with an ImageEditActivity as its context; any
        // other context throws ClassCastException here.
        editActivity = (ImageEditActivity) context;
    }

    public void resetData() {
        originalBitmap = editActivity.getSrcBitmap();
    }

    /**
     * Expects both setWaistView and setManualView to have been called first, or it throws
     * NullPointerException.
     */
    public void closeShapeBarView() {
        manualView.setVisibility(GONE);
        waistView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!viewInitialized) {
            // These two are found through the activity, so they can sit outside this layout. Their
            // ids, vh and vj, also serve as the tool ids stored in curId.
            autoButton = (ImageView) editActivity.findViewById(R.id.vh);
            manualButton = (ImageView) editActivity.findViewById(R.id.vj);
            toolContainer = (FrameLayout) findViewById(R.id.pr);
            redoButton = (ImageView) findViewById(R.id.m8);
            redoButton.setOnClickListener(this);
            undoButton = (ImageView) findViewById(R.id.md);
            undoButton.setOnClickListener(this);
            sideButton = (ImageView) findViewById(R.id.m9);
            sideButton.setOnClickListener(this);
            compareButton = (ImageView) findViewById(R.id.mb);
            //按下时显示原图，抬起时显示效果图，达到对比的目的
            compareButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (getCurId() == R.id.vh) {
                            waistView.showOriginalBitmap(originalBitmap);
                            waistSeekBar.setEnabled(false);
                        } else if (getCurId() == R.id.vj) {
                            manualView.showOriginalBitmap(originalBitmap);
                            manualSeekBar.setEnabled(false);
                        }
                        compareButton.setImageResource(R.drawable.image_edit_hair_switch_click);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (getCurId() == R.id.vh) {
                            waistView.showEffect(srcBitmap);
                            waistSeekBar.setEnabled(true);
                        } else if (getCurId() == R.id.vj) {
                            manualView.showEffect(srcBitmap);
                            manualSeekBar.setEnabled(true);
                        }
                        compareButton.setImageResource(R.drawable.image_edit_hair_switch);

                    }
                    return true;
                }
            });
            viewInitialized = true;
        }
    }

    public void init() {
        // At this point waistPanel is still null, so this call styles nothing. initWaistPanel
        // themes the seekbar itself once it has inflated the panel.
        doThemeChanged(editActivity.getPrimaryColor(), editActivity.getEmphasisColor());
        initWaistPanel();
    }

    /**
     * Both tools share this listener. For the waist tool, compare is shown only while changed is
     * false and the warp has edits, and the confirm button follows waistView.isChanged. For the
     * manual tool, a true value hides every history and compare button; a false value restores
     * undo, redo and compare from the undo lists, with the same logic as the OperationListener.
     */
    private BeautyStatusListener statusListener = new BeautyStatusListener() {
        @Override
        public void onStatusChanged(boolean changed) {
            if (curId == R.id.vh) {
                if (!changed && waistView.isChanged()) {
                    compareButton.setVisibility(VISIBLE);
                } else {
                    compareButton.setVisibility(GONE);
                }
                //toolbar上面的√
                if (waistView.isChanged()){
                    editActivity.setConfirmEnable(true);
                } else {
                    editActivity.setConfirmEnable(false);
                }
            } else if (curId == R.id.vj) {
                if (changed) {
                    sideButton.setVisibility(GONE);
                    undoButton.setVisibility(View.INVISIBLE);
                    redoButton.setVisibility(View.INVISIBLE);
                    compareButton.setVisibility(View.INVISIBLE);
                } else {
                    if (manualView.isUndoListNotEmpty()) {
                        undoButton.setVisibility(View.VISIBLE);
                        undoButton.setEnabled(true);
                    } else {
                        undoButton.setVisibility(View.INVISIBLE);
                        undoButton.setEnabled(false);
                    }
                    if (manualView.isRedoListNotEmpty()) {
                        redoButton.setVisibility(View.VISIBLE);
                    } else {
                        redoButton.setVisibility(View.GONE);
                    }
                    if (manualView.isChanged()) {
                        compareButton.setVisibility(View.VISIBLE);
                        editActivity.setConfirmEnable(true);
                    } else {
                        compareButton.setVisibility(View.INVISIBLE);
                        editActivity.setConfirmEnable(false);
                    }
                }
            }

        }
    };

    private void initWaistPanel() {
        // A ViewStub leaves the hierarchy once it is inflated, so a second findViewById(R.id.a1h)
        // would return null. The null check on waistPanel keeps inflate to a single call.
        if (waistPanel == null) {
            waistPanel = ((ViewStub) findViewById(R.id.a1h)).inflate();
            ImageView iv = (ImageView)waistPanel.findViewById(R.id.lb);
            iv.setImageResource(R.drawable.body_shape_waist_org);
            ImageView iv2= (ImageView)waistPanel.findViewById(R.id.lc);
            iv2.setImageResource(R.drawable.body_shape_waist_strength);
            waistSeekBar = (CustomNumSeekBar) waistPanel.findViewById(R.id.ug);
            waistSeekBar.setShowText(false);
            // Dragging only stores the strength through setProgress. The warp itself runs once, on
            // release.
            waistSeekBar.setOnSeekBarChangeListener(new CustomNumSeekBarListener() {

                @Override
                public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
                    // The warp runs with the strength the slider was let go at.
                    waistView.doBreast();
                }

                @Override
                public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
                    waistView.setProgress(progress);
                }


            });
            waistView.setStatusListener(statusListener);
            // After each warp step the slider drops back to 0, so the next drag starts from zero
            // strength.
            waistView.setNextDoListener(new NextDoListener() {
                @Override
                public void onNextDo() {
                    waistSeekBar.setProgress(0);
                }
            });
            // The cv button, like cx in the manual panel, is routed through onClick to the
            // activity's course screens.
            waistPanel.findViewById(R.id.cv).setOnClickListener(this);
            doThemeChanged(editActivity.getPrimaryColor(), editActivity.getEmphasisColor());
            // Finished waist bitmaps go to setSrcBitmap, which replaces the working result and
            // refreshes the GPU preview.
            waistView.setIDealShapeBitmap(new ShapeBitmapListener() {

                @Override
                public void onBitmap(Bitmap bitmap) {
                    setSrcBitmap(bitmap);
                }
            });

        }

    }

    private void initManualPanel() {
        // Needs setManualView to have been called. The seekbar is looked up through this view
        // rather than manualPanel, which works because the inflated stub content now belongs to
        // this hierarchy.
        if (manualPanel == null) {
            manualPanel = ((ViewStub) findViewById(R.id.np)).inflate();
            manualSeekBar = (CustomNumSeekBar) findViewById(R.id.nq);
            // Repeats the undo, redo and compare visibility rules from statusListener, so the
            // buttons follow each manual edit even without a status change.
            manualView.setOperationListener(new OperationListener() {
                @Override
                public void onOperationChanged(int pos, int move, int scale) {
                    if (manualView.isUndoListNotEmpty()) {
                        undoButton.setVisibility(View.VISIBLE);
                        undoButton.setEnabled(true);
                    } else {
                        undoButton.setVisibility(View.INVISIBLE);
                        undoButton.setEnabled(false);
                    }
                    if (manualView.isRedoListNotEmpty()) {
                        redoButton.setVisibility(View.VISIBLE);
                    } else {
                        redoButton.setVisibility(View.GONE);
                    }
                    if (manualView.isChanged()) {
                        compareButton.setVisibility(View.VISIBLE);
                        editActivity.setConfirmEnable(true);
                    } else {
                        compareButton.setVisibility(View.INVISIBLE);
                        editActivity.setConfirmEnable(false);
                    }
                }
            });
            manualView.setStatusListener(statusListener);
            // The center circle is hidden while the slider is dragged and shown again on release.
            manualSeekBar.setOnSeekBarChangeListener(new CustomNumSeekBarListener() {

                @Override
                public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
                    manualView.setDrawCenterCircle(true);

                }

                @Override
                public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
                    manualView.setDrawCenterCircle(false);

                }

                @Override
                public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
                    manualView.setProgress(progress);

                }
            });
            // The slider starts at 50; confirm and cancel put it back to this same value.
            manualSeekBar.setProgress(50);
            findViewById(R.id.cx).setOnClickListener(this);
            doThemeChanged(editActivity.getPrimaryColor(), editActivity.getEmphasisColor());
            manualView.setIDealShapeBitmap(new ShapeBitmapListener() {

                @Override
                public void onBitmap(Bitmap bitmap) {
                    setSrcBitmap(bitmap);
                }
            });
        }
    }


    /**
     * -1 means no tool is open and the GPU preview is showing. Otherwise it holds vh or vj.
     */
    private int curId = -1;

    public int getCurId() {
        return curId;
    }

    public void doColorUIChange(int primaryColor, int emphasisColor) {
    }

    public void destory() {
    }

    public void setManualView(ManualView manualView) {
        this.manualView = manualView;
    }

    public void setmAdjustGPUImageView(AdjustGPUImageView gpuImageView) {
        this.gpuImageView = gpuImageView;
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    /**
     * Only styles panels that have already been inflated. That is why both init methods call this
     * again at their end. All color values here come from theme resources.
     */
    public void doThemeChanged(int primaryColor, int emphasisColor) {
        int color = getResources().getColor(R.color.sticker_doodle_pen_select);

        if (waistPanel != null) {
            waistSeekBar.setNumBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_num_bg_small));
            waistSeekBar.setTouchTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_touch_bg_small));
            waistSeekBar.setProgressTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress));
            waistSeekBar.setProgressBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress_bg));
            waistSeekBar.setTextColor(editActivity.getThemeColor(R.color.image_edit_seekbar_text_color, R.color.default_color));
            waistSeekBar.setColorStyle(color);
        }
        if (manualPanel != null) {
            manualSeekBar.setNumBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_num_bg_small));
            manualSeekBar.setTouchTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_touch_bg_small));
            manualSeekBar.setProgressTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress));
            manualSeekBar.setProgressBgTumb(editActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress_bg));
            manualSeekBar.setTextColor(editActivity.getThemeColor(R.color.image_edit_seekbar_text_color, R.color.default_color));
            manualSeekBar.setColorStyle(color);
        }
    }

    @Override
    public void onClick(View v) {
        // The ids md and m8 act only on manualView, so undo and redo go to the manual tool
        // whatever curId is.
        int i = v.getId();
        if (i == R.id.md) {
            manualView.undo();
        } else if (i == R.id.m8) {
            manualView.redo();
        } else if (i == R.id.m9) {
        } else if (i == R.id.cv) {
            editActivity.clickShapeAutoCourse();
        } else if (i == R.id.cx) {
            editActivity.clickShapeManualCourse();
        }
    }

    /**
     * The order matters here. The panel must exist before selectTool makes it visible, and
     * prepareTool branches on the curId that selectTool sets. Undo and redo are hidden because
     * this tool uses no history buttons.
     */
    public void clickWaist(int resId) {
        //初始化控件并展示waistPannel
        initWaistPanel();
        selectTool(resId);
        prepareTool(resId);
        EventTracker.trackEvent("body_cli_waist");

        undoButton.setVisibility(View.GONE);
        redoButton.setVisibility(View.GONE);
    }

    /**
     * Follows the same order as clickWaist, then shows undo and redo to match whatever history the
     * manual tool already holds.
     */
    public void clickManual(int resId) {
        //初始化控件并展示manualPannel
        initManualPanel();
        selectTool(resId);
        prepareTool(resId);
        EventTracker.trackEvent("body_cli_mamual");

        if (manualView.isUndoListNotEmpty()) {
            undoButton.setVisibility(View.VISIBLE);
            undoButton.setEnabled(true);
        } else {
            undoButton.setVisibility(View.INVISIBLE);
            undoButton.setEnabled(false);
        }
        if (manualView.isRedoListNotEmpty()) {
            redoButton.setVisibility(View.VISIBLE);
        } else {
            redoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the GPU preview and every child of the container, then shows only the chosen tool and
     * its panel. Any id other than vh or vj, such as -1, brings the preview back and hides both
     * tool views, which must both be set by then.
     */
    private void selectTool(int currentId) {
        this.curId = currentId;
        int count = toolContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            toolContainer.getChildAt(i).setVisibility(GONE);
        }
        gpuImageView.setVisibility(View.GONE);
        if (curId == R.id.vh) {
            waistView.setVisibility(View.VISIBLE);
            waistPanel.setVisibility(View.VISIBLE);
//          autoButton的UI变化
            autoButton.setImageResource(R.drawable.slim_bottom_auto_clicked);
            manualButton.setImageResource(R.drawable.slim_bottom_manual_selector);

            if (manualView != null) {
                manualView.setVisibility(GONE);
            }
            if (manualPanel != null) {
                manualPanel.setVisibility(GONE);
            }
        } else if (curId == R.id.vj) {
            manualView.setVisibility(View.VISIBLE);
            manualPanel.setVisibility(View.VISIBLE);
            autoButton.setImageResource(R.drawable.slim_bottom_auto_normal);
            manualButton.setImageResource(R.drawable.slim_bottom_manual_clicked);

            if (waistView != null) {
                waistView.setVisibility(GONE);
            }
            if (waistPanel != null) {
                waistPanel.setVisibility(GONE);
            }
        } else {
            gpuImageView.setVisibility(View.VISIBLE);
            manualView.setVisibility(GONE);
            waistView.setVisibility(GONE);
        }
    }

    /**
     * Branches on curId, which selectTool has just set; currentId only picks which guide to show.
     * Each tool gets the current bitmap as its original and edits an ARGB_8888 mutable copy of it.
     * In the no-tool case the preview is cleared and then reloaded with getSrcBitmap.
     */
    private void prepareTool(int currentId) {
        if (curId == R.id.vh) {
            //点击弹出waistView时，设置originBitmap
            waistView.setOriginalBitmap(getSrcBitmap());
            waistView.setImageBitmap(getSrcBitmap().copy(Bitmap.Config.ARGB_8888, true), true);
            waistSeekBar.setProgress(0);
            //显示引导图片
            editActivity.showImageGuide(currentId);
        } else if (curId == R.id.vj) {
            Bitmap srcCopy = getSrcBitmap().copy(Bitmap.Config.ARGB_8888, true);
            manualView.setImageBitmap(srcCopy, true);
            manualView.setOriginalBitmap(getSrcBitmap());

            editActivity.showVideoGuide(currentId);
        } else {
            gpuImageView.getGPUImage().deleteImage();
            gpuImageView.setImage(getSrcBitmap());
        }

    }


    /**
     * Drops any working result and goes back to the activity's bitmap. setSrcBitmap also refreshes
     * the preview.
     */
    public void resetSrcBitmap() {
        setSrcBitmap(editActivity.getSrcBitmap());
    }

    /**
     * Gives a bitmap only after some tool has been confirmed; otherwise it returns null.
     */
    public Bitmap getCurrentBitmap() {
        if (confirmed) {
            return gpuImageView.getCurrentBitmap();
        }
        return null;
    }

    public Bitmap getSrcBitmap() {
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            return srcBitmap;
        } else {
            return editActivity.getSrcBitmap();
        }
    }

    public void setSrcBitmap(Bitmap bitmap) {
        // When the size changes, the GPU view is rebuilt with {width, height}. For example, a
        // 1080x1440 result followed by a 1080x1200 one triggers the rebuild, while an equal size
        // skips it. A null bitmap only clears the field and leaves the preview untouched, so
        // getSrcBitmap then falls back to the activity's bitmap.
        if (bitmap != null && srcBitmap != null && (srcBitmap.getHeight() != bitmap.getHeight() || srcBitmap.getWidth() != bitmap.getWidth())) {
            editActivity.resetGPUImageView(new int[]{bitmap.getWidth(), bitmap.getHeight()});
        }
        srcBitmap = bitmap;
        if (srcBitmap != null) {
            gpuImageView.getGPUImage().deleteImage();
            gpuImageView.setImage(srcBitmap);
        }
    }


    /**
     * Clears the confirmed state and returns the whole bar to the no-tool preview.
     */
    public void reset() {
        confirmed = false;
        resetToolState(-1);
    }

    /**
     * Always hides the four tool buttons. A tool id only resets that tool's view. Any other id
     * also sets curId to -1 and runs selectTool and prepareTool for the preview, which needs a
     * bitmap from getSrcBitmap.
     */
    private void resetToolState(int toolId) {
        undoButton.setVisibility(INVISIBLE);
        sideButton.setVisibility(GONE);
        redoButton.setVisibility(INVISIBLE);
        compareButton.setVisibility(INVISIBLE);
        if (toolId == (R.id.vh)) {
            waistView.reset();
        } else if (toolId == R.id.vj) {
            manualView.reset();
        } else {
            curId = -1;
            selectTool(-1);
            prepareTool(-1);
        }
    }

    /**
     * The tool's result is stored through setSrcBitmap before resetToolState(-1), so the preview
     * rebuilt by prepareTool shows the edited image. The tool is reset first with its own id, then
     * the bar returns to no tool. The method returns true in every branch.
     */
    public boolean onConfirmClick() {
        if (curId == R.id.vh) {
            setSrcBitmap(waistView.getSrcBitmap());
            confirmed = true;
            editActivity.setConfirmEnable(true);
            waistView.recycleTempSrcBitmap();

            resetToolState(curId);
            editActivity.showInsideBottomBarWithName(R.string.ee);
            resetToolState(-1);
            EventTracker.trackEventWithValue("body_shape_confirm", "2");

            waistView.confirm();
        } else if (curId == R.id.vj) {
            setSrcBitmap(manualView.getSrcBitmap());
            confirmed = true;
            editActivity.setConfirmEnable(true);
            EventTracker.trackEventWithValue("body_shape_confirm", "6");

            resetToolState(curId);

            editActivity.showInsideBottomBarWithName(R.string.ee);
            resetToolState(-1);

            //seekbar的进度条归位
            manualSeekBar.setProgress(50);
        } else {
            EventTracker.trackEventWithValue("body_shape_confirm", "0");

        }
        return true;
    }

    public boolean onCancelClick() {
        // Confirm stays enabled only if an earlier confirm is still in force.
        if (!confirmed) {
            editActivity.setConfirmEnable(false);
        } else {
            editActivity.setConfirmEnable(true);
        }
        // The waist branch resets the tool, puts its slider back to 0 and recycles its source
        // bitmap before returning to the preview. srcBitmap is left alone, so the preview shows
        // the last confirmed result.
        if (curId == R.id.vh) {
            resetToolState(R.id.vh);

            waistSeekBar.setProgress(0);
            editActivity.showInsideBottomBarWithName(R.string.ee);
            //清空美形中的资源
            waistView.recycleSrcBitmap();
            resetToolState(-1);
            //数据统计
            EventTracker.trackEventWithValue("body_shape_cli_cancel", "2");
            waistView.reset();
        } else if (curId == R.id.vj) {
            // Mirrors the waist branch, except that the manual slider is put back to 50.
            resetToolState(R.id.vj);

            //seekbar拖回50
            manualSeekBar.setProgress(50);
            editActivity.showInsideBottomBarWithName(R.string.ee);
            manualView.recycleSrcBitmap();
            resetToolState(-1);
            EventTracker.trackEventWithValue("body_shape_cli_cancel", "6");
        } else {
            // With no tool open, clearing srcBitmap makes getSrcBitmap fall back to the activity's
            // bitmap, and reset clears confirmed.
            setSrcBitmap(null);
            reset();
            EventTracker.trackEventWithValue("body_shape_cli_cancel", "0");
        }

        return true;

    }

    /**
     * Callback the two tools use to hand back a finished bitmap. Both registrations in this class
     * pass it straight to setSrcBitmap.
     */
    public interface ShapeBitmapListener {
        void onBitmap(Bitmap bitmap);
    }
}
