/*
 * Puts a filter-store button at the right end of a RelativeLayout top bar and keeps its image in
 * step with the theme accent and the new-filter state. attachIcon builds or reuses one ImageView
 * and pins a reference view to its left; onResume clears the new-filter state and redraws, and
 * onThemeChanged reapplies the image. A red accent picks the red drawables, any other accent the
 * blue ones.
 */
package com.prilelin.manlyphotoeditor.background;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.extra.util.ExtraFlags;
import com.prilelin.manlyphotoeditor.image.filters.FilterHelper;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;

public class FilterStoreIcon {

    private CustomThemeActivity activity;
    private ImageView iconView;
    private int style;

    public FilterStoreIcon(CustomThemeActivity activity, int style) {
        this.activity = activity;
        this.style = style;
    }

    /**
     * Can be called repeatedly: the view is reused and added to the bar only while it has no
     * parent, so repeated calls do not stack icons.
     */
    public void attachIcon(RelativeLayout topbar, View reference, View.OnClickListener listener) {
        if (iconView == null) {
            iconView = new ImageView(activity);
        }
        // style 1 shows the "new" badge when new filters are available
        if (style == 1) {
            if (FilterHelper.hasNewFilter()) {
                if (isAccentRed()) {
                    iconView.setImageDrawable(activity
                            .getThemeDrawable(R.drawable.image_edit_filter_store_new_selector_red));
                } else {
                    iconView.setImageDrawable(activity
                            .getThemeDrawable(R.drawable.image_edit_filter_store_new_selector_blue));
                }
            } else {
                if (isAccentRed()) {
                    iconView.setImageDrawable(activity
                            .getThemeDrawable(R.drawable.image_edit_filter_store_selector_red));
                } else {
                    iconView.setImageDrawable(activity
                            .getThemeDrawable(R.drawable.image_edit_filter_store_selector_blue));
                }
            }
        } else {
            if (isAccentRed()) {
                iconView.setImageDrawable(activity
                        .getThemeDrawable(R.drawable.image_edit_filter_store_selector_red));
            } else {
                iconView.setImageDrawable(activity
                        .getThemeDrawable(R.drawable.image_edit_filter_store_selector_blue));
            }
        }
        // This fixed id is what the LEFT_OF rule below points at, placing the reference view just
        // left of the icon.
        iconView.setId(android.R.id.icon);
        iconView.setOnClickListener(listener);
        if (iconView.getParent() == null) {
            // -2 is WRAP_CONTENT for both width and height.
            RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(-2, -2);
            iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
            topbar.addView(iconView, iconLp);
        }
        // The cast requires reference to already sit in a RelativeLayout with
        // RelativeLayout.LayoutParams; setting them back makes the layout apply the new rule.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) reference
                .getLayoutParams();
        lp.addRule(RelativeLayout.LEFT_OF, android.R.id.icon);
        reference.setLayoutParams(lp);
    }

    public void onResume() {
        // Clearing first means the redraw below shows the plain store image, not the new badge.
        FilterHelper.clearNewFilterFlag();
        //clear the store flag when it was set for filters
        if (ExtraFlags.isFlagSet() && ExtraFlags.getFlagType() == 1) {
            ExtraFlags.setFlag(false);
        }
        updateIcon();
    }

    public void updateIcon() {
        if (iconView == null) {
            return;
        }
        // Unlike attachIcon, this ignores style and the new-filter flag and picks a plain selector
        // in every case.
        if (isAccentRed()) {
            iconView.setImageDrawable(activity
                    .getThemeDrawable(R.drawable.image_edit_filter_store_selector_red));
        } else {
            iconView.setImageDrawable(activity
                    .getThemeDrawable(R.drawable.image_edit_filter_store_selector_blue));
        }
    }

    /**
     * The color arguments are not read; the accent is taken from the activity instead.
     */
    public void onThemeChanged(int primaryColor, int emphasisColor) {
        if (iconView == null) {
            return;
        }
        if (style == 1) {
            if (FilterHelper.hasNewFilter()) {
                if (isAccentRed()) {
                    iconView.setImageDrawable(activity
                            .getThemeDrawable(R.drawable.image_edit_filter_store_new_selector_red));
                } else {
                    iconView.setImageDrawable(activity
                            .getThemeDrawable(R.drawable.image_edit_filter_store_new_selector_blue));
                }
            } else {
                if (isAccentRed()) {
                    iconView.setImageDrawable(activity
                            .getThemeDrawable(R.drawable.image_edit_filter_store_selector_red));
                } else {
                    iconView.setImageDrawable(activity
                            .getThemeDrawable(R.drawable.image_edit_filter_store_selector_blue));
                }
            }
        } else {
            if (isAccentRed()) {
                iconView.setImageDrawable(activity
                        .getThemeDrawable(R.drawable.image_edit_filter_store_selector_red));
            } else {
                iconView.setImageDrawable(activity
                        .getThemeDrawable(R.drawable.image_edit_filter_store_selector_blue));
            }
        }
    }

    private boolean isAccentRed() {
        // Exact int comparison: an emphasis color that differs from the red resource in any
        // channel, alpha included, counts as blue.
        return activity.getEmphasisColor() == activity.getResources().getColor(R.color.accent_color_red);
    }
}
