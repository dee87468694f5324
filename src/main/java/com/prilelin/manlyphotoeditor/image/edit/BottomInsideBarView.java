/*
 * Bottom bar of an image edit screen that shows one of several control groups: a name label, a
 * progress seek bar, an adjust/sticker toggle pair, a hue seek bar or two extra buttons.
 * onFinishInflate looks up the child views, wires the toggle pair, sets ready and applies theme
 * drawables and colors from the hosting activity. Every method guarded by ready does nothing
 * before that. setType picks which group is visible, and setOnClickListener hands one listener to
 * several children, so the caller tells them apart by view. The context must be a
 * CustomThemeActivity, because the field initializer casts it during construction.
 */
package com.prilelin.manlyphotoeditor.image.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.image.emoji.OnSelectListener;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;

public class BottomInsideBarView extends LinearLayout {
    /**
     * Values for setType; any other value only hides the extra buttons and leaves every other
     * group's visibility as it was.
     */
    public static final int TYPE_NAME = 1;
    public static final int TYPE_PROGRESS = 2;
    public static final int TYPE_STICKER_EDIT = 3;
    public static final int TYPE_COLOR_SPLASH_EDIT = 4;
    public static final int TYPE_SLIM = 5;

    /**
     * The cast runs in the field initializer, so inflating this view with any other context throws
     * during construction.
     */
    private CustomThemeActivity themeActivity = (CustomThemeActivity) getContext();

    private ImageView closeButton;
    private ImageView confirmButton;
    private ImageView backButton;
    private CustomNumSeekBar progressSeekBar;

    private LinearLayout nameLayout;
    private TextView nameText;

    private LinearLayout adjustLayout;
    private CheckableImageView adjustButton;
    private CheckableImageView stickerButton;

    private LinearLayout extraLayout;
    private ImageView firstExtraButton;
    private ImageView secondExtraButton;

    private CustomNumSeekBar hueSeekBar;//色相调节

    private int type = 1;
    private OnSelectListener modeChangeListener;
    /**
     * Starts true, so setConfirmEnable(true) does nothing until the button has been disabled once.
     */
    private boolean confirmEnabled = true;

    public BottomInsideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomInsideBarView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist in the inflated layout; a missing one leaves its field null, and
        // the wiring below then throws.
        closeButton = (ImageView) findViewById(R.id.e0);
        confirmButton = (ImageView) findViewById(R.id.eq);
        backButton = (ImageView) findViewById(R.id.d6);
        progressSeekBar = (CustomNumSeekBar) findViewById(R.id.ug);

        nameLayout = (LinearLayout) findViewById(R.id.a0g);
        nameText = (TextView) findViewById(R.id.a0f);

        adjustLayout = (LinearLayout) findViewById(R.id.gy);
        adjustButton = (CheckableImageView) findViewById(R.id.xw);
        stickerButton = (CheckableImageView) findViewById(R.id.xx);

        hueSeekBar = (CustomNumSeekBar) findViewById(R.id.uh);

        extraLayout = (LinearLayout) findViewById(R.id.vi);
        firstExtraButton = (ImageView) findViewById(R.id.vh);
        secondExtraButton = (ImageView) findViewById(R.id.vj);

        // One listener makes the adjust and sticker buttons a radio pair: CheckableImageView's
        // click wrapper checks the clicked button before this runs, and this unchecks the other
        // and reports 2 for adjust or 1 for sticker to the mode listener.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == adjustButton) {
                    stickerButton.setChecked(false);
                    if (getModeChangeListener() != null) {
                        getModeChangeListener().onSelect(2);
                    }
                } else if (view == stickerButton) {
                    adjustButton.setChecked(false);
                    if (getModeChangeListener() != null) {
                        getModeChangeListener().onSelect(1);
                    }
                } else if (view == firstExtraButton) {

                } else if (view == secondExtraButton) {

                }
            }
        };//模式切换

        adjustButton.setOnClickListener(clickListener);
        stickerButton.setOnClickListener(clickListener);

        // Whatever is later passed to this view's setOnClickListener replaces these listeners.
        firstExtraButton.setOnClickListener(clickListener);
        secondExtraButton.setOnClickListener(clickListener);

        // Set before the theme calls below, though those methods read the child fields directly
        // and do not check it.
        ready = true;

        // Theme drawables are applied for every theme; the accent color reaches the seek bar only
        // when the default theme is active.
        doThemeChanged(themeActivity.getPrimaryColor(), themeActivity.getEmphasisColor());// 切皮
        if (themeActivity.isDefaultTheme()) {
            doColorUIChange(themeActivity.getPrimaryColor(), themeActivity.getEmphasisColor());
        }
    }

    public void setType(int type) {
        if (!ready) {
            return;
        }

        this.type = type;
        // Hidden first so that only TYPE_SLIM shows it again.
        extraLayout.setVisibility(View.GONE);
        if (this.type == TYPE_NAME) {
            progressSeekBar.setVisibility(GONE);
            nameLayout.setVisibility(VISIBLE);
            adjustLayout.setVisibility(GONE);
            hueSeekBar.setVisibility(GONE);
        } else if (this.type == TYPE_PROGRESS) {
            progressSeekBar.setVisibility(VISIBLE);
            nameLayout.setVisibility(GONE);
            adjustLayout.setVisibility(GONE);
            hueSeekBar.setVisibility(GONE);
        } else if (this.type == TYPE_STICKER_EDIT) {
            progressSeekBar.setVisibility(GONE);
            nameLayout.setVisibility(GONE);
            adjustLayout.setVisibility(VISIBLE);
            hueSeekBar.setVisibility(GONE);
            // 重新设置主题图标
            adjustButton.setThemeImageDrawable(themeActivity.getThemeDrawable(R.drawable.adjust_icon), themeActivity.getThemeDrawable(R.drawable.adjust_checked_icon));
            stickerButton.setThemeImageDrawable(themeActivity.getThemeDrawable(R.drawable.sticker_doodle), themeActivity.getThemeDrawable(R.drawable.sticker_doodle_checked));

            // Adjust becomes checked without notifying the mode listener, since setChecked does
            // not go through the click wrapper.
            adjustButton.setChecked(true);
            stickerButton.setChecked(false);
        } else if (this.type == TYPE_COLOR_SPLASH_EDIT) {
            progressSeekBar.setVisibility(GONE);
            nameLayout.setVisibility(GONE);
            adjustLayout.setVisibility(GONE);
            hueSeekBar.setVisibility(VISIBLE);
        } else if (this.type == TYPE_SLIM) {
            progressSeekBar.setVisibility(GONE);
            nameLayout.setVisibility(GONE);
            adjustLayout.setVisibility(GONE);
            hueSeekBar.setVisibility(GONE);
            extraLayout.setVisibility(VISIBLE);
        }
    }

    public void setProgress(int progress) {
        if (ready) {
            progressSeekBar.setProgress(progress);
        }
    }

    public void setHueAdjustProgress(int progress) {
        if (ready) {
            hueSeekBar.setProgress(progress);
        }
    }

    /**
     * Returns 0 before inflation finishes.
     */
    public int getProgress() {
        if (ready) {
            return progressSeekBar.getProgress();
        }
        return 0;
    }

    public void setNameText(String name) {
        if (ready) {
            nameText.setText(name);
        }
    }

    public void setNameText(int id) {
        if (ready) {
            // Setting the name by resource id also picks its trailing icon, which
            // setNameText(String) leaves unchanged.
            nameText.setText(id);
            setDrawable(id);
        }
    }

    public void setDrawable(int id) {
        if (ready) {
            // Only these five string ids get the trailing guide icon and a clickable label; any
            // other id clears the icon, the touch listener and clickability and uses the themed
            // text color.
            if (id != R.string.ec && id != R.string.ed && id != R.string.ea && id != R.string.ef && id != R.string.eb) {
                nameText.setCompoundDrawables(null, null, null, null);
                nameText.setOnTouchListener(null);
                nameText.setClickable(false);
                nameText.setTextColor(themeActivity.getThemeColor(R.color.image_edit_bottom_text_color333333,
                        R.color.image_edit_bottom_text_color333333));
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.guide_selector);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nameText.setCompoundDrawables(null, null, drawable, null);
                nameText.setClickable(true);
                nameText.setTextColor(getResources().getColor(R.color.image_edit_bottom_text_color333333));
            }
        }
    }

    /**
     * Does not register on the bar itself; the same listener goes to close, confirm, the name
     * label, back and both extra buttons, replacing the extra buttons' earlier listener. Before
     * ready the call is dropped.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        if (ready) {
            closeButton.setOnClickListener(onClickListener);
            confirmButton.setOnClickListener(onClickListener);
            nameText.setOnClickListener(onClickListener);
            backButton.setOnClickListener(onClickListener);

            firstExtraButton.setOnClickListener(onClickListener);
            secondExtraButton.setOnClickListener(onClickListener);
        }
    }

    public void setOnProgressChangeListener(CustomNumSeekBarListener listener) {
        if (ready) {
            progressSeekBar.setOnSeekBarChangeListener(listener);
        }
    }

    public void setOnHueAdjustProgressChangeListener(CustomNumSeekBarListener listener) {
        if (ready) {
            hueSeekBar.setOnSeekBarChangeListener(listener);
        }
    }

    public void setSeekBarColor(int color) {
        if (ready) {
            progressSeekBar.setColorStyle(color);
        }
    }

    public void setSeekBarDefaultColor() {
        if (ready) {
            progressSeekBar.setDefaultColorStyle();
        }
    }

    public void setConfirmEnable(boolean status) {
        if (!ready) {
            return;
        }

        // Skipping an unchanged state avoids reloading the image resource.
        if (confirmEnabled == status) {
            return;
        }

        if (status) {
            confirmEnabled = true;
            // The enabled state uses a selector, while the disabled state uses a single drawable.
            confirmButton.setImageResource(R.drawable.image_edit_save_selector);
            confirmButton.setEnabled(true);
        } else {
            confirmEnabled = false;
            confirmButton.setImageResource(R.drawable.image_edit_save_disable);
            confirmButton.setEnabled(false);
        }
    }

    public void setConfirmImageResource(int resourceId) {
        confirmButton.setImageResource(resourceId);
    }

    private boolean ready = false;

    public OnSelectListener getModeChangeListener() {
        return modeChangeListener;
    }

    public void setModeChangeListener(OnSelectListener modeChangeListener) {
        this.modeChangeListener = modeChangeListener;
    }

    /**
     * @param colorPrimary
     * @param colorAccent
     */
    public void doColorUIChange(int colorPrimary, int colorAccent) {
        // Only the accent color is used, and only on the progress seek bar.
        progressSeekBar.setDefaultColorStyle(colorAccent);
    }

    /**
     * 切换主题
     *
     * @param colorPrimary
     * @param colorAccent
     */
    public void doThemeChanged(int colorPrimary, int colorAccent) {
        // Every drawable and color here comes from the activity's theme lookups; this must run
        // after onFinishInflate has found the children, since none of the fields are null-checked.
        setBackgroundDrawable(themeActivity.getThemeDrawable(R.color.white, R.color.white));
        nameText.setTextColor(themeActivity.getThemeColor(R.color.image_edit_bottom_text_color333333,
                R.color.image_edit_bottom_text_color333333));

        closeButton.setImageDrawable(themeActivity.getThemeDrawable(R.drawable.image_edit_close_selector));
        closeButton.setBackgroundDrawable(themeActivity.getThemeDrawable(R.drawable.image_edit_bottom_bg_selector,
                R.drawable.top_panel_button_bg_selector));

        confirmButton.setImageDrawable(themeActivity.getThemeDrawable(R.drawable.image_edit_save_selector));
        confirmButton.setBackgroundDrawable(themeActivity.getThemeDrawable(R.drawable.image_edit_bottom_bg_selector,
                R.drawable.top_panel_button_bg_selector));

        progressSeekBar.setNumBgTumb(themeActivity.getThemeDrawable(R.drawable.image_edit_seekbar_num_bg));
        progressSeekBar.setTouchTumb(themeActivity.getThemeDrawable(R.drawable.image_edit_seekbar_touch_bg));
        progressSeekBar.setProgressTumb(themeActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress));
        progressSeekBar.setProgressBgTumb(themeActivity.getThemeDrawable(R.drawable.image_edit_seekbar_progress_bg));
        progressSeekBar.setTextColor(themeActivity.getThemeColor(R.color.image_edit_seekbar_text_color,
                R.color.default_color));

        adjustButton.setBackgroundDrawable(themeActivity.getThemeDrawable(R.drawable.image_edit_bottom_bg_selector,
                R.drawable.top_panel_button_bg_selector));
        stickerButton.setBackgroundDrawable(themeActivity.getThemeDrawable(R.drawable.image_edit_bottom_bg_selector,
                R.drawable.top_panel_button_bg_selector));

        hueSeekBar.setNumBgTumb(themeActivity.getThemeDrawable(R.drawable.image_edit_seekbar_num_bg_small));
        hueSeekBar.setTouchTumb(themeActivity.getThemeDrawable(R.drawable.image_edit_seekbar_touch_bg_small));
        hueSeekBar.setProgressBgTumb(themeActivity.getThemeDrawable(R.drawable.sticker_adjust_hue));
        // A transparent progress drawable and hidden number text leave only the background set
        // just above visible on the hue bar.
        hueSeekBar.setProgressTumb(new ColorDrawable(Color.TRANSPARENT));
        hueSeekBar.setShowText(false);

    }

}
