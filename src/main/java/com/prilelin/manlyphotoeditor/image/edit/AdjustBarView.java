/*
 * Provides the image editor's adjustment bar, with seven tabs: contrast, saturation, brightness,
 * vignette, sharpen, temperature and tone. Each tab keeps a slider position that progressToValue
 * maps linearly onto one parameter of a single GPUImageAdjustFilter. Clicking a tab stores its
 * view id in selectedId, and that id routes later onProgressChange calls to the matching
 * parameter. Pressing the preview (dealOnTouch) shows neutral values until release. Showing the
 * bar installs the adjust filter on the image view, and hiding it installs a plain pass-through
 * filter. init() must run after the child views exist, and setmAdjustGPUImageView must run before
 * onProgressChange, touchDown or touchUp, which call requestRender on that view.
 */
package com.prilelin.manlyphotoeditor.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.ImageEditActivity;
import com.prilelin.manlyphotoeditor.background.EventLogger;
import com.prilelin.manlyphotoeditor.image.ImageUtils;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageAdjustFilter;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilter;
import com.prilelin.manlyphotoeditor.ui.AdjustGPUImageView;
import com.prilelin.manlyphotoeditor.utils.ToastHelper;

public class AdjustBarView extends LinearLayout {

    /**
     * Row holding the tab layouts; init() gives each of its children the same computed width.
     */
    private LinearLayout bottomContainer;

    /**
     * Each tab is a layout wrapping an icon and a label: the layout receives the click listener,
     * and the icon and label are restyled to mark which tab is selected.
     */
    private LinearLayout contrastLayout, saturationLayout, brightnessLayout, vignetteLayout, sharpenLayout, temperatureLayout, toneLayout;
    private ImageView contrastIcon, saturationIcon, brightnessIcon, vignetteIcon, sharpenIcon, temperatureIcon, toneIcon;
    private TextView contrastText, saturationText, brightnessText, vignetteText, sharpenText, temperatureText, toneText;

    /**
     * View id of the last clicked tab layout, e.g. R.id.f7 for contrast. It starts at 0, which
     * matches no branch, so until a tab is clicked onProgressChange changes no parameter and only
     * refreshes the adjust switch.
     */
    private int selectedId;

    /**
     * Slider positions the user has set, one per adjustment, kept across tab switches and
     * hide/show. The initial values are the neutral positions: through progressToValue, 50 gives
     * contrast 1.0, saturation 1.0, brightness 0.0, temperature 5000 and curve 0.15, and 0 gives
     * vignette start 0.7 and sharpness 0.0. updateAdjustSwitch and cancelFilter use exactly these
     * numbers, so changing a default here means changing it there too.
     */
    private int contrastProgress = 50;
    private int saturationProgress = 50;
    private int brightnessProgress = 50;
    private int vignetteProgress = 0;
    private int sharpenProgress = 0;
    private int temperatureProgress = 50;
    private int curveProgress = 50;

    /**
     * Scratch positions read only by touchDown, which fills them with the neutral numbers so it
     * can build the pressed preview without overwriting the user's stored positions.
     */
    private int contrastValue;
    private int saturationValue;
    private int brightnessValue;
    private int vignetteValue;
    private int sharpenValue;
    private int temperatureValue;
    private int curveValue;


    /**
     * Host activity, taken from the constructor's context; it supplies the inner bottom bar, the
     * adjust switch and the theme drawable.
     */
    private ImageEditActivity editActivity;

    /**
     * passThroughFilter is installed on the image view while the bar is hidden, and adjustFilter
     * carries all seven parameters while it is visible. Each filter is created once per view, so
     * adjustFilter keeps its parameters between hiding and showing.
     */
    private GPUImageFilter passThroughFilter;
    private GPUImageAdjustFilter adjustFilter;

    /**
     * Null until setmAdjustGPUImageView is called; setVisibility checks for null, but
     * onProgressChange, touchDown and touchUp call requestRender on it directly.
     */
    private AdjustGPUImageView gpuImageView;
    public AdjustBarView(Context context) {
        this(context, null);
    }

    public AdjustBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both filters are created here, before init(), so they already exist whenever the bar is
        // later shown or hidden.
        initFilters();

        // The context must be an ImageEditActivity; with any other context this cast throws
        // ClassCastException while the view is constructed.
        editActivity = (ImageEditActivity) context;
    }

    private void initFilters() {
        adjustFilter = new GPUImageAdjustFilter();
        passThroughFilter = new GPUImageFilter();
    }


    /**
     * Looks up the tab views by id, so it must run after this view's children are inflated; run
     * earlier, the fields stay null and bindClickListeners throws NullPointerException.
     */
    public void init() {
        bottomContainer = (LinearLayout)findViewById(R.id.nm);
        contrastLayout = (LinearLayout)findViewById(R.id.f7);
        saturationLayout = (LinearLayout)findViewById(R.id.tn);
        brightnessLayout = (LinearLayout)findViewById(R.id.da);
        vignetteLayout = (LinearLayout)findViewById(R.id.a1a);
        sharpenLayout = (LinearLayout)findViewById(R.id.v4);
        temperatureLayout = (LinearLayout)findViewById(R.id.y7);
        toneLayout = (LinearLayout)findViewById(R.id.z4);
        contrastIcon = (ImageView)findViewById(R.id.f6);
        saturationIcon = (ImageView)findViewById(R.id.tm);
        brightnessIcon = (ImageView)findViewById(R.id.d_);
        vignetteIcon = (ImageView)findViewById(R.id.a1_);
        sharpenIcon = (ImageView)findViewById(R.id.v3);
        temperatureIcon = (ImageView)findViewById(R.id.y6);
        toneIcon = (ImageView)findViewById(R.id.z3);
        contrastText = (TextView)findViewById(R.id.f8);
        saturationText = (TextView)findViewById(R.id.tq);
        brightnessText = (TextView)findViewById(R.id.dd);
        vignetteText = (TextView)findViewById(R.id.a1b);
        sharpenText = (TextView)findViewById(R.id.v5);
        temperatureText = (TextView)findViewById(R.id.y8);
        toneText = (TextView)findViewById(R.id.z5);

        // Each tab gets the screen width divided by 5.58, so about five and a half tabs fit
        // across; a screenWidth of 1080 gives 1080 / 5.58 = 193.5, truncated by the cast to 193.
        int width = (int) (ImageUtils.screenWidth / 5.58f);
        int count = bottomContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = bottomContainer.getChildAt(i);
            // The cast needs every child of bottomContainer, itself a LinearLayout, to carry
            // LinearLayout.LayoutParams; the params are set back so the new width takes effect.
            LinearLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.width = width;
            child.setLayoutParams(params);
        }

        bindClickListeners();
        // The theme background is applied on every init; doColorUIChange runs only for the default
        // theme and has an empty body.
        doThemeChanged(editActivity.getPrimaryColor(),editActivity.getEmphasisColor());
        if (editActivity.isDefaultTheme()) {
            doColorUIChange(editActivity.getPrimaryColor(), editActivity.getEmphasisColor());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * One listener serves all seven tab layouts. The clicked view's id becomes selectedId and
     * drives selectItem and then updateSelectionUi, so each layout's id must match one of the ids
     * tested in those methods.
     */
    private void bindClickListeners() {
        OnClickListener tabClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                selectedId = id;

                selectItem(selectedId);
                updateSelectionUi(selectedId);
            }
        };

        saturationLayout.setOnClickListener(tabClickListener);
        contrastLayout.setOnClickListener(tabClickListener);
        brightnessLayout.setOnClickListener(tabClickListener);
        vignetteLayout.setOnClickListener(tabClickListener);
        sharpenLayout.setOnClickListener(tabClickListener);
        temperatureLayout.setOnClickListener(tabClickListener);
        toneLayout.setOnClickListener(tabClickListener);
    }

    /**
     * For a known tab id, logs a click event and opens the inner bottom bar at that adjustment's
     * stored progress, so the seek bar resumes where the user left that adjustment; an unknown id
     * does nothing.
     */
    private void selectItem(int id) {
        // 切换的时候给toast，然后底部bar显示进度
        if (id == R.id.f7) {
            ToastHelper.getInstance().showToast(R.string.e5);
            editActivity.showInsideBottomBarWithProgress(contrastProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
            EventLogger.EventTracker.logEvent("lib_cli_contrast");
        } else if (id == R.id.tn) {
            ToastHelper.getInstance().showToast(R.string.e6);
            EventLogger.EventTracker.logEvent("lib_cli_sat");
            editActivity.showInsideBottomBarWithProgress(saturationProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
        } else if (id == R.id.da) {
            ToastHelper.getInstance().showToast(R.string.e4);
            editActivity.showInsideBottomBarWithProgress(brightnessProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
            EventLogger.EventTracker.logEvent("lib_cli_light");
        } else if (id == R.id.a1a) {
            ToastHelper.getInstance().showToast(R.string.e_);
            editActivity.showInsideBottomBarWithProgress(vignetteProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
            EventLogger.EventTracker.logEvent("lib_cli_round");
        } else if (id == R.id.v4) {
            ToastHelper.getInstance().showToast(R.string.e7);
            editActivity.showInsideBottomBarWithProgress(sharpenProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
            EventLogger.EventTracker.logEvent("lib_cli_sharpen");
        } else if (id == R.id.y7) {
            ToastHelper.getInstance().showToast(R.string.e8);
            editActivity.showInsideBottomBarWithProgress(temperatureProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
            EventLogger.EventTracker.logEvent("lib_cli_temperature");
        } else if (id == R.id.z4) {
            ToastHelper.getInstance().showToast(R.string.e9);
            editActivity.showInsideBottomBarWithProgress(curveProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
            EventLogger.EventTracker.logEvent("lib_cli_tone");
        }
    }

    /**
     * Restyles all seven tabs so the one matching id uses its clicked drawable and the select text
     * colour, while the other six use their normal selector drawable and text colour. An unknown
     * id leaves every tab as it was.
     */
    private void updateSelectionUi(int id) {
        if (id == R.id.f7) {
            contrastIcon.setBackgroundResource(R.drawable.image_edit_adjust_contrast_clicked);
            saturationIcon.setBackgroundResource(R.drawable.image_edit_adjust_saturation_selector);
            brightnessIcon.setBackgroundResource(R.drawable.image_edit_adjust_brightness_selector);
            vignetteIcon.setBackgroundResource(R.drawable.image_edit_adjust_vignette_selector);
            sharpenIcon.setBackgroundResource(R.drawable.image_edit_adjust_sharpen_selector);
            temperatureIcon.setBackgroundResource(R.drawable.image_edit_adjust_temperature_selector);
            toneIcon.setBackgroundResource(R.drawable.image_edit_adjust_tone_selector);

            contrastText.setTextColor(getResources().getColorStateList(R.color.image_edit_adjustbar_select_color));
            saturationText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            brightnessText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            vignetteText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            sharpenText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            temperatureText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            toneText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
        }
        else if (id == R.id.tn) {
            contrastIcon.setBackgroundResource(R.drawable.image_edit_adjust_contrast_selector);
            saturationIcon.setBackgroundResource(R.drawable.image_edit_adjust_saturation_clicked);
            brightnessIcon.setBackgroundResource(R.drawable.image_edit_adjust_brightness_selector);
            vignetteIcon.setBackgroundResource(R.drawable.image_edit_adjust_vignette_selector);
            sharpenIcon.setBackgroundResource(R.drawable.image_edit_adjust_sharpen_selector);
            temperatureIcon.setBackgroundResource(R.drawable.image_edit_adjust_temperature_selector);
            toneIcon.setBackgroundResource(R.drawable.image_edit_adjust_tone_selector);

            contrastText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            saturationText.setTextColor(getResources().getColorStateList(R.color.image_edit_adjustbar_select_color));
            brightnessText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            vignetteText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            sharpenText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            temperatureText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            toneText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
        }
        else if (id == R.id.da) {
            contrastIcon.setBackgroundResource(R.drawable.image_edit_adjust_contrast_selector);
            saturationIcon.setBackgroundResource(R.drawable.image_edit_adjust_saturation_selector);
            brightnessIcon.setBackgroundResource(R.drawable.image_edit_adjust_brightness_clicked);
            vignetteIcon.setBackgroundResource(R.drawable.image_edit_adjust_vignette_selector);
            sharpenIcon.setBackgroundResource(R.drawable.image_edit_adjust_sharpen_selector);
            temperatureIcon.setBackgroundResource(R.drawable.image_edit_adjust_temperature_selector);
            toneIcon.setBackgroundResource(R.drawable.image_edit_adjust_tone_selector);

            contrastText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            saturationText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            brightnessText.setTextColor(getResources().getColorStateList(R.color.image_edit_adjustbar_select_color));
            vignetteText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            sharpenText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            temperatureText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            toneText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
        }
        else if (id == R.id.a1a) {
            contrastIcon.setBackgroundResource(R.drawable.image_edit_adjust_contrast_selector);
            saturationIcon.setBackgroundResource(R.drawable.image_edit_adjust_saturation_selector);
            brightnessIcon.setBackgroundResource(R.drawable.image_edit_adjust_brightness_selector);
            vignetteIcon.setBackgroundResource(R.drawable.image_edit_adjust_vignette_clicked);
            sharpenIcon.setBackgroundResource(R.drawable.image_edit_adjust_sharpen_selector);
            temperatureIcon.setBackgroundResource(R.drawable.image_edit_adjust_temperature_selector);
            toneIcon.setBackgroundResource(R.drawable.image_edit_adjust_tone_selector);

            contrastText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            saturationText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            brightnessText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            vignetteText.setTextColor(getResources().getColorStateList(R.color.image_edit_adjustbar_select_color));
            sharpenText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            temperatureText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            toneText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
        }
        else if (id == R.id.v4) {
            contrastIcon.setBackgroundResource(R.drawable.image_edit_adjust_contrast_selector);
            saturationIcon.setBackgroundResource(R.drawable.image_edit_adjust_saturation_selector);
            brightnessIcon.setBackgroundResource(R.drawable.image_edit_adjust_brightness_selector);
            vignetteIcon.setBackgroundResource(R.drawable.image_edit_adjust_vignette_selector);
            sharpenIcon.setBackgroundResource(R.drawable.image_edit_adjust_sharpen_clicked);
            temperatureIcon.setBackgroundResource(R.drawable.image_edit_adjust_temperature_selector);
            toneIcon.setBackgroundResource(R.drawable.image_edit_adjust_tone_selector);

            contrastText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            saturationText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            brightnessText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            vignetteText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            sharpenText.setTextColor(getResources().getColorStateList(R.color.image_edit_adjustbar_select_color));
            temperatureText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            toneText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
        }
        else if (id == R.id.y7) {
            contrastIcon.setBackgroundResource(R.drawable.image_edit_adjust_contrast_selector);
            saturationIcon.setBackgroundResource(R.drawable.image_edit_adjust_saturation_selector);
            brightnessIcon.setBackgroundResource(R.drawable.image_edit_adjust_brightness_selector);
            vignetteIcon.setBackgroundResource(R.drawable.image_edit_adjust_vignette_selector);
            sharpenIcon.setBackgroundResource(R.drawable.image_edit_adjust_sharpen_selector);
            temperatureIcon.setBackgroundResource(R.drawable.image_edit_adjust_temperature_clicked);
            toneIcon.setBackgroundResource(R.drawable.image_edit_adjust_tone_selector);

            contrastText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            saturationText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            brightnessText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            vignetteText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            sharpenText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            temperatureText.setTextColor(getResources().getColorStateList(R.color.image_edit_adjustbar_select_color));
            toneText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
        }
        else if (id == R.id.z4) {
            contrastIcon.setBackgroundResource(R.drawable.image_edit_adjust_contrast_selector);
            saturationIcon.setBackgroundResource(R.drawable.image_edit_adjust_saturation_selector);
            brightnessIcon.setBackgroundResource(R.drawable.image_edit_adjust_brightness_selector);
            vignetteIcon.setBackgroundResource(R.drawable.image_edit_adjust_vignette_selector);
            sharpenIcon.setBackgroundResource(R.drawable.image_edit_adjust_sharpen_selector);
            temperatureIcon.setBackgroundResource(R.drawable.image_edit_adjust_temperature_selector);
            toneIcon.setBackgroundResource(R.drawable.image_edit_adjust_tone_clicked);

            contrastText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            saturationText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            brightnessText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            vignetteText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            sharpenText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            temperatureText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
            toneText.setTextColor(getResources().getColorStateList(R.color.image_edit_adjustbar_select_color));
        }

    }

    /**
     * Writes the neutral value of every adjustment into the filter and re-renders, leaving the
     * user's progress fields untouched so touchUp can restore them. With the defaults, contrast
     * becomes 0.4 + 1.2 × 0.5 = 1.0 and vignette start becomes 0.7.
     */
    public void touchDown() {
        contrastValue = 50;
        saturationValue = 50;
        brightnessValue = 50;
        vignetteValue = 0;
        sharpenValue = 0;
        temperatureValue = 50;
        curveValue = 50;

        //按住时候显示原图效果
        adjustFilter.setContrast(progressToValue(contrastValue, 0.4f, 1.6f));
        adjustFilter.setSaturation(progressToValue(saturationValue, 0.0f, 2.0f));
        adjustFilter.setBrightness(progressToValue(brightnessValue, -0.5f, 0.5f));
        adjustFilter.setVignetteStart(progressToValue(vignetteValue, 0.7f, 0.0f));
        adjustFilter.setSharpness(progressToValue(sharpenValue, 0.0f, 1.5f));
        adjustFilter.setTemperature(progressToValue(temperatureValue, 4000f, 6000f));
        adjustFilter.setCurve(progressToValue(curveValue, -0.15f, 0.45f));

        gpuImageView.requestRender();
    }

    /**
     * Reapplies all seven stored positions to the filter and re-renders, undoing touchDown. It
     * uses the same ranges as onProgressChange, so a position renders the same on either path.
     */
    public void touchUp() {
        adjustFilter.setContrast(progressToValue(contrastProgress, 0.4f, 1.6f));
        adjustFilter.setSaturation(progressToValue(saturationProgress, 0.0f, 2.0f));
        adjustFilter.setBrightness(progressToValue(brightnessProgress, -0.5f, 0.5f));
        adjustFilter.setVignetteStart(progressToValue(vignetteProgress, 0.7f, 0.0f));
        adjustFilter.setSharpness(progressToValue(sharpenProgress, 0.0f, 1.5f));
        adjustFilter.setTemperature(progressToValue(temperatureProgress, 4000f, 6000f));
        adjustFilter.setCurve(progressToValue(curveProgress, -0.15f, 0.45f));

        gpuImageView.requestRender();
    }

    /**
     * Resets every position to its neutral default, points the inner bottom bar at the reset
     * value, writes the defaults into the filter and shows every tab unselected. selectedId is
     * kept, so a later onProgressChange still edits the previously selected adjustment.
     */
    public void cancelFilter() {
        contrastProgress = 50;
        saturationProgress = 50;
        brightnessProgress = 50;
        vignetteProgress = 0;
        sharpenProgress = 0;
        temperatureProgress = 50;
        curveProgress = 50;

        // The bar is shown at the reset position for the tab still selected: 50 for most tabs, 0
        // for vignette and sharpen.
        if (selectedId == R.id.f7) {
            editActivity.showInsideBottomBarWithProgress(contrastProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
        } else if (selectedId == R.id.tn) {
            editActivity.showInsideBottomBarWithProgress(contrastProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
        } else if (selectedId == R.id.da) {
            editActivity.showInsideBottomBarWithProgress(brightnessProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
        } else if (selectedId == R.id.a1a) {
            editActivity.showInsideBottomBarWithProgress(vignetteProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
        } else if (selectedId == R.id.v4) {
            editActivity.showInsideBottomBarWithProgress(sharpenProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
        } else if (selectedId == R.id.y7) {
            editActivity.showInsideBottomBarWithProgress(temperatureProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
        } else if (selectedId == R.id.z4) {
            editActivity.showInsideBottomBarWithProgress(curveProgress, getResources().getColor(R.color.sticker_doodle_pen_select));
        }

        adjustFilter.setContrast(progressToValue(contrastProgress, 0.4f, 1.6f));
        adjustFilter.setSaturation(progressToValue(saturationProgress, 0.0f, 2.0f));
        adjustFilter.setBrightness(progressToValue(brightnessProgress, -0.5f, 0.5f));
        adjustFilter.setVignetteStart(progressToValue(vignetteProgress, 0.7f, 0.0f));
        adjustFilter.setSharpness(progressToValue(sharpenProgress, 0.0f, 1.5f));
        adjustFilter.setTemperature(progressToValue(temperatureProgress, 4000f, 6000f));
        adjustFilter.setCurve(progressToValue(curveProgress, -0.15f, 0.45f));


        // Every icon and label returns to its normal selector style, so after this method no tab
        // is drawn as selected.
        contrastIcon.setBackgroundResource(R.drawable.image_edit_adjust_contrast_selector);
        saturationIcon.setBackgroundResource(R.drawable.image_edit_adjust_saturation_selector);
        brightnessIcon.setBackgroundResource(R.drawable.image_edit_adjust_brightness_selector);
        vignetteIcon.setBackgroundResource(R.drawable.image_edit_adjust_vignette_selector);
        sharpenIcon.setBackgroundResource(R.drawable.image_edit_adjust_sharpen_selector);
        temperatureIcon.setBackgroundResource(R.drawable.image_edit_adjust_temperature_selector);
        toneIcon.setBackgroundResource(R.drawable.image_edit_adjust_tone_selector);

        contrastText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
        saturationText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
        brightnessText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
        vignetteText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
        sharpenText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
        temperatureText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
        toneText.setTextColor(getResources().getColorStateList(R.color.image_edit_text_selector_color));
    }

    @SuppressWarnings("unused")
    public void onDestroy() {

    }

    public AdjustGPUImageView getAdjustGPUImageView(){
        return gpuImageView;
    }

    /**
     * Must be called before onProgressChange, touchDown or touchUp. If it is set while the bar is
     * already visible, adjustFilter is not installed until the next setVisibility call.
     */
    public void setmAdjustGPUImageView(AdjustGPUImageView gpuImageView) {
        this.gpuImageView = gpuImageView;
    }

    /**
     * Swaps the image view's filter to match the bar's visibility: VISIBLE installs adjustFilter
     * with its current parameters, and INVISIBLE or GONE installs the pass-through filter. While
     * the image view is still null, only the bar's own visibility changes.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (gpuImageView != null) {
            if (visibility == VISIBLE) {
                gpuImageView.setFilter(adjustFilter);
            } else {
                gpuImageView.setFilter(passThroughFilter);
            }
        }
    }

    /**
     * Stores the new position for the selected adjustment, maps it onto that filter parameter and
     * re-renders. Example: with the temperature tab selected, progress 75 is stored and sets
     * temperature to 4000 + 2000 × 0.75 = 5500.
     */
    public void onProgressChange(int progress) {
        if (selectedId == R.id.f7) {
            contrastProgress = progress;
            adjustFilter.setContrast(progressToValue(progress, 0.4f, 1.6f));
            gpuImageView.requestRender();
        } else if (selectedId == R.id.tn) {
            saturationProgress = progress;
            adjustFilter.setSaturation(progressToValue(progress, 0.0f, 2.0f));
            gpuImageView.requestRender();
        } else if (selectedId == R.id.da) {
            brightnessProgress = progress;
            adjustFilter.setBrightness(progressToValue(progress, -0.5f, 0.5f));
            gpuImageView.requestRender();
        } else if (selectedId == R.id.a1a) {
            vignetteProgress = progress;
            adjustFilter.setVignetteStart(progressToValue(progress, 0.7f, 0.0f));
            gpuImageView.requestRender();
        } else if (selectedId == R.id.v4) {
            sharpenProgress = progress;
            adjustFilter.setSharpness(progressToValue(sharpenProgress, 0.0f, 1.5f));
            gpuImageView.requestRender();
        } else if (selectedId == R.id.y7) {
            temperatureProgress = progress;
            adjustFilter.setTemperature(progressToValue(temperatureProgress, 4000f, 6000f));
            gpuImageView.requestRender();
        } else if (selectedId == R.id.z4) {
            curveProgress = progress;
            adjustFilter.setCurve(progressToValue(curveProgress, -0.15f, 0.45f));
            gpuImageView.requestRender();
        }

        // Runs on every call, even when no branch matched, so the switch is always recomputed from
        // the stored positions.
        updateAdjustSwitch();
    }

    /**
     * Linear map from a slider position to a filter value: 0 gives start, 100 gives end and 50 the
     * midpoint. Start may be above end, as for vignette (0.7 down to 0.0), where progress 40 gives
     * -0.7 × 0.4 + 0.7 = 0.42. Nothing clamps progress, so values outside 0 to 100 extrapolate
     * past the range.
     */
    protected float progressToValue(int progress, float start, float end) {
        return (end - start) * progress / 100.0f + start;
    }

    /**
     * Hides the activity's adjust switch only while all seven positions equal their neutral
     * defaults, and shows it once any one differs. For example, brightness 51 makes it VISIBLE,
     * and moving back to 50 with everything else untouched hides it again.
     */
    private void updateAdjustSwitch() {
        if (contrastProgress == 50 && saturationProgress == 50 && brightnessProgress == 50 && vignetteProgress == 0
                && sharpenProgress == 0 && temperatureProgress == 50 && curveProgress == 50) {
            editActivity.setFilterAdjustSwitch(View.GONE);
        } else {
            editActivity.setFilterAdjustSwitch(View.VISIBLE);
        }
    }

    /**
     * Both colour arguments are ignored; the background always comes from the activity's theme
     * drawable built with white for both colours.
     */
    public void doThemeChanged(int primaryColor, int emphasisColor){
        setBackgroundDrawable(editActivity.getThemeDrawable(R.color.white, R.color.white));
    }

    /**
     * Empty, so the default-theme branch in init() has no visible effect.
     */
    public void doColorUIChange(int primaryColor, int emphasisColor){
    }

    /**
     * Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL switch between the default preview and the user's values.
     * Other actions, such as moves, leave the current state unchanged.
     */
    public void dealOnTouch(View v, MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown();
        } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture restores the user's values just as a lift does, so the neutral
            // preview does not stay on screen when the touch is cancelled.
            touchUp();
        }
    }
}
