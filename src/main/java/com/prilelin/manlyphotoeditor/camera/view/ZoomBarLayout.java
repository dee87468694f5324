/*
 * Wraps a MySeekBar child so the camera screen can set a zoom listener, ask whether the user is
 * touching the bar, and move the thumb to a percentage. The seek bar reference can be null, so
 * every forwarding method checks it first and otherwise does nothing or reports false.
 */
package com.prilelin.manlyphotoeditor.camera.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.ui.MySeekBar;

public class ZoomBarLayout extends LinearLayout {

    /**
     * Null until a child with the seek bar id exists; it is found in onFinishInflate when the
     * layout comes from XML.
     */
    private MySeekBar seekBar = null;

    public ZoomBarLayout(Context context) {
        super(context);
        initViews();
    }

    public ZoomBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ZoomBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from every constructor, where children from XML have not yet been added, so the
     * lookup gives null there and only succeeds when repeated after inflation.
     */
    private void initViews() {
        seekBar = (MySeekBar) findViewById(R.id.a2b);
    }

    /** The children exist only once inflated, so the seek bar is looked up again here. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setOnSeekBarChangeListener(MySeekBar.OnSeekBarChangeListener listener) {
        // With no seek bar the listener is dropped, so setting it before inflation finishes has no
        // effect.
        if (null != seekBar) {
            seekBar.setOnSeekBarChangeListener(listener);
        }
    }

    public boolean isTouch() {
        // Reports false when there is no seek bar, so callers treat a missing bar as not being
        // touched.
        return null == seekBar ? false : seekBar.isTouch();
    }

    public void updateOffsetByPercent(float percent) {
        if (null != seekBar) {
            seekBar.updateOffsetByPercent(percent);
        }
    }

}
