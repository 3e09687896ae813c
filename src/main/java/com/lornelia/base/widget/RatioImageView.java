/*
 * An image view that keeps a width-to-height ratio, read from a "w:h" attribute or set in code. It
 * keeps the ratio by recomputing one measured side from the other after the normal measure pass.
 * With no ratio set, measuring is left to the base class.
 */
package com.lornelia.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lornelia.gamestream.core.R;

/**
 * 带有宽高比率的imageview,可以根据宽度自动按照比率计算高度
 */
public class RatioImageView extends AppCompatImageView {
    /**
     * Width divided by height; 0 means no ratio and turns the adjustment off.
     */
    private float ratio;

    public RatioImageView(Context context) {
        super(context);
        parseAttributes(context, null, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Parse custom view attributes.
     *
     * @param context      the view's context.
     * @param attrs        attribute set of the view.
     * @param defStyleAttr the view's default style.
     */
    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a =
                context
                        .obtainStyledAttributes(
                                attrs, R.styleable.DLRatioImageView, defStyleAttr, 0);
        String ratioStr = a.getString(R.styleable.DLRatioImageView_dl_img_ratio);
        a.recycle();
        // A missing or empty attribute leaves ratio at 0. Anything other than two digit-only
        // fields separated by one colon throws.
        if (!TextUtils.isEmpty(ratioStr)) {
            String[] fields = ratioStr.split(":");
            if (fields.length != 2
                    || !TextUtils.isDigitsOnly(fields[0])
                    || !TextUtils.isDigitsOnly(fields[1])) {
                throw new IllegalArgumentException(
                        "app:ratio should be a string in the format \"<width>:<height>\": "
                                + ratioStr);
            }
            // The cast makes this a float division: "16:9" gives about 1.778, where integer
            // division would give 1.
            this.ratio = (float) Integer.parseInt(fields[0]) / Integer.parseInt(fields[1]);
        }
    }

    /**
     * 返回宽高比率
     *
     * @return the ratio, or 0 if not set.
     */
    public float getRatio() {
        return ratio;
    }

    /**
     * 设置宽高比率
     *
     * @param ratio the expected aspect ratio (== width / height).
     */
    public void setRatio(float ratio) {
        // Layout and redraw are requested only when the value actually changes.
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
            invalidate();
        }
    }

    /**
     * 通过更新宽高比率设置新的宽高比率
     *
     * @param width expected width.
     * @param height expected height.
     */
    public void setRatioFromDimensions(float width, float height) {
        // For example, a width of 400 and a height of 300 give a ratio of about 1.333.
        setRatio(width / height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base pass runs first, so its measured width or height can serve as the basis below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ratio > 0) {
            int newWidth, newHeight;

            // An exact height takes priority: with ratio 1.5 and height 200, the width becomes
            // 300. Otherwise width is the basis, so width 300 and ratio 1.5 give height 200.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                // Base on height.
                newHeight = getMeasuredHeight();
                newWidth = Math.round(ratio * newHeight);

                // On API levels above JELLY_BEAN the derived side is raised to the view's minimum,
                // which can override the ratio.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    newWidth = Math.max(newWidth, getMinimumWidth());
                }
            } else {
                // Base on width.
                newWidth = getMeasuredWidth();
                newHeight = Math.round(newWidth / ratio);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    newHeight = Math.max(newHeight, getMinimumHeight());
                }
            }

            // The derived size replaces the base measurement and is not clipped to the measure
            // spec.
            setMeasuredDimension(newWidth, newHeight);
        }
    }
}
