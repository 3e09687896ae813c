/*
 * A ReplacementSpan that reserves the text width plus one textSize of padding. It then draws a
 * rounded outline in the span's paint colour around the text, centred between the line's top and
 * bottom.
 */
package com.lornelia.cloud.wiget.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text as a small tag: the text at the given size in a rounded white outline,
 * centred on the line.
 */
public class OvernightTagSpan extends ReplacementSpan {

    private final int textSize;

    public OvernightTagSpan(int textSize) {
        this.textSize = textSize;
    }

    private Paint tagPaint(Paint base) {
        // Copying the base paint keeps its font and colour but lets the tag size be set without
        // altering the paint shared with the surrounding text.
        Paint p = new Paint(base);
        p.setTextSize(textSize);
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint p = tagPaint(paint);
        // For text 40 px wide at textSize 12, getSize returns 52, while draw uses a box 40 + 6 =
        // 46 wide starting 3 px in, which leaves 3 px on each side.
        return (int) (p.measureText(text, start, end) + textSize);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Paint p = tagPaint(paint);
        float width = p.measureText(text, start, end) + textSize / 2f;
        Paint.FontMetrics fm = p.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float centerY = (top + bottom) / 2f;
        // The box is the text height plus 2 px above and below, and a corner radius of half the
        // text height gives nearly round ends.
        RectF rect = new RectF(x + textSize / 4f, centerY - textHeight / 2f - 2,
                x + textSize / 4f + width, centerY + textHeight / 2f + 2);
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2);
        outline.setColor(paint.getColor());
        canvas.drawRoundRect(rect, textHeight / 2f, textHeight / 2f, outline);
        // The text starts a quarter textSize inside the box. A baseline of centreY minus the
        // midpoint of ascent and descent puts the middle of the glyphs on centreY.
        canvas.drawText(text, start, end, rect.left + textSize / 4f, centerY - (fm.ascent + fm.descent) / 2f, p);
    }
}
