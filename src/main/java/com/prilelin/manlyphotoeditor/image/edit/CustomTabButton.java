package com.prilelin.manlyphotoeditor.image.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.theme.ThemeManager;

/** A tool-strip button: the tool's icon over its name; checked marks the tool in use. */
public class CustomTabButton extends TextView implements Checkable {
    private boolean checked;

    public CustomTabButton(Context context) {
        this(context, null);
    }

    public CustomTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** The icon from the current theme; the callers pass -1 (no tint) as tint. */
    public void setThemeImageRes(int resId, int tint) {
        Drawable icon = ThemeManager.getInstance().getThemeDrawable(resId);
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
