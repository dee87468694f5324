/*
 * Builds one cell of a share grid as a vertical LinearLayout with an icon above a single-line
 * label, both centred horizontally. The nested ShareItemData holds a target's package, activity
 * class, label and icon. setItemData copies the icon and label into the two child views and keeps
 * the data, so a click handler can read it back through getItemData. A null package marks the
 * "more" entry, which ShareManager.share turns into the system chooser.
 */
package com.prilelin.manlyphotoeditor.image.shareimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One share target in a grid: the app's icon over its label. */
public class ShareImageItem extends LinearLayout {

    /** A share target: the app's package and activity (null package: "more"), label and icon. */
    public static class ShareItemData {
        /**
         * Both are null for the "more" entry built by ShareImageTools.getTop3ShareTools, and
         * ShareManager.share then opens the chooser instead of naming a component.
         */
        private final String pkgName, className;
        private final CharSequence label;
        private final Drawable icon;

        public ShareItemData(String pkgName, String className, CharSequence label, Drawable icon) {
            this.pkgName = pkgName;
            this.className = className;
            this.label = label;
            this.icon = icon;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getClassName() {
            return className;
        }
    }

    private final ImageView iconView;
    private final TextView labelView;
    private ShareItemData itemData;

    public ShareImageItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 48 dp converted to pixels and rounded, so at density 2.0 the icon is 96 by 96 px.
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        labelView = new TextView(context);
        labelView.setSingleLine(true);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The data is kept so that a view recycled by ShareToolAdapter can be bound again. data must
     * not be null, since its fields are read directly.
     */
    public void setItemData(ShareItemData data) {
        itemData = data;
        iconView.setImageDrawable(data.icon);
        labelView.setText(data.label);
    }

    public ShareItemData getItemData() {
        return itemData;
    }
}
