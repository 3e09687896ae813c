/*
 * Keeps a single-line, centred key label inside its key. The size set by the layout or by
 * setTextSize is kept as a ceiling. Each size change, text change or outside size set re-runs
 * fitText, which steps down 1px at a time from the ceiling until the text fits a reduced box. The
 * isFitting flag keeps the fitted size from becoming the new ceiling and stops fitText from
 * re-entering itself.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * @描述: 虚拟按键的文字控件基类（背景由 DrawableBgUtil 生成的代码 Drawable）。
 *
 * 按键大小可以在编辑时调整，文字居中单行显示：布局或 setTextSize 给出的字号是上限，
 * 文字放不下时自动缩小到能放进按键（最小 8sp），按键变大或文字变短时再恢复。
 */
public class CustomDrawableView extends TextView {

    /**
     * The floor for shrinking, in sp. It is converted to pixels on every fit, so it follows the
     * screen's scaled density.
     */
    private static final float MIN_TEXT_SIZE_SP = 8f;
    // 文字可占用的宽度、高度比例（圆形按键四周留边）
    private static final float WIDTH_RATIO = 0.8f;
    /**
     * Text must fit within 80% of the inner width and 60% of the inner height. A 100x100 key with
     * no padding gives an 80x60 box.
     */
    private static final float HEIGHT_RATIO = 0.6f;

    /**
     * The largest allowed size, in pixels. It is set from the inflated text size and from every
     * outside setTextSize call.
     */
    private float mMaxTextSize;
    /**
     * True only while fitText applies its own size, so any fitText reached during that change
     * returns at once.
     */
    private boolean isFitting = false;
    /**
     * A scratch paint copied from the view's paint, so trial sizes never touch the paint used for
     * drawing.
     */
    private final Paint mMeasurePaint = new Paint();

    public CustomDrawableView(Context context) {
        this(context, null);
    }

    public CustomDrawableView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomDrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The starting ceiling is the size from XML or the style, in pixels.
        mMaxTextSize = getTextSize();
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setIncludeFontPadding(false);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // An outside call sets a new ceiling and then fits at once, so asking for 30sp on a small
        // key may still show a smaller size.
        if (!isFitting) {
            mMaxTextSize = getTextSize();
            fitText();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizing the key in the editor lands here. Because the search always starts from
        // mMaxTextSize, a larger key can bring the text back up to the ceiling.
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Longer or shorter text re-fits against the same ceiling.
        fitText();
    }

    /**
     * 按当前大小选出能放下文字的最大字号（不超过 mMaxTextSize）
     */
    private void fitText() {
        // 父类构造过程中 onTextChanged 会先于本类字段初始化被调用
        if (mMeasurePaint == null || isFitting) {
            return;
        }
        int availableW = (int) ((getWidth() - getPaddingLeft() - getPaddingRight()) * WIDTH_RATIO);
        int availableH = (int) ((getHeight() - getPaddingTop() - getPaddingBottom()) * HEIGHT_RATIO);
        CharSequence text = getText();
        // Fitting is skipped before layout (zero or padding-only size), for empty text, or when no
        // ceiling is known. The current size is then kept.
        if (availableW <= 0 || availableH <= 0 || TextUtils.isEmpty(text) || mMaxTextSize <= 0) {
            return;
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        String str = text.toString();
        // The search runs from the ceiling down in 1px steps and stops at the first size whose
        // width and line height both fit. With a 40px ceiling and text that first fits at 33px, it
        // tries 40, 39 and so on, and stops at 33.
        float size = mMaxTextSize;
        mMeasurePaint.set(getPaint());
        while (size > minSize) {
            mMeasurePaint.setTextSize(size);
            Paint.FontMetrics fm = mMeasurePaint.getFontMetrics();
            float textH = fm.descent - fm.ascent;
            if (mMeasurePaint.measureText(str) <= availableW && textH <= availableH) {
                break;
            }
            size -= 1f;
        }
        // If nothing fits, the loop can end just under the floor. With a 16.5px floor it stops at
        // 16.5 if it lands there exactly, or at 16, which is raised back to 16.5.
        if (size < minSize) {
            size = minSize;
        }
        // Differences under half a pixel are ignored, so an already fitted size is not applied
        // again.
        if (Math.abs(size - getTextSize()) >= 0.5f) {
            isFitting = true;
            // Calls the parent setter directly in pixels, so the override does not treat the
            // fitted size as a new ceiling.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            isFitting = false;
        }
    }
}
