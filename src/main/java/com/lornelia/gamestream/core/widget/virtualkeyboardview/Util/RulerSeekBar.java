/*
 * A SeekBar that draws a short vertical tick for each step from 0 to max across the padded track.
 * It then draws the thumb again on top so the ticks do not hide it. No ticks are drawn when max is
 * 0 or less, or when it is above 50.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 带刻度的拖动条：每一档（0..max）在轨道上画一条短竖线，便于看出当前是第几档。
 */
public class RulerSeekBar extends SeekBar {

    private final Paint mRulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRulerWidth;

    public RulerSeekBar(Context context) {
        this(context, null);
    }

    public RulerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public RulerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRulerPaint.setColor(Color.parseColor("#99FFFFFF"));
        // The tick width is 2dp converted to pixels for this screen.
        mRulerWidth = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        // With max above 50, or at most 0, only the base SeekBar is drawn. The check also keeps
        // the division by max below from ever seeing 0.
        if (max <= 0 || max > 50) {
            return;
        }
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float halfHeight = getHeight() / 6f;
        for (int i = 0; i <= max; i++) {
            // Ticks are spread evenly from the left padding edge to the right one. With max 4 and
            // a padded width of 200, x runs left, left+50, and so on up to left+200.
            float x = left + width * i / max;
            canvas.drawRect(x - mRulerWidth / 2, centerY - halfHeight, x + mRulerWidth / 2, centerY + halfHeight, mRulerPaint);
        }
        // 刻度画在轨道上方后，再把滑块画在最上面。
        if (getThumb() != null) {
            canvas.save();
            // Shifts by left padding minus the thumb offset and by top padding, so the thumb lands
            // where the base SeekBar placed it. save/restore keeps the shift out of later drawing.
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            getThumb().draw(canvas);
            canvas.restore();
        }
    }
}
