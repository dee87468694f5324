/*
 * ImageView that carries a checked flag and swaps between a checked and an unchecked pair of image
 * and background drawables. The pairs come from XML attributes or the theme setters, and every
 * path that changes a pair or the flag reapplies the pair for the current state. Any null drawable
 * is skipped, so the one shown before stays. Clicks pass through a wrapper that updates the
 * checked state before the caller's listener runs, so the listener already sees the new state.
 * doColorUIChange tints the checked drawables in place.
 */
package com.prilelin.manlyphotoeditor.image.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.AttributeIds;

public class CheckableImageView extends ImageView implements Checkable {
    private boolean checked = false;
    /**
     * When false, a click only ever checks the view, so unchecking must come from setChecked, as
     * BottomInsideBarView does for its paired buttons.
     */
    private boolean autoToggle = false;

    private Drawable uncheckedImage;
    private Drawable checkedImage;
    private Drawable uncheckedBackground;
    private Drawable checkedBackground;

    /**
     * Kept separately because the listener given to the framework is always the wrapper below.
     */
    private OnClickListener clickListener;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public CheckableImageView(Context context) {
        this(context, null);
    }

    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attributeSet, AttributeIds.Styleable.CheckableImageView);
            // -1 marks an attribute that was given no resource.
            int uncheckedImageResId = ta.getResourceId(3, -1);
            int checkedImageResId = ta.getResourceId(4, -1);
            int uncheckedBackgroundResId = ta.getResourceId(0, -1);
            int checkedBackgroundResId = ta.getResourceId(1, -1);
            if (uncheckedImageResId != -1) {
                uncheckedImage = getResources().getDrawable(uncheckedImageResId);
            }
            if (checkedImageResId != -1) {
                checkedImage = getResources().getDrawable(checkedImageResId);
            }
            // Background attributes 0 and 1 accept either a drawable resource or a plain color; a
            // color of 0 counts as no background, so fully transparent black cannot be set this
            // way.
            if (uncheckedBackgroundResId == -1) {
                int color = ta.getColor(0, 0);
                if (color != 0) {
                    uncheckedBackground = new ColorDrawable(color);
                }
            } else {
                uncheckedBackground = getResources().getDrawable(uncheckedBackgroundResId);
            }
            if (checkedBackgroundResId == -1) {
                int color = ta.getColor(1, 0);
                if (color != 0) {
                    checkedBackground = new ColorDrawable(color);
                }
            } else {
                checkedBackground = getResources().getDrawable(checkedBackgroundResId);
            }
            // Attribute 2 gives the starting state; its drawables are applied here directly,
            // because setChecked does nothing when the state is unchanged.
            checked = ta.getBoolean(2, false);
            if (checked) {
                if (checkedBackground != null) {
                    setBackgroundDrawable(checkedBackground);
                }
                if (checkedImage != null) {
                    setImageDrawable(checkedImage);
                }
            } else {
                if (uncheckedBackground != null) {
                    setBackgroundDrawable(uncheckedBackground);
                }
                if (uncheckedImage != null) {
                    setImageDrawable(uncheckedImage);
                }
            }
            ta.recycle();
        }
    }

    public void setAutoToggle(boolean autoToggle) {
        this.autoToggle = autoToggle;
    }

    /**
     * 改变主题时使用
     *
     * @param unchecked
     * @param checked
     */
    public void setThemeImageDrawable(Drawable unchecked, Drawable checked) {
        // Replaces only the image pair, then reapplies the current state's drawables at once.
        uncheckedImage = unchecked;
        checkedImage = checked;
        if (this.checked) {
            if (checkedBackground != null) {
                setBackgroundDrawable(checkedBackground);
            }
            if (checkedImage != null) {
                setImageDrawable(checkedImage);
            }
        } else {
            if (uncheckedBackground != null) {
                setBackgroundDrawable(uncheckedBackground);
            }
            if (uncheckedImage != null) {
                setImageDrawable(uncheckedImage);
            }
        }
    }

    /**
     * 同上
     *
     * @param unchecked
     * @param checked
     */
    public void setThemeBackgroundDrawable(Drawable unchecked, Drawable checked) {
        uncheckedBackground = unchecked;
        checkedBackground = checked;
        if (this.checked) {
            if (checkedBackground != null) {
                setBackgroundDrawable(checkedBackground);
            }
            if (checkedImage != null) {
                setImageDrawable(checkedImage);
            }
        } else {
            if (uncheckedBackground != null) {
                setBackgroundDrawable(uncheckedBackground);
            }
            if (uncheckedImage != null) {
                setImageDrawable(uncheckedImage);
            }
        }
    }

    /**
     * 同上
     *
     * @param unchecked
     * @param checked
     */
    public void setThemeBackgroundColor(int unchecked, int checked) {
        // Both ColorDrawables are non-null, so the background is always replaced, whichever state
        // is current.
        uncheckedBackground = new ColorDrawable(unchecked);
        checkedBackground = new ColorDrawable(checked);
        if (this.checked) {
            if (checkedBackground != null) {
                setBackgroundDrawable(checkedBackground);
            }
            if (checkedImage != null) {
                setImageDrawable(checkedImage);
            }
        } else {
            if (uncheckedBackground != null) {
                setBackgroundDrawable(uncheckedBackground);
            }
            if (uncheckedImage != null) {
                setImageDrawable(uncheckedImage);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // A call with the current state does nothing, so a drawable changed in place is not
        // reapplied through here.
        if (this.checked != checked) {
            this.checked = checked;
            if (this.checked) {
                if (checkedBackground != null) {
                    setBackgroundDrawable(checkedBackground);
                }
                if (checkedImage != null) {
                    setImageDrawable(checkedImage);
                }
            } else {
                if (uncheckedBackground != null) {
                    setBackgroundDrawable(uncheckedBackground);
                }
                if (uncheckedImage != null) {
                    setImageDrawable(uncheckedImage);
                }
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        // Passing null still installs the wrapper, which keeps the view clickable and still checks
        // it on click.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state changes before the caller's listener runs, so isChecked already
                // returns the new value inside it.
                if (autoToggle) {
                    toggle();
                } else {
                    setChecked(true);
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void doColorUIChange(int primaryColor, int emphasisColor) {
        if (checkedImage != null) {
            // A ColorDrawable takes the new color directly; any other drawable is tinted with
            // SRC_IN, which keeps its alpha shape and replaces its colors with the emphasis color.
            if (checkedImage instanceof ColorDrawable) {
                ((ColorDrawable) checkedImage).setColor(emphasisColor);
            } else {
                checkedImage.setColorFilter(emphasisColor, PorterDuff.Mode.SRC_IN);
            }
        }

        // Only the checked pair is recoloured; the unchecked drawables keep their colors.
        if (checkedBackground != null) {
            if (checkedBackground instanceof ColorDrawable) {
                ((ColorDrawable) checkedBackground).setColor(emphasisColor);
            } else {
                checkedBackground.setColorFilter(emphasisColor, PorterDuff.Mode.SRC_IN);
            }
        }

        //只修改drawable有时候是不会生效的，所以是check状态就重新设选一次
        if (isChecked()) {
            if (checkedBackground != null) {
                setBackgroundDrawable(checkedBackground);
            }
            if (checkedImage != null) {
                setImageDrawable(checkedImage);
            }
        }
    }

    /**
     * 不修改背景
     *
     * @param primaryColor
     * @param emphasisColor
     */
    public void doColorUIChangeWithoutBg(int primaryColor, int emphasisColor) {
        // Recolours the checked image alone, the same way, and leaves both backgrounds untouched.
        if (checkedImage != null) {
            if (checkedImage instanceof ColorDrawable) {
                ((ColorDrawable) checkedImage).setColor(emphasisColor);
            } else {
                checkedImage.setColorFilter(emphasisColor, PorterDuff.Mode.SRC_IN);
            }
        }

        if (isChecked() && checkedImage != null) {
            setImageDrawable(checkedImage);
        }
    }

    public void doThemeChanged(int primaryColor, int emphasisColor) {

    }


}
