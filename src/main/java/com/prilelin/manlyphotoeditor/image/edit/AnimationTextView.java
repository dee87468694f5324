/*
 * Draws a framed caption whose border and text band grow or shrink with an integer progress from 0
 * to 100. The constructor reads attributes, but paints, the text layout and all geometry are built
 * only once, on the first changed layout pass; until then every setter just stores its value for
 * that build. ObjectAnimator drives progress through the getProgress/setProgress pair by
 * reflection on the "progress" name. setProgress only acts while the animating flag is true, which
 * the start methods raise and the animator listeners clear. setProgressAndCancelAnimation is the
 * only way to change progress outside an animation.
 */
package com.prilelin.manlyphotoeditor.image.edit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.prilelin.manlyphotoeditor.AttributeIds;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.utils.ViewUtils;

/**
 * 动画使用ObjectAnimator
 *
 */
public class AnimationTextView extends View {
    private String text;
    private int textColor;
    private int textSize;
    private int bgColor;

    /**
     * When false, onDraw skips the text and draws only the border; each start method and
     * setProgressAndCancelAnimation overwrite it.
     */
    private boolean visible = true;// 动画过程中是否一直显示文字
    /**
     * initLayout reads this, so a value set before the first layout pass shows up in the initial
     * geometry.
     */
    private int progress = 0;// 动画进度从0到100
    /**
     * Current border stroke width, from minStrokeWidth at progress 0 up to the view width at
     * progress 100.
     */
    private float strokeWidth;
    private float minStrokeWidth;

    /**
     * Set by the first initLayout; until then the paints, rects and layout below are null and
     * every method skips its geometry work.
     */
    private boolean initialized = false;
    private boolean animating = false;// 是否正位于动画中，如果未处于动画中，setProgress不会执行操作

    private Paint strokePaint;
    private RectF strokeRect;

    private Paint fillPaint;
    private RectF viewBounds;
    /**
     * Band in which the text is vertically centred; it always spans the full view width and its
     * bottom stays at the view bottom, so only its top moves with progress.
     */
    private RectF textRect;
    private TextPaint textPaint;
    private StaticLayout layout;
    private float textWidth;
    private float textX;
    private float textY;

    private ObjectAnimator inAnimator;
    private ObjectAnimator outAnimator;

    /**
     * Height of the text band at progress 0; the band grows from this strip to the full view
     * height at progress 100.
     */
    private int bottomOffset;// 矩形底部偏移量
    private int horizontalPadding;

    public AnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AnimationTextView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (initialized) {
            // STROKE style centres the line on the rectangle edge, so half of strokeWidth falls
            // outside the view; at progress 100 the width equals the view width and the inner
            // halves from the left and right edges meet in the middle.
            canvas.drawRect(strokeRect, strokePaint);//边框

            if (visible && layout != null) {
                // Restoring to the saved count undoes the translate, so drawing after this uses
                // view coordinates again.
                int count = canvas.save();
                canvas.translate(textX, textY);
                layout.draw(canvas);
                canvas.restoreToCount(count);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first changed pass builds anything, because initLayout returns early once
        // initialized; later size changes keep the first bounds.
        if (changed) {
            initLayout();
        }
    }

    private void readAttributes(AttributeSet attrs) {
        // Without this onDraw is not called for a plain View.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        Resources res = getResources();
        if (attrs != null) {
            // Attribute indices are 0 text color, 1 text size, 2 background color, 3 bottom
            // offset, 4 horizontal padding and 5 minimum stroke width, each with the same default
            // as the no-attributes branch.
            TypedArray a = getResources().obtainAttributes(attrs, AttributeIds.Styleable.AnimationTextView);
            textColor = a.getColor(0, 0xffffffff);
            bgColor = a.getColor(2, 0x0);
            textSize = a.getDimensionPixelSize(1, res.getDimensionPixelSize(R.dimen.fb));
            bottomOffset = a.getDimensionPixelSize(3, 0);
            horizontalPadding = a.getDimensionPixelSize(4, 0);
            minStrokeWidth = a.getDimensionPixelSize(5, res.getDimensionPixelSize(R.dimen.bc));
            a.recycle();
        } else {
            textColor = 0xffffffff;
            bgColor = 0x0;
            textSize = res.getDimensionPixelSize(R.dimen.fb);
            bottomOffset = 0;
            horizontalPadding = 0;
            minStrokeWidth = res.getDimensionPixelSize(R.dimen.bc);
        }

        // Progress starts at 0, so the border starts at its minimum width.
        strokeWidth = minStrokeWidth;
        // An empty, non-null text lets initLayout build a layout even if setText was never called.
        text = "";
    }

    private void initLayout() {
        if (initialized) {
            return;
        }
        initialized = true;

        viewBounds = ViewUtils.getViewBounds(this);
        // Example: a 300 by 200 view with bottomOffset 40 gives a band from y 160 to 200.
        textRect = new RectF(0, viewBounds.height() - bottomOffset, viewBounds.width(), viewBounds.height());

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setShadowLayer(3, 0, 0, 0xff000000);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(bgColor);

        // Applies a progress stored before the first layout, using the same formulas as
        // setProgress. Example: height 200, bottomOffset 40 and progress 50 give (160 / 100) * 50
        // + 40 = 120, so the band top is 80; width 300 and minStrokeWidth 4 give a stroke of (296
        // / 100) * 50 + 4 = 152.
        if (progress != 0) {
            textRect.top = viewBounds.height() - (((viewBounds.height() - bottomOffset) / (float) 100) * progress + bottomOffset);
            strokeWidth = ((viewBounds.width() - minStrokeWidth) / (float) 100) * progress + minStrokeWidth;// 描边线段长度
        }

        strokeRect = new RectF();
        strokeRect.set(0, 0, viewBounds.width(), viewBounds.height());
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(bgColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        // Layout width is the measured single-line width plus one pixel of rounding slack; end
        // ellipsizing is requested against the view width less both horizontal paddings and the
        // minimum stroke width.
        textWidth = StaticLayout.getDesiredWidth(text, textPaint);
        layout = new StaticLayout(text, 0, text.length(), textPaint,
                (int) (textWidth + 1), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false,
                TextUtils.TruncateAt.END, (int) viewBounds.width() - 2 * horizontalPadding - (int) minStrokeWidth);
        int totalHeight = layout.getHeight();

        // Example: view width 300 and text width 100 give textX 100; text wider than the view
        // would give a negative x, which the next line lifts to half the minimum stroke.
        textX = textRect.left + (textRect.width() - textWidth) / 2;// 居中
        textX = Math.max(textX, minStrokeWidth / (float) 2);// 不能小于描边宽度/2，否则文字被描边遮住了
        // Centring inside textRect makes textY follow the band as it grows.
        textY = textRect.top + (textRect.height() - totalHeight) / 2;

        invalidate();
    }

    public void setText(String text) {
        // Null and empty both become the empty string, so the later length and measure calls never
        // see null.
        if (TextUtils.isEmpty(text)) {
            this.text = "";
        } else {
            this.text = text;
        }

        // Before initialization the text is only stored and initLayout measures it later;
        // afterwards the layout and both offsets are rebuilt at the current band position.
        if (initialized) {
            textWidth = StaticLayout.getDesiredWidth(this.text, textPaint);
            layout = new StaticLayout(this.text, 0, this.text.length(), textPaint,
                    (int) (textWidth + 1), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false,
                    TextUtils.TruncateAt.END, (int) viewBounds.width() - 2 * horizontalPadding - (int) minStrokeWidth);
            int totalHeight = layout.getHeight();

            textX = textRect.left + (textRect.width() - textWidth) / 2;// 居中
            textX = Math.max(textX, minStrokeWidth / (float) 2);// 不能小于描边宽度/2，否则文字被描边遮住了
            textY = textRect.top + (textRect.height() - totalHeight) / 2;

            invalidate();
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
        if (initialized) {
            textPaint.setColor(textColor);
            // Rebuilds the layout so it draws with the recoloured paint; textX and textY keep
            // their values.
            textWidth = StaticLayout.getDesiredWidth(text, textPaint);
            layout = new StaticLayout(text, 0, text.length(), textPaint,
                    (int) (textWidth + 1), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false,
                    TextUtils.TruncateAt.END, (int) viewBounds.width() - 2 * horizontalPadding - (int) minStrokeWidth);
            invalidate();
        }
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        if (initialized) {
            fillPaint.setColor(this.bgColor);
            // The border shares the background color.
            strokePaint.setColor(this.bgColor);
            invalidate();
        }
    }

    /**
     * 进场动画
     *
     * @param duration
     */
    public void startInAnimation(int duration, boolean startVisible) {
        // Cancelling the opposite animation fires its cancel listener, which also clears
        // animating, so its frames stop before this one starts.
        if (outAnimator != null) {
            outAnimator.cancel();
            animating = false;
        }

        // Stored even before initialization, but no animation runs then, so a start call before
        // the first layout only changes visibility.
        this.visible = startVisible;

        if (initialized) {

            // The animator is created once and reused; its listener is attached only at creation,
            // while the duration is updated on every call.
            if (inAnimator == null) {
                // Goes from 0 to 100 and calls setProgress on each frame through the "progress"
                // property name, so the getProgress/setProgress pair must keep that name.
                inAnimator = ObjectAnimator
                        .ofInt(this, "progress", 0, 100);
                // A factor of 2 makes the growth start slowly and speed up toward 100.
                inAnimator.setInterpolator(new AccelerateInterpolator(2));
                inAnimator
                        .addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                AnimationTextView.this.animating = false;//动画结束后不允许有变化
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                AnimationTextView.this.animating = false;//此时有可能已经停在中间了，所以一定不允许changed
                            }

                        });
            }

            inAnimator.setDuration(duration);
            inAnimator.start();
            // From here on setProgress accepts the animator's values until the end or cancel
            // listener clears the flag.
            animating = true;
        }
    }

    /**
     * 收场动画
     *
     * @param duration
     */
    public void startOutAnimation(int duration, boolean startVisible) {
        // Mirrors startInAnimation with the range reversed.
        if (inAnimator != null) {
            inAnimator.cancel();
            animating = false;
        }

        this.visible = startVisible;

        if (initialized) {
            if (outAnimator == null) {
                // Runs from 100 down to 0, shrinking the band to the bottom strip and the border
                // to its minimum width.
                outAnimator = ObjectAnimator.ofInt(this, "progress", 100, 0);
                outAnimator.setInterpolator(new AccelerateInterpolator(2));
                outAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        AnimationTextView.this.animating = false;//动画结束后不允许有变化
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        AnimationTextView.this.animating = false;//此时有可能已经停在中间了，所以一定不允许changed
                    }

                });
            }

            outAnimator.setDuration(duration);
            outAnimator.start();
            animating = true;
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The animators call this; outside an animation external calls are ignored, and
     * setProgressAndCancelAnimation is the way to set a value then. The value is not clamped, so
     * only 0 to 100 keeps the band inside the view.
     */
    public void setProgress(int progress) {
        // 只有动画中才允许setProgress
        if (!animating) {
            return;
        }

        this.progress = progress;

        if (initialized) {
            textRect.top = viewBounds.height() - (((viewBounds.height() - bottomOffset) / (float) 100) * this.progress + bottomOffset);
            strokeWidth = ((viewBounds.width() - minStrokeWidth) / (float) 100) * this.progress + minStrokeWidth;// 描边线段长度
            strokePaint.setStrokeWidth(strokeWidth);

            // Only the vertical offset follows the band; textX is unchanged because the band width
            // never changes.
            int totalHeight = layout.getHeight();
            textY = textRect.top + (textRect.height() - totalHeight) / 2;

            invalidate();
        }
    }

    /**
     * 不触发动画进度变更的进度变更
     *
     * @param progress
     */
    public void setProgressAndCancelAnimation(int progress, boolean visible) {
        // Both animators are cancelled so neither can overwrite the value set here on a later
        // frame.
        if (outAnimator != null) {
            outAnimator.cancel();
            animating = false;
        }
        if (inAnimator != null) {
            inAnimator.cancel();
            animating = false;
        }

        this.visible = visible;
        // Written directly without checking animating; before initialization it is kept for
        // initLayout.
        this.progress = progress;

        if (initialized) {
            textRect.top = viewBounds.height() - (((viewBounds.height() - bottomOffset) / (float) 100) * this.progress + bottomOffset);
            strokeWidth = ((viewBounds.width() - minStrokeWidth) / (float) 100) * this.progress + minStrokeWidth;// 描边线段长度
            strokePaint.setStrokeWidth(strokeWidth);

            int totalHeight = layout.getHeight();
            textY = textRect.top + (textRect.height() - totalHeight) / 2;

            invalidate();
        }
    }


}
