/*
 * Bottom tab bar of the store screen with five tabs: featured, filter, sticker, pip and template.
 * Each tab is made of a checkable icon, a label and a dot. A click on a tab goes through onClick
 * to select, which stores the index, checks one icon, hides that tab's dot, recolours every label,
 * notifies the listener and tracks an event. Tab indices are 0, 1, 2, 4 and 5, and select has no
 * branch for 3. Colours come from the hosting StoreActivity, and selectedIndex is shared by
 * select, doThemeChanged and doColorUIChange, so a later recolour keeps the selected label
 * highlighted.
 */
package com.prilelin.manlyphotoeditor.store.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.image.edit.CheckableImageView;
import com.prilelin.manlyphotoeditor.store.activity.StoreActivity;

public class StoreSelectBanner extends LinearLayout implements View.OnClickListener {
    private CheckableImageView featuredView;
    private CheckableImageView filterView;
    private CheckableImageView stickerView;
    private CheckableImageView pipView;
    private CheckableImageView templetView;
    private TextView featuredText;
    private TextView filterText;
    private TextView stickerText;
    private TextView pipText;
    private TextView templetText;
    private ImageView featuredDot;
    private ImageView filterDot;
    private ImageView stickerDot;
    private ImageView pipDot;
    private ImageView templetDot;
    /**
     * Index of the selected tab, starting at 0 (featured). Only 0, 1, 2, 4 and 5 have branches in
     * select and in the two colour methods.
     */
    private int selectedIndex = 0;
    /**
     * Host activity that supplies theme drawables and colours, the default-theme flag, the
     * emphasis colour and the store entrance value.
     */
    private StoreActivity activity;

    /**
     * May be null, in which case selection changes are not reported.
     */
    private OnItemSelectedListener itemClickListener;

    public StoreSelectBanner(Context context) {
        this(context, null);
    }

    public StoreSelectBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The cast requires a StoreActivity as this view's Context; inflating it in any other Context
     * throws ClassCastException here.
     */
    public StoreSelectBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (StoreActivity) context;
    }

    /**
     * Child views exist only after inflation, so the icons, labels, dots and click targets are
     * looked up here rather than in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        featuredView = (CheckableImageView) findViewById(R.id.i3);
        filterView = (CheckableImageView) findViewById(R.id.jk);
        stickerView = (CheckableImageView) findViewById(R.id.wn);
        pipView = (CheckableImageView) findViewById(R.id.qf);
        templetView = (CheckableImageView) findViewById(R.id.y_);


        featuredText = (TextView) findViewById(R.id.i5);
        filterText = (TextView) findViewById(R.id.jm);
        stickerText = (TextView) findViewById(R.id.wp);
        pipText = (TextView) findViewById(R.id.qh);
        templetText = (TextView) findViewById(R.id.yb);

        featuredDot = (ImageView) findViewById(R.id.i4);
        filterDot = (ImageView) findViewById(R.id.jl);
        stickerDot = (ImageView) findViewById(R.id.wo);
        pipDot = (ImageView) findViewById(R.id.qg);
        templetDot = (ImageView) findViewById(R.id.ya);

        // These five ids are the ones onClick dispatches on, and each maps to one tab index.
        findViewById(R.id.i2).setOnClickListener(this);
        findViewById(R.id.jj).setOnClickListener(this);
        findViewById(R.id.wm).setOnClickListener(this);
        findViewById(R.id.qe).setOnClickListener(this);
        findViewById(R.id.y9).setOnClickListener(this);
        // Theme drawables and colours are applied first. For the default theme, doColorUIChange
        // then re-tints the icons and overrides the labels with the activity's primary and
        // emphasis colours.
        doThemeChanged(activity.getPrimaryColor(), activity.getEmphasisColor());
        if (activity.isDefaultTheme()) {
            doColorUIChange(activity.getPrimaryColor(), activity.getEmphasisColor());
        }
    }

    /**
     * Tints each icon through CheckableImageView, then colours the labels directly. The label of
     * selectedIndex gets emphasisColor and the rest get the themed bottom-bar text colour; for
     * example, with selectedIndex 4 only pipText gets emphasisColor. Labels are null-checked but
     * icons are not, so this must not run before onFinishInflate.
     */
    public void doColorUIChange(int primaryColor, int emphasisColor) {
        featuredView.doColorUIChange(primaryColor, emphasisColor);
        filterView.doColorUIChange(primaryColor, emphasisColor);
        stickerView.doColorUIChange(primaryColor, emphasisColor);
        pipView.doColorUIChange(primaryColor, emphasisColor);
        templetView.doColorUIChange(primaryColor, emphasisColor);

        int textColor = activity.getThemeColor(R.color.store_bottom_banner_text_color);

        if (featuredText != null) {
            if (selectedIndex == 0) {
                featuredText.setTextColor(emphasisColor);
            } else {
                featuredText.setTextColor(textColor);
            }
        }

        if (filterText != null) {
            if (selectedIndex == 1) {
                filterText.setTextColor(emphasisColor);
            } else {
                filterText.setTextColor(textColor);
            }
        }

        if (stickerText != null) {
            if (selectedIndex == 2) {
                stickerText.setTextColor(emphasisColor);
            } else {
                stickerText.setTextColor(textColor);
            }
        }
        if (pipText != null) {
            if (selectedIndex == 4) {
                pipText.setTextColor(emphasisColor);
            } else {
                pipText.setTextColor(textColor);
            }
        }
        if (templetText != null) {
            if (selectedIndex == 5) {
                templetText.setTextColor(emphasisColor);
            } else {
                templetText.setTextColor(textColor);
            }
        }

    }

    /**
     * Replaces the bar background and each icon's normal and selected drawable pair for the
     * current theme. It then colours the labels the same way doColorUIChange does, except that the
     * selected label takes the theme's checked-text colour instead of the emphasis colour.
     */
    public void doThemeChanged(int primaryColor, int emphasisColor) {
        Drawable drawable = activity.getThemeDrawable(R.drawable.store_bottom_banner_bg, R.drawable.default_color);
        setBackgroundDrawable(drawable);

        featuredView.setThemeImageDrawable(activity.getThemeDrawable(R.drawable.store_featured_icon), activity.getThemeDrawable(R.drawable.store_featured_selected_icon));
        filterView.setThemeImageDrawable(activity.getThemeDrawable(R.drawable.store_filter_icon), activity.getThemeDrawable(R.drawable.store_filter_selected_icon));
        stickerView.setThemeImageDrawable(activity.getThemeDrawable(R.drawable.store_sticker_icon), activity.getThemeDrawable(R.drawable.store_sticker_selected_icon));
        pipView.setThemeImageDrawable(activity.getThemeDrawable(R.drawable.store_pip_icon), activity.getThemeDrawable(R.drawable.store_pip_selected_icon));
        templetView.setThemeImageDrawable(activity.getThemeDrawable(R.drawable.store_template_icon), activity.getThemeDrawable(R.drawable.store_template_selected__blue_icon));

        int textColor = activity.getThemeColor(R.color.store_bottom_banner_text_color);
        // Looked up once and reused for whichever label matches selectedIndex.
        int textCheckedColor = activity.getThemeColor(R.color.store_bottom_banner_checked_text_color, R.color.accent_color);

        if (featuredText != null) {
            if (selectedIndex == 0) {
                featuredText.setTextColor(textCheckedColor);
            } else {
                featuredText.setTextColor(textColor);
            }
        }
        if (filterText != null) {
            if (selectedIndex == 1) {
                filterText.setTextColor(textCheckedColor);
            } else {
                filterText.setTextColor(textColor);
            }
        }
        if (stickerText != null) {
            if (selectedIndex == 2) {
                stickerText.setTextColor(textCheckedColor);
            } else {
                stickerText.setTextColor(textColor);
            }
        }

        if (pipText != null) {
            if (selectedIndex == 4) {
                pipText.setTextColor(textCheckedColor);
            } else {
                pipText.setTextColor(textColor);
            }
        }
        if (templetText != null) {
            if (selectedIndex == 5) {
                templetText.setTextColor(textCheckedColor);
            } else {
                templetText.setTextColor(textColor);
            }
        }
    }

    /**
     * Makes tab i the only checked icon, hides its dot, recolours all five labels, then notifies
     * the listener and tracks a check event. An i outside 0, 1, 2, 4 and 5 only updates
     * selectedIndex: nothing is rechecked, the listener isn't called and no event is tracked. A
     * later recolour then leaves every label in the unselected colour.
     */
    public void select(int i) {
        selectedIndex = i;
        if (selectedIndex == 0) {
            featuredView.setChecked(true);
            filterView.setChecked(false);
            stickerView.setChecked(false);
            pipView.setChecked(false);
            templetView.setChecked(false);
            // The dot is hidden when its tab is selected, and nothing in this class shows it
            // again.
            featuredDot.setVisibility(GONE);

            // In the default theme, unselected labels take the raw resource colour, not the themed
            // lookup, and the selected label takes the activity's emphasis colour. Other themes
            // use the themed text and checked-text colours.
            if (activity.isDefaultTheme()) {
                int defaultTextColor = getResources().getColor(R.color.store_bottom_banner_text_color);
                featuredText.setTextColor(activity.getEmphasisColor());
                filterText.setTextColor(defaultTextColor);
                stickerText.setTextColor(defaultTextColor);
                pipText.setTextColor(defaultTextColor);
                templetText.setTextColor(defaultTextColor);
            } else {
                int textColor = activity.getThemeColor(R.color.store_bottom_banner_text_color);
                int textCheckedColor = activity.getThemeColor(R.color.store_bottom_banner_checked_text_color, R.color.accent_color);
                featuredText.setTextColor(textCheckedColor);
                filterText.setTextColor(textColor);
                stickerText.setTextColor(textColor);
                pipText.setTextColor(textColor);
                templetText.setTextColor(textColor);
            }

            // The listener is called after the icons and labels are updated, so it sees the new
            // check state.
            if (itemClickListener != null) {
                itemClickListener.onItemSelected(selectedIndex);
            }
            EventTracker.track("store_check_featured");
        } else if (selectedIndex == 1) {
            featuredView.setChecked(false);
            filterView.setChecked(true);
            stickerView.setChecked(false);
            pipView.setChecked(false);
            templetView.setChecked(false);
            filterDot.setVisibility(GONE);

            if (activity.isDefaultTheme()) {
                int defaultTextColor = getResources().getColor(R.color.store_bottom_banner_text_color);
                featuredText.setTextColor(defaultTextColor);
                filterText.setTextColor(activity.getEmphasisColor());
                stickerText.setTextColor(defaultTextColor);
                pipText.setTextColor(defaultTextColor);
                templetText.setTextColor(defaultTextColor);
            } else {
                int textColor = activity.getThemeColor(R.color.store_bottom_banner_text_color);
                int textCheckedColor = activity.getThemeColor(R.color.store_bottom_banner_checked_text_color, R.color.accent_color);
                featuredText.setTextColor(textColor);
                filterText.setTextColor(textCheckedColor);
                stickerText.setTextColor(textColor);
                pipText.setTextColor(textColor);
                templetText.setTextColor(textColor);
            }

            if (itemClickListener != null) {
                itemClickListener.onItemSelected(selectedIndex);
            }
            EventTracker.track("store_check_filter");
        } else if (selectedIndex == 2) {
            featuredView.setChecked(false);
            filterView.setChecked(false);
            stickerView.setChecked(true);
            pipView.setChecked(false);
            templetView.setChecked(false);
            stickerDot.setVisibility(GONE);

            if (activity.isDefaultTheme()) {
                int defaultTextColor = getResources().getColor(R.color.store_bottom_banner_text_color);
                featuredText.setTextColor(defaultTextColor);
                filterText.setTextColor(defaultTextColor);
                stickerText.setTextColor(activity.getEmphasisColor());
                pipText.setTextColor(defaultTextColor);
                templetText.setTextColor(defaultTextColor);
            } else {
                int textColor = activity.getThemeColor(R.color.store_bottom_banner_text_color);
                int textCheckedColor = activity.getThemeColor(R.color.store_bottom_banner_checked_text_color, R.color.accent_color);
                featuredText.setTextColor(textColor);
                filterText.setTextColor(textColor);
                stickerText.setTextColor(textCheckedColor);
                pipText.setTextColor(textColor);
                templetText.setTextColor(textColor);
            }

            if (itemClickListener != null) {
                itemClickListener.onItemSelected(selectedIndex);
            }
            EventTracker.track("store_check_sticker");
        } else if (selectedIndex == 4) {
            featuredView.setChecked(false);
            filterView.setChecked(false);
            stickerView.setChecked(false);
            pipView.setChecked(true);
            templetView.setChecked(false);
            pipDot.setVisibility(GONE);

            if (activity.isDefaultTheme()) {
                int defaultTextColor = getResources().getColor(R.color.store_bottom_banner_text_color);
                featuredText.setTextColor(defaultTextColor);
                filterText.setTextColor(defaultTextColor);
                stickerText.setTextColor(defaultTextColor);
                templetText.setTextColor(defaultTextColor);
                pipText.setTextColor(activity.getEmphasisColor());
            } else {
                int textColor = activity.getThemeColor(R.color.store_bottom_banner_text_color);
                int textCheckedColor = activity.getThemeColor(R.color.store_bottom_banner_checked_text_color, R.color.accent_color);
                featuredText.setTextColor(textColor);
                filterText.setTextColor(textColor);
                stickerText.setTextColor(textColor);
                templetText.setTextColor(textColor);
                pipText.setTextColor(textCheckedColor);
            }

            if (itemClickListener != null) {
                itemClickListener.onItemSelected(selectedIndex);
            }
            EventTracker.track("store_check_pip");
        } else if (selectedIndex == 5) {
            featuredView.setChecked(false);
            filterView.setChecked(false);
            stickerView.setChecked(false);
            pipView.setChecked(false);
            templetView.setChecked(true);
            templetDot.setVisibility(GONE);

            if (activity.isDefaultTheme()) {
                int defaultTextColor = getResources().getColor(R.color.store_bottom_banner_text_color);
                featuredText.setTextColor(defaultTextColor);
                filterText.setTextColor(defaultTextColor);
                stickerText.setTextColor(defaultTextColor);
                pipText.setTextColor(defaultTextColor);
                templetText.setTextColor(activity.getEmphasisColor());
            } else {
                int textColor = activity.getThemeColor(R.color.store_bottom_banner_text_color);
                int textCheckedColor = activity.getThemeColor(R.color.store_bottom_banner_checked_text_color, R.color.accent_color);
                featuredText.setTextColor(textColor);
                filterText.setTextColor(textColor);
                stickerText.setTextColor(textColor);
                pipText.setTextColor(textColor);
                templetText.setTextColor(textCheckedColor);
            }

            if (itemClickListener != null) {
                itemClickListener.onItemSelected(selectedIndex);
            }
            EventTracker.track("store_check_templet");
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnItemClickListener(OnItemSelectedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Selects the tab for the clicked id, then tracks a tab-click event with the activity's store
     * entrance and a tab value. Because select already tracked its own check event, each click
     * tracks two events. The template tab selects index 5 but reports 3 as the tab value.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.i2) {
            select(0);
            EventTracker.trackEvent("n_store_cli_tab", null, String.valueOf(activity.getStoreEntrance()), null, String.valueOf(0), null, null, null);
        } else if (id == R.id.jj) {
            select(1);
            EventTracker.trackEvent("n_store_cli_tab", null, String.valueOf(activity.getStoreEntrance()), null, String.valueOf(1), null, null, null);
        } else if (id == R.id.wm) {
            select(2);
            EventTracker.trackEvent("n_store_cli_tab", null, String.valueOf(activity.getStoreEntrance()), null, String.valueOf(2), null, null, null);

        } else if (id == R.id.qe) {
            select(4);
            EventTracker.trackEvent("n_store_cli_tab", null, String.valueOf(activity.getStoreEntrance()), null, String.valueOf(4), null, null, null);
        } else if (id == R.id.y9) {
            select(5);
            EventTracker.trackEvent("n_store_cli_tab", null, String.valueOf(activity.getStoreEntrance()), null, String.valueOf(3), null, null, null);
        }
    }

    /**
     * Receives the index that select was given: 0, 1, 2, 4 or 5.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
